/*
 * Shows a logged-in member's QR code for a shop. onCreate fills the member name from the
 * "login_return_value" preferences and the shop name from the launching intent. It then calls
 * getQrUrl with the PA_ID, PC_ID and PS_ID extras. getQrUrl sends GetMemberQRCodeUrl through
 * AsyncTaskManager with the stored UNIQ_QR_ID and a handler. For Result "0" with a non-empty URL,
 * the handler downloads the image into the view with DownloadFileUtil. An empty URL, an exception
 * or a failed task shows the default image, and any other non-empty Result goes to
 * showErrorForSoap.
 */
package jp.co.alnomex.smartpoint.sp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravex.POPS.R;

import jp.co.alnomex.smartpoint.sp.common.BaseActivity;
import jp.co.alnomex.smartpoint.sp.common.CommonMethod;
import jp.co.alnomex.smartpoint.sp.common.DownloadFileUtil;
import jp.co.alnomex.smartpoint.sp.task.AsyncTaskManager;

import org.ksoap2.serialization.SoapObject;

//会员QRCode确认activity
public class QRCodeViewerActivity extends BaseActivity {
	//变量声明
	private ImageView qrCodeImgView;
	private Intent intent;

	private TextView tvUserName;
	private TextView tvStoreName;
	
	private Button backup;
	private String qrUrl;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_viewer);
		//返回
		backup = (Button) findViewById(R.id.Button_Backup);
		//图片
		qrCodeImgView = (ImageView) findViewById(R.id.ImageView_QRCode);
		//姓名
		tvUserName = (TextView) findViewById(R.id.TextView_name);
		//店铺
		tvStoreName = (TextView) findViewById(R.id.TextView_store);
		
		intent = getIntent();
		// In the null branch no request is sent and the back button gets no listener.
		if (intent == null) {
			CommonMethod.showCheckErrorDialog(this,	getString(R.string.msg_network_error));
		}
		else {
			// 画面创建 接收QR code
			SharedPreferences preference = getSharedPreferences(
					"login_return_value", MODE_APPEND);
			tvUserName.setText(preference.getString("KANJI_NAME", "").trim().replace("\n", "")
					+ getString(R.string.steady_yang));
			
			tvStoreName.setText(intent.getStringExtra("STORE_NAME"));
			
			String Pa_Id = intent.getStringExtra("PA_ID");
			String Pc_Id = intent.getStringExtra("PC_ID");
			String Ps_Id = intent.getStringExtra("PS_ID"); 

			//获取服务器端QR信息
			getQrUrl(Pa_Id,Pc_Id,Ps_Id);
			
			backup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoPre();
				}
			});
		}
	}
	
	/*
	 * 获取图片的URL
	 */
	@SuppressLint("HandlerLeak")
	private void getQrUrl(String Pa_Id,String Pc_Id,String Ps_Id) {
		// Created on the calling thread, here the UI thread from onCreate, so replies can update
		// the image view directly.
		Handler memberQRCodeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AsyncTaskManager.TASK_OK:
					try {
						// 正常状态
						SoapObject soResultInfo = (SoapObject)msg.obj;
						if (soResultInfo != null) {
							// Result
							String strResult = String.valueOf(soResultInfo.getPropertySafely("Result"));
							// Result "0" means success. Any other non-empty value is passed to
							// showErrorForSoap, and empty text changes nothing.
							if (strResult != null && !strResult.equals("")) {
								if(strResult.equals("0")) {
									qrUrl = String.valueOf(soResultInfo.getPropertySafely("QrCode_Url"));
									if (qrUrl != null && !qrUrl.equals("")) {
										/*加载图片*/
										DownloadFileUtil loadImage = new DownloadFileUtil(QRCodeViewerActivity.this, qrCodeImgView);
										loadImage.execute(qrUrl);
									}
									else {
										// 默认头像
										qrCodeImgView.setImageResource(R.drawable.default_photo);
									}
								} else {
									// 操作失败
									showErrorForSoap(QRCodeViewerActivity.this, strResult);
								}
							}
						}
					} catch (Exception e) {
						// 默认头像
						qrCodeImgView.setImageResource(R.drawable.default_photo);
						CommonMethod.showCheckErrorDialog(QRCodeViewerActivity.this, getString(R.string.login_web_error));
					}
					break;
				case AsyncTaskManager.TASK_NG:
					// 默认头像
					qrCodeImgView.setImageResource(R.drawable.default_photo);
					// 网络连接错误
					CommonMethod.showCheckErrorDialog(QRCodeViewerActivity.this, getString(R.string.login_web_error));
					break;
				default:
					break;
				}
			}
		};
		AsyncTaskManager mTaskManager = new AsyncTaskManager(this,
				memberQRCodeHandler, "GetMemberQRCodeUrl", null, true);
		SharedPreferences preference = getSharedPreferences(
				"login_return_value", MODE_APPEND);
		// Parameters are sent in this order: the stored UNIQ_QR_ID, then PA_ID, PC_ID and PS_ID.
		mTaskManager.execute(preference.getString("UNIQ_QR_ID", "")
				,Pa_Id
				,Pc_Id
				,Ps_Id);
	}
	
	/**
	 * Clears the text views and the back button; qrCodeImgView, intent and qrUrl stay set.
	 */
	@Override
	public void finish() {
		tvUserName = null;
		tvStoreName = null;
		backup = null;
		super.finish();
	}
}
