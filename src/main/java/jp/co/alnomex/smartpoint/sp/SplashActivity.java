/*
 * Splash screen. It records the display size in the "phone_size" preferences and checks for a
 * network. With a network, it starts a two-second timer and, at the same time, requests
 * "GetMemberAppMenu". A Result of "0" stores MANUAL_URL and QR_CONFIRM_MSG in "app_manual_url",
 * and any other Result goes to showErrorForSoap. When the timer ends, MainActivity opens with a
 * fade and this screen finishes. Without a network, a dialog's only button ends the process.
 */
package jp.co.alnomex.smartpoint.sp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.welravex.POPS.R;

import jp.co.alnomex.smartpoint.sp.common.BaseActivity;
import jp.co.alnomex.smartpoint.sp.task.AsyncTaskManager;

import org.ksoap2.serialization.SoapObject;

/**
 * 
 * 该类功能：开机画面
 * 
 */

public class SplashActivity extends BaseActivity {

	private DisplayMetrics dm;
	private boolean hasNetwork = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, because the platform rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SharedPreferences phoneSP = getSharedPreferences("phone_size", MODE_PRIVATE);
		SharedPreferences.Editor editor = phoneSP.edit();
		// Values are raw pixels of the default display, for example 1920 and 1080 on a portrait
		// full-HD phone.
		editor.putInt("PHONE_HEIGHT", dm.heightPixels);
		editor.putInt("PHONE_WIDTH", dm.widthPixels);
		editor.commit();
		// 检测网络是否开启
		if (!isNetworkAvailable(this)) {
			menuConfirmDialog(this, getString(R.string.msg_network_error));
		} else {
			hasNetwork = true;
		}

		// Without a network, neither the timer nor the request starts, so the splash stays until
		// the dialog's OK is pressed.
		if(hasNetwork){
			timer.start();
			getAppMenu();
		}
	}
	
	
	/**
	 * 手机机器上Back按钮的操作
	 */
	@Override
	public void onBackPressed() {
		System.exit(0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // if keycode is BACK button, do your special function.
	    if(keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	// Cancelling the timer keeps onFinish from opening MainActivity after this screen has
	    	// already closed.
	    	timer.cancel();
	        finish();
	        return true;
	    }
	    else
	        return super.onKeyDown(keyCode, event);
	}


	// Handler
	@SuppressLint("HandlerLeak")
	private void getAppMenu() {

		// The timer does not wait for this reply, so the preferences may be written after
		// MainActivity has already started if the request takes longer than two seconds.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				String strResult = null;
				switch (msg.what) {
				// 成功
				case AsyncTaskManager.TASK_OK:

					try {
						SoapObject soResultInfo = (SoapObject) msg.obj;
						if (soResultInfo != null) {
							strResult = String.valueOf(soResultInfo
									.getPropertySafely("Result"));
							// 初始化成功

							if (strResult != null && strResult.equals("0")) {

								// 保存说明书URL和QR确认信息
								SharedPreferences appMenuSharedPreferences = getSharedPreferences("app_manual_url", MODE_PRIVATE);
								SharedPreferences.Editor appMenuEditor = appMenuSharedPreferences.edit();
								// The two-argument getPropertySafely supplies "" when the reply
								// lacks the property, so both keys are always written.
								appMenuEditor.putString("MANUAL_URL", String.valueOf(soResultInfo.getPropertySafely("MANUAL_URL", "")));
								appMenuEditor.putString("QR_CONFIRM_MSG", String.valueOf(soResultInfo.getPropertySafely("QR_CONFIRM_MSG", "")));
								appMenuEditor.commit();
								
							} else {
								// 弹出错误提示
								showErrorForSoap(SplashActivity.this, strResult);
							}

						}
					} catch (Exception e) {
						// Failures here are only logged. No dialog appears, and the timer still
						// moves on to MainActivity.
						e.printStackTrace();
					}

					break;
				// 网络错误
				case AsyncTaskManager.TASK_NG:
					// A network failure only shows a short toast, and navigation still happens
					// when the timer ends.
					Log.e("Result", "-2");
					Toast.makeText(SplashActivity.this,R.string.login_web_error, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};

		// 处理网络访问
		AsyncTaskManager manager = new AsyncTaskManager(this, mHandler,"GetMemberAppMenu", null, false);

		// GetMemberAppMenu is called with no arguments.
		manager.execute();
	}

	private void menuConfirmDialog(Activity ActNow, String strMsg) {

		AlertDialog.Builder b = new AlertDialog.Builder(ActNow);

		b.setMessage(strMsg);

		b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Closes the whole app instead of going on without a network.
				dialog.dismiss();
				// 关闭应用
				SplashActivity.this.finish();
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

		b.show();

	}

	// 设置开机
	CountDownTimer timer = new CountDownTimer(2000,1000) {

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {

			Intent intent = new Intent(SplashActivity.this,
					MainActivity.class);
			startActivity(intent);
			//动画效果有变化
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
				overridePendingTransition(R.anim.alpha_in,
						R.anim.alpha_out);
			}
			finish();
		}
	};

}
