/*
 * Exercises the member screens reached after logging in: the card list, the passport QR code, the
 * stores of a card, a store's page, recently used cards, a card's use history and points by
 * expiry. Each test starts a screen with Robolectric, polls the main looper until the background
 * fetch fills the list, then checks rows, paging and the intents that taps start. The lists are
 * expected to show five rows per page out of seven. Some tests set a CommonMsg flag before
 * starting their screen.
 */
package jp.co.alnomex.smartpoint.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welravex.POPS.R;

import java.lang.reflect.Field;

import jp.co.alnomex.smartpoint.sp.common.CommonMsg;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CardListsTest extends AppTestBase {

	/**
	 * JUnit runs the base class reset before this, so every test opens its screen as the same
	 * freshly logged-in member.
	 */
	@Before
	public void logIn() {
		login("taro@example.com", "pass1234");
	}

	/**
	 * Builds the row straight from the adapter rather than the laid-out ListView, so rows off
	 * screen can be checked without scrolling.
	 */
	private static View row(Activity screen, int listId, int position) {
		ListView list = screen.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Zero until the screen sets an adapter, which lets waitFor poll before the first page
	 * arrives.
	 */
	private static int rows(Activity screen, int listId) {
		ListView list = screen.findViewById(listId);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The resource the row's image came from; -1 for a downloaded picture. */
	private static int createdFrom(View row) {
		// The row's image is taken to be the first child of its layout.
		return shadowOf(((ImageView) ((ViewGroup) row).getChildAt(0)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Opens a private field by name for tests that read or alter a screen's internal state.
	 */
	private static Field field(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/**
	 * Extras naming the first card and its store; the empty IMAGE_URL leaves no picture to
	 * download.
	 */
	private static Intent cardIntent() {
		return new Intent().putExtra("PA_ID", "101").putExtra("PC_ID", "1").putExtra("PS_ID", "1")
				.putExtra("STORE_NAME", "さくらカフェ 本店").putExtra("REGIST_DATE", "2024/1/10")
				.putExtra("IMAGE_URL", "");
	}

	@Test
	public void memberCardsPageByFiveAndLeadToStoresAndPassport() {
		Activity cards = start(StoreUserInfoListActivity.class);
		assertEquals("会員カード一覧", text(cards, R.id.TextView_list_title));
		// The first page holds five cards; Get More adds the remaining two to reach seven.
		waitFor(() -> rows(cards, R.id.ListView_item) == 5);
		View first = row(cards, R.id.ListView_item, 0);
		assertEquals("さくらカフェ 本店", rowText(first, R.id.TextView_describe));
		assertEquals("店舗一覧", rowText(first, R.id.item_button_left));
		assertEquals("会員証", rowText(first, R.id.item_button_right));
		// The first card's picture was downloaded, while the third falls back to the default
		// photo.
		assertEquals(-1, createdFrom(first));
		assertEquals(R.drawable.default_photo, createdFrom(row(cards, R.id.ListView_item, 2)));
		click(cards, R.id.Button_getMore);
		waitFor(() -> rows(cards, R.id.ListView_item) == 7);
		assertEquals("いろは酒店", rowText(row(cards, R.id.ListView_item, 6), R.id.TextView_describe));

		// The left button opens that card's store list carrying its PA_ID; the right button opens
		// the passport.
		first.findViewById(R.id.item_button_left).performClick();
		Intent stores = shadowOf(cards).getNextStartedActivity();
		assertEquals(SubStoreActivity.class.getName(), stores.getComponent().getClassName());
		assertEquals("101", stores.getStringExtra("PA_ID"));
		first.findViewById(R.id.item_button_right).performClick();
		assertEquals(QRCodeViewerActivity.class.getName(), nextStartedClass(cards));
	}

	@Test
	public void passportShowsTheMembersQrCode() {
		Activity passport = start(QRCodeViewerActivity.class, cardIntent());
		assertEquals("山田太郎様", text(passport, R.id.TextView_name));
		assertEquals("さくらカフェ 本店", text(passport, R.id.TextView_store));
		ImageView qr = passport.findViewById(R.id.ImageView_QRCode);
		// The QR image arrives asynchronously, so the test waits until a BitmapDrawable is set,
		// then checks that it is 240 pixels wide.
		waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
		assertEquals(240, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void storesOfACardPageByFiveAndOpenTheStorePage() {
		// The title comes from the STORE_NAME extra, and the store rows page by five as on the
		// card list.
		Activity stores = start(SubStoreActivity.class, cardIntent());
		assertEquals("さくらカフェ 本店", text(stores, R.id.tv_sub_store_title));
		waitFor(() -> rows(stores, R.id.lv_sub_store_item) == 5);
		assertEquals("さくらカフェ 新宿駅前店", rowText(row(stores, R.id.lv_sub_store_item, 1), R.id.tv_sub_store));
		click(stores, R.id.bt_sub_store_getMore);
		waitFor(() -> rows(stores, R.id.lv_sub_store_item) == 7);
		// The seventh row opens the store page with S_ID 7, showing the row's store ID travels in
		// the intent.
		row(stores, R.id.lv_sub_store_item, 6).performClick();
		Intent store = shadowOf(stores).getNextStartedActivity();
		assertEquals(StoreIndexActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("7", store.getStringExtra("S_ID"));
	}

	@Test
	public void storePageShowsTheStoreAndCallsItsPhone() {
		// Set first because the test expects this flag to leave the register button hidden on the
		// store page.
		CommonMsg.FALG_TO_STORE_INDEX = true;
		Intent intent = new Intent().putExtra("A_ID", "101").putExtra("C_ID", "1").putExtra("S_ID", "1");
		Activity store = start(StoreIndexActivity.class, intent);
		// Waiting on the title gives the store fetch time to fill the page before the other fields
		// are compared.
		waitFor(() -> text(store, R.id.TextView_title).equals("さくらカフェ 本店"));
		assertEquals("毎朝7時から営業\n水曜日はポイント2倍\n", text(store, R.id.TextView_memo));
		assertEquals("東京都新宿区西新宿1-1-1", text(store, R.id.TextView_addr_value));
		assertEquals(View.GONE, store.findViewById(R.id.Button_Regist).getVisibility());
		ImageView image = store.findViewById(R.id.ImageView_store);
		// The progress layout is expected hidden once the store image has arrived.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(View.GONE, store.findViewById(R.id.llyProgressBar_store_index).getVisibility());

		// Tapping the phone number opens a dialog that shows it; its negative button places the
		// call, seen as an ACTION_CALL intent with a tel: URI.
		click(store, R.id.TextView_tel_value);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("0311110001", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
				.findViewById(R.id.dialog_tv_tel)).getText().toString());
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		Intent call = shadowOf(store).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0311110001", call.getDataString());
	}

	@Test
	public void recentCardsListLastUsedFirstAndLeadToHistoryAndPoints() throws Exception {
		// Set before starting, as the test opens the list in its recent-cards mode.
		CommonMsg.FALG_LIST = true;
		Activity recent = start(StoreHistoryBackListActivity.class);
		waitFor(() -> rows(recent, R.id.ListView_item) == 5);
		assertEquals("さくらカフェ 本店", rowText(row(recent, R.id.ListView_item, 0), R.id.TextView_describe));
		assertEquals("あおぞら書店", rowText(row(recent, R.id.ListView_item, 1), R.id.TextView_describe));
		click(recent, R.id.Button_getMore);
		// Reading the private handler lets the test see the next page posted but not yet handled,
		// since waitOffLooper leaves the message queued.
		Handler handler = (Handler) field(StoreHistoryBackListActivity.class, "handler").get(recent);
		waitOffLooper(() -> handler.hasMessages(0));
		// A layout pass before the new page reaches the UI thread sees the list as it was.
		((ListView) recent.findViewById(R.id.ListView_item)).layout(0, 0, 480, 800);
		// Running the looper then delivers the page, and the list must still reach seven rows
		// after that stale layout pass.
		waitFor(() -> rows(recent, R.id.ListView_item) == 7);

		View first = row(recent, R.id.ListView_item, 0);
		assertEquals("利用履歴", rowText(first, R.id.item_button_left));
		// The left button opens the use history and sets FLAG_TO_STORE_DETAIL; the right button
		// opens the points screen with the card's last-use time in HIST_DATE.
		first.findViewById(R.id.item_button_left).performClick();
		assertEquals(SubStoreHistoryActivity.class.getName(), nextStartedClass(recent));
		assertTrue(CommonMsg.FLAG_TO_STORE_DETAIL);
		first.findViewById(R.id.item_button_right).performClick();
		Intent points = shadowOf(recent).getNextStartedActivity();
		assertEquals(StorePointDetailListActivity.class.getName(), points.getComponent().getClassName());
		assertEquals("2026/12/10 9:15:00", points.getStringExtra("HIST_DATE"));
	}

	@Test
	public void useHistoryShowsEachKindNewestFirst() {
		CommonMsg.FLAG_TO_STORE_DETAIL = true;
		Activity history = start(SubStoreHistoryActivity.class, cardIntent());
		// The history mixes kinds of entry: row 0 is a purchase with amount and points, row 1 a
		// coupon use shown in blue, row 3 a failure shown in red, each formatted differently in
		// the point column.
		waitFor(() -> rows(history, R.id.lv_sub_store_history) == 5);
		View spent = row(history, R.id.lv_sub_store_history, 0);
		assertEquals("2026年12月10日", rowText(spent, R.id.tv_sub_store_hist_storeUseDate));
		assertEquals("利用金額 ￥1,500\n ポイント 15pt", rowText(spent, R.id.tv_sub_store_hist_point));
		View used = row(history, R.id.lv_sub_store_history, 1);
		assertEquals("ドリンク無料券", rowText(used, R.id.tv_sub_history_fail));
		assertEquals(Color.BLUE, ((TextView) used.findViewById(R.id.tv_sub_history_fail)).getCurrentTextColor());
		assertEquals(" 300pt", rowText(used, R.id.tv_sub_store_hist_point));
		View failed = row(history, R.id.lv_sub_store_history, 3);
		assertEquals("失敗", rowText(failed, R.id.tv_sub_history_fail));
		assertEquals(Color.RED, ((TextView) failed.findViewById(R.id.tv_sub_history_fail)).getCurrentTextColor());
		assertEquals("20 pt", rowText(failed, R.id.tv_sub_store_hist_point));
		click(history, R.id.bt_sub_store_history_getMore);
		waitFor(() -> rows(history, R.id.lv_sub_store_history) == 7);
	}

	@Test
	public void useHistoryDropsAPageWhoseTotalChanged() throws Exception {
		CommonMsg.FLAG_TO_STORE_DETAIL = true;
		Activity history = start(SubStoreHistoryActivity.class, cardIntent());
		waitFor(() -> rows(history, R.id.lv_sub_store_history) == 5);
		// As if the first page had been read when the member had six entries, not seven.
		field(SubStoreHistoryActivity.class, "allCount").setInt(history, 6);
		click(history, R.id.bt_sub_store_history_getMore);
		// The next page reports a total of seven, which no longer matches allCount, so the screen
		// shows the data_change toast.
		waitFor(() -> str(R.string.data_change).equals(ShadowToast.getTextOfLatestToast()));
		// The short sleep and extra idle let any late post from the background task run, so a
		// count still at five shows the page was dropped rather than merely delayed.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, rows(history, R.id.lv_sub_store_history));
	}

	@Test
	public void pointsByExpiryShowTheHeaderAndPageByFive() {
		// An image URL the server has no picture for makes the header image fall back to the
		// default photo.
		Activity points = start(StorePointDetailListActivity.class,
				cardIntent().putExtra("IMAGE_URL", "http://localhost:18765/img/none.png"));
		waitFor(() -> rows(points, R.id.ListView_item_detail) == 5);
		ImageView picture = points.findViewById(R.id.ImageView_picture);
		waitFor(() -> picture.getDrawable() != null);
		assertEquals(R.drawable.default_photo, shadowOf(picture.getDrawable()).getCreatedFromResId());
		assertEquals("さくらカフェ 本店 残りポイント", text(points, R.id.TextView_list_detali_title));
		// The header joins the remaining points with thousands grouping, the REGIST_DATE extra
		// re-formatted with zero padding, and the last-use date.
		assertEquals("残りポイント  1,280 pt\n登録日  2024年01月10日\n最終利用日  2026年12月10日",
				text(points, R.id.TextView_describe));
		View first = row(points, R.id.ListView_item_detail, 0);
		// Each row pairs one expiry date with the points expiring then.
		assertEquals("有効期限：2027年01月31日", rowText(first, R.id.TextView_point_date));
		assertEquals("ポイント120 pt", rowText(first, R.id.TextView_remain_point));
		click(points, R.id.Button_getMore);
		waitFor(() -> rows(points, R.id.ListView_item_detail) == 7);
	}
}
