/*
 * Shows one store's details and lets the user register as its member. onCreate takes the three
 * store ids from one of two places and passes them to getMerchant. When
 * CommonMsg.FALG_TO_STORE_INDEX is set, the ids come from the launching intent and the register
 * button is hidden. Otherwise they come from the "store_id_name" preferences. getMerchant sends
 * the ids with the saved UNIQ_QR_ID in a GetMerchant request. Its handler fills the views and
 * wires the register button to insertMemberToStore, unless the store reports that the user is
 * already a member.
 */
package jp.co.alnomex.smartpoint.sp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welravex.POPS.R;

import jp.co.alnomex.smartpoint.sp.common.BaseActivity;
import jp.co.alnomex.smartpoint.sp.common.CommonMethod;
import jp.co.alnomex.smartpoint.sp.common.CommonMsg;
import jp.co.alnomex.smartpoint.sp.common.DownloadFileUtil;
import jp.co.alnomex.smartpoint.sp.task.AsyncTaskManager;

import org.ksoap2.serialization.SoapObject;

public class StoreIndexActivity extends BaseActivity {

	private Button registButton, cancelButton;
	private TextView tvTitle, tvMemo, tvAddress, tvTel;
	private ImageView ivStore;
	private LinearLayout llyPgBar;
	
	/**
	 * Store ids sent to both web methods, in this order, after UNIQ_QR_ID. They are null when the
	 * intent lacks the extra, and "" when the preference is missing.
	 */
	private String a_id, c_id, s_id;
	
	private Intent intent;
	
