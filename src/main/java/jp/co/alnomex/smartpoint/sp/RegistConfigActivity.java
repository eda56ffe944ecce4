/*
 * Shows the registration details handed over by the previous screen in read-only text views,
 * together with the store name kept in the "store_id_name" preferences. When the user confirms, it
 * sends those values to the "PreRegisterMember" SOAP operation through AsyncTaskManager. onClick
 * reads the fields and the preferences object that onCreate filled, so it depends on onCreate
 * having taken its else branch. The handler built for each request turns the reply's Result into
 * the completion screen on "0", or into an error dialog through showRegistConfigError.
 */
package jp.co.alnomex.smartpoint.sp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.welravex.POPS.R;

import jp.co.alnomex.smartpoint.sp.common.BaseActivity;
import jp.co.alnomex.smartpoint.sp.common.CommonMethod;
import jp.co.alnomex.smartpoint.sp.common.CommonMsg;
import jp.co.alnomex.smartpoint.sp.task.AsyncTaskManager;

import org.ksoap2.serialization.SoapObject;

/**
 * 
 * 该类功能：注册确认页面
 * 
 */
public class RegistConfigActivity extends BaseActivity {
	/**
	 * SharedPreferences
	 */
	private SharedPreferences sp;

	/**
	 * 昵称,店铺名
	 */
	private TextView nameTextView, storeTextView;
	/**
	 * 住所
	 */
	private TextView addressTextView;

	/**
	 * 电话号码
	 */
	private TextView mobileTextView;
	/**
	 * 邮件地址
	 */
	private TextView mailAddrTextView;
	/**
	 * 密码
	 */
	private TextView pwdTextView;
	/**
	 * 生日日期
	 */
	private TextView birthTextView;

	/**
	 * 是否接受邮件
	 */
	private TextView receiveMailTextView;
	/**
	 * 性别
	 */
	private TextView receiveSexTextView;

	/**
	 * 昵称
	 */
	private String nameValue;
	/**
	 * 住所
	 */
	private String addressValue;

	/**
	 * 电话号码,密码,邮件地址,店铺名
	 */
	private String mobileValue, pwdValue, mailValue, storeValue;
	/**
	 * 生日日期
	 */
	private String birthValue;
	/**
	 * 是否接受邮件
	 */
	private int receiveMailVaule;
	/**
	 * 性别
	 */
	private int receiveSexVaule;

