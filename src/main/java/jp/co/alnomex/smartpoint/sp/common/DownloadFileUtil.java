/*
 * Loads one image off the UI thread and shows it in an ImageView. The optional progress view is
 * shown before the work starts. DownLoadPic then fetches the URL given as the first execute
 * argument. On completion the progress view is hidden and either the picture or the default photo
 * with an error toast is displayed.
 */
package jp.co.alnomex.smartpoint.sp.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.welravex.POPS.R;

/**
 * 画像をバックグラウンドでダウンロードし、ImageViewに表示する
 */
public class DownloadFileUtil extends AsyncTask<String, Void, Bitmap> {
	private Activity activity;
	private ImageView imageView;
	private View progressLayout;

	public DownloadFileUtil(Activity activity, ImageView imageView) {
		this(activity, imageView, null);
	}

	public DownloadFileUtil(Activity activity, ImageView imageView, View progressLayout) {
		this.activity = activity;
		this.imageView = imageView;
		this.progressLayout = progressLayout;
	}

	@Override
	protected void onPreExecute() {
		if (progressLayout != null) {
			progressLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Runs on the worker thread; only the first parameter is used.
		return new DownLoadPic(params[0]).downPic();
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (progressLayout != null) {
			progressLayout.setVisibility(View.GONE);
		}
		// Null stands for any download or decode failure, so the view still gets the default photo
		// rather than staying empty.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.default_photo);
			Toast.makeText(activity, R.string.str_store_image_download_err, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
