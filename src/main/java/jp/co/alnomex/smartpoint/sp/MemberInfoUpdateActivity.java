/*
 * Lets a logged-in member edit their profile, starting from values saved in the
 * "login_return_value" preferences. onCreate fills the form and spinners from those preferences
 * and turns any stored birthday into mDateData. The birthday dialog keeps mDateData and the birth
 * button text in step. The register branch of onClick checks the fields one at a time and returns
 * on the first failure. It then compares a hash of the entered current password with the stored
 * one and, if they match, passes every value to UpdateInfoConfigActivity as intent extras.
 * finish() clears view and value references before the base class finishes.
 */
package jp.co.alnomex.smartpoint.sp;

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

//会员修改信息activity
public class MemberInfoUpdateActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener{
	//变量声明
	private EditText nameEditText;    //姓名
	private EditText addressEditText; //地址
	private EditText mobileEditText;  //手机号
	private EditText pwdEditText;     //密码
	private EditText newPwdEditText;  //新密码

	private EditText newTwicePwdEditText; //重新输入新密码
	private Button birthButton;     //生日
	private ArrayAdapter<String> adapter;
	private Spinner spn_accept;     //是否接受邮件
	private Spinner spn_sex;		//性别
	
	/**
	 * Read in onCreate to fill the form, and again on register for MEMBER_ID and MEMBER_PWD.
	 */
	private SharedPreferences pre;  //登录返回值
	/**
	 * Holds the birthday with a 1-based month. It is set from the stored birthday in onCreate,
	 * replaced by onDateSet, and read by onClickDate and the future-date check.
	 */
	private DateData mDateData;     //日历
	
	/**
	 * Snapshots of the form, taken only when register is pressed; they become the intent extras.
	 */
	private String etNameValue; 
	private String etAddressValue;
	private String etMobileValue;
	private String etPwdValue;
	private String etNewPwdValue;
	private String etNewTwicePwdValue;

