/*
 * Shows the how-to-use page in a WebView, loading the URL saved under MANUAL_URL or
 * CommonMsg.DEFAULT_WEB_URL when none was saved; the back button returns to the previous screen.
 */
package jp.co.alnomex.smartpoint.sp;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welravex.POPS.R;

import jp.co.alnomex.smartpoint.sp.common.BaseActivity;
import jp.co.alnomex.smartpoint.sp.common.CommonMsg;

/**
 * 使い方画面：起動時に取得したマニュアルURLを表示する
 */
public class AppMenualActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_menual);

		String url = getSharedPreferences(CommonMsg.APP_MANUAL_URL, MODE_PRIVATE).getString(
				"MANUAL_URL", "");
		// A missing key also yields the "" default, so both cases take the fallback.
		if (url.equals("")) {
			url = CommonMsg.DEFAULT_WEB_URL;
		}
		WebView webView = (WebView) findViewById(R.id.av_wv_app_menual);
		// A plain WebViewClient keeps followed links inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.Button_appMenuBackup) {
			gotoPre();
		}
	}
}
