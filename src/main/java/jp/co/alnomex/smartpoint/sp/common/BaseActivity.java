/*
 * Base screen that adds each created activity, except one whose simple class name is
 * SplashActivity, to the shared stack in CommonApp.activityList, and takes it out again in
 * onDestroy. gotoNext opens a new screen, backtoJump closes screens from the top down to a chosen
 * class, and gotoPre closes the current one. The remaining methods are input checks, a
 * connectivity check and toasts that subclasses share.
 */
package jp.co.alnomex.smartpoint.sp.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.welravex.POPS.R;

import org.apache.log4j.Logger;

public class BaseActivity extends Activity {
	/**
	 * Shared by every subclass and set on the first onCreate by casting the application context,
	 * so the app must run with CommonApp as its Application class or the cast throws.
	 */
	public static CommonApp cApp;
	protected static Logger logger = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (cApp == null) {
			cApp = (CommonApp) getApplicationContext();
		}

		// Each non-splash create reassigns the static logger, so it carries the class of the most
		// recently created screen.
		if (cApp != null && !"SplashActivity".equals(this.getClass().getSimpleName())) {
			cApp.addActivity(this);
			logger = Logger.getLogger(getClass());
		}
	}

	@Override
	protected void onDestroy() {
		// A screen that ends by any path, the back key included, leaves the screen list.
		if (cApp != null) {
			cApp.activityList.remove(this);
		}
		super.onDestroy();
	}

	/**
	 * 次画面に遷移
	 * 
	 * @return
	 */
	protected boolean gotoNext(Class<?> nextFrom) {
		boolean result = false;
		try {
			Intent intent = new Intent(this, nextFrom);
			startActivity(intent);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 選択した画面に遷移
	 * 
	 * @return
	 */
	protected boolean backtoJump(Class<?> nextFrom) {
		boolean result = false;
		try {
			// Walks from the top down and stops before index 0, so the bottom screen is never
			// finished. For example, with the stack [Menu, A, B, C] and target A, C and B are
			// finished and [Menu, A] is left. Returns true whether or not the class was found.
			for (int i = cApp.activityList.size() - 1; i > 0; i--) {
				if (nextFrom == cApp.activityList.get(i).getClass()) {
					return true;
				} else {
					cApp.activityList.get(i).finish();
					cApp.activityList.remove(i);
				}
			}
			return true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 前画面に戻る
	 * 
	 * @return
	 */
	public boolean gotoPre() {
		boolean result = false;
		try {
			finish();
			// deleteActivity drops the last entry, which is this screen when it is on top; the
			// later remove(this) in onDestroy then finds nothing.
			cApp.deleteActivity();
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	protected boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {
			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

			if (networkInfo != null) {
				if (networkInfo.isConnected()
						&& networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}

		return false;
	}

	protected void showErrorForSoap(Activity activity, String message) {
		CommonMethod.showCheckErrorDialog(activity, getString(R.string.login_error_no_data));
	}

	protected boolean checkRequired(EditText et, String itemName, String value, int maxLength) {
		boolean result = false;
		// Whitespace-only input fails as empty, but the length check counts the untrimmed
		// characters. Each failing call moves focus, so the last failing field ends up focused.
		if (value == null || value.trim().length() == 0) {
			et.setError(itemName + getString(R.string.check_required_null_error));
			et.requestFocus();
		} else if (value.length() > maxLength) {
			et.setError(itemName + getString(R.string.check_length_error));
			et.requestFocus();
		} else {
			result = true;
		}
		return result;
	}

	protected void makeNotice(Activity activity, String message) {
		Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Unlike makeNotice, this toast always belongs to this activity and is centred on screen.
	 */
	protected void makeNoitce(String err) {
		Toast t = Toast.makeText(this, err, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

}
