/*
 * Lists a user's remaining points at one store, one row per expiry date, a page at a time.
 * onCreate shows the store picture and name from the intent extras, then calls getStorePointInfo.
 * That method sends a GetRemainPointList request for INT_ITEM_COUNT rows starting at startCount.
 * Its handler fills the header, appends each history row to list and rebuilds the adapter through
 * update. The get-more button repeats the request while the server reports HasNext 1; hasNext,
 * startCount and allCount carry the paging state between responses.
 */
package jp.co.alnomex.smartpoint.sp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welravex.POPS.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.alnomex.smartpoint.sp.common.BaseActivity;
import jp.co.alnomex.smartpoint.sp.common.CommonMethod;
import jp.co.alnomex.smartpoint.sp.common.ConstantDef;
import jp.co.alnomex.smartpoint.sp.common.DownloadFileUtil;
import jp.co.alnomex.smartpoint.sp.common.MyHistoryAdpter;
import jp.co.alnomex.smartpoint.sp.info.MerChantInfo;
import jp.co.alnomex.smartpoint.sp.task.AsyncTaskManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * ◇ＣＬＡＳＳ之说明 ： 显示用户在相关店舗可用的ポイント的详细
 */
public class StorePointDetailListActivity extends BaseActivity {
	private ListView listView;
	private MyHistoryAdpter adapter;
	private List<MerChantInfo> list;
	private Intent intent;
	private TextView listTitle,tvInfo;
	private ImageView img_store;
	/**
	 * 1 when the server says more rows follow. It is 0 until the first response, so a get-more
	 * click before then reports no data.
	 */
	private int hasNext;
	private int startCount;//从第几条记录开始获取
	private int allCount;//获取到的记录总数
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_store_detail_list);
		list = new ArrayList<MerChantInfo>();
		// Paging is 1-based: the first request asks for rows starting at 1.
		startCount = 1;
		listTitle = (TextView) findViewById(R.id.TextView_list_detali_title);
		img_store = (ImageView) findViewById(R.id.ImageView_picture);
		tvInfo = (TextView) findViewById(R.id.TextView_describe);
		intent = getIntent();
		if (intent == null) {
			CommonMethod.showCheckErrorDialog(this, getString(R.string.msg_network_error));
		} else {
			// An empty IMAGE_URL extra shows the default photo without starting a download.
			if(intent.getStringExtra("IMAGE_URL").equals("")){
				img_store.setImageResource(R.drawable.default_photo);
			}else{
				// Downloaded off the UI thread; a picture that fails to load shows the default photo.
				new DownloadFileUtil(this, img_store).execute(intent.getStringExtra("IMAGE_URL"));
			}
			
			listTitle.setText(intent.getStringExtra("STORE_NAME").trim().replace("\n", "") + " "
					+ getString(R.string.store_history_detail_title));
			listView = (ListView) findViewById(R.id.ListView_item_detail);
			getStorePointInfo();
		}
	}
	/**
	 * ◇メソッド之说明 : 刷新页面显示
	 */

	public void update() {
		// Both branches build a fresh adapter over the current list and scroll to position
		// startCount; the first branch also notifies the new adapter.
		if (adapter != null) {
			adapter = new MyHistoryAdpter(StorePointDetailListActivity.this,list);
			listView.setAdapter(adapter);
			listView.setSelection(startCount);
			adapter.notifyDataSetChanged();
		} else {
			adapter = new MyHistoryAdpter(StorePointDetailListActivity.this,list);
			listView.setAdapter(adapter);
			listView.setSelection(startCount);
		}
	}

	/**
	 * ◇メソッド之说明 : 获取信息
	 */
	@SuppressLint("HandlerLeak")
	private List<MerChantInfo> getStorePointInfo() {
		// The method returns the list field at once, before the response has added this page's
		// rows; the callers here ignore the result.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String strResult;
				switch (msg.what) {
				// 接続失败
				case AsyncTaskManager.TASK_NG:
					CommonMethod.showCheckErrorDialog(StorePointDetailListActivity.this,
							getString(R.string.login_web_error));
					break;
				case AsyncTaskManager.TASK_OK:
					SoapObject soResultInfo;
					try {
						soResultInfo = (SoapObject) msg.obj;
						strResult = String.valueOf(soResultInfo
								.getPropertySafely("Result"));
						if (strResult != null
								&& strResult.equals("0")) {
							// 获得是否还有更多数据
							hasNext = Integer.parseInt(String.valueOf(soResultInfo
									.getPropertySafely("HasNext", 0)));
							// 詳細画面のヘッダ部分の表示(残りポイント、登録日、最終利用日を表示）
							tvInfo.setText(getString(R.string.store_history_detail_title) + "  "
									+ CommonMethod.FormatKingaku(String.valueOf(soResultInfo
									.getPropertySafely("REMAIN",""))) + " " + getString(R.string.steady_point_english) + "\n"
									+ getString(R.string.regist_day) + "  " + CommonMethod.handlerDate(intent.getStringExtra("REGIST_DATE")) + "\n"
									+ getString(R.string.last_use_day) + "  " + CommonMethod.handlerDate(String.valueOf(soResultInfo.getPropertySafely("HIST_DATE", ""))));
							String myPointList = String.valueOf(soResultInfo
									.getPropertySafely("JsonString", ""));

							// JsonString holds an object whose HistoryList array has one entry per
							// expiry date. If the array is missing, length() below throws and the
							// catch shows the error dialog.
							JSONObject historyList = new JSONObject(myPointList);
							JSONArray PointLimitDateList = historyList
									.optJSONArray("HistoryList");
							// The offset moves before rows are added. With INT_ITEM_COUNT of 10,
							// the first response raises startCount from 1 to 11, which the next
							// request asks for; on the last page it stays put.
							if (hasNext == 1) {
								// 下几条数据的开始
								startCount = startCount + ConstantDef.INT_ITEM_COUNT;
							}
							// Each entry becomes one row: a labelled expiry date and labelled
							// formatted points, with REMAIN defaulting to "0".
							for (int i = 0; i < PointLimitDateList.length(); i++) {
								JSONObject json = (JSONObject) PointLimitDateList.opt(i);
								MerChantInfo hisInfo = new MerChantInfo();
								hisInfo.setDate(getString(R.string.steady_limite_time)
									+ CommonMethod.handlerDate(json.optString("PO_LIMIT_DATE","")));
								hisInfo.setUsePoint(getString(R.string.steady_point_jp)
									+ CommonMethod.FormatKingaku(json.optString("REMAIN", "0")) + " " + getString(R.string.steady_point_english));
								list.add(hisInfo);
							}
							// update runs before the total check, so when the total has changed
							// the new rows are shown first and then cleared.
							update();
							// 过程中数据有变化
							if (allCount != 0
									&& allCount != Integer.parseInt(String
											.valueOf(soResultInfo
													.getPropertySafely("AllCount",
															0)))) {
								// A non-zero previous total that differs from this response's
								// AllCount means the data changed between pages. For example, 25
								// then 26 resets paging to row 1 and empties the list, dropping
								// the rows just added.
								makeNotice(StorePointDetailListActivity.this, getString(R.string.data_change));
								startCount = 1;
								list = new ArrayList<MerChantInfo>();
								hasNext = 1;
								// The mixed rows leave the screen; "more" loads from the first page.
								update();
							}
							// Stored after the check, so the first response, with allCount still
							// 0, never triggers a reset.
							allCount = Integer.parseInt(String.valueOf(soResultInfo
									.getPropertySafely("AllCount", 0)));
						} else if (strResult.equals("1") || strResult.equals("9")) {
							// Results "1" and "9" show the error dialog, "3" fills only the header
							// with no rows, and other codes change nothing.
							CommonMethod.showCheckErrorDialog(StorePointDetailListActivity.this, getString(R.string.login_web_error));
						} else if (strResult.equals("3")) {
							tvInfo.setText(getString(R.string.store_history_detail_title) + "  "
									+ CommonMethod.FormatKingaku(String.valueOf(soResultInfo
											.getPropertySafely("REMAIN",
													""))) + " " + getString(R.string.steady_point_english) + "\n"
											+ getString(R.string.regist_day) + "  " + CommonMethod.handlerDate(intent.getStringExtra("REGIST_DATE")) + "\n"
											+ getString(R.string.last_use_day) + "  " + CommonMethod.handlerDate(String.valueOf(soResultInfo.getPropertySafely("HIST_DATE", ""))));
						}
					} catch (Exception e) {
						Log.e("StorePointDetailListActivity", String.valueOf(e.getMessage()));
						e.printStackTrace();
						CommonMethod.showCheckErrorDialog(StorePointDetailListActivity.this, getString(R.string.login_web_error));
					}
					break;
				}
			}
		};
		AsyncTaskManager myWebMethod = new AsyncTaskManager(
				StorePointDetailListActivity.this, mHandler,
				"GetRemainPointList", null, true);
		// 登録したUNIQ_QR_IDを取り出す
		SharedPreferences pre = getSharedPreferences("login_return_value", MODE_PRIVATE);
		// Sends UNIQ_QR_ID, the store's three ids from the PA_ID, PC_ID and PS_ID extras, the page
		// size and the 1-based starting row.
		myWebMethod.execute(pre.getString("UNIQ_QR_ID", ""), intent
				.getStringExtra("PA_ID"), intent.getStringExtra("PC_ID"),
				intent.getStringExtra("PS_ID"), ConstantDef.INT_ITEM_COUNT, startCount);
		return list;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Button_cancel:
			gotoPre();
			break;

		case R.id.Button_getMore:
			// Before the first response, or after the last page, hasNext is 0, so only a notice
			// shows.
			if (hasNext == 1) {
				// 放获取数据的方法
				getStorePointInfo();
			} else {
				makeNotice(StorePointDetailListActivity.this,
						getString(R.string.login_error_no_data));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// Drops the view references when the screen finishes.
		img_store = null;
		listTitle = null;
		tvInfo = null;
		listView = null;
		super.finish();
	}

}
