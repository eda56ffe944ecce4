/*
 * Builds and shows alert dialogs of four styles and reports the user's choice to an optional
 * Handler as a Message. The `what` is DIALOG_OK for the positive button, DIALOG_CANCEL on cancel,
 * or the clicked value plus one when the dialog holds a non-empty list. The shorter show overloads
 * pass null for each argument they lack. prepare turns the dialog type into a configured dialog;
 * show adds the listeners and enlarges the button text. showSimple keeps one static toast so each
 * new message replaces the previous one.
 */
package jp.co.alnomex.smartpoint.sp.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class DialogFactory {
	
	/**
	 * Message.what codes sent to the caller's Handler; DIALOG_OK equals the code produced for a
	 * list item at index 0.
	 */
	public static final int DIALOG_CANCEL = 0;
	public static final int DIALOG_OK = 1;
	
	public enum DialogType {
		INFORMATION_ONE_BUTTON,
	    INFORMATION_TWO_BUTTON,
	    ERROR_ONE_BUTTON,
	    ERROR_TWO_BUTTON
	}
	
	public static void show(Context context, DialogType type, String message) {
		show(context, type, null, message, null, null, null);
	}
	
	public static void show(Context context, DialogType type, String title, String message) {
		show(context, type, title, message, null, null, null);
	}
	
	public static void show(Context context, DialogType type, String title, String message,final Handler handler) {
		show(context, type, title, message, handler, null, null);
	}

	/**
	 * A null context shows nothing and sends no message; with a null handler the dialog still
	 * appears but every choice is dropped.
	 */
	public static void show(Context context, DialogType type, String title, String message,final Handler handler,String ok,String cancel){
		if (context != null){
			OnClickListener okListener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (handler != null) {
						AlertDialog alert = (AlertDialog) dialog;						
						// When the dialog carries a non-empty list, the raw click value is shifted
						// by one, so which 2 is sent as what 3; otherwise the fixed DIALOG_OK is
						// sent with the dialog as obj.
						if (alert.getListView() != null && alert.getListView().getCount() > 0) {
							handler.sendMessage(Message.obtain(handler, which + 1, dialog));
						} else {
							handler.sendMessage(Message.obtain(handler, DIALOG_OK, dialog));
						}
					}
				}
			};
			OnClickListener negativeListener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The negative button cancels rather than replying, so its result arrives
					// through cancelListener as DIALOG_CANCEL.
					dialog.cancel();
				}
			};
			// Runs for the back key and, through negativeListener, for the negative button; the
			// message carries no obj.
			OnCancelListener cancelListener = new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (handler != null) {
						handler.sendMessage(Message.obtain(handler, DIALOG_CANCEL));
					}
				}
			};
			OnDismissListener dismissListener = new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			};
			// prepare reads the array by position: index 0 becomes the positive button and index 1
			// the negative one.
			AlertDialog dlg = prepare(context, type, title, message, new OnClickListener[] {
					okListener, negativeListener
				}, cancelListener, ok, cancel);
			// prepare returns null for a type outside the four handled cases, and then nothing is
			// shown.
			if (dlg != null) {
				dlg.setOnDismissListener(dismissListener);
				// The buttons are resized from onShow, once the dialog is showing, and each is
				// null-checked before its text is set to 25.
				dlg.setOnShowListener(new OnShowListener() {

						@Override
						public void onShow(DialogInterface dialog) {
								if(((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE)!=null){
									((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(25);
								}
								if(((AlertDialog)dialog).getButton(DialogInterface.BUTTON_NEGATIVE)!=null){
									((AlertDialog)dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(25);
								}
						}
					});
				dlg.show();
			}
		}
	}
	
	/**
	 * One-button types attach only listeners[0] and two-button types attach both; INFORMATION and
	 * ERROR types differ only in icon. A null type throws at the switch.
	 */
	private static AlertDialog prepare(Context context, DialogType type, String title, String message, OnClickListener[] listeners, OnCancelListener listener, String ok, String cancel) {
		Builder builder = new Builder(context);
		boolean cancelable = true;
		switch (type) {
		case INFORMATION_ONE_BUTTON:
			if (title != null) {
				builder.setTitle(title);
			}
			builder.setMessage(message);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setPositiveButton(ok,
					listeners[0]);
			break;
		case INFORMATION_TWO_BUTTON:
			if (title != null) {
				builder.setTitle(title);
			}
			builder.setMessage(message);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setPositiveButton(ok,
					listeners[0]);
			builder.setNegativeButton(cancel,
					listeners[1]);
			break;
		case ERROR_ONE_BUTTON:
			if (title != null) {
				builder.setTitle(title);
			}
			builder.setMessage(message);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setPositiveButton(ok, 
					listeners[0]);
			break;
		case ERROR_TWO_BUTTON:
			if (title != null) {
				builder.setTitle(title);
			}
			builder.setMessage(message);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setPositiveButton(ok, 
					listeners[0]);
			builder.setNegativeButton(cancel, 
					listeners[1]);
			break;
		default:
			cancelable = false;
			break;
		}
		if (!cancelable) {
			return null;
		}
		// Without a cancel listener the dialog is made non-cancelable; show always supplies one,
		// so dialogs from show stay cancelable.
		if (listener != null) {
			builder.setOnCancelListener(listener);
		} else {
			builder.setCancelable(false);
		}
		return builder.create();
	}
	
	/**
	 * Shared across every caller, holding the most recent toast so the next call can cancel it.
	 */
	private static Toast toast = null;
	
	public static void showSimple(final Activity context, String msg) {
		// A null or empty message does nothing and leaves any earlier toast running.
		if (msg != null && !msg.equals("")) {
			if (toast != null) {
				toast.cancel();
			}	
		    toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		    // The toast is stored even when the window is inactive, so the next call still cancels
		    // it.
		    if(context.getWindow().isActive()){
		    	toast.show();
		    }
			
		}
	}
}