	/**
	 * intent 实例
	 */
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_config);

		intent = getIntent();
		// With no intent, none of the fields or views are set, and only the error dialog is shown.
		if (intent == null) {
			CommonMethod.showCheckErrorDialog(this, getString(R.string.msg_network_error));
		} else {
			nameValue = intent.getStringExtra("name");
			addressValue = intent.getStringExtra("address");
			mobileValue = intent.getStringExtra("mobiel_number");
			mailValue = intent.getStringExtra("mail");
			pwdValue = intent.getStringExtra("pwd");
			birthValue = intent.getStringExtra("birth");
			// A birth value equal to the birthday button's own label means no date was picked. It
			// becomes an empty string, which is then both displayed and sent.
			if (birthValue.equals(getString(R.string.btn_regist_birthday))){
				birthValue="";
			}
			// Both extras default to 1 when absent, so a missing value shows the second entry of
			// each CommonMsg array.
			receiveMailVaule = intent.getIntExtra("receive_mail", 1);
			receiveSexVaule = intent.getIntExtra("receive_sex", 1);

			// 从SharedPreferences读取店铺名
			sp = this.getSharedPreferences("store_id_name", Context.MODE_PRIVATE);
			storeTextView = (TextView) findViewById(R.id.TextView_Shop_Search_Value);
			storeValue = sp.getString("STORE_NAME", "");
			storeTextView.setText(storeValue);

			nameTextView = (TextView) findViewById(R.id.TextView_Name_Value);
			addressTextView = (TextView) findViewById(R.id.TextView_Address_Value);
			mobileTextView = (TextView) findViewById(R.id.TextView_Tel_Value);
			mailAddrTextView = (TextView) findViewById(R.id.TextView_Mail_Address_Value);
			pwdTextView = (TextView) findViewById(R.id.TextView_Password_Value);
			birthTextView = (TextView) findViewById(R.id.TextView_Birth_Value);
			receiveMailTextView = (TextView) findViewById(R.id.TextView_Receive_Mail_Value);
			receiveSexTextView = (TextView) findViewById(R.id.TextView_Sex_Value);

			nameTextView.setText(nameValue);
			addressTextView.setText(addressValue);
			mobileTextView.setText(mobileValue);
			mailAddrTextView.setText(mailValue);
			pwdTextView.setText(pwdValue);
			birthTextView.setText(birthValue);

			// Only 0 selects index 0. Any other value, including the default 1, selects index 1.
			if (receiveMailVaule == 0) {
				receiveMailTextView.setText(CommonMsg.arr_accept[0]);
			} else {
				receiveMailTextView.setText(CommonMsg.arr_accept[1]);
			}
			if (receiveSexVaule == 0) {
				receiveSexTextView.setText(CommonMsg.arr_sex[0]);
			} else {
				receiveSexTextView.setText(CommonMsg.arr_sex[1]);
			}
		}

	}

	/**
	 * Replaced by a new handler each time the OK button is pressed.
	 */
	private Handler handler;

	@SuppressLint("HandlerLeak")
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回上一页
		case R.id.btn_regist_config_cancel:
			gotoPre();
			break;
		// 提交注册
		case R.id.btn_regist_config_ok:
			// The no-argument Handler binds to the looper of the thread that creates it, which
			// here is the UI thread running onClick, so the dialogs and navigation below happen on
			// that thread.
			handler = new Handler() {
				public void handleMessage(Message msg) {
					String strResult = null;
					switch (msg.what) {
					// TASK_NG shows the web error. Codes other than TASK_NG and TASK_OK are ignored.
					case AsyncTaskManager.TASK_NG:
						CommonMethod.showCheckErrorDialog(RegistConfigActivity.this, getString(R.string.login_web_error));
						break;
					case AsyncTaskManager.TASK_OK:
						try {
							SoapObject soResultInfo = (SoapObject) msg.obj;
							if (soResultInfo != null) {
								strResult = String.valueOf(soResultInfo.getPropertySafely("Result"));
								// 注册成功
								if (strResult != null && !strResult.equals("")) {
									if (strResult.equals("0")) {
										gotoNext(RegistCompleteActivity.class);
									} else {
										showRegistConfigError(RegistConfigActivity.this, strResult);
									}
								}
							}
						} catch (Exception e) {
							// Any exception while reading the reply, such as msg.obj not being a
							// SoapObject, shows the same web error as TASK_NG.
							CommonMethod.showCheckErrorDialog(RegistConfigActivity.this, getString(R.string.login_web_error));
						}
						break;
					}

				}
			};

			AsyncTaskManager manager = new AsyncTaskManager(this, handler,

			"PreRegisterMember", null, true);

			// The arguments are positional and must keep this order. The slashes are stripped from
			// the birth date, so "1990/05/12" is sent as "19900512", and an empty date stays
			// empty. Sex is shifted up by one: 0 is sent as "1" and 1 as "2". The mail flag is
			// passed as an int, and empty strings fill the positions this screen has no value for.
			manager.execute(sp.getString("PA_ID", ""), sp.getString("PC_ID", ""), sp.getString("PS_ID", ""),

			"", nameValue, birthValue.replace("/", ""), String.valueOf(receiveSexVaule + 1), "", addressValue, "", "",

			mobileValue, mailValue, receiveMailVaule, pwdValue, "", "");

			break;
		}
	}

	/**
	 * 
	 * 该功能：根据strResult,从R.string获取SOAP返回错误弹出画面显示的错误信息
	 * 
	 * 参数：act(Activity), strResult(String) 
	 * 返回值：无  
	 * 
	 * @param act
	 * @param strResult
	 */

	private void showRegistConfigError(Activity act, String strResult) {
		// "1" and "9" show the generic web error, while "3", "4" and "5" show their own messages.
		// Any other code shows nothing and keeps the user on this screen.
		if (strResult.equals("1")) {
			CommonMethod.showCheckErrorDialog(act, getString(R.string.login_web_error));
		} else if (strResult.equals("3")) {
			CommonMethod.showCheckErrorDialog(act, getString(R.string.regist_error_no_store));
		} else if (strResult.equals("4")) {
			CommonMethod.showCheckErrorDialog(act, getString(R.string.regist_error_mail_repeat));
		} else if (strResult.equals("5")) {
			CommonMethod.showCheckErrorDialog(act, getString(R.string.regist_error_number_repeat));
		} else if (strResult.equals("9")) {
			CommonMethod.showCheckErrorDialog(act, getString(R.string.login_web_error));
		}
	}

	@Override
	public void finish() {
		// 释放资源
		storeTextView = null;
		nameTextView = null;
		addressTextView = null;
		mobileTextView = null;
		mailAddrTextView = null;
		pwdTextView = null;
		birthTextView = null;
		nameValue = null;
		addressValue = null;
		mobileValue = null;
		mailValue = null;
		pwdValue = null;
		storeValue = null;
		birthValue = null;

		super.finish();
	}

}
