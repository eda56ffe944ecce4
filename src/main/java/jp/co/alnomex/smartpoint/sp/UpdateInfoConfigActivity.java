/*
 * Shows the profile changes passed in through intent extras and, on confirmation, sends them to
 * the server's UpdateMember method through AsyncTaskManager. onCreate fills the value fields, and
 * modifyUserInfo later reads them both for the request and for the saved login data. On Result "0"
 * the handler writes the new values into the login_return_value preferences, stores a hashed
 * password, and drops user_pwd from the "user" preferences. It keeps the current password only in
 * CommonMsg.USER_PWD, then returns to MainActivity with FLAG_MAIN set. Other result codes are
 * mapped to error dialogs by showUpdateConfigError.
 */
package jp.co.alnomex.smartpoint.sp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welravex.POPS.R;

import jp.co.alnomex.smartpoint.sp.common.BaseActivity;
import jp.co.alnomex.smartpoint.sp.common.CommonMethod;
import jp.co.alnomex.smartpoint.sp.common.CommonMsg;
import jp.co.alnomex.smartpoint.sp.task.AsyncTaskManager;

import org.ksoap2.serialization.SoapObject;

/**
 * Description：更新用户信息的画面
 */
public class UpdateInfoConfigActivity extends BaseActivity{
	private TextView nameTextView;
	private TextView addressTextView;
	private TextView mobileTextView;
	private TextView pwdTextView;
	private TextView newPwdTextView;
	private TextView birthTextView;
	private TextView receiveMailTextView;
	private TextView receiveSexTextView;
	
	private String tvNameValue;
	private String tvAddressValue;
	private String tvMobileValue;
	private String tvPwdValue;
	private String tvNewPwdValue;
	private String tvBirthValue;
	/**
	 * A mail flag of 0 shows arr_accept[0]; every other value shows arr_accept[1].
	 */
	private int tvReceiveMailValue;
	/**
	 * Sex as a 0-based index into arr_sex; it is sent and stored as the index plus 1, so 0 becomes
	 * "1".
	 */
	private int tvReceiveSexValue;
	
	private LinearLayout llyNewPwd;
	
