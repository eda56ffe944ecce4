/*
 * Runs one SOAP web-service call off the UI thread and reports the outcome to a Handler. The
 * constructors record the context, handler, method name, an optional dialog title and whether a
 * progress dialog is shown. onPreExecute shows the dialog. doInBackground pairs the parameter
 * names that GetParamsNameList gives for the method with the positional task arguments and passes
 * both lists to SoapClient.request. onPostExecute closes the dialog and sends TASK_OK with the
 * SoapObject, or TASK_NG for a null result; cancellation closes the dialog and sends TASK_CANCELED
 * instead.
 */
package jp.co.alnomex.smartpoint.sp.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

import jp.co.alnomex.smartpoint.sp.common.GetParamsNameList;
import jp.co.alnomex.smartpoint.sp.common.SoapClient;

import org.ksoap2.serialization.SoapObject;

public class AsyncTaskManager extends
		AsyncTask<Object, Integer, SoapObject> {
	private Context mContext = null;
	private String mTitle = null;
	private ProgressDialog progressDialog = null;
	private Handler mHandler = null;
	private String mMethodName;
	private boolean mProgressable = false;
    private SoapObject result = null;

	/**
	 * These codes become Message.what for the handler; TASK_OK carries the SoapObject in obj,
	 * TASK_NG carries null, and TASK_CANCELED carries no object.
	 */
	public static final int TASK_OK = 0;
	public static final int TASK_CANCELED = -1;
	public static final int TASK_NG = -2;
	public static final int TASK_PWD_ERROR = 2;

	/**
	 * コントラクタ
	 * 
	 * @param context
	 *            呼び出し元のクラスのThis
	 * @param mHandler
	 *            Handlerメッセージ
	 * @param strMethodName
	 *            メソッド名
	 */
	public AsyncTaskManager(Context context, Handler mHandler,
			String strMethodName) {
		this.mContext = context;
		this.mHandler = mHandler;
		this.mMethodName = strMethodName;
		// The three- and four-argument constructors always enable the progress dialog; only the
		// five-argument form can turn it off.
		this.mProgressable = true;
	}

	/**
	 * コントラクタ
	 * 
	 * @param context
	 *            呼び出し元のクラスのThis
	 * @param mHandler
	 *            Handlerメッセージ
	 * @param strMethodName
	 *            メソッド名
	 * @param pTitle
	 *            プログレスバターのタイトル
	 */
	public AsyncTaskManager(Context context, Handler mHandler,
			String strMethodName, String pTitle) {
		this.mContext = context;
		this.mHandler = mHandler;
		this.mMethodName = strMethodName;
		this.mTitle = pTitle;
		this.mProgressable = true;
	}

	/**
	 * コントラクタ
	 * 
	 * @param context
	 *            呼び出し元のクラスのThis
	 * @param mHandler
	 *            Handlerメッセージ
	 * @param strMethodName
	 *            メソッド名
	 * @param pTitle
	 *            プログレスバターのタイトル
	 * @param progressable
	 *            プログレスバター是非
	 */
	public AsyncTaskManager(Context context, Handler mHandler,
			String strMethodName, String pTitle, boolean progressable) {
		this.mContext = context;
		this.mHandler = mHandler;
		this.mMethodName = strMethodName;
		this.mTitle = pTitle;
		this.mProgressable = progressable;
	}

	/**
	 * プログレスバターをキャンセルする
	 * 
	 */
	protected void onCancelled() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
		// mHandler must be non-null, because both cancellation and completion send to it without a
		// check.
		mHandler.sendMessage(Message.obtain(mHandler, TASK_CANCELED));
	}

	/**
	 * ウェブサービスをリクエスト前、プログレスバターを表示
	 * 
	 */
	protected void onPreExecute() {
		// A dialog is created only when progress is enabled and none is already showing; a null
		// title gives a dialog without a title.
		if ((progressDialog == null || !progressDialog.isShowing())
				&& mProgressable) {
			if (mTitle != null) {
				progressDialog = ProgressDialog.show(mContext, mTitle,
                    "\u8aad\u307f\u8fbc\u307f\u4e2d");
			} else {
				progressDialog = ProgressDialog.show(mContext, mTitle,
                    "\u8aad\u307f\u8fbc\u307f\u4e2d");
			}
		}

	}

	/**
	 * ウェブサービスを開始
	 * 
	 * 
	 */
	@Override
	protected SoapObject doInBackground(Object... params) {
        // Reset first so that any failure below returns null rather than a SoapObject left from an
        // earlier run.
        result = null;
		SoapClient soapClient = new SoapClient(mContext.getResources());
		GetParamsNameList paramsNameList = new GetParamsNameList();
		try {
		    // 自動生成ParamsNameList
		    ArrayList<String> _paraNames = paramsNameList.GetParamsNameListInfo(mMethodName);
		    // If the method has no registered name list, the values stay null too and request
		    // receives two nulls.
		    ArrayList<Object> _paraValues = null;
		    if (_paraNames != null) {
			_paraValues = new ArrayList<Object>();
			for (int i = 0; i < _paraNames.size(); i++) {
			    // Arguments are matched by position: params[i] goes with the i-th name, so callers
			    // must pass values in the same order. Extra values are ignored; too few throws
			    // ArrayIndexOutOfBoundsException, which the catch below turns into a null result.
			    _paraValues.add(params[i]);
			}
		    }
			result = soapClient.request(mMethodName, _paraNames,
					_paraValues);
		} catch (Exception e) {
			// Any exception is logged under the method name and swallowed, so the caller only ever
			// sees TASK_NG.
			Log.e("AsyncTaskManager", mMethodName, e);
		}
		return result;
	}

	/**
	 * プログレスバーを閉め、Handlerメッセージ
	 * 
	 */
	protected void onPostExecute(SoapObject result) {
		// Here TASK_NG is sent before the dialog is dismissed.
		if (result == null) {
			mHandler.sendMessage(Message.obtain(mHandler, TASK_NG, result));
		}
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		// TASK_OK is sent only with a result; a null result has had TASK_NG alone.
		if (result != null) {
			mHandler.sendMessage(Message.obtain(mHandler, TASK_OK, result));
		}
	}
}
