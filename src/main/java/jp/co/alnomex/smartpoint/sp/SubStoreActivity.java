/*
 * Shows merchant rows for the store named by the launching intent's PA_ID, PC_ID and PS_ID extras,
 * fetched from the GetMerchantList SOAP service a page at a time, under a title taken from its
 * STORE_NAME extra. onCreate reads the intent and starts the first load. getData opens a progress
 * dialog and runs the service call and JSON parsing on a worker thread, then posts the page or an
 * error text to handler. handler, on the main thread, appends pages to list and rebuilds the
 * adapter, or shows the error. startCount and hasNext hold the paging state that the get-more
 * button relies on.
 */
package jp.co.alnomex.smartpoint.sp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welravex.POPS.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.alnomex.smartpoint.sp.common.BaseActivity;
import jp.co.alnomex.smartpoint.sp.common.CommonMethod;
import jp.co.alnomex.smartpoint.sp.common.ConstantDef;
import jp.co.alnomex.smartpoint.sp.common.DownLoadPic;
import jp.co.alnomex.smartpoint.sp.common.SoapConnection;
import jp.co.alnomex.smartpoint.sp.common.SubStoreAdapter;
import jp.co.alnomex.smartpoint.sp.info.MerChantInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * sub store infomation list
 * 
 */
@SuppressLint("HandlerLeak")
public class SubStoreActivity extends BaseActivity {

