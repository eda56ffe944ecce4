/*
 * Collects a mail address and password, checks both, and sends them in the asynchronous
 * LoginWithEMail call; the handler built in DoLogin gets the outcome on the main thread. On result
 * "0" it writes the member profile to the login_return_value preferences and the mail address to
 * the user preferences. It keeps the typed password in CommonMsg.USER_PWD and sets
 * CommonMsg.FLAG_MAIN, then jumps to MainActivity, whose onStart logs in again with those saved
 * values. Other result codes become error dialogs.
 */
package jp.co.alnomex.smartpoint.sp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.welravex.POPS.R;

import jp.co.alnomex.smartpoint.sp.common.BaseActivity;
import jp.co.alnomex.smartpoint.sp.common.CommonMethod;
import jp.co.alnomex.smartpoint.sp.common.CommonMsg;
import jp.co.alnomex.smartpoint.sp.task.AsyncTaskManager;

import org.ksoap2.serialization.SoapObject;

/**
 * LoginActivity: this activity is a login screen. user can login with their loginID/PWD in it.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_mail;
	private EditText et_password;
	
	/**
	 * Captured when OK is pressed; the handler reads these later, so the values saved on success
	 * are the ones that were sent, not whatever the fields hold by then.
	 */
	private String et_mail_value;
	private String et_password_value;
	
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		et_mail = (EditText) findViewById(R.id.edt_login_mail);
		et_password = (EditText) findViewById(R.id.edt_login_password);
		
		//using for user ID (the password is not kept on the device, so it is typed each time)
		SharedPreferences pre = getSharedPreferences("user", MODE_PRIVATE);
		// An empty default means the field starts blank on first run; trimming and stripping
		// newlines keep stray whitespace out of the mail address.
		et_mail.setText(pre.getString("user_email", "").trim().replace("\n", ""));
	}
		
	
	@Override
	public void onClick(View v) {
		// The login, cancel and registration buttons are told apart only by view id.
		switch(v.getId()){
			case R.id.btn_login_ok:				
				et_mail_value = et_mail.getText().toString();
				et_password_value = et_password.getText().toString();

				//Email check
				if(checkRequired(et_mail, getString(R.string.regist_mail_address), et_mail_value, CommonMsg.CHECK_MOBILE_ADDR_LENGTH)){
					
					if(!CommonMethod.checkDigitAlphabet(et_mail_value)){
						et_mail.setError(getString(R.string.regist_mail_address) + getString(R.string.half_width));
						et_mail.requestFocus();
						// Breaking here skips the password checks entirely, so only the mail field
						// shows an error at a time.
						break;
					}
					
					//password check
					if(checkRequired(et_password, getString(R.string.regist_password), et_password_value, CommonMsg.CHECK_PWD_LENGTH)){
						if(!CommonMethod.checkDigitAlphabet(et_password_value)){
							et_password.setError(getString(R.string.login_password) + getString(R.string.half_width));
							et_password.requestFocus();
							break;
						}
						
						// Reached only when both fields pass the required, length and half-width
						// checks.
						DoLogin();
						
					}
					
				}
				
				break;			
			case R.id.btn_cancel:
				// Cancelling leaves the user logged out before returning to the previous screen.
				CommonMsg.FLAG_MAIN = false;
				gotoPre();
				break;
			case R.id.btn_regist:
				gotoNext(ConfirmAgreementActivity.class);
				break;
		}
	}
	
	/**
	 * when the user push the ok button, we will do this function.
	 */	
	@SuppressLint("HandlerLeak")
	private void DoLogin(){
		
		// A new handler replaces the field on each call, and only this instance is handed to the
		// task created below.
		handler = new Handler(){
			
			public void handleMessage(Message msg){
				switch(msg.what){
					case AsyncTaskManager.TASK_OK:
						try{
							SoapObject soResultInfo = (SoapObject) msg.obj;
							if(soResultInfo != null){
								String strResult = String.valueOf(soResultInfo.getPropertySafely("Result"));
								if(strResult != null && !strResult.equals("")){
									if(strResult.equals("0")){
										// Each profile value falls back to a default when the
										// property is missing, then is written to
										// login_return_value in one commit.
										SharedPreferences preference = getSharedPreferences("login_return_value", MODE_PRIVATE);
										SharedPreferences.Editor editor = preference.edit();
										
										editor.putString("MEMBER_ID", String.valueOf(soResultInfo.getPropertySafely("MEMBER_ID",  "")));
										editor.putString("KANJI_NAME", String.valueOf(soResultInfo.getPropertySafely("KANJI_NAME", "")));
										editor.putString("MEMBER_CLS", String.valueOf(soResultInfo.getPropertySafely("MEMBER_CLS", "")));
										editor.putString("STORE_NAME", String.valueOf(soResultInfo.getPropertySafely("STORE_NAME", "")));
										// A REMAIN value that is not an integer, such as "12a",
										// throws NumberFormatException into the catch below before
										// commit, so no profile is stored and the web error dialog
										// appears.
										editor.putInt("REMAIN", Integer.parseInt(String.valueOf(soResultInfo.getPropertySafely("REMAIN", 0))));
										editor.putString("UNIQ_QR_ID", String.valueOf(soResultInfo.getPropertySafely("UNIQ_QR_ID", "")));
										// Any "anyType{}" text is removed from the address before
										// it is stored.
										editor.putString("ADDRESS", String.valueOf(soResultInfo.getPropertySafely("ADDRESS", "")).replace("anyType{}", ""));
										editor.putString("MOBILE_NO", String.valueOf(soResultInfo.getPropertySafely("MOBILE_NO", "")));
										editor.putString("MOBILE_ADRS", String.valueOf(soResultInfo.getPropertySafely("MOBILE_ADRS", "")));
										// MEMBER_PWD is stored as the hashPassword result of the
										// member id and returned password, not as the returned
										// text.
										editor.putString("MEMBER_PWD", CommonMethod.hashPassword(String.valueOf(soResultInfo.getPropertySafely("MEMBER_ID",  "")), String.valueOf(soResultInfo.getPropertySafely("MEMBER_PWD", ""))));
										editor.putString("REGIST_DATE", String.valueOf(soResultInfo.getPropertySafely("REGIST_DATE", "")));
										editor.putString("MAINTE_URL", String.valueOf(soResultInfo.getPropertySafely("MAINTE_URL", "")));
										editor.putString("BIRTHDAY", CommonMethod.handlerDate(soResultInfo.getPropertySafely("BIRTHDAY", "").toString()));
										editor.putInt("MAIL_MAGAZINE", Integer.parseInt(String.valueOf(soResultInfo.getPropertySafely("MAIL_MAGAZINE", 1))));
										editor.putString("SEX_CD", String.valueOf(soResultInfo.getPropertySafely("SEX_CD", "1")));
										editor.commit();
										
										SharedPreferences pre = getSharedPreferences("user", MODE_PRIVATE);
										SharedPreferences.Editor editor_user = pre.edit();
										editor_user.putString("user_email", et_mail_value);
										// Removing user_pwd leaves only the mail address in the
										// user file; the password lives only in
										// CommonMsg.USER_PWD.
										editor_user.remove("user_pwd");
										editor_user.commit();
										CommonMsg.USER_PWD = et_password_value;
										
										
										// MainActivity.onStart reads this flag to decide whether
										// to log in again and show the member panel.
										CommonMsg.FLAG_MAIN = true;
										
										backtoJump(MainActivity.class);
										
									}else{
										// Any result other than "0" goes to showLoginError.
										showLoginError(LoginActivity.this, strResult);
									}
								}
								
							}
							
						}catch(Exception e){
							e.printStackTrace();
							Log.e("LoginActivity", String.valueOf(e.getMessage()));
							CommonMethod.showCheckErrorDialog(LoginActivity.this, getString(R.string.login_web_error));
						}
					
						break;
					// Failure reported by the task itself, not by a result code.
					case AsyncTaskManager.TASK_NG:
						CommonMethod.showCheckErrorDialog(LoginActivity.this, getString(R.string.login_web_error));
						break;
					default:
						
						break;
				}
			}
			
		};
		
		AsyncTaskManager manager = new AsyncTaskManager(this, handler, "LoginWithEMail", null, true);
		// Mail address then password: the same argument order MainActivity uses.
		manager.execute(et_mail_value, et_password_value);
		
	}
	
	/**
	 * when the Login have some errors, this function will show the exact infor to the user.
	 * @param act
	 * @param resultCode
	 */
	private void showLoginError(Activity act, String resultCode){
		// Codes "1" and "9" show the web error, "3" the ID/password error, "4" no-init, "5"
		// deleted; any other code shows no dialog.
		if(resultCode.equals("1")){
			CommonMethod.showCheckErrorDialog(act, getString(R.string.login_web_error));
		}else if(resultCode.equals("3")){
			CommonMethod.showCheckErrorDialog(act, getString(R.string.login_error_id_pwd));
		}else if(resultCode.equals("4")){
			CommonMethod.showCheckErrorDialog(act, getString(R.string.login_error_no_init));
		}else if(resultCode.equals("5")){
			CommonMethod.showCheckErrorDialog(act, getString(R.string.login_error_delete));
		}else if(resultCode.equals("9")){
			CommonMethod.showCheckErrorDialog(act, getString(R.string.login_web_error));
		}
	}
	
	/**
	 * releases the input fields before the activity finishes.
	 */
	@Override
	public void finish(){
		// The input views are cleared before the platform finish runs.
		et_mail = null;
		et_password = null;
		super.finish();
	}
}
