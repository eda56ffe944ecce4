package jp.co.alnomex.smartpoint.sp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;

/**
 * Starts the app as Android does (the manifest's launcher activity, its timer run out, the
 * activity it starts) against the stand-in point service, and prints the screen that shows.
 * Run by the README's start command; not part of the test suite.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		SplashActivity splash = start(SplashActivity.class);
		waitFor(() -> !prefs("app_manual_url").getString("MANUAL_URL", "").isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Activity screen = next(splash);
		System.out.println("screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
