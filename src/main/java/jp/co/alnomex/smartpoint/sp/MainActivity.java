/*
 * Home screen whose buttons lead to other screens depending on CommonMsg.FLAG_MAIN, the in-memory
 * logged-in flag. On each onStart with the flag set, it repeats the LoginWithEMail call with the
 * saved mail address and the password in CommonMsg.USER_PWD, rewrites login_return_value, and then
 * fills the member panel from those preferences. Confirming the logout dialog clears the stored
 * profile and store preferences, resets the flag and relaunches this screen. The back key asks
 * before closing the app.
 */
package jp.co.alnomex.smartpoint.sp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravex.POPS.R;

import jp.co.alnomex.smartpoint.sp.common.BaseActivity;
import jp.co.alnomex.smartpoint.sp.common.CommonMethod;
import jp.co.alnomex.smartpoint.sp.common.CommonMsg;
import jp.co.alnomex.smartpoint.sp.task.AsyncTaskManager;
import jp.co.alnomex.smartpoint.sp.view.SelfDefineControls;

import org.ksoap2.serialization.SoapObject;

/**
 * MainActivity: when the user run the app, the first windows display for the user is MainActivity. the user can do something such as : 
 * 1, login SmartPoint.
 * 2, register for the user.
 * 3, history consume checked.
 * 4, scan QR code to save the info/depositt
 * 5, check the user info.
 */


public class MainActivity extends BaseActivity {

	/**
	 * Custom buttons whose image and label are set in onCreate; DoLogin later swaps the
	 * registration label and hides the login button.
	 */
	private SelfDefineControls btn_user_info;
	private SelfDefineControls btn_history_check;
	private SelfDefineControls btn_login;
	private SelfDefineControls btn_regist;
	private SelfDefineControls btn_qrcode_read;
	
	private SelfDefineControls btn_user_manual;
	
	//user info
	private LinearLayout llUser_Info;
	/**
	 * Filled only after a successful login with FLAG_MAIN set; until then they keep their layout
	 * text.
	 */
	private TextView tvMember_Id;
	private TextView tvKanji_name;
	private TextView tvStore_name;
	private TextView tvMember_Cls;
	private TextView tvPoint;
	
	/**
	 * Replaced on every DoLogin, so only the latest task's handler is kept here.
	 */
	private Handler handler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Log.d("SmartPoint", "onCreate Called.");
		btn_user_info = (SelfDefineControls) findViewById(R.id.btn_user_info_show);
		btn_user_info.setImageResource(R.drawable.button_photo_userinfo);
		btn_user_info.setTextViewText(R.string.btn_user_info_show);
		
		btn_history_check = (SelfDefineControls) findViewById(R.id.btn_history_check);
		btn_history_check.setImageResource(R.drawable.button_photo_history_back);
		btn_history_check.setTextViewText(R.string.btn_history_check);
		
		btn_qrcode_read = (SelfDefineControls) findViewById(R.id.btn_qrcode);
		btn_qrcode_read.setImageResource(R.drawable.button_photo_qrcode);
		btn_qrcode_read.setTextViewText(R.string.btn_read_qrcode);
		
		btn_login = (SelfDefineControls) findViewById(R.id.btn_login);
		btn_login.setImageResource(R.drawable.button_photo_login);
		btn_login.setTextViewText(R.string.btn_login);
		
		btn_regist = (SelfDefineControls) findViewById(R.id.btn_regist);
		btn_regist.setImageResource(R.drawable.button_photo_regist);
		btn_regist.setTextViewText(R.string.new_registration);
		
		//user manual
		btn_user_manual = (SelfDefineControls) findViewById(R.id.btn_user_mamual);
		btn_user_manual.setImageResource(R.drawable.button_photo_how_to_use);
		btn_user_manual.setTextViewText(R.string.how_to_use);
		
		
		// Shown by DoLogin once the login succeeds while the flag is set.
		llUser_Info = (LinearLayout) findViewById(R.id.linear_user_info);

