package jp.co.alnomex.smartpoint.sp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravex.POPS.R;

/**
 * 自定義コントロール
 *
 */
public class SelfDefineControls extends LinearLayout {
    private ImageView imageView;
    private TextView textView;

    /**
     * 自定義のViewオブジェクトを作成
     * @param context Context
     * @param attrs AttributeSet
     */
    public SelfDefineControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.main_item, this);
        imageView = (ImageView) findViewById(R.id.main_item_imageView);
        textView = (TextView) findViewById(R.id.main_item_textView);
    }

    public SelfDefineControls(Context context) {
        // Inflates and looks up the child views as the two-argument constructor does.
        this(context, null);
    }

    /**
     * ImageViewを設定
     * @param setId 図表
     */
    public void setImageResource(int setId) {
        imageView.setImageResource(setId);
    }

    /**
     * TextViewを設定
     * @param setId 文字列
     */
    public void setTextViewText(int setId) {
        // This takes a string resource id, not the text itself.
        textView.setText(setId);
    }
}
