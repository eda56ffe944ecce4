/*
 * Shows a paged list of the user's use history at one related store, whose name and PA_ID, PC_ID
 * and PS_ID come from the launching intent. getData opens a progress dialog and starts a worker
 * thread. The thread calls the SOAP method GetUseHistoryList with the user's UNIQ_QR_ID, a page
 * size and a start position, then turns the JSON HistoryList into MerChantInfo rows. It posts
 * either SUCCESS with that page or FAIL with a message to the handler. On the UI thread the
 * handler appends the page to hist_info and calls update to rebind the list. The paging fields
 * startCount, allCount and hasNext are shared by the worker thread, the handler and the "get more"
 * button.
 */
package jp.co.alnomex.smartpoint.sp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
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
import jp.co.alnomex.smartpoint.sp.common.CommonMsg;
import jp.co.alnomex.smartpoint.sp.common.ConstantDef;
import jp.co.alnomex.smartpoint.sp.common.DownLoadPic;
import jp.co.alnomex.smartpoint.sp.common.SoapConnection;
import jp.co.alnomex.smartpoint.sp.common.SubStoreHistoryAdapter;
import jp.co.alnomex.smartpoint.sp.info.MerChantInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Description：关联店舗利用履歴信息显示
 */
@SuppressLint("HandlerLeak") public class SubStoreHistoryActivity extends BaseActivity{
	//相关対象title
	private TextView listTitle;
	//利用履歴情報显示列表
	private ListView listView;
	private SubStoreHistoryAdapter adapter;
	
	private List<MerChantInfo> hist_info = null;//利用履歴数据
	
	private final int SUCCESS = 0;
	private final int FAIL = 1;
	
	private ProgressDialog progressDialog;
	
	/**
	 * 1-based start position sent to the server, advanced by INT_ITEM_COUNT whenever a page
	 * reports more rows; with a page size of 5, the requests start at 1, 6, 11 and so on.
	 */
	private int startCount = 1;//showList开始
	/**
	 * Total row count from the last accepted page; 0 means no page has been accepted yet, which
	 * makes the worker create a fresh hist_info list.
	 */
	private int allCount;
	/**
	 * 1 when the last response said more rows exist; the "get more" button checks it before
	 * requesting another page.
	 */
	private int hasNext;
	
