/*
 * Checks the shared helpers directly: the input validators, the amount and date formatters, and
 * the app-wide screen list kept by CommonApp with its jump-back calls. Also covered are the
 * background SOAP task's failure message, the per-method parameter-name lists, and the dialog
 * factory's button reporting. Most tests call one static helper with edge-case input. The
 * screen-list tests instead start real activities, because CommonApp records them as they are
 * created and drops them as they are destroyed.
 */
package jp.co.alnomex.smartpoint.sp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welravex.POPS.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import jp.co.alnomex.smartpoint.sp.AppTestBase;
import jp.co.alnomex.smartpoint.sp.ConfirmAgreementActivity;
import jp.co.alnomex.smartpoint.sp.LoginActivity;
import jp.co.alnomex.smartpoint.sp.MainActivity;
import jp.co.alnomex.smartpoint.sp.info.MerChantInfo;
import jp.co.alnomex.smartpoint.sp.task.AsyncTaskManager;
import jp.co.alnomex.smartpoint.sp.view.SelfDefineControls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class RulesTest extends AppTestBase {

	@Test
	public void inputChecks() {
		assertTrue(CommonMethod.checkDigitAlphabet("taro.y@example.com"));
		// Half-width katakana passes, while full-width Latin letters fail, as do empty and null
		// input.
		assertTrue(CommonMethod.checkDigitAlphabet("ｱｲｳ"));
		assertFalse(CommonMethod.checkDigitAlphabet("ｔａｒｏ"));
		assertFalse(CommonMethod.checkDigitAlphabet(""));
		assertFalse(CommonMethod.checkDigitAlphabet(null));

		// The surrounding spaces are expected to be ignored. A domain without a dot, or two dots
		// in a row, must fail.
		assertTrue(CommonMethod.isEmail(" taro.y-1@mail.example.co.jp "));
		assertFalse(CommonMethod.isEmail("taro@example"));
		assertFalse(CommonMethod.isEmail("taro..y@example.com"));

		assertTrue(CommonMethod.checkNumber("09011110001"));
		// An empty string passes the digit check, but a hyphen fails it.
		assertTrue(CommonMethod.checkNumber(""));
		assertFalse(CommonMethod.checkNumber("090-1111"));

		assertTrue(CommonMethod.checkLength("ab", 2, 2));
		// "あ" fits a 2..2 range, so a full-width character counts as 2. "あい" then counts 4, which
		// is over the maximum of 3.
		assertTrue(CommonMethod.checkLength("あ", 2, 2));
		assertFalse(CommonMethod.checkLength("あい", 1, 3));
		assertFalse(CommonMethod.checkLength(null, 0, 3));

		assertTrue(CommonMethod.checkHankakuKana("ｶﾞｯｺｳ"));
		assertTrue(CommonMethod.checkHankakuKana(""));
		assertFalse(CommonMethod.checkHankakuKana("ガッコウ"));

		// Blank input and an all-zero number both count as missing, while any other text passes.
		assertFalse(CommonMethod.checkDigitRequired("000"));
		assertFalse(CommonMethod.checkDigitRequired("  "));
		assertTrue(CommonMethod.checkDigitRequired("100"));
		assertTrue(CommonMethod.checkDigitRequired("abc"));
	}

	@Test
	public void formatsAndDates() {
		assertEquals("1,234,567", CommonMethod.FormatKingaku("1234567"));
		// The currency sign, grouping commas and fraction are dropped before regrouping, so
		// "¥1,234.50" becomes "1,234".
		assertEquals("1,234", CommonMethod.FormatKingaku("¥1,234.50"));
		assertEquals("0", CommonMethod.FormatKingaku(""));
		assertEquals("0", CommonMethod.FormatKingaku("000"));
		// Empty input, all zeros, and a 20-digit value beyond the range of long all give "0".
		assertEquals("0", CommonMethod.FormatKingaku("99999999999999999999"));

		// The time part is dropped and the month and day are zero-padded. A leading space is
		// tolerated, and empty or null input gives "".
		assertEquals("2026年03月05日", CommonMethod.handlerDate("2026/3/5 10:00:00"));
		assertEquals("2026年12月25日", CommonMethod.handlerDate(" 2026/12/25"));
		assertEquals("", CommonMethod.handlerDate(""));
		assertEquals("", CommonMethod.handlerDate(null));

		DateData today = new DateData();
		Calendar now = Calendar.getInstance();
		// DateData holds a one-based month, unlike Calendar.MONTH.
		assertEquals(now.get(Calendar.MONTH) + 1, today.getMonth());
		// Today compares as -1 and tomorrow as 1, so a day counts as future only once it is after
		// today.
		assertEquals(-1, CommonMethod.compareTime(today));
		now.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(1, CommonMethod.compareTime(new DateData(now.get(Calendar.YEAR),
				now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))));
		assertEquals("1990/01/05", new DateData(1990, 1, 5).toDateString());
	}

	@Test
	public void checkRequiredAndBacktoJump() {
		MainActivity main = start(MainActivity.class);
		LoginActivity login = start(LoginActivity.class);
		ConfirmAgreementActivity terms = start(ConfirmAgreementActivity.class);
		EditText field = new EditText(login);
		// Text of only spaces counts as empty. Too-long text gets its own message, and a length
		// equal to the maximum passes.
		assertFalse(login.checkRequired(field, "氏名", "   ", 40));
		assertEquals("氏名を入力してください。", String.valueOf(field.getError()));
		assertFalse(login.checkRequired(field, "氏名", "abcde", 4));
		assertEquals("氏名の文字数が多すぎます。", String.valueOf(field.getError()));
		assertTrue(login.checkRequired(field, "氏名", "abcd", 4));

		CommonApp app = (CommonApp) RuntimeEnvironment.getApplication();
		// The list holds every started screen in start order.
		assertEquals(Arrays.asList(main, login, terms), app.activityList);
		// backtoJump finishes every screen above MainActivity and leaves MainActivity as the only
		// entry.
		assertTrue(terms.backtoJump(MainActivity.class));
		assertTrue(terms.isFinishing());
		assertTrue(login.isFinishing());
		assertFalse(main.isFinishing());
		assertEquals(Arrays.<Activity>asList(main), app.activityList);
	}

	@Test
	public void screenListKeepsEachScreenOnceNewestLast() {
		MainActivity main = start(MainActivity.class);
		LoginActivity login = start(LoginActivity.class);
		CommonApp app = (CommonApp) RuntimeEnvironment.getApplication();
		// Adding a screen that is already listed moves it to the end instead of adding it twice.
		app.addActivity(main);
		assertEquals(Arrays.<Activity>asList(login, main), app.activityList);
		// Given login, which is not the newest entry, the test expects it to stay open. Given
		// main, the newest entry, it must finish and leave the list.
		app.deleteJumpActivity(login);
		assertFalse(login.isFinishing());
		app.deleteJumpActivity(main);
		assertTrue(main.isFinishing());
		assertEquals(Arrays.<Activity>asList(login), app.activityList);
		app.deleteActivity();
		// The second call runs on an empty list and must not throw.
		app.deleteActivity();
		assertTrue(app.activityList.isEmpty());
	}

	@Test
	public void failedCallSendsTaskNgAlone() {
		final List<Message> messages = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The copy is needed because the looper recycles the original Message once
				// handleMessage returns.
				messages.add(Message.obtain(msg));
			}
		};
		// An unknown SOAP method name must end in exactly one TASK_NG message, with no other
		// message before or after it.
		new AsyncTaskManager(RuntimeEnvironment.getApplication(), handler, "NoSuchMethod", null, false)
				.execute();
		waitFor(() -> !messages.isEmpty());
		assertEquals(1, messages.size());
		assertEquals(AsyncTaskManager.TASK_NG, messages.get(0).what);
	}

	@Test
	public void aFinishedScreenLeavesTheScreenList() {
		MainActivity main = start(MainActivity.class);
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		login.get().finish();
		// Finishing and destroying the screen must remove it from the list without any explicit
		// delete call.
		login.pause().stop().destroy();
		assertEquals(Arrays.<Activity>asList(main),
				((CommonApp) RuntimeEnvironment.getApplication()).activityList);
	}

	@Test
	public void controlMadeInCodeShowsItsText() {
		SelfDefineControls control = new SelfDefineControls(start(MainActivity.class));
		control.setTextViewText(R.string.btn_login);
		assertEquals(str(R.string.btn_login),
				((TextView) control.findViewById(R.id.main_item_textView)).getText().toString());
	}

	@Test
	public void storeWithItsImageSerializes() throws Exception {
		MerChantInfo info = new MerChantInfo();
		info.setStore_Name("さくらカフェ 本店");
		// Bitmap is Parcelable rather than Serializable, so this checks that a store carrying an
		// image still survives an object-stream round trip.
		info.setImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(info);
		MerChantInfo back = (MerChantInfo) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("さくらカフェ 本店", back.getStore_Name());
	}

	@Test
	public void parameterNamesPerMethod() {
		GetParamsNameList names = new GetParamsNameList();
		assertEquals(Arrays.asList("mobileAdrs", "pwd"), names.GetParamsNameListInfo("LoginWithEMail"));
		assertEquals(Arrays.asList("Uniq_Qr_Id", "A_Id", "C_Id", "S_Id"), names.GetParamsNameListInfo("GetMerchant"));
		assertEquals(Arrays.asList("Uniq_Qr_Id", "A_Id", "C_Id", "S_Id"), names.GetParamsNameListInfo("RegisterMerchantMember"));
		List<String> pre = names.GetParamsNameListInfo("PreRegisterMember");
		// PreRegisterMember takes 17 names, with the mobile number at index 11 and the mobile
		// address at index 12.
		assertEquals(17, pre.size());
		assertEquals("MOBILE_NO", pre.get(11));
		assertEquals("MOBILE_ADRS", pre.get(12));
		List<String> update = names.GetParamsNameListInfo("UpdateMember");
		// The old and new passwords sit at indexes 7 and 8 of UpdateMember's list.
		assertEquals(Arrays.asList("MEMBER_PWD_OLD", "MEMBER_PWD"), update.subList(7, 9));
		assertEquals(Arrays.asList("Uniq_Qr_Id", "Count", "NextCount"), names.GetParamsNameListInfo("GetMemberCardList"));
		assertEquals(Arrays.asList("Uniq_Qr_Id", "Count", "NextCount"), names.GetParamsNameListInfo("GetHistoryList"));
		for (String paged : new String[] { "GetMerchantList", "GetUseHistoryList", "GetRemainPointList" }) {
			assertEquals(Arrays.asList("Uniq_Qr_Id", "PA_Id", "PC_Id", "PS_Id", "Count", "NextCount"),
					names.GetParamsNameListInfo(paged));
		}
		assertEquals(Arrays.asList("Uniq_Qr_Id", "PA_Id", "PC_Id", "PS_Id"), names.GetParamsNameListInfo("GetMemberQRCodeUrl"));
		// A method that takes no parameters maps to an empty list.
		assertTrue(names.GetParamsNameListInfo("GetMemberAppMenu").isEmpty());
	}

	@Test
	public void dialogFactoryReportsOkAndCancel() {
		final List<Integer> answers = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers.add(msg.what);
			}
		};
		Activity activity = start(MainActivity.class);
		DialogFactory.show(activity, DialogFactory.DialogType.INFORMATION_TWO_BUTTON, "確認", "よろしいですか？",
				handler, "OK", "キャンセル");
		assertEquals("よろしいですか？", dialogMessage());
		// In the two-button types, the positive button sends DIALOG_OK and the negative button
		// sends DIALOG_CANCEL, each as the handler message's what.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		DialogFactory.show(activity, DialogFactory.DialogType.ERROR_TWO_BUTTON, "確認", "エラー",
				handler, "OK", "キャンセル");
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList(DialogFactory.DIALOG_OK, DialogFactory.DIALOG_CANCEL), answers);

		DialogFactory.show(activity, DialogFactory.DialogType.ERROR_ONE_BUTTON, "エラー");
		// The one-button type keeps the negative button but hides it.
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog()
				.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		ShadowAlertDialog.reset();
		// With a null activity, no dialog is shown at all.
		DialogFactory.show(null, DialogFactory.DialogType.ERROR_ONE_BUTTON, "x");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
