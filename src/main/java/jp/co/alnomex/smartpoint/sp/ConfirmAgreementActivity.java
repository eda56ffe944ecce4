/*
 * Shows the terms of use from the protocol string resource as HTML; cancel returns to the previous
 * screen and agreeing opens QRCodeReaderActivity.
 */
package jp.co.alnomex.smartpoint.sp;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.welravex.POPS.R;

import jp.co.alnomex.smartpoint.sp.common.BaseActivity;

/**
 * 利用規約の確認画面：同意するとQRコード読取画面へ
 */
public class ConfirmAgreementActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_agreement);

		WebView webView = (WebView) findViewById(R.id.av_wv_confirm_agreement);
		// The HTML is an app resource rather than a fetched page, so it is passed as data with
		// UTF-8 encoding and no base URL.
		webView.loadDataWithBaseURL(null, getString(R.string.protocol), "text/html", "utf-8", null);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.av_confirm_btn_cancel:
			gotoPre();
			break;
		case R.id.av_confirm_btn_regist:
			gotoNext(QRCodeReaderActivity.class);
			break;
		default:
			break;
		}
	}
}
