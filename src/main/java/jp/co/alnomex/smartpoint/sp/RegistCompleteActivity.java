/*
 * Shows the end of member registration, with one button that jumps back to MainActivity and then
 * sets the shared CommonMsg.FLAG_MAIN to false.
 */
package jp.co.alnomex.smartpoint.sp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welravex.POPS.R;

import jp.co.alnomex.smartpoint.sp.common.BaseActivity;
import jp.co.alnomex.smartpoint.sp.common.CommonMsg;

//会员注册完了
public class RegistCompleteActivity extends BaseActivity implements View.OnClickListener {
	//Button
	private Button toMainButton;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_regist_complete);

		//画面Item取得
		toMainButton = (Button)findViewById(R.id.Button_RegistCompleteMenu); 
		
		// The activity is the click listener, so onClick must match this button's id.
		toMainButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Button_RegistCompleteMenu:
				 backtoJump(MainActivity.class);
				// The static flag is cleared only after the jump to MainActivity has been
				// requested.
				CommonMsg.FLAG_MAIN = false;
				break;
			default:
				break;
		}
	}
	
	@Override
	public void finish() {
		toMainButton = null;
		super.finish();
	}
}
