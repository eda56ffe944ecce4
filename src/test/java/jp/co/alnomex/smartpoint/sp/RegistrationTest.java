/*
 * Drives the QR scan and new-member flow end to end under Robolectric: reading a store's code,
 * filling and checking the registration form, confirming it, and returning to the menu. A fake
 * camera frame is built per scan and fed through the shadow camera, so each test can choose what
 * the reader decodes. Each step reads what the previous screen left behind: the store keys written
 * to the "store_id_name" preferences, the extras passed in the next Intent, or the app-wide screen
 * list. Async work is awaited with waitFor before any assertion on its result.
 */
package jp.co.alnomex.smartpoint.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welravex.POPS.R;

import jp.co.alnomex.smartpoint.sp.common.CommonMsg;
import jp.co.alnomex.smartpoint.sp.common.ConstantDef;
import jp.co.alnomex.smartpoint.sp.common.DateData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class RegistrationTest extends AppTestBase {

	@Before
	public void allowCamera() {
		// Runs before each test so every QR reader screen starts as on a device where the camera
		// permission has already been granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	/** Hands the reader's camera one preview frame (NV21) showing text as a QR code, or a blank one. */
	private static void showFrame(QRCodeReaderActivity reader, String text) throws Exception {
		Camera camera = ReflectionHelpers.getField(reader, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds a full luma plane of width*height bytes followed by interleaved chroma at a
		// quarter resolution, so the buffer is 1.5 times the pixel count. For a 320x240 preview
		// that is 115200 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 255 makes every luma byte white. The chroma half is never touched again, so only the
		// luma plane carries the code.
		java.util.Arrays.fill(frame, (byte) 255);
		if (text != null) {
			// The code is drawn 10 pixels in from the top-left with a 10-pixel margin left over on
			// the short side, so every index stays inside the luma plane. For a 320x240 preview,
			// side is 220 and the last row written is 229.
			int side = Math.min(size.width, size.height) - 20;
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			for (int y = 0; y < side; y++) {
				for (int x = 0; x < side; x++) {
					if (matrix.get(x, y)) {
						// Only dark modules are written, as luma 0. The row stride is the full
						// preview width, not side.
						frame[(y + 10) * size.width + x + 10] = 0;
					}
				}
			}
		}
		// invokePreviewCallback hands the frame to whatever preview callback the camera holds at
		// that moment, so the read button is pressed first.
		click(reader, R.id.Button_qr_read);
		shadowOf(camera).invokePreviewCallback(frame);
	}

	@Test
	public void qrReaderLeadsAGuestToTheFormAndAMemberToTheStorePage() throws Exception {
		QRCodeReaderActivity reader = start(QRCodeReaderActivity.class);
		assertEquals(str(R.string.msg_default_status), text(reader, R.id.status_view1));
		showFrame(reader, "A_Id=108&C_Id=1&S_Id=1");
		// The store lookup finishes asynchronously, so the test waits until PA_ID has been saved
		// before checking the stored name and ids.
		waitFor(() -> prefs("store_id_name").contains("PA_ID"));
		assertEquals("ほしぞら珈琲", prefs("store_id_name").getString("STORE_NAME", ""));
		assertEquals("108", prefs("store_id_name").getString("A_ID", ""));
		assertEquals("108", prefs("store_id_name").getString("PA_ID", ""));
		Activity form = next(reader);
		assertTrue(form instanceof MemberRegistrationActivity);
		assertEquals("ほしぞら珈琲", text(form, R.id.EditText_Shop_Search));

		// The same code is now scanned by a logged-in member, who is expected to land on the store
		// page instead of the form. The controller is kept so the reader can be paused at the end.
		login("kumi@example.com", "pass1234");
		ActivityController<QRCodeReaderActivity> controller = Robolectric.buildActivity(
				QRCodeReaderActivity.class).setup();
		showFrame(controller.get(), "A_Id=108&C_Id=1&S_Id=1");
		waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
		Activity store = next(controller.get());
		assertTrue(store instanceof StoreIndexActivity);
		assertFalse(CommonMsg.FALG_TO_STORE_INDEX);
		waitFor(() -> text(store, R.id.TextView_title).equals("ほしぞら珈琲"));
		// The register button is expected to be enabled before the member has joined this store.
		// Pressing it should end with the insert_store_success toast.
		assertTrue(store.findViewById(R.id.Button_Regist).isEnabled());
		click(store, R.id.Button_Regist);
		waitFor(() -> str(R.string.insert_store_success).equals(ShadowToast.getTextOfLatestToast()));

		StoreIndexActivity again = start(StoreIndexActivity.class);
		waitFor(() -> text(again, R.id.TextView_title).equals("ほしぞら珈琲"));
		// Reopening the store after joining is expected to disable the register button.
		assertFalse(again.findViewById(R.id.Button_Regist).isEnabled());

		Camera camera = ReflectionHelpers.getField(controller.get(), "camera");
		// Pausing the reader must release the camera it holds.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void qrReaderRefusesOtherContentAndUnreadableFrames() throws Exception {
		// A QR_CONFIRM_MSG saved in the "app_manual_url" preferences replaces the default status
		// text shown on start.
		prefs("app_manual_url").edit().putString("QR_CONFIRM_MSG", "枠に合わせてください").commit();
		QRCodeReaderActivity reader = start(QRCodeReaderActivity.class);
		assertEquals("枠に合わせてください", text(reader, R.id.status_view1));
		showFrame(reader, "https://example.com/");
		assertEquals(ConstantDef.MSG_QR_CODE_ERR, dialogMessage());
		// reset clears the latest recorded dialog, so each check sees only the dialog raised by
		// the next frame.
		ShadowAlertDialog.reset();
		// A blank frame decodes to nothing and should give qrcode_error. Content that decodes but
		// is not in the key=value form should give MSG_QR_CODE_ERR instead.
		showFrame(reader, null);
		assertEquals(str(R.string.qrcode_error), dialogMessage());
		ShadowAlertDialog.reset();
		// This is well-formed content, but the test expects login_error_no_data and no next screen
		// for these ids.
		showFrame(reader, "A_Id=999&C_Id=1&S_Id=1");
		assertEquals(str(R.string.login_error_no_data), dialogMessage());
		assertNull(nextStartedClass(reader));
		click(reader, R.id.Button_qr_read_return);
		assertTrue(reader.isFinishing());
	}

	private static MemberRegistrationActivity filledForm() {
		// The store keys are written before the form starts, because the test expects the store
		// name to be shown, with its field disabled, as soon as the form opens.
		prefs("store_id_name").edit().putString("STORE_NAME", "ほしぞら珈琲").putString("PA_ID", "108")
				.putString("PC_ID", "1").putString("PS_ID", "1").commit();
		MemberRegistrationActivity form = start(MemberRegistrationActivity.class);
		((EditText) form.findViewById(R.id.EditText_Name)).setText("新井花子");
		((EditText) form.findViewById(R.id.EditText_Address)).setText("東京都武蔵野市吉祥寺南町1-1");
		((EditText) form.findViewById(R.id.EditText_Tel)).setText("09077770001");
		((EditText) form.findViewById(R.id.EditText_Mail_Address)).setText("arai@example.com");
		((EditText) form.findViewById(R.id.EditText_Password)).setText("arai2026");
		return form;
	}

	@Test
	public void registrationFormChecksAndGoesToTheConfirmScreen() {
		MemberRegistrationActivity form = filledForm();
		assertEquals("ほしぞら珈琲", text(form, R.id.EditText_Shop_Search));
		assertFalse(form.findViewById(R.id.EditText_Shop_Search).isEnabled());
		assertEquals("----/--/--", text(form, R.id.btn_regist_birthday));

		DateData tomorrow = new DateData();
		// onDateSet takes a zero-based month, so (next year, 0, 1) is 1 January of next year. A
		// future birthday must stop the form with the date_input_before toast.
		form.onDateSet(null, tomorrow.getYear() + 1, 0, 1);
		click(form, R.id.Button_Regist);
		assertEquals(str(R.string.date_input_before), ShadowToast.getTextOfLatestToast());
		assertNull(nextStartedClass(form));

		// Month index 4 is May, so the button shows "1990/05/15".
		form.onDateSet(null, 1990, 4, 15);
		assertEquals("1990/05/15", text(form, R.id.btn_regist_birthday));
		((EditText) form.findViewById(R.id.EditText_Mail_Address)).setText("arai@example");
		click(form, R.id.Button_Regist);
		assertEquals(str(R.string.e_mail_error),
				String.valueOf(((EditText) form.findViewById(R.id.EditText_Mail_Address)).getError()));
		assertNull(nextStartedClass(form));

		((EditText) form.findViewById(R.id.EditText_Mail_Address)).setText("arai@example.com");
		click(form, R.id.Button_Regist);
		Intent confirm = shadowOf(form).getNextStartedActivity();
		assertEquals(RegistConfigActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals("1990/05/15", confirm.getStringExtra("birth"));
		assertEquals("arai@example.com", confirm.getStringExtra("mail"));
		// With the form's defaults, the confirm Intent is expected to carry receive_mail 1.
		assertEquals(1, confirm.getIntExtra("receive_mail", -1));
	}

	private static RegistConfigActivity confirmScreen(String mail, String mobile) {
		prefs("store_id_name").edit().putString("STORE_NAME", "ほしぞら珈琲").putString("PA_ID", "108")
				.putString("PC_ID", "1").putString("PS_ID", "1").commit();
		// The phone number travels under the key "mobiel_number" as written. receive_sex 1 is
		// expected to display as "女".
		Intent intent = new Intent().putExtra("name", "新井花子").putExtra("address", "東京都")
				.putExtra("mobiel_number", mobile).putExtra("mail", mail).putExtra("pwd", "arai2026")
				.putExtra("birth", "1990/05/15").putExtra("receive_mail", 1).putExtra("receive_sex", 1);
		return start(RegistConfigActivity.class, intent);
	}

	@Test
	public void confirmRegistersTheMemberOrShowsWhyNot() {
		RegistConfigActivity inUse = confirmScreen("taro@example.com", "09077770002");
		assertEquals("ほしぞら珈琲", text(inUse, R.id.TextView_Shop_Search_Value));
		assertEquals("女", text(inUse, R.id.TextView_Sex_Value));
		// This mail address already belongs to a member, so confirming should raise
		// regist_error_mail_repeat.
		click(inUse, R.id.btn_regist_config_ok);
		assertEquals(str(R.string.regist_error_mail_repeat), dialogMessage());
		ShadowAlertDialog.reset();

		RegistConfigActivity phoneInUse = confirmScreen("sato@example.com", "09011110001");
		// This phone number is already taken, so confirming should raise
		// regist_error_number_repeat.
		click(phoneInUse, R.id.btn_regist_config_ok);
		assertEquals(str(R.string.regist_error_number_repeat), dialogMessage());

		RegistConfigActivity ok = confirmScreen("arai@example.com", "09077770001");
		click(ok, R.id.btn_regist_config_ok);
		// Registration runs asynchronously, so the test waits for the complete screen to be
		// started.
		waitFor(() -> shadowOf(ok).peekNextStartedActivity() != null);
		assertEquals(RegistCompleteActivity.class.getName(), nextStartedClass(ok));

		ShadowAlertDialog.reset();
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.edt_login_mail)).setText("arai@example.com");
		((EditText) login.findViewById(R.id.edt_login_password)).setText("arai2026");
		click(login, R.id.btn_login_ok);
		// The account just registered is expected to be refused at login with login_error_no_init.
		assertEquals(str(R.string.login_error_no_init), dialogMessage());
	}

	@Test
	public void completeGoesBackToTheGuestMenu() {
		MainActivity main = start(MainActivity.class);
		RegistConfigActivity confirm = start(RegistConfigActivity.class, new Intent().putExtra("birth", ""));
		RegistCompleteActivity complete = start(RegistCompleteActivity.class);
		// FLAG_MAIN is set so the test can check that pressing the menu button clears it.
		CommonMsg.FLAG_MAIN = true;
		click(complete, R.id.Button_RegistCompleteMenu);
		assertTrue(complete.isFinishing());
		assertTrue(confirm.isFinishing());
		assertFalse(main.isFinishing());
		assertFalse(CommonMsg.FLAG_MAIN);
		// After the button, only MainActivity should remain in the app's screen list. The confirm
		// and complete screens are finished.
		assertEquals(1, ((jp.co.alnomex.smartpoint.sp.common.CommonApp) RuntimeEnvironment.getApplication()).activityList.size());
	}
}