	/**
	 * Holds UNIQ_QR_ID, which is read at each request; a missing value is sent as "".
	 */
	private SharedPreferences login_info;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_store_index);
		
		cancelButton = (Button) findViewById(R.id.Button_Cancel);
		registButton = (Button) findViewById(R.id.Button_Regist);
		tvTitle = (TextView) findViewById(R.id.TextView_title);
		tvMemo = (TextView) findViewById(R.id.TextView_memo);
		tvAddress = (TextView) findViewById(R.id.TextView_addr_value);
		tvTel = (TextView) findViewById(R.id.TextView_tel_value);
		ivStore = (ImageView) findViewById(R.id.ImageView_store);
		llyPgBar = (LinearLayout) findViewById(R.id.llyProgressBar_store_index);
		
		login_info = getSharedPreferences("login_return_value", MODE_PRIVATE);
		
		// The flag chooses both the id source and the buttons. When set, the ids arrive as extras
		// and only the cancel button remains. Otherwise the last stored ids are used and
		// registering is offered.
		if(CommonMsg.FALG_TO_STORE_INDEX){
			intent = getIntent();
			// Without an intent, the error dialog shows and the return skips getMerchant, so no
			// details load.
			if (intent == null) {
				CommonMethod.showCheckErrorDialog(this, getString(R.string.msg_network_error));
				return;
			}
			a_id = intent.getStringExtra("A_ID");
			c_id = intent.getStringExtra("C_ID");
			s_id = intent.getStringExtra("S_ID");
			
			registButton.setVisibility(View.GONE);
			cancelButton.setBackgroundResource(R.drawable.all_btn_press_xml);
		}else{
			SharedPreferences sp = getSharedPreferences("store_id_name", MODE_PRIVATE);
			a_id = sp.getString("A_ID", "");
			c_id = sp.getString("C_ID", "");
			s_id = sp.getString("S_ID", "");
		}
		
		// Runs for both id sources; the views are filled only when the response arrives.
		getMerchant();
	}

	
	/**
	 * 可店舗会员登録する
	 */
	@SuppressLint("HandlerLeak")
	private void insertMemberToStore(){
		// Only msg.what TASK_NG (connection error) and TASK_OK (response) are handled; other
		// codes are ignored.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String strResult;
				switch (msg.what) {
				case AsyncTaskManager.TASK_NG:
					Log.e("Result", "-2");
					CommonMethod.showCheckErrorDialog(StoreIndexActivity.this,
							getString(R.string.login_web_error));
					break;
				case AsyncTaskManager.TASK_OK:
					 SoapObject soResultInfo;
					try {
						soResultInfo = (SoapObject) msg.obj;
						if (soResultInfo != null) {
							strResult = String.valueOf(soResultInfo
									.getPropertySafely("Result"));
							// Any Result other than "0" is passed to showErrorForSoap with its
							// code, and no success toast shows.
							if (strResult == null
									|| !strResult.equals("0")) {
								showErrorForSoap(StoreIndexActivity.this,strResult);
								return;
							}else{
								Toast.makeText(StoreIndexActivity.this, getString(R.string.insert_store_success), Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						// Exceptions here are only printed, so a malformed response gives the user
						// no dialog.
						e.printStackTrace();
					}
					break;
				}
			}
		};
		// Takes the same parameter order as GetMerchant, but passes false as the last argument
		// where getMerchant passes true.
		AsyncTaskManager myWebMethod = new AsyncTaskManager(this,mHandler,"RegisterMerchantMember",null,false);
		myWebMethod.execute(login_info.getString("UNIQ_QR_ID", ""),a_id,c_id,s_id);
	}
	/**
	 * 获取店舗的详细情报
	 */
	@SuppressLint("HandlerLeak")
	private void getMerchant(){
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String strResult;
				switch (msg.what) {
				case AsyncTaskManager.TASK_NG:
					CommonMethod.showCheckErrorDialog(StoreIndexActivity.this,
							getString(R.string.login_web_error));
					break;
				case AsyncTaskManager.TASK_OK:
					 SoapObject soResultInfo;
					try {
						soResultInfo = (SoapObject) msg.obj;
						if (soResultInfo != null) {
							strResult = String.valueOf(soResultInfo
									.getPropertySafely("Result"));
							if (strResult == null
									|| !strResult.equals("0")) {
								showErrorForSoap(StoreIndexActivity.this,strResult);
								return;
							}else{
								//显示店鋪照片
								String strImage = String.valueOf(soResultInfo
										.getPropertySafely("STORE_IMAGE", "")).replace("anyType{}", "").trim().replace("\n", "");
								// An empty SOAP element comes back as the text "anyType{}", which
								// the replace turns into "". A store without a picture therefore
								// gets the default photo instead of a download.
								if(strImage == null || strImage.equals("")){
									ivStore.setImageResource(R.drawable.default_photo);
								}//下照片
								else{
									// The download fills ivStore in the background and is also
									// given the progress bar layout.
									DownloadFileUtil loadImage = new DownloadFileUtil(StoreIndexActivity.this, ivStore,llyPgBar);
									loadImage.execute(strImage);
								}
								
								// Each field is trimmed and its inner newlines dropped. The memo
								// then joins its three parts with "\n", so the parts "A", "" and
								// "C" show as A, a blank line, and C.
								tvTitle.setText(String.valueOf(soResultInfo.getPropertySafely("STORE_NAME", "")).trim().replace("\n", ""));//店舗名
								//店铺说明
								tvMemo.setText(String.valueOf(soResultInfo.getPropertySafely("INFO_MEMO1", ""))
										.replace("anyType{}", "").trim().replace("\n", "") + "\n"
										+ String.valueOf(soResultInfo.getPropertySafely("INFO_MEMO2", "")).replace("anyType{}", "").trim().replace("\n", "") + "\n"
										+ String.valueOf(soResultInfo.getPropertySafely("INFO_MEMO3", "")).replace("anyType{}", "").trim().replace("\n", ""));
								tvAddress.setText(String.valueOf(soResultInfo.getPropertySafely("ADDRESS", "")).replace("anyType{}", "").trim().replace("\n", ""));//店鋪住所
								tvTel.setText(String.valueOf(soResultInfo.getPropertySafely("TEL_NO", "")).trim().replace("\n", ""));//電話番号
								
								
								// 店鋪会员登録済み
								String isreg = String.valueOf(soResultInfo
										.getPropertySafely("IS_REG", ""));
								// IS_REG "1" means the user is already a member: the button stays
								// visible but is disabled and gets no listener. Any other value,
								// including a missing one, makes the button register.
								if(isreg.equals("1")){
									registButton.setEnabled(false);
								}else{//会员登録ボタン
									registButton.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Only starts the register request; the screen moves
											// to MainActivity at once, without waiting for the
											// response.
											insertMemberToStore();
											backtoJump(MainActivity.class);
											CommonMsg.FLAG_MAIN = true;
										}
									});
								} 
								
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Unlike insertMemberToStore, a parse failure here also shows the error
						// dialog.
						CommonMethod.showCheckErrorDialog(StoreIndexActivity.this, getString(R.string.login_web_error));
					}
					break;
				}
			}
		};
		AsyncTaskManager myWebMethod = new AsyncTaskManager(this,mHandler, "GetMerchant", null, true);
		myWebMethod.execute(login_info.getString("UNIQ_QR_ID", ""),a_id,c_id,s_id);
	}
	/**
	 * Dispatches on the clicked view's id. Cancel returns to the previous screen when
	 * FALG_TO_STORE_INDEX is set, and to MainActivity otherwise. Tapping the phone number opens a
	 * call confirmation dialog.
	 */
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.Button_Cancel:
			if (CommonMsg.FALG_TO_STORE_INDEX) {
				gotoPre();
			} else {
				backtoJump(MainActivity.class);
			}
			break;
		case R.id.TextView_tel_value:   
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	          
	        View view = getLayoutInflater().inflate(R.layout.dialog_activity_store_index, null);
			TextView dialog_tv_tel = (TextView) view.findViewById(R.id.dialog_tv_tel);
			// The dialog shows the number as displayed, and the call uses that same text after
			// "tel:".
			dialog_tv_tel.setText(tvTel.getText().toString());
	        builder.setView(view);  
	        builder.setPositiveButton(R.string.cancel,  
	                new DialogInterface.OnClickListener() {  
	  
	                    public void onClick(DialogInterface dialog, int which) {  
	                        dialog.dismiss();  
	                    }  
	                });  
	        // The call action sits on the negative button and dismissal on the positive one.
	        // ACTION_CALL dials directly and needs the CALL_PHONE permission on Android.
	        builder.setNegativeButton(R.string.tel_apply,  
	                new DialogInterface.OnClickListener() {  
	  
	                    public void onClick(DialogInterface dialog, int id) {  
	                    	Intent intent = new Intent(    
	                                Intent.ACTION_CALL,     
	                                Uri.parse("tel:" + tvTel.getText().toString())); 
	                        startActivity(intent);  
	                    }  
	                });  
	          
	        AlertDialog dialog = builder.create();       
	        // Zero spacing lets the custom view fill the dialog.
	        dialog.setView(view,0,0,0,0);
	        dialog.show();     
	       
	        break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// Drops the view references when the screen finishes.
		registButton = null;
		cancelButton = null;
		tvTitle = null;
		tvMemo = null;
		tvAddress = null;
		tvTel = null;
		ivStore = null;
		llyPgBar = null;
		super.finish();
	}

	

}
