package jp.co.alnomex.smartpoint.sp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import jp.co.alnomex.smartpoint.sp.common.BaseActivity;
import jp.co.alnomex.smartpoint.sp.common.CommonMsg;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import pointservice.PointService;

/** Runs the app under Robolectric against the stand-in point service. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startPointService() throws Exception {
		PointService.startOnce();
	}

	@Before
	public void resetAppState() {
		BaseActivity.cApp = null;
		CommonMsg.FLAG_MAIN = false;
		CommonMsg.FALG_LIST = false;
		CommonMsg.FLAG_TO_STORE_DETAIL = false;
		CommonMsg.FALG_TO_STORE_INDEX = false;
		CommonMsg.USER_PWD = "";
	}

	/** Runs the main looper until the condition holds (background work finishes meanwhile). */
	protected static void waitFor(BooleanSupplier condition) {
		poll(condition, true);
	}

	/** Waits without running the main looper, so what background work posts stays queued. */
	protected static void waitOffLooper(BooleanSupplier condition) {
		poll(condition, false);
	}

	private static void poll(BooleanSupplier condition, boolean runLooper) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			if (runLooper) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls))
				.setup().get();
	}

	/** Starts the activity that the given one started last, as Android would. */
	protected static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static String nextStartedClass(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Waits for an alert dialog (not a progress dialog) and gives its message. */
	protected static String dialogMessage() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Clicks a button of the latest alert dialog and runs what it posts. */
	protected static void clickDialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("cannot click " + id, view.performClick());
	}

	protected static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	protected static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Logs in through the login screen and comes back to the main menu as a member. */
	protected static void login(String mail, String pwd) {
		LoginActivity login = start(LoginActivity.class);
		((TextView) login.findViewById(com.welravex.POPS.R.id.edt_login_mail)).setText(mail);
		((TextView) login.findViewById(com.welravex.POPS.R.id.edt_login_password)).setText(pwd);
		click(login, com.welravex.POPS.R.id.btn_login_ok);
		waitFor(() -> CommonMsg.FLAG_MAIN);
	}
}
