/*
 * Tests the member update flow: the form is prefilled from the login data, the password rules are
 * checked on the form, and the confirm screen sends the change. On success the stored login values
 * are rewritten with the new details and a salted password hash. Login comes first in each test,
 * because both screens read the member that login saved. The confirm screen signals completion
 * through CommonMsg.FLAG_MAIN, which the test clears beforehand and then waits on.
 */
package jp.co.alnomex.smartpoint.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.welravex.POPS.R;

import jp.co.alnomex.smartpoint.sp.common.CommonMethod;
import jp.co.alnomex.smartpoint.sp.common.CommonMsg;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppTestBase {

	@Test
	public void updateFormIsFilledFromLoginAndChecksThePassword() {
		login("ichiro@example.com", "oldpass1");
		MemberInfoUpdateActivity form = start(MemberInfoUpdateActivity.class);
		assertEquals("高橋一郎", text(form, R.id.EditText_Name));
		assertEquals("09011110004", text(form, R.id.EditText_Tel));
		assertEquals("1970/01/15", text(form, R.id.btn_update_birthday));
		// Both spinners are expected at position 0 for this member's stored sex and mail setting.
		assertEquals(0, ((Spinner) form.findViewById(R.id.spn_update_sex)).getSelectedItemPosition());
		assertEquals(0, ((Spinner) form.findViewById(R.id.spn_update_mail)).getSelectedItemPosition());

		EditText pwd = form.findViewById(R.id.EditText_Password);
		pwd.setText("wrongpw1");
		click(form, R.id.btn_regist);
		// A current password that does not match the logged-in member's is expected to set
		// pwd_error on the field and start nothing.
		assertEquals(str(R.string.pwd_error), String.valueOf(pwd.getError()));
		assertNull(nextStartedClass(form));

		pwd.setText("oldpass1");
		((EditText) form.findViewById(R.id.EditText_New_Password)).setText("newpass1");
		click(form, R.id.btn_regist);
		// Entering a new password without its confirmation sets the confirm field's error to the
		// field label followed by the required-field message.
		assertEquals(str(R.string.new_pwd_comfig) + str(R.string.check_required_null_error),
				String.valueOf(((EditText) form.findViewById(R.id.EditText_New_Password_Confirm)).getError()));
		assertNull(nextStartedClass(form));

		((EditText) form.findViewById(R.id.EditText_New_Password)).setText("");
		form.onDateSet(null, 1971, 1, 2);
		click(form, R.id.btn_regist);
		Intent confirm = shadowOf(form).getNextStartedActivity();
		assertEquals(UpdateInfoConfigActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals("1971/02/02", confirm.getStringExtra("birth"));
		assertEquals("oldpass1", confirm.getStringExtra("pwd"));
		// An empty new password is passed through as "" rather than omitted.
		assertEquals("", confirm.getStringExtra("new_pwd"));
	}

	private static UpdateInfoConfigActivity confirmScreen(String mobile, String newPwd) {
		Intent intent = new Intent().putExtra("name", "伊藤三朗").putExtra("address", "東京都目黒区")
				.putExtra("mobile", mobile).putExtra("pwd", "pass5678").putExtra("new_pwd", newPwd)
				.putExtra("birth", "1992/02/29").putExtra("receive_mail", 0).putExtra("receive_sex", 0);
		return start(UpdateInfoConfigActivity.class, intent);
	}

	@Test
	public void updateConfirmChangesTheMemberAndThePassword() {
		login("saburo@example.com", "pass5678");
		// FLAG_MAIN is cleared first so waitFor below can see the update finish when it turns
		// true.
		CommonMsg.FLAG_MAIN = false;
		UpdateInfoConfigActivity taken = confirmScreen("09011110001", "");
		// With no new password, the confirm screen hides the new-password row.
		assertEquals(View.GONE, taken.findViewById(R.id.lly_new_pwd).getVisibility());
		click(taken, R.id.btn_update_config_ok);
		assertEquals(str(R.string.regist_error_number_repeat), dialogMessage());
		ShadowAlertDialog.reset();

		UpdateInfoConfigActivity ok = confirmScreen("09011110066", "newpass6");
		assertEquals("newpass6", text(ok, R.id.TextView_Update_New_Password_Value));
		click(ok, R.id.btn_update_config_ok);
		waitFor(() -> CommonMsg.FLAG_MAIN);
		assertEquals(str(R.string.update_success), ShadowToast.getTextOfLatestToast());
		assertEquals("伊藤三朗", prefs("login_return_value").getString("KANJI_NAME", ""));
		// MEMBER_PWD must hold hashPassword of the member id and the new password, never the plain
		// text. No copy may be left under "user_pwd" in the "user" preferences.
		String stored = CommonMethod.hashPassword(prefs("login_return_value").getString("MEMBER_ID", ""), "newpass6");
		assertEquals(stored, prefs("login_return_value").getString("MEMBER_PWD", ""));
		assertFalse(prefs("user").contains("user_pwd"));

		// Removing MEMBER_PWD and opening the main screen checks that the main screen shows the
		// updated name and number. It also checks that the same hash is written back.
		prefs("login_return_value").edit().remove("MEMBER_PWD").commit();
		MainActivity main = start(MainActivity.class);
		waitFor(() -> main.findViewById(R.id.linear_user_info).getVisibility() == View.VISIBLE);
		assertEquals("伊藤三朗様", text(main, R.id.txt_login_user_name));
		assertEquals("09011110066", prefs("login_return_value").getString("MOBILE_NO", ""));
		assertEquals(stored, prefs("login_return_value").getString("MEMBER_PWD", ""));
	}
}
