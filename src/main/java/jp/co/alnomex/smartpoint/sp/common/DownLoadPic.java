/*
 * Fetches an image over HTTP and decodes it into a Bitmap, blocking the calling thread, with the
 * same timeout for connecting and reading.
 */
package jp.co.alnomex.smartpoint.sp.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 画像をダウンロードする（呼び出し元のスレッドで実行）
 */
public class DownLoadPic {
	private String url;

	public DownLoadPic(String url) {
		this.url = url;
	}

	/**
	 * @return 画像（失敗時はnull）
	 */
	public Bitmap downPic() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(ConstantDef.REQUEST_TIMEOUT);
			conn.setReadTimeout(ConstantDef.REQUEST_TIMEOUT);
			// An empty or malformed URL, a timeout or an HTTP error status throws IOException and
			// gives null; BitmapFactory also returns null for data it cannot decode.
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			return null;
		} finally {
			// The connection is released on every path, including the null return.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
