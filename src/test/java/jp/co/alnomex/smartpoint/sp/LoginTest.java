/*
 * Checks the login screen. A successful login sets CommonMsg.FLAG_MAIN, stores the server's reply
 * and remembers the mail. Refused logins show the message for each reason. Bad input is flagged on
 * the fields before anything is sent.
 */
package jp.co.alnomex.smartpoint.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.welravex.POPS.R;

import jp.co.alnomex.smartpoint.sp.common.CommonMethod;
import jp.co.alnomex.smartpoint.sp.common.CommonMsg;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppTestBase {

	/**
	 * Starts a fresh login screen, fills both fields and presses OK; callers then wait or inspect
	 * the fields themselves.
	 */
	private static LoginActivity tryLogin(String mail, String pwd) {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.edt_login_mail)).setText(mail);
		((EditText) login.findViewById(R.id.edt_login_password)).setText(pwd);
		click(login, R.id.btn_login_ok);
		return login;
	}

	@Test
	public void loginStoresTheReplyAndTheCredentials() {
		tryLogin("taro@example.com", "pass1234");
		waitFor(() -> CommonMsg.FLAG_MAIN);
		assertEquals("山田太郎", prefs("login_return_value").getString("KANJI_NAME", ""));
		assertEquals("QR10000001", prefs("login_return_value").getString("UNIQ_QR_ID", ""));
		// REMAIN is stored as an int, while the birthday is stored already formatted for display.
		assertEquals(1280, prefs("login_return_value").getInt("REMAIN", 0));
		assertEquals("1985年04月12日", prefs("login_return_value").getString("BIRTHDAY", ""));
		assertEquals("taro@example.com", prefs("user").getString("user_email", ""));
		// The plain password must not be kept in the user file; the login reply holds
		// CommonMethod.hashPassword of the member ID and password instead.
		assertFalse(prefs("user").contains("user_pwd"));
		String memberId = prefs("login_return_value").getString("MEMBER_ID", "");
		assertEquals(CommonMethod.hashPassword(memberId, "pass1234"),
				prefs("login_return_value").getString("MEMBER_PWD", ""));

		// A new login screen is prefilled with the saved mail but leaves the password empty.
		LoginActivity again = start(LoginActivity.class);
		assertEquals("taro@example.com", text(again, R.id.edt_login_mail));
		assertEquals("", text(again, R.id.edt_login_password));
	}

	@Test
	public void refusedLoginsShowTheirMessages() {
		// Each case pairs credentials with the message resource its refusal should show.
		String[][] cases = {
				{ "taro@example.com", "wrongpw1", str(R.string.login_error_id_pwd) },
				{ "jiro@example.com", "pass1234", str(R.string.login_error_no_init) },
				{ "hanako@example.com", "pass1234", str(R.string.login_error_delete) } };
		for (String[] c : cases) {
			// Clearing the recorded dialogs makes dialogMessage wait for this case's dialog, not
			// the previous one.
			ShadowAlertDialog.reset();
			tryLogin(c[0], c[1]);
			assertEquals(c[2], dialogMessage());
			assertFalse(CommonMsg.FLAG_MAIN);
		}
		// No refused attempt may leave anything in the login reply file.
		assertTrue(prefs("login_return_value").getAll().isEmpty());
	}

	@Test
	public void inputIsCheckedBeforeSending() {
		// An empty mail, full-width mail characters and a 17-character password each set an error
		// on their field.
		LoginActivity empty = tryLogin("", "pass1234");
		assertEquals("メールアドレスを入力してください。",
				String.valueOf(((EditText) empty.findViewById(R.id.edt_login_mail)).getError()));
		LoginActivity wide = tryLogin("ｔａｒｏ@example.com", "pass1234");
		assertEquals("メールアドレスは半角文字で入力してください。",
				String.valueOf(((EditText) wide.findViewById(R.id.edt_login_mail)).getError()));
		LoginActivity longPwd = tryLogin("taro@example.com", "12345678901234567");
		assertEquals("パスワードの文字数が多すぎます。",
				String.valueOf(((EditText) longPwd.findViewById(R.id.edt_login_password)).getError()));
		// None of these cases reaches the server, so no alert dialog appears.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
	}
}
