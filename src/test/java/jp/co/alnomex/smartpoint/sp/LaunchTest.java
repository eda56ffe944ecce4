/*
 * Checks the launch screen. With a network it saves the manual URL, the QR prompt and the screen
 * width, then opens the main menu after a delay and finishes. Without a network it only shows the
 * network error message and starts nothing.
 */
package jp.co.alnomex.smartpoint.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.welravex.POPS.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTestBase {

	@Test
	public void splashStoresMenuAndOpensMainMenu() {
		SplashActivity splash = start(SplashActivity.class);
		waitFor(() -> !prefs("app_manual_url").getString("MANUAL_URL", "").isEmpty());
		assertEquals("http://localhost:18765/manual.html", prefs("app_manual_url").getString("MANUAL_URL", ""));
		assertTrue(prefs("app_manual_url").getString("QR_CONFIRM_MSG", "").contains("QRコード"));
		assertTrue(prefs("phone_size").getInt("PHONE_WIDTH", 0) > 0);
		// The splash hands over on a timer, so the main looper's clock is advanced two seconds
		// before checking.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), nextStartedClass(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withoutNetworkSplashOnlyShowsTheMessage() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device appear offline to the app.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashActivity splash = start(SplashActivity.class);
		assertEquals(str(R.string.msg_network_error), dialogMessage());
		// Three seconds is longer than the online hand-over needed, so no started activity means
		// none is pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(nextStartedClass(splash));
	}
}