	private Intent intent;
	/**
	 * Set by the worker when the server's total changed between pages, so that the FAIL branch of
	 * the handler restarts paging from the first page.
	 */
	private static boolean isClear = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_store_history);
		
		listTitle = (TextView) findViewById(R.id.tv_sub_store_hist_title);
		listView = (ListView) findViewById(R.id.lv_sub_store_history);
		
		intent = getIntent();
		if (null != intent) {
			// Uses the STORE_NAME extra as the title after trimming it and removing line breaks.
			listTitle.setText(intent.getStringExtra("STORE_NAME").trim().replace("\n", ""));
			getData();
		} else {
			CommonMethod.showCheckErrorDialog(this, getString(R.string.msg_network_error));
		}
	}

	/**
	 * Description:获得关联店舗利用履歴信息
	 */
	@SuppressLint("HandlerLeak")
	private void getData() {
		//数据缓冲
		if (null == progressDialog || !progressDialog.isShowing()) {
			// Opens a new dialog only when none is showing, so repeated "get more" taps do not
			// stack dialogs.
			progressDialog = ProgressDialog.show(this, "", "読み込み中");
		}
		
		new Thread() {
			@Override
			public void run() {
				boolean isOK = false;
				String err = "";
				String jsonString = "";// json字符串
				//登录情报取得
				SharedPreferences pre = SubStoreHistoryActivity.this
						.getSharedPreferences("login_return_value",
								Context.MODE_PRIVATE);

				//利用履歴情報取得数据参数设置
				Object[] parameter = {
						pre.getString("UNIQ_QR_ID", ""),//用户编号
						intent.getStringExtra("PA_ID"),//PA_ID
						intent.getStringExtra("PC_ID"),//PC_ID
						intent.getStringExtra("PS_ID"),//PS_ID
						ConstantDef.INT_ITEM_COUNT,//查询条数（5条数据）
						startCount//开始查询开始位置
				};
				//访问服务器，获得数据
				SoapConnection connection = new SoapConnection(SubStoreHistoryActivity.this, "GetUseHistoryList", parameter);
				// This page's rows; the handler adds them to the adapter's list on the UI thread.
				List<MerChantInfo> page = new ArrayList<MerChantInfo>();
				try {
					try {
						// Runs on the worker thread, so the server call does not hold up the UI
						// thread.
						SoapObject soResultInfo = connection.getConnection();
						//返回数据处理
						String strResult = String.valueOf(soResultInfo
								.getPropertySafely("Result"));
						// Result "0" means success; any other code falls through to the error
						// branch, whose message the finally block sends.
						if (strResult != null && strResult.equals("0")) {
							hasNext = Integer.parseInt(String.valueOf(soResultInfo
									.getPropertySafely("HasNext", 0)));
							jsonString = String.valueOf(soResultInfo
									.getPropertySafely("JsonString", ""));

							//解析JSON格式数据
							JSONObject jsonObject = new JSONObject(jsonString);
							JSONArray jsonHistoryList = jsonObject.optJSONArray("HistoryList");
							
							// startCount moves forward before the total check below; if that check
							// rejects the page, the handler resets it to 1 through isClear.
							if (hasNext == 1) {
								//查询开始位置＋5
								startCount += ConstantDef.INT_ITEM_COUNT;
							} 
							
							//缓冲数据结构体
							if (allCount == 0) {
								// The list is created only before the first accepted page, so
								// later pages append to the same list in the handler.
								hist_info = new ArrayList<MerChantInfo>();
							}

							//获得返回数据，存放到属性中，并缓冲到画面显示列表中
							for (int i = 0; i < jsonHistoryList.length(); ++i) {
								//每一条返回信息
								JSONObject jsonObj = (JSONObject) jsonHistoryList.opt(i);

								MerChantInfo historyPointInfo = new MerChantInfo();
								// HIST_CLS chooses the fields of the row: 1 or 2 fills the spent
								// amount and added points, 4 fills the exchange name and used
								// points, and 9 marks a failure with points; any other value
								// leaves the sign unset.
								int detailKind = jsonObj.getInt("HIST_CLS");
								
								historyPointInfo.setDate(jsonObj.getString("HIST_DATE"));
								historyPointInfo.setStore_Name(jsonObj
										.getString("STORE_NAME"));

								if (detailKind == 1 || detailKind == 2) {
									historyPointInfo.setSign(CommonMsg.USE_MONEY);
									historyPointInfo.setUseMoney(CommonMethod
											.FormatKingaku(jsonObj
													.optString("USE_MONEY", "0")));
									historyPointInfo.setAddPoint(jsonObj
											.optString("ADD_POINT", "0"));
								} else if (detailKind == 4){
									historyPointInfo.setSign(CommonMsg.CHANGE_POINT);
									historyPointInfo.setUseName(jsonObj
											.optString("USE_NAME", ""));
									historyPointInfo.setUsePoint(CommonMethod
											.FormatKingaku(jsonObj
													.optString("USE_POINT", "0")));
								} else if (detailKind == 9) {
									historyPointInfo.setSign(CommonMsg.FAIL);
									historyPointInfo.setAddPoint(CommonMethod
											.FormatKingaku(jsonObj
													.optString("ADD_POINT", "0")));
								}
								
								//如果历史记录包含图片，则进行下载
								if (!jsonObj.getString("STORE_IMAGE").equals("")
										&& null != jsonObj
										.getString("STORE_IMAGE")) {
									// The image is downloaded right here on the worker thread, one
									// download per row that has a STORE_IMAGE. A missing
									// STORE_IMAGE key makes getString throw, which ends in the
									// generic network error.
									historyPointInfo.setImage(new DownLoadPic(jsonObj
											.getString("STORE_IMAGE")).downPic());
								}
								//利用履歴店舗信息，缓冲到属性中
								page.add(historyPointInfo);
							}
							
							// If the total differs from the previous page, the page is dropped.
							// The return still runs the finally block, which posts FAIL with the
							// data_change message; for example, a total that goes from 12 to 13
							// between pages is rejected.
							if (allCount != 0 && allCount != Integer.parseInt(String.valueOf(soResultInfo
									.getPropertySafely("AllCount", 0)))) {// 若数据集有变化（页不显示，finally发送FAIL）
								isOK = false;
								isClear = true;
								err = getString(R.string.data_change);
								return;
							}
							
							allCount = Integer.parseInt(String.valueOf(soResultInfo
									.getPropertySafely("AllCount", 0)));
							isOK = true;
							// isOK is set before posting, so the finally block does not also send
							// FAIL and each request posts one message.
							handler.sendMessage(handler.obtainMessage(SUCCESS, page));
						} else {//返回0之外的情况
							// Code "3" gives the no-data message; every other non-zero code gives
							// the generic network error.
							if (strResult.equals("3")) {// 没有此款数据
								isOK = false;
								err = getString(R.string.login_error_no_data);// 没有此款数据
							} else if (strResult.equals("3")) {// 没有此款数据
								isOK = false;
								err = getString(R.string.login_error_no_data);// 没有此款数据
							} else {
								isOK = false;
								err = getString(R.string.login_web_error);// 网络连接失败
							}
							if (isOK) {
								return;
							}
						}
					} catch (Exception e) {
						// Any failure in the call, the JSON parsing or the integer parsing lands
						// here and is reported as a network error.
						Log.e("SubStoreHistoryActivity", String.valueOf(e.getMessage()));
						isOK = false;
						err = getString(R.string.login_web_error);// 网络连接失败
					}
				} finally {
					// The finally block is the one place that sends FAIL, covering the error
					// codes, exceptions and the data-change return.
					if (!isOK) {
						Message msg = handler.obtainMessage(FAIL);
						msg.obj = err;
						handler.sendMessage(msg);
					}
				}
			}

		}.start();
	}

	/**
	 * Description：数据缓冲到画面显示列表中
	 */
	private void update() {
		// Each call rebinds a new adapter over the whole hist_info list, then selects position
		// startCount.
		if (null != adapter) {
			adapter = new SubStoreHistoryAdapter(this, hist_info);
			listView.setAdapter(adapter);
			// 将数据传过去
			adapter.notifyDataSetChanged();
			// 让listview自动滑到上一个位置
			listView.setSelection(startCount);
		} else {
			adapter = new SubStoreHistoryAdapter(this, hist_info);
			listView.setAdapter(adapter);
			// 让listview自动滑到上一个位置
			listView.setSelection(startCount);
		}
	}

	/**
	 * Description:button click event setup
	 * @param v
	 */
	public void storeListOnClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sub_store_history_getMore:// 取得更多
			// A new page is fetched only while the last response reported more rows; otherwise a
			// no-data notice is shown.
			if (hasNext == 1) {
				getData();
			} else {
				makeNotice(this, getString(R.string.login_error_no_data));// 已经是末尾页
			}
			break;
		case R.id.bt_sub_store_history_cancel:
			gotoPre();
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
	
	//画面暂停的时候，关闭Dialog
	@Override
	protected void onPause() {
		// Only the dialog is closed here; a worker thread already running still posts its result
		// to the handler.
		if (null != progressDialog) {
			progressDialog.cancel();
		}
		super.onPause();
	}
	
	/**
	 * Created in a field initializer, so the handler is bound to the UI thread and handleMessage
	 * can touch the views and the adapter.
	 */
	private Handler handler = new Handler(){
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS://成功
				if (null != progressDialog) {
					progressDialog.cancel();
				}
				// hist_info is non-null here because the worker creates it before posting the
				// first successful page.
				hist_info.addAll((List<MerChantInfo>) msg.obj);
				//将数据显示到画面
				update();
				break;
			case FAIL://失败
				if (null != progressDialog) {
					progressDialog.cancel();
				}
				makeNoitce((String) msg.obj);
				
				// After a data change, paging restarts at 1 with allCount 0, so the next request
				// builds a new list instead of appending to stale rows.
				if (isClear) {
					startCount = 1;
					allCount = 0;
					isClear = false;
				}
				break;
			default:
				break;
			}
		}
	};
}