	/** ListView */
	private ListView listView;
	/** activity title */
	private TextView listTitle;
	/** sub store data adapter */
	private SubStoreAdapter adapter;
	/** handler success */
	private final int SUCCESS = 0;
	/** handler fail */
	private final int FAIL = 1;
	/** start count */
	private int startCount = 1;
	/** data list */
	private List<MerChantInfo> list = null;
	private ProgressDialog progressDialog;
	/** has next */
	private int hasNext;
	/** Intent */
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_store);

		list = new ArrayList<MerChantInfo>();
		listTitle = (TextView) findViewById(R.id.tv_sub_store_title);
		listView = (ListView) findViewById(R.id.lv_sub_store_item);

		intent = getIntent();
		// Without an intent, only an error dialog is shown and nothing is loaded.
		if (intent == null) {
			CommonMethod.showCheckErrorDialog(this,getString(R.string.msg_network_error));

		} else {
			// The intent must carry STORE_NAME, since trim() is called on the extra directly; line
			// breaks inside the name are removed before it becomes the title.
			String store_name = intent.getStringExtra("STORE_NAME").trim();
			listTitle.setText(store_name.replace("\n", ""));
			getData();
		}
	}

	/**
	 * web service Get MerchantList
	 */
	@SuppressLint("HandlerLeak")
	private void getData() {
		// A dialog that is already showing is reused rather than stacked.
		if ((progressDialog == null) || (!progressDialog.isShowing())) {
			progressDialog = ProgressDialog.show(SubStoreActivity.this, "",
					"読み込み中");
		}
		Thread dataThread = new Thread() {
			public void run() {
				boolean isOK = false;
				String err = "";
				SharedPreferences pre = getSharedPreferences("login_return_value", MODE_PRIVATE);
				// Order is the user id, the three ids from the intent, the page size, then the
				// start position; the extras are re-read on every get-more call.
				Object[] parameter = new Object[] {
						
					pre.getString("UNIQ_QR_ID", ""),
					intent.getStringExtra("PA_ID"),
					intent.getStringExtra("PC_ID"),
					intent.getStringExtra("PS_ID"),
					ConstantDef.INT_ITEM_COUNT,
					startCount
				};
				
				SoapConnection sc = new SoapConnection(SubStoreActivity.this,"GetMerchantList", parameter);
				
				// This page's rows; the handler adds them to the adapter's list on the UI thread.
				List<MerChantInfo> page = new ArrayList<MerChantInfo>();
				try {
					SoapObject soResultInfo = sc.getConnection();
					// "0" is success and "3" no data; every other value, and any exception, ends
					// as one FAIL message sent from the finally block.
					String strResult = String.valueOf(soResultInfo.getPropertySafely("Result"));
					if (strResult != null && strResult.equals("0")) { // Result=0:success
						// A missing HasNext counts as 0; a non-numeric value throws into the
						// catch.
						hasNext = Integer.parseInt(String.valueOf(soResultInfo.getPropertySafely("HasNext", 0)));
						String jsonString = String.valueOf(soResultInfo.getPropertySafely("JsonString", ""));
						JSONArray jsonMerchantList = new JSONObject(jsonString).optJSONArray("MerchantList");

						// Advanced before the rows are parsed. With a page size of 10, the first
						// request sends 1 and the next sends 11 after a page with HasNext 1; with
						// HasNext 0 the next call would resend 1, but get-more no longer calls
						// getData then.
						if (hasNext == 1) {
							startCount += ConstantDef.INT_ITEM_COUNT;
						}

						// If MerchantList is absent, optJSONArray returns null and length()
						// throws, so the page is reported as a web error.
						for (int i = 0; i < jsonMerchantList.length(); i++) {
							JSONObject json = (JSONObject) jsonMerchantList.opt(i);
							MerChantInfo info = new MerChantInfo();
							// Rows here are keyed A_ID, C_ID and S_ID, not the PA_ID, PC_ID and
							// PS_ID sent in the request.
							info.setA_Id(json.optString("A_ID"));
							info.setC_Id(json.optString("C_ID"));
							info.setS_Id(json.optString("S_ID"));
							info.setRemain(json.optString("REMAIN"));
							info.setAddress(json.optString("ADDRESS"));
							info.setInfo_Memo1(json.optString("INFO_MEMO1"));
							info.setInfo_Memo2(json.optString("INFO_MEMO2"));
							info.setInfo_Memo3(json.optString("INFO_MEMO3"));
							info.setMember_Id(json.optString("MEMBER_ID"));
							info.setTel_No(json.optString("TEL_NO"));
							info.setHist_Date(json.optString("HIST_DATE"));
							info.setStore_Name(json.optString("STORE_NAME"));
							info.setRegist_Date(json.optString("REGIST_DATE"));
							info.setStore_Image(json.optString("STORE_IMAGE"));
							info.setMember_Cls(json.optString("MEMBER_CLS"));
							// getString throws if STORE_IMAGE is absent and so fails the page. A
							// non-empty value is downloaded synchronously on the worker thread, so
							// SUCCESS waits for every image in the page.
							if (!json.getString("STORE_IMAGE").equals("")
									&& json.getString("STORE_IMAGE") != null) {
								DownLoadPic downloadPic = new DownLoadPic(json.getString("STORE_IMAGE"));
								info.setImage(downloadPic.downPic());
							}
							page.add(info);
						}
						isOK = true;
						// Setting isOK first keeps the finally block from also sending FAIL.
						handler.sendMessage(handler.obtainMessage(SUCCESS, page));
					} else if (strResult.equals("3")) { // Result=3
						isOK = false;
						err = getString(R.string.login_error_no_data);
					} else  {
						isOK = false;
						err = getString(R.string.login_web_error);
					}
				} catch (Exception e) {
					Log.e("SubStoreActivity", String.valueOf(e.getMessage()));
					isOK = false;
					err = getString(R.string.login_web_error);
				} finally {
					if (!isOK) {
						Message msg = handler.obtainMessage(FAIL);
						msg.obj = err;
						handler.sendMessage(msg);
					}
				}
			}
		};
		dataThread.start();
	}

	/**
	 * handler for callback
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				// Only the SUCCESS send puts a List<MerChantInfo> in obj, which keeps this
				// unchecked cast valid.
				list.addAll((List<MerChantInfo>) msg.obj);
				update();
				break;
			case FAIL:
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				makeNoitce((String) msg.obj);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * data updated
	 */
	private void update() {
		// Both branches wrap the whole accumulated list in a new adapter, then scroll to
		// startCount, which is already past the newest page when more rows remain.
		if (adapter != null) {
			adapter = new SubStoreAdapter(this, list);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			listView.setSelection(startCount);
		} else {
			adapter = new SubStoreAdapter(this, list);
			listView.setAdapter(adapter);
			listView.setSelection(startCount);
		}
	}

	/**
	 * set ListView Button Event
	 * 
	 * @param v
	 *            View
	 * */
	public void storeListOnClick(View v) {
		switch (v.getId()) {
		// return button
		case R.id.bt_sub_store_cancel:
			gotoPre();
			break;
		// get More button
		case R.id.bt_sub_store_getMore:
			// hasNext starts at 0 and is set only by a successful response, so before the first
			// page arrives this shows the no-data notice.
			if (hasNext == 1) {
				getData();
			} else {
				makeNotice(SubStoreActivity.this,getString(R.string.login_error_no_data));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		listView = null;
		listTitle = null;
		super.finish();
	}
}