	private String btnBirthValue;
	/**
	 * Spinner item ids cast to int; with an ArrayAdapter the id equals the position, so these are
	 * 0-based indexes.
	 */
	private int spn_acceptReceiveValue;
	private int spn_sexReceiveValue;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_info_update);

		mDateData = new DateData();

		// 画面item取得
		nameEditText = (EditText)findViewById(R.id.EditText_Name);
		addressEditText  = (EditText)findViewById(R.id.EditText_Address);
		mobileEditText  = (EditText)findViewById(R.id.EditText_Tel);
		pwdEditText = (EditText)findViewById(R.id.EditText_Password);
		newPwdEditText  = (EditText)findViewById(R.id.EditText_New_Password);
		newTwicePwdEditText  = (EditText)findViewById(R.id.EditText_New_Password_Confirm);
		birthButton = (Button)findViewById(R.id.btn_update_birthday); 
		spn_accept = (Spinner)findViewById(R.id.spn_update_mail);
		spn_sex = (Spinner)findViewById(R.id.spn_update_sex);

		// 初期表示項目に保存データの表示
		pre = MemberInfoUpdateActivity.this.getSharedPreferences("login_return_value", MODE_PRIVATE);
		nameEditText.setText(pre.getString("KANJI_NAME", "").trim().replace("\n", ""));
		addressEditText.setText(pre.getString("ADDRESS", "").trim().replace("\n", ""));
		mobileEditText.setText(pre.getString("MOBILE_NO", "").trim().replace("\n", ""));
		
		// 誕生日
		String strBirthday = pre.getString("BIRTHDAY", getString(R.string.btn_regist_birthday).trim().replace("\n",""));
		strBirthday = strBirthday.replace("年", "/");
		strBirthday = strBirthday.replace("月", "/");
		strBirthday = strBirthday.replace("日", "");
		if (strBirthday.equals(getString(R.string.btn_regist_birthday))
				|| strBirthday == null
				|| strBirthday.equals("")) {
			// With no stored birthday the button shows dashes and mDateData keeps its default
			// date.
			birthButton.setText("----/--/--");
		} else {
			birthButton.setText(strBirthday);
			
			// The fixed offsets need zero-padded yyyy/MM/dd text: for 1990/05/07 they give 1990,
			// 05 and 07.
			mDateData.setmYear(Integer.parseInt(strBirthday.substring(0, 4)));
			mDateData.setmMonth(Integer.parseInt(strBirthday.substring(5, 7)));
			mDateData.setmDay(Integer.parseInt(strBirthday.substring(8, 10)));			
		}
		
		//初期表示項目に性別の表示 
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, CommonMsg.arr_sex);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_sex.setAdapter(adapter);
		//初期表示項目に性別の表示 
		String sex = pre.getString("SEX_CD", "1");
		if (!sex.equals("1") && !sex.equals("2")) {
			sex = "1";
		}
		spn_sex.setSelection(Integer.parseInt(sex) - 1);
		// The listeners do nothing; the selections are read only when register is pressed.
		spn_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		//初期表示項目にメール受信OKの表示 
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, CommonMsg.arr_accept);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_accept.setAdapter(adapter);
		// MAIL_MAGAZINE is used directly as the spinner position and defaults to index 1.
		spn_accept.setSelection(pre.getInt("MAIL_MAGAZINE", 1));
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
	
	/**
	 * Picks the action by view id: cancel, birthday or register. Any other id does nothing.
	 */
	public void onClick(View v) {
		Intent intent; 
		switch (v.getId()) {
		case R.id.btn_cancel:
			//「キャンセル」ボタン
			gotoPre();
			break;
        case R.id.btn_update_birthday:
            // 「生年月日」ボタン
            onClickDate();
            break;
		case R.id.btn_regist:
			// 「登録」ボタン
			etNameValue = this.nameEditText.getText().toString();
			etAddressValue = this.addressEditText.getText().toString();
			etMobileValue = this.mobileEditText.getText().toString();
			etPwdValue = this.pwdEditText.getText().toString();
			etNewPwdValue = this.newPwdEditText.getText().toString();
			etNewTwicePwdValue = this.newTwicePwdEditText.getText().toString();
			
			btnBirthValue = birthButton.getText().toString();
			// Indexes are 0-based, so sex index 0 lines up with SEX_CD "1" as loaded in onCreate.
			spn_acceptReceiveValue = (int)spn_accept.getSelectedItemId();
			spn_sexReceiveValue = (int)spn_sex.getSelectedItemId();
			// 姓名チェック
			if (!checkRequired(nameEditText, getString(R.string.regist_name), etNameValue, CommonMsg.CHECK_NAME_LENGTH)) {
				return;
			}

			// 生日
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
			//字符类型check
			if(! CommonMethod.checkNumber(etMobileValue)){
				mobileEditText.requestFocus();
				return;
			}

			// 现在密码チェック
			if (!checkRequired(pwdEditText, getString(R.string.update_pre_password), etPwdValue, CommonMsg.CHECK_PWD_LENGTH)) {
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

			// 新密码チェック (新密码とパスワードは共通)
			if(! etNewPwdValue.equals("")){
				if(! CommonMethod.checkDigitAlphabet(etNewPwdValue)){
					newPwdEditText.setError(getString(R.string.new_password) + getString(R.string.half_width));
					newPwdEditText.requestFocus();
					return;
				}
			}
			
			//新确认密码字符类型check
			if(! etNewTwicePwdValue.equals("")){
				if(! CommonMethod.checkDigitAlphabet(etNewTwicePwdValue)){
					newTwicePwdEditText.setError(getString(R.string.new_pwd_comfig) + getString(R.string.half_width));
					newTwicePwdEditText.requestFocus();
					return;
				}
			}
			
			// The two new-password fields must be filled together or both left empty. When both
			// are empty, the equality test below passes and new_pwd is sent empty.
			if(etNewPwdValue.equals("") && !etNewTwicePwdValue.equals("")) {
				newPwdEditText.setError(getString(R.string.new_password) + getString(R.string.check_required_null_error));
				newPwdEditText.requestFocus();
				return;
			}
			
			if(etNewTwicePwdValue.equals("") && !etNewPwdValue.equals("")) {
				newTwicePwdEditText.setError(getString(R.string.new_pwd_comfig) + getString(R.string.check_required_null_error));
				newTwicePwdEditText.requestFocus();
				return;
			}
			
			// Runs after the one-sided cases, so a mismatch here means both fields hold different
			// non-empty text.
			if(! etNewPwdValue.equals(etNewTwicePwdValue)) {
				newTwicePwdEditText.setError(getString(R.string.new_pwd_error));
				newTwicePwdEditText.requestFocus();
				return;
			}

			// Hashes the entered password with the stored MEMBER_ID and requires it to equal the
			// stored MEMBER_PWD. It runs last, so format errors are reported before a wrong
			// password.
			if (!CommonMethod.hashPassword(pre.getString("MEMBER_ID", ""), etPwdValue).equals(pre.getString("MEMBER_PWD", ""))) {
				pwdEditText.setError(getString(R.string.pwd_error));
				pwdEditText.requestFocus();
				return;
			}

			// 画面登録確認画面
			intent = new Intent();
			intent.setClass(this, UpdateInfoConfigActivity.class);
			intent.putExtra("name", etNameValue);
			intent.putExtra("address", etAddressValue);
			intent.putExtra("mobile", etMobileValue);
			intent.putExtra("pwd", etPwdValue);
			intent.putExtra("new_pwd", etNewPwdValue);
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
        mDateData = new DateData(year, monthOfYear + 1, dayOfMonth);
        birthButton.setText(mDateData.toDateString());
    }
    
    /**
     * Clears the edit texts, the birth button and the snapshots. The spinners, adapter,
     * preferences and mDateData stay set.
     */
    @Override
    public void finish() {
    	nameEditText = null;
    	addressEditText = null;
    	mobileEditText = null;
    	pwdEditText = null;
	    newPwdEditText	= null;
	    newTwicePwdEditText = null;
	    birthButton = null;
    	
    	etNameValue = null;
    	etAddressValue = null;
    	etMobileValue = null;
    	etPwdValue = null;
    	etNewPwdValue = null;
    	etNewTwicePwdValue = null;
    	btnBirthValue = null;

    	super.finish();
    }
}
