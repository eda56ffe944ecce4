/*
 * Collects a new member's details for the shop saved in the "store_id_name" preferences. onCreate
 * shows that shop's name read-only and sets default spinner choices. The birthday dialog keeps
 * mDateData and the button text in step. The register branch of onClick checks the fields in a
 * fixed order, returns on the first failure, and otherwise passes the values to
 * RegistConfigActivity as extras. onClick and onDateSet both return early once the activity is
 * finishing, because finish() sets the views they touch to null.
 */
package jp.co.alnomex.smartpoint.sp;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.welravex.POPS.R;

import jp.co.alnomex.smartpoint.sp.common.BaseActivity;
import jp.co.alnomex.smartpoint.sp.common.CommonMethod;
import jp.co.alnomex.smartpoint.sp.common.CommonMsg;
import jp.co.alnomex.smartpoint.sp.common.DateData;

//会员登录activity
public class MemberRegistrationActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener{

	/**
	 * Shows the shop name for display only; onCreate disables it.
	 */
	private EditText storeEditView;  //店铺名字
	private EditText nameEditText;   //姓名
	private EditText addressEditText; //住所
	private EditText mobileEditText; //手机号
	private EditText mailAddrEditText; //邮件地址
	private EditText pwdEditText;    //密码
	private Button birthButton;    //生日
	private ArrayAdapter<String> adapter;
	private Spinner spn_accept;    //是否接受信息
	private Spinner spn_sex;	   //性别
	
	private SharedPreferences sp; //店铺信息
	/**
	 * Birthday with a 1-based month, read by onClickDate and the future-date check and replaced by
	 * onDateSet.
	 */
	private DateData mDateData;
	
