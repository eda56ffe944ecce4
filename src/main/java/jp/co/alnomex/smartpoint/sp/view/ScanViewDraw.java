/*
 * Draws a barcode-scanning overlay: a mask colour over everything outside a square frame, plus
 * green L-shaped brackets at its four corners. getFramingRect rebuilds the square from the display
 * size on every call. Its side is half the display width, clamped to the range 240 to 960 pixels.
 * The square is centred horizontally and placed one third of the way down the leftover height.
 * onDraw takes that rect, paints four mask bands around it and then eight corner bars.
 */
package jp.co.alnomex.smartpoint.sp.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.welravex.POPS.R;

/**
 * バーコード領域描画用カスタムView
 *
 */
public class ScanViewDraw extends View {

    /**
     * Bracket sizes in pixels: each corner has two bars 5 px thick, reaching 50 px along each edge
     * from just outside the frame.
     */
    private static final int LENGTH_FRAME = 50;
    private static final int WIDTH_FRAME = 5;

    private static final int MIN_FRAME_WIDTH = 240;
    private static final int MAX_FRAME_WIDTH = 960;

    private final Paint paint;
    /**
     * Overwritten on every getFramingRect call, so a change in display size is picked up at the
     * next draw.
     */
    private Rect framingRect;
    private final int maskColor;
    private final int kakuColor;

    private final Context context;

    public ScanViewDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // 描画用Paintのインスタンスを生成
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 領域外背景色・バーコード領域色をリソースから取得
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        kakuColor = resources.getColor(R.color.green);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = getFramingRect();

        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // スキャン領域背景を描画
        paint.setColor(maskColor);
        // The four bands cover the area above, left of, right of and below the frame. The +1
        // offsets start the right and bottom bands one pixel past frame.right and frame.bottom, so
        // that edge column and row stay unmasked.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        paint.setColor(kakuColor);
        // Each bar lies just outside the frame edge. For example, the top-left horizontal bar
        // spans x from left-5 to left+50 and y from top-5 to top.
        canvas.drawRect(frame.left - WIDTH_FRAME, frame.top - WIDTH_FRAME,
                frame.left + LENGTH_FRAME, frame.top, paint);
        canvas.drawRect(frame.right - LENGTH_FRAME, frame.top - WIDTH_FRAME,
                frame.right + WIDTH_FRAME, frame.top, paint);
        canvas.drawRect(frame.left - WIDTH_FRAME, frame.bottom,
                frame.left + LENGTH_FRAME, frame.bottom + WIDTH_FRAME, paint);
        canvas.drawRect(frame.right - LENGTH_FRAME, frame.bottom,
                frame.right + WIDTH_FRAME, frame.bottom + WIDTH_FRAME, paint);
        canvas.drawRect(frame.left - WIDTH_FRAME, frame.top,
                frame.left, frame.top + LENGTH_FRAME, paint);
        canvas.drawRect(frame.right, frame.top - WIDTH_FRAME,
                frame.right + WIDTH_FRAME, frame.top + LENGTH_FRAME, paint);
        canvas.drawRect(frame.left - WIDTH_FRAME, frame.bottom - LENGTH_FRAME,
                frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.bottom - LENGTH_FRAME,
                frame.right + WIDTH_FRAME, frame.bottom + WIDTH_FRAME, paint);
    }

    /**
    * バーコード領域の取得
    */
    public synchronized Rect getFramingRect() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        Point screenResolution = new Point(width, height);
        // Example for a 1080x1920 display: width 540, leftOffset (1080-540)/2 = 270, topOffset
        // (1920-540)/3 = 460, giving the rect (270, 460, 810, 1000).
        width = findDesiredDimensionInRange(screenResolution.x, MIN_FRAME_WIDTH, MAX_FRAME_WIDTH);
        int leftOffset = (screenResolution.x - width) / 2;
        // The vertical size also uses width, so the frame stays square. One third of the spare
        // height goes above it, which places it above the screen centre.
        int topOffset = (screenResolution.y - width) / 3;
        framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + width);
        return framingRect;
    }

    /**
     * バーコード領域のサイズを調整
     * @param resolution 画面解像度
     * @param hardMin    領域最小サイズ
     * @param hardMax    領域最大サイズ
     * @return 領域サイズ
     */
    private static int findDesiredDimensionInRange(int resolution, int hardMin, int hardMax) {
        // Half the resolution, clamped: a width of 400 gives 200 and is raised to 240, while 2400
        // gives 1200 and is capped at 960.
        int dim = resolution / 2;
        if (dim < hardMin) {
            return hardMin;
        }
        if (dim > hardMax) {
            return hardMax;
        }
        return dim;
    }
}