	private Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_info_config);
		//初始化组件
		nameTextView = (TextView)findViewById(R.id.TextView_Update_Name_Value);
		addressTextView = (TextView)findViewById(R.id.TextView_Update_Address_Value);
		mobileTextView = (TextView)findViewById(R.id.TextView_Update_Tel_Value);
		pwdTextView = (TextView)findViewById(R.id.TextView_Update_Password_Value);
		newPwdTextView = (TextView)findViewById(R.id.TextView_Update_New_Password_Value);
		birthTextView = (TextView)findViewById(R.id.TextView_Update_Config_Birth_Value);
		receiveMailTextView = (TextView)findViewById(R.id.TextView_Update_Receive_Mail);
		receiveSexTextView = (TextView)findViewById(R.id.TextView_Update_Sex_Value);
		llyNewPwd = (LinearLayout) findViewById(R.id.lly_new_pwd);
		
		intent = getIntent();
		if (null != intent) {
			//取得所做的更改信息
			tvNameValue = intent.getStringExtra("name");
			tvAddressValue = intent.getStringExtra("address");
			tvMobileValue = intent.getStringExtra("mobile");
			tvPwdValue = intent.getStringExtra("pwd");
			tvNewPwdValue = intent.getStringExtra("new_pwd");
			tvBirthValue = intent.getStringExtra("birth");
			// When the birthday still equals the button's placeholder label, no date was chosen
			// and an empty birthday is used. The birth extra must be present.
			if (tvBirthValue.equals(getString(R.string.btn_regist_birthday))) {
				tvBirthValue = "";
			}
			
			// Both flags default to 1 when the extra is absent.
			tvReceiveMailValue = intent.getIntExtra("receive_mail", 1);
			tvReceiveSexValue = intent.getIntExtra("receive_sex", 1);
			
			//将更改的信息显示到画面上
			nameTextView.setText(tvNameValue);
			addressTextView.setText(tvAddressValue);
			mobileTextView.setText(tvMobileValue);
			pwdTextView.setText(tvPwdValue);
			birthTextView.setText(tvBirthValue);
			//是否接收邮件
			if (tvReceiveMailValue == 0) {
				receiveMailTextView.setText(CommonMsg.arr_accept[0]);	
			} else {
				receiveMailTextView.setText(CommonMsg.arr_accept[1]);
			}
			//用户性别
			if (tvReceiveSexValue == 0) {
				receiveSexTextView.setText(CommonMsg.arr_sex[0]);
			} else {
				receiveSexTextView.setText(CommonMsg.arr_sex[1]);
			}
			//新密码栏控制
			if (tvNewPwdValue.equals("")) {
				llyNewPwd.setVisibility(View.GONE);
			} else {
				newPwdTextView.setText(tvNewPwdValue);
			}
		} else {
			CommonMethod.showCheckErrorDialog(this, getString(R.string.msg_network_error));
		}
		
	}
	
	/**
	 * Description: 修改用户信息
	 */
	@SuppressLint("HandlerLeak") private void modifyUserInfo() {
		// A handler is created on each confirm and receives the AsyncTaskManager result: TASK_NG
		// shows a network error, and TASK_OK carries the SoapObject reply in msg.obj.
		Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				//任务异常
				case AsyncTaskManager.TASK_NG:
					CommonMethod.showCheckErrorDialog(UpdateInfoConfigActivity.this, getString(R.string.login_web_error));
					break;
				//任务成功
				case AsyncTaskManager.TASK_OK:
					try {
						SoapObject soResultInfo = (SoapObject) msg.obj;
						//返回的结果码
						String strResult = String.valueOf(soResultInfo
								.getPropertySafely("Result"));
						//非空处理
						if (null != strResult && strResult.equals("0")) {//正常
							// Result "0" means the server accepted the update; only then are the
							// local login values overwritten.
							Toast.makeText(UpdateInfoConfigActivity.this, getString(R.string.update_success), Toast.LENGTH_SHORT).show();
							
							//登录信息获得
							SharedPreferences login_return = getSharedPreferences("login_return_value", MODE_PRIVATE);
							//登录信息修改
							SharedPreferences.Editor editor = login_return.edit();
							editor.putString("KANJI_NAME", tvNameValue);
							editor.putString("ADDRESS", tvAddressValue);
							editor.putString("MOBILE_NO", tvMobileValue);
							editor.putString("BIRTHDAY", tvBirthValue);
							editor.putInt("MAIL_MAGAZINE", tvReceiveMailValue);
							// Stored as the same 1-based string that was sent to the server.
							editor.putString("SEX_CD", String.valueOf(tvReceiveSexValue + 1));
							//如果用户修改密码，则使用新密码栏的字符串进行密码变更
							String pwdNow;
							// The password in effect after the update is the new one if it was
							// entered, otherwise the current one.
							if (tvNewPwdValue.equals("")) {
								pwdNow = tvPwdValue;
							} else {
								pwdNow = tvNewPwdValue;
							}
							// MEMBER_PWD holds hashPassword of MEMBER_ID and the password in
							// effect, not the plain text.
							editor.putString("MEMBER_PWD", CommonMethod.hashPassword(login_return.getString("MEMBER_ID", ""), pwdNow));
							editor.commit();
							
							//登录密码同步（密码只保存在内存中）
							SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
							editor = user.edit();
							// The plain password is removed from the "user" preferences and kept
							// only in the in-memory CommonMsg.USER_PWD.
							editor.remove("user_pwd");
							editor.commit();
							CommonMsg.USER_PWD = pwdNow;
							
							//跳转到主画面
							backtoJump(MainActivity.class);
							//设置主画面主动更新
							CommonMsg.FLAG_MAIN = true;
						} else {//返回其他结果
							// Any non-zero code, including an unknown one, is passed on to the
							// code-to-message mapping.
							showUpdateConfigError(UpdateInfoConfigActivity.this,strResult);
						}
					} catch (Exception e) {
						Log.e("UpdateInfoConfigActivity", String.valueOf(e.getMessage()));
						e.printStackTrace();
						CommonMethod.showCheckErrorDialog(UpdateInfoConfigActivity.this, getString(R.string.login_web_error));
					}
					break;
				}
			}
		};
		//异步处理类，访问服务器更新信息
		AsyncTaskManager task = new AsyncTaskManager(this, mHandler, "UpdateMember", null, true);
		
		SharedPreferences preferences = getSharedPreferences("login_return_value", Activity.MODE_APPEND);
		String uniq_id = preferences.getString("UNIQ_QR_ID", "");
		// Slashes are removed from the birthday (yyyy/MM/dd becomes yyyyMMdd), sex is sent
		// 1-based, and the mail flag is sent as an int together with both passwords.
		task.execute(uniq_id, tvNameValue, tvAddressValue, tvMobileValue, tvBirthValue.replace("/", ""), String.valueOf(tvReceiveSexValue + 1),
				tvReceiveMailValue, tvPwdValue, tvNewPwdValue);
	}
	
	// button click event setup
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update_config_cancel://取消
			gotoPre();
			break;
		case R.id.btn_update_config_ok://确定
			modifyUserInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * Codes 1 and 9 give the generic network error, 3 unknown member, 4 wrong password, 5
	 * duplicate mail and 6 duplicate phone number; any other code shows nothing.
	 */
	private void showUpdateConfigError(Activity act, String result) {
		if (result.equals("1")) {//更新错误
			CommonMethod.showCheckErrorDialog(act, getString(R.string.login_web_error));
		} else if (result.equals("3")) {//不存在该会员
			CommonMethod.showCheckErrorDialog(act, getString(R.string.update_error_no_member));//该会员不存在
		} else if (result.equals("4")){//密码不正确
			CommonMethod.showCheckErrorDialog(act, getString(R.string.pwd_error));
		} else if (result.equals("5")) {//邮箱重复
			CommonMethod.showCheckErrorDialog(act, getString(R.string.regist_error_mail_repeat));
		} else if (result.equals("6")) {//电话号码重复
			CommonMethod.showCheckErrorDialog(act, getString(R.string.regist_error_number_repeat));
		} else if (result.equals("9")) {//服务器错误
			CommonMethod.showCheckErrorDialog(act, getString(R.string.login_web_error));
		}
	}
	
	/**
	 * Clears the view and value references before the activity finishes.
	 */
	@Override
	public void finish() {
		//控件快速释放
		nameTextView = null;
		addressTextView = null;
		mobileTextView = null;
		pwdTextView = null;
		newPwdTextView = null;
		birthTextView = null;
		
		tvNameValue = null;
		tvAddressValue = null;
		tvMobileValue = null;
		tvPwdValue = null;
		tvNewPwdValue = null;
		tvBirthValue = null;
		
		llyNewPwd = null;
		
		super.finish();
	}
}
