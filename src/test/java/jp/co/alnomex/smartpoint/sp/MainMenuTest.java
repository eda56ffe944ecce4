/*
 * Checks the main menu for guests and members: the button labels, which buttons need a login, the
 * member panel with name, store, class and points, and logging out. It also follows the way to the
 * terms screen and the QR reader, and the how-to-use page that uses the manual URL saved at
 * launch.
 */
package jp.co.alnomex.smartpoint.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welravex.POPS.R;

import jp.co.alnomex.smartpoint.sp.common.CommonMsg;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainMenuTest extends AppTestBase {

	/**
	 * Each menu button is an included layout, so its label is the main_item_textView inside the
	 * button's view.
	 */
	private static String label(Activity main, int buttonId) {
		return ((TextView) main.findViewById(buttonId).findViewById(R.id.main_item_textView))
				.getText().toString();
	}

	@Test
	public void guestMenuShowsSixButtonsAndAsksToLogIn() {
		MainActivity main = start(MainActivity.class);
		assertEquals("会員情報", label(main, R.id.btn_user_info_show));
		assertEquals("利用履歴", label(main, R.id.btn_history_check));
		assertEquals("QRコード読取", label(main, R.id.btn_qrcode));
		assertEquals("ログイン", label(main, R.id.btn_login));
		assertEquals("新規登録", label(main, R.id.btn_regist));
		assertEquals("使い方", label(main, R.id.btn_user_mamual));
		assertEquals(View.GONE, main.findViewById(R.id.linear_user_info).getVisibility());

		// For a guest each of these three buttons only shows the check_login dialog and starts
		// nothing; resetting the dialog record makes the next loop wait for a new one.
		for (int id : new int[] { R.id.btn_user_info_show, R.id.btn_history_check, R.id.btn_qrcode }) {
			click(main, id);
			assertEquals(str(R.string.check_login), dialogMessage());
			assertNull(nextStartedClass(main));
			ShadowAlertDialog.reset();
		}
		click(main, R.id.btn_login);
		assertEquals(LoginActivity.class.getName(), nextStartedClass(main));

		// The back key asks for confirmation, and the positive button finishes the menu.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(CommonMsg.MSG_EXIT_APP, dialogMessage());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void memberMenuShowsNameStoreClassAndPoints() {
		login("taro@example.com", "pass1234");
		MainActivity main = start(MainActivity.class);
		// The member panel turns visible only after the member data is shown, so the test waits
		// for it.
		waitFor(() -> main.findViewById(R.id.linear_user_info).getVisibility() == View.VISIBLE);
		assertEquals("山田太郎様", text(main, R.id.txt_login_user_name));
		assertEquals("さくらカフェ 本店", text(main, R.id.txt_login_store_name));
		assertEquals("VIP会員", text(main, R.id.txt_login_user_cls));
		// Points get thousands grouping and a P suffix; for a member the login button is hidden
		// and the register button becomes the member update entry.
		assertEquals("1,280P", text(main, R.id.txt_login_point));
		assertEquals(View.GONE, main.findViewById(R.id.btn_login).getVisibility());
		assertEquals("会員情報変更", label(main, R.id.btn_regist));

		click(main, R.id.btn_regist);
		assertEquals(MemberInfoUpdateActivity.class.getName(), nextStartedClass(main));
		click(main, R.id.btn_qrcode);
		assertEquals(QRCodeReaderActivity.class.getName(), nextStartedClass(main));
	}

	@Test
	public void logOutClearsTheMemberAndShowsTheGuestMenu() {
		login("taro@example.com", "pass1234");
		// A store entry is saved first so the test can see logging out clear the store file as
		// well.
		prefs("store_id_name").edit().putString("STORE_NAME", "x").commit();
		MainActivity main = start(MainActivity.class);
		waitFor(() -> main.findViewById(R.id.linear_user_info).getVisibility() == View.VISIBLE);
		click(main, R.id.txt_login_off);
		assertEquals(str(R.string.log_off), dialogMessage());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);

		assertFalse(CommonMsg.FLAG_MAIN);
		assertTrue(prefs("login_return_value").getAll().isEmpty());
		assertTrue(prefs("store_id_name").getAll().isEmpty());
		assertTrue(main.isFinishing());
		// Logging out finishes this menu and starts a fresh one, which must show the guest layout.
		Activity guest = next(main);
		assertEquals(View.GONE, guest.findViewById(R.id.linear_user_info).getVisibility());
		assertEquals(View.VISIBLE, guest.findViewById(R.id.btn_login).getVisibility());
	}

	@Test
	public void termsFromMenuAndLoginLeadToTheQrReader() {
		MainActivity main = start(MainActivity.class);
		// For a guest the register button leads to the terms; agreeing opens the QR reader and
		// cancelling finishes the terms screen.
		click(main, R.id.btn_regist);
		Activity terms = next(main);
		assertTrue(terms instanceof ConfirmAgreementActivity);
		WebView web = terms.findViewById(R.id.av_wv_confirm_agreement);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("会員規約"));
		assertEquals("同意する", text(terms, R.id.av_confirm_btn_regist));
		click(terms, R.id.av_confirm_btn_regist);
		assertEquals(QRCodeReaderActivity.class.getName(), nextStartedClass(terms));
		click(terms, R.id.av_confirm_btn_cancel);
		assertTrue(terms.isFinishing());

		// The login screen's register button leads to the same terms screen.
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.btn_regist);
		assertEquals(ConfirmAgreementActivity.class.getName(), nextStartedClass(login));
	}

	@Test
	public void howToUseShowsTheManualFromLaunch() {
		// The splash runs first only to save the manual URL that the how-to-use page loads.
		SplashActivity splash = start(SplashActivity.class);
		waitFor(() -> !prefs("app_manual_url").getString("MANUAL_URL", "").isEmpty());
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_user_mamual);
		Activity manual = next(main);
		WebView web = manual.findViewById(R.id.av_wv_app_menual);
		assertEquals("http://localhost:18765/manual.html", shadowOf(web).getLastLoadedUrl());
		click(manual, R.id.Button_appMenuBackup);
		assertTrue(manual.isFinishing());

		// With the saved URL cleared, the page falls back to CommonMsg.DEFAULT_WEB_URL.
		prefs("app_manual_url").edit().clear().commit();
		Activity fallback = start(AppMenualActivity.class);
		assertEquals(CommonMsg.DEFAULT_WEB_URL,
				shadowOf((WebView) fallback.findViewById(R.id.av_wv_app_menual)).getLastLoadedUrl());
		splash.finish();
	}
}