		tvMember_Id = (TextView) findViewById(R.id.txt_login_user_number);
		tvKanji_name = (TextView) findViewById(R.id.txt_login_user_name);
		tvMember_Cls = (TextView) findViewById(R.id.txt_login_user_cls);
		tvPoint = (TextView) findViewById(R.id.txt_login_point);
		tvStore_name = (TextView) findViewById(R.id.txt_login_store_name);
		
	}
	
	@Override
	public void onStart(){
		// onStart runs whenever the screen becomes visible again, so the point balance and profile
		// are fetched anew each time the user returns here while logged in.
		if(CommonMsg.FLAG_MAIN){
			DoLogin();
		}
		
		super.onStart();
	}
	
	/**
	 * Member-only screens are reached only while FLAG_MAIN is true; otherwise a prompt to log in
	 * is shown instead.
	 */
	public void OnClick(View v){
		switch(v.getId()){
			// One button does two jobs: new registration when logged out, member info update when
			// logged in.
			case R.id.btn_regist:
				if(!CommonMsg.FLAG_MAIN){
					gotoNext(ConfirmAgreementActivity.class);
				}else{
					gotoNext(MemberInfoUpdateActivity.class);
				}
				break;
			case R.id.btn_user_info_show:
				if(!CommonMsg.FLAG_MAIN){
					CommonMethod.showCheckDialog(this, getString(R.string.check_login));
				}else{
					gotoNext(StoreUserInfoListActivity.class);
					// FALG_LIST is set right after gotoNext: false for the user-info list and true
					// for the history list below.
					CommonMsg.FALG_LIST = false;
				}
				
				break;
			case R.id.btn_history_check:
				if(!CommonMsg.FLAG_MAIN){
					CommonMethod.showCheckDialog(this, getString(R.string.check_login));
				}else{
					gotoNext(StoreHistoryBackListActivity.class);
					CommonMsg.FALG_LIST = true;
				}
				break;
			case R.id.btn_qrcode:
				if(!CommonMsg.FLAG_MAIN){
					CommonMethod.showCheckDialog(this, getString(R.string.check_login));
					CommonMsg.FLAG_MAIN = false;
				}else{
					gotoNext(QRCodeReaderActivity.class);
					CommonMsg.FLAG_MAIN = true;
				}
				break;
			// Login is offered regardless of the flag.
			case R.id.btn_login:
				gotoNext(LoginActivity.class);
				break;
			case R.id.txt_login_off:
				logOutDialog(this);
				break;
			case R.id.btn_user_mamual:
				gotoNext(AppMenualActivity.class);
				break;
				
				
		}
	}

	/**
	 * when press the return button, this function will be called.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity is not finished here; leaving the
		// app is decided in the exit dialog.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			CommonMethod.finishThisAppDialog(this, CommonMsg.MSG_EXIT_APP);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * logs in again with the saved mail address and the password kept in memory, then shows the user info.
	 */	
	@SuppressLint("HandlerLeak")
	private void DoLogin(){
		
		handler = new Handler(){
			
			public void handleMessage(Message msg){
				switch(msg.what){
					case AsyncTaskManager.TASK_OK:
						try{
							SoapObject soResultInfo = (SoapObject) msg.obj;
							if(soResultInfo != null){
								// "0" means success; an empty result leaves the screen unchanged.
								String strResult = String.valueOf(soResultInfo.getPropertySafely("Result"));
								if(strResult != null && !strResult.equals("")){
									if(strResult.equals("0")){
										SharedPreferences preference = getSharedPreferences("login_return_value", MODE_PRIVATE);
										SharedPreferences.Editor editor = preference.edit();
										
										editor.putString("MEMBER_ID", String.valueOf(soResultInfo.getPropertySafely("MEMBER_ID",  "")));
										editor.putString("KANJI_NAME", String.valueOf(soResultInfo.getPropertySafely("KANJI_NAME", "")));
										editor.putString("MEMBER_CLS", String.valueOf(soResultInfo.getPropertySafely("MEMBER_CLS", "")));
										editor.putString("STORE_NAME", String.valueOf(soResultInfo.getPropertySafely("STORE_NAME", "")));
										// As in LoginActivity, a REMAIN value that is not an
										// integer throws before commit and ends in the catch
										// below.
										editor.putInt("REMAIN", Integer.parseInt(String.valueOf(soResultInfo.getPropertySafely("REMAIN", 0))));
										editor.putString("UNIQ_QR_ID", String.valueOf(soResultInfo.getPropertySafely("UNIQ_QR_ID", "")));
										editor.putString("ADDRESS", String.valueOf(soResultInfo.getPropertySafely("ADDRESS", "")).replace("anyType{}", ""));
										editor.putString("MOBILE_NO", String.valueOf(soResultInfo.getPropertySafely("MOBILE_NO", "")));
										editor.putString("MOBILE_ADRS", String.valueOf(soResultInfo.getPropertySafely("MOBILE_ADRS", "")));
										editor.putString("MEMBER_PWD", CommonMethod.hashPassword(String.valueOf(soResultInfo.getPropertySafely("MEMBER_ID",  "")), String.valueOf(soResultInfo.getPropertySafely("MEMBER_PWD", ""))));
										editor.putString("REGIST_DATE", String.valueOf(soResultInfo.getPropertySafely("REGIST_DATE", "")));
										editor.putString("MAINTE_URL", String.valueOf(soResultInfo.getPropertySafely("MAINTE_URL", "")));
										editor.putString("BIRTHDAY", CommonMethod.handlerDate(soResultInfo.getPropertySafely("BIRTHDAY", "").toString()));
										editor.putInt("MAIL_MAGAZINE", Integer.parseInt(String.valueOf(soResultInfo.getPropertySafely("MAIL_MAGAZINE", 1))));
										editor.putString("SEX_CD", String.valueOf(soResultInfo.getPropertySafely("SEX_CD", "1")));
										editor.commit();

										// The flag is read when the response arrives; if it is
										// false, the screen returns to the logged-out layout with
										// the login button and registration label.
										if(!CommonMsg.FLAG_MAIN){
											btn_login.setVisibility(View.VISIBLE);
											btn_regist.setTextViewText(R.string.new_registration);
										}else{
											btn_login.setVisibility(View.GONE);
											llUser_Info.setVisibility(View.VISIBLE);
											btn_regist.setTextViewText(R.string.user_info_update);
											
											// The panel reads back what was just committed rather
											// than the SOAP result, so it shows exactly what is
											// stored.
											SharedPreferences pre = getSharedPreferences("login_return_value", MODE_PRIVATE);
											tvMember_Id.setText(pre.getString("MEMBER_ID", "").trim().replace("\n", ""));
											// A fixed suffix string is appended after the member
											// name.
											tvKanji_name.setText(pre.getString("KANJI_NAME", "").trim().replace("\n", "") + getString(R.string.steady_yang));
											tvStore_name.setText(pre.getString("STORE_NAME", "").trim().replace("\n", ""));
											
											// Only class "1" sets the VIP label; any other value
											// leaves tvMember_Cls as it was.
											if(pre.getString("MEMBER_CLS", "").equals("1")){
												tvMember_Cls.setText(getString(R.string.vip_member));
											}
											
											// REMAIN is read with default 0, turned to text and
											// passed through FormatKingaku before the point suffix
											// is added; a missing REMAIN therefore shows the
											// formatted 0.
											tvPoint.setText(CommonMethod.FormatKingaku(String.valueOf(pre.getInt("REMAIN", 0)).trim().replace("\n", "")) + getString(R.string.steady_p));
										}
										
									}else{
										// Unlike LoginActivity, every non-"0" code here shows the
										// same web error dialog.
										CommonMethod.showCheckErrorDialog(MainActivity.this, getString(R.string.login_web_error));
									}
								}
								
							}
							
						}catch(Exception e){
							// Parse failures and cast failures of msg.obj land here, after which
							// the generic web error is shown.
							e.printStackTrace();
							CommonMethod.showCheckErrorDialog(MainActivity.this, getString(R.string.login_web_error));
						}
					
						break;
					case AsyncTaskManager.TASK_NG:
						CommonMethod.showCheckErrorDialog(MainActivity.this, getString(R.string.login_web_error));
						break;
					default:
						
						break;
				}
			}
			
		};
		
		// Same service and options as the login screen, so the stored profile is refreshed in the
		// same format.
		AsyncTaskManager manager = new AsyncTaskManager(this, handler, "LoginWithEMail", null, true);
		
			SharedPreferences pre = getSharedPreferences("user", MODE_PRIVATE);
		
			String email = pre.getString("user_email", "");
			// The password comes only from memory, since the user preferences no longer keep it;
			// the mail address defaults to empty if none was saved.
			String pwd = CommonMsg.USER_PWD;
			
			manager.execute(email, pwd);
		
	}
	
	/**
	 * logout dialog: if the user want to logout. he/she have to push the OK button to execute it.
	 * @param activity
	 */
	private void logOutDialog(Activity activity) {
		AlertDialog alert = new AlertDialog.Builder(this)
		.setTitle(getString(R.string.config)).setMessage(getString(R.string.log_off))
		.setPositiveButton(getString(R.string.make_sure), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears every stored profile key, including the hashed MEMBER_PWD and UNIQ_QR_ID.
				SharedPreferences login_Info = getSharedPreferences(
						"login_return_value", MODE_PRIVATE);
				SharedPreferences.Editor editor = login_Info.edit();
				editor.clear();
				editor.commit();
				
				// The store_id_name preferences are emptied as well, so no store selection
				// survives logout.
				SharedPreferences store_in_name = getSharedPreferences("store_id_name", MODE_PRIVATE);
				editor = store_in_name.edit();
				editor.clear();
				editor.commit();
				
				// FLAG_MAIN is false by the time this callback ends, so the relaunched screen
				// starts with the logged-out layout instead of logging in again.
				gotoNext(MainActivity.class);
				CommonMsg.FLAG_MAIN = false;
				finish();
			}
		}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling only closes the dialog; nothing is cleared.
				dialog.cancel();
			}
		}).create();
		alert.show();
	}
	/**
	 * if quit this activity, then the under functions will not have any relations with it
	 */
	@Override
	public void finish(){
		// The view references are dropped before the platform finish runs.
		btn_user_info = null;
		btn_history_check = null;
		btn_login = null;
		btn_regist = null;
		btn_qrcode_read = null;
		btn_user_manual = null;

		tvMember_Id = null;
		tvKanji_name = null;
		tvStore_name = null;
		tvMember_Cls = null;
		tvPoint = null;

		super.finish();
	}	
	
}