	private String etNameValue; 
	private String etAddressValue;
	private String etMobileValue;
	private String etMailAddrValue;
	private String etPwdValue;
	private String btnBirthValue;
	/**
	 * Spinner item ids cast to int, equal to 0-based positions with an ArrayAdapter.
	 */
	private int spn_acceptReceiveValue;
	private int spn_sexReceiveValue;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_member_registration);
	
		mDateData = new DateData();
		// 画面item取得
		nameEditText = (EditText)findViewById(R.id.EditText_Name);
		addressEditText  = (EditText)findViewById(R.id.EditText_Address);
		mobileEditText  = (EditText)findViewById(R.id.EditText_Tel);
		mailAddrEditText  = (EditText)findViewById(R.id.EditText_Mail_Address);
		pwdEditText = (EditText)findViewById(R.id.EditText_Password);
		storeEditView = (EditText)findViewById(R.id.EditText_Shop_Search);
		birthButton = (Button)findViewById(R.id.btn_regist_birthday); 
		spn_accept = (Spinner)findViewById(R.id.spn_regist_mail);
		spn_sex = (Spinner)findViewById(R.id.spn_regist_sex);

		// A missing STORE_NAME shows an empty shop name. The spinner setup runs only inside this
		// guard.
		sp = MemberRegistrationActivity.this.getSharedPreferences("store_id_name", MODE_PRIVATE);
		if(sp != null ){
			storeEditView.setText(sp.getString("STORE_NAME", ""));
			storeEditView.setEnabled(false);
			
			//初期表示項目に性別の表示 
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, CommonMsg.arr_sex);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spn_sex.setAdapter(adapter);
			// Defaults for a new member: sex index 0 and mail index 1.
			spn_sex.setSelection(0);
			spn_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			
			//初期表示項目に接受情報の表示 
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, CommonMsg.arr_accept);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spn_accept.setAdapter(adapter);
			spn_accept.setSelection(1);
			spn_accept.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}
	
	@SuppressLint("HandlerLeak")
	public void onClick(View v) {
		Intent intent;
		// A click queued before finish() arrives after the views are released.
		if (isFinishing()) {
			return;
		}
		switch (v.getId()) {
	        case R.id.btn_regist_birthday:
	            // 「生年月日」ボタン
	            onClickDate();
	            break;
			case R.id.Button_Cancel:
				//「キャンセル」ボタン
				backtoJump(MainActivity.class);
				break;
			case R.id.Button_Regist:
				// 「登録」ボタン
				etNameValue = this.nameEditText.getText().toString().replace("　","").trim();
				btnBirthValue = this.birthButton.getText().toString().replace("　","").trim();
				etAddressValue = this.addressEditText.getText().toString().replace("　","").trim();
				etMobileValue = this.mobileEditText.getText().toString();
				etMailAddrValue = this.mailAddrEditText.getText().toString();
				etPwdValue = this.pwdEditText.getText().toString();
				spn_acceptReceiveValue = (int)spn_accept.getSelectedItemId();
				spn_sexReceiveValue = (int)spn_sex.getSelectedItemId();
				// 姓名チェック
				if (!checkRequired(nameEditText, getString(R.string.regist_name), etNameValue, CommonMsg.CHECK_NAME_LENGTH)) {
					return;
				}
				
				// 生年月日チェック
				if(!getString(R.string.btn_regist_birthday).equals(btnBirthValue)){
					if(CommonMethod.compareTime(mDateData) == 1){
						Toast.makeText(this, R.string.date_input_before, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				//  电话チェック
				// 桁数チェック
				if (!checkRequired(mobileEditText, getString(R.string.regist_tel), etMobileValue, CommonMsg.CHECK_PHONE_LENGTH)) {
					return;
				}
				// 邮件地址チェック
				if (!checkRequired(mailAddrEditText, getString(R.string.regist_mail_address), etMailAddrValue, CommonMsg.CHECK_MOBILE_ADDR_LENGTH)) {
					return;
				}
				//字符类型check
				else if(!etMailAddrValue.equals("")){
					if(!   CommonMethod.checkDigitAlphabet(etMailAddrValue)){
						mailAddrEditText .setError(getString(R.string.login_email) + getString(R.string.half_width));
						mailAddrEditText.requestFocus();
						return;
					}
				}
				//邮件地址check
				if (!CommonMethod.isEmail(etMailAddrValue)) {
					mailAddrEditText.setError(getString(R.string.e_mail_error));
					mailAddrEditText.requestFocus();
					return;
				}	
				
				// パスワードチェック
				if (!checkRequired(pwdEditText, getString(R.string.login_password), etPwdValue, CommonMsg.CHECK_PWD_LENGTH)) {
					return;
				}
				//字符类型check
				if(! etPwdValue.equals("")){
					if(! CommonMethod.checkDigitAlphabet(etPwdValue)){
						pwdEditText.setError(getString(R.string.login_password) + getString(R.string.half_width));
						pwdEditText.requestFocus();
						return;
					}
				}
				//电话字符类型check
				if(! CommonMethod.checkNumber(etMobileValue)){
					mobileEditText.requestFocus();
					return;
				}
				
				//画面登録確認画面
				intent = new Intent();
				intent.setClass(this, RegistConfigActivity.class);
				intent.putExtra("name", etNameValue);
				intent.putExtra("address", etAddressValue);
				// The receiving screen must read the phone number under the key mobiel_number,
				// spelled exactly as here.
				intent.putExtra("mobiel_number", etMobileValue);
				intent.putExtra("mail", etMailAddrValue);
				intent.putExtra("pwd", etPwdValue);
				intent.putExtra("birth", btnBirthValue);
				
				intent.putExtra("receive_mail", spn_acceptReceiveValue);
				intent.putExtra("receive_sex", spn_sexReceiveValue);

				startActivity(intent);
		}
	}
	
    /*
     * 生年月日
     */
    private void onClickDate() {
        // 生年月日ダイアログ表示
        int year = mDateData.getYear();
        int month = mDateData.getMonth();
        int day = mDateData.getDay();

        // DatePickerDialog expects a 0-based month, hence month - 1.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, this, year, month - 1, day);
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        datePickerDialog.show();
    }
    
    /*
     * 生年月日選択後
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // コールバック
        if (isFinishing()) {
            return;
        }
        // Shifts the 0-based picker month to 1-based: picker month 0 is stored as 1.
        mDateData = new DateData(year, monthOfYear + 1, dayOfMonth);
        birthButton.setText(mDateData.toDateString());
    }
    
    @Override
    public void finish() {
    	storeEditView = null;
	    nameEditText = null;
	    addressEditText = null;
	    mobileEditText = null;
	    mailAddrEditText = null;
	    pwdEditText = null;
	    birthButton = null;
	    
	    etNameValue = null;
	    etAddressValue = null;
	    etMobileValue = null;
	    etMailAddrValue = null;
	    etPwdValue = null;
	    btnBirthValue = null;
		
		super.finish();
    }
}
