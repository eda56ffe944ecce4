/*
 * Lists the stores the user recently used, fetched page by page from the "GetHistoryList" SOAP
 * operation with the UNIQ_QR_ID from the "login_return_value" preferences. A worker thread parses
 * the JSON reply into MerChantInfo rows, downloading each store image, and posts either a page or
 * an error text to the handler. The handler appends the rows on the UI thread and rebuilds the
 * adapter. startCount and hasNext are shared by the thread and the UI: the thread advances
 * startCount when the server reports a next page, and the "more" button asks again only when
 * hasNext is 1.
 */
package jp.co.alnomex.smartpoint.sp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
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
import jp.co.alnomex.smartpoint.sp.common.ConstantDef;
import jp.co.alnomex.smartpoint.sp.common.DownLoadPic;
import jp.co.alnomex.smartpoint.sp.common.ListViewButtonAdapter;
import jp.co.alnomex.smartpoint.sp.common.SoapConnection;
import jp.co.alnomex.smartpoint.sp.info.MerChantInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 
 * 该类功能：最近利用店铺列表页面
 *
 */
@SuppressLint("HandlerLeak")
public class StoreHistoryBackListActivity extends BaseActivity{
	/**
	 * 匹配:请求发送成功(0),请求发送失败(1)
	 */
	private final int SUCCESS = 0,FAIL = 1;
	/**
	 * 列表
	 */
	private ListView listView;
	/**
	 * ArrayList
	 */
	private List<MerChantInfo> list = null;
	/**
	 * 画面标题
	 */
	private TextView listTitle;
	/**
	 * 适配器
	 */
	private ListViewButtonAdapter adapter;
	/**
	 * 取得开始位置,是否有下一页(1:有)
	 */
	private int startCount = 1, hasNext;
	/**
	 * 过程(下载进度对话框)
	 */
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_list);
		list = new ArrayList<MerChantInfo>();
		listTitle = (TextView) findViewById(R.id.TextView_list_title);
		listView = (ListView) findViewById(R.id.ListView_item);
		listTitle.setText(getString(R.string.list_title_store_history));
		
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// The reset runs only when rows exist. On the first start, the list is empty and
		// startCount is already 1, so coming back to the screen reloads from the first page.
		if (list.size()!=0){
			list.clear();
			startCount = 1;
			hasNext = 1;
		}
		getData();
		
	}

	/**
	 * 
	 * 该功能：访问SOAP接口,获取STORE列表信息 参数：无 返回值：无
	 */
	@SuppressLint("HandlerLeak")
	private void getData() {

		// A dialog that is already showing is reused, so repeated loads do not stack dialogs.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(this, "", "読み込み中");
		}

		new Thread() {
			public void run() {
				boolean isOK = false;
				String err = "";
				String strResult = null;
				// 从SharedPreferences读取数据
				SharedPreferences sp = getSharedPreferences("login_return_value", Context.MODE_PRIVATE);

				// Parameter order is user id, page size, then start position.
				Object[] parameter = { sp.getString("UNIQ_QR_ID", ""), ConstantDef.INT_ITEM_COUNT, startCount };

				SoapConnection sc = new SoapConnection(StoreHistoryBackListActivity.this, "GetHistoryList", parameter);
				// This page's rows; the handler adds them to the adapter's list on the UI thread.
				List<MerChantInfo> page = new ArrayList<MerChantInfo>();
				try {
					// The SOAP call and the image downloads run on this worker thread rather than
					// on the UI thread.
					SoapObject soResultInfo = sc.getConnection();
					strResult = String.valueOf(soResultInfo.getPropertySafely("Result"));

					if (strResult != null && strResult.equals("0")) {
						// A missing HasNext defaults to 0, which means no further page.
						hasNext = Integer.parseInt(String.valueOf(soResultInfo.getPropertySafely("HasNext", 0)));
						String jsonString = String.valueOf(soResultInfo.getPropertySafely("JsonString", ""));
						// 将取到的map放到JSONObject里
						JSONObject jsonObject = new JSONObject(jsonString);
						// optJSONArray returns null when HistoryList is absent. jsonArray.length()
						// then throws, and the catch below reports the web error.
						JSONArray jsonArray = jsonObject.optJSONArray("HistoryList");
						// The start moves on before the rows are parsed. With a page size of 10,
						// for example, it goes from 1 to 11.
						if (hasNext == 1)  startCount += ConstantDef.INT_ITEM_COUNT;
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonStatus = (JSONObject) jsonArray.opt(i);
							MerChantInfo info = new MerChantInfo();
							info.setPa_Id(jsonStatus.optString("PA_ID"));
							info.setPc_Id(jsonStatus.optString("PC_ID"));
							info.setPs_Id(jsonStatus.optString("PS_ID"));
							info.setRemain(jsonStatus.optString("REMAIN"));
							info.setAddress(jsonStatus.optString("ADDRESS"));
							info.setInfo_Memo1(jsonStatus.optString("INFO_MEMO1"));
							info.setInfo_Memo2(jsonStatus.optString("INFO_MEMO2"));
							info.setInfo_Memo3(jsonStatus.optString("INFO_MEMO3"));
							info.setMember_Id(jsonStatus.optString("MEMBER_ID"));
							info.setTel_No(jsonStatus.optString("TEL_NO"));
							info.setHist_Date(jsonStatus.optString("HIST_DATE"));
							info.setStore_Name(jsonStatus.optString("STORE_NAME"));
							info.setRegist_Date(jsonStatus.optString("REGIST_DATE"));
							info.setStore_Image(jsonStatus.optString("STORE_IMAGE"));
							// An image is fetched only for rows whose STORE_IMAGE is non-empty.
							// Each fetch happens one by one before the page is posted.
							if (!jsonStatus.optString("STORE_IMAGE").equals("") && jsonStatus.optString("STORE_IMAGE") != null) {
								DownLoadPic dlp = new DownLoadPic(jsonStatus.optString("STORE_IMAGE"));
								info.setImage(dlp.downPic());
							}
							page.add(info);
						}
						isOK = true;
						// isOK is set first, so the finally block does not also send FAIL.
						handler.sendMessage(handler.obtainMessage(SUCCESS, page));
					} else if (strResult.equals("3")) {
						isOK = false;
						err = getString(R.string.login_error_no_data);
						// The return still runs the finally block, which posts FAIL with this
						// message.
						return;
					} else {
						isOK = false;
						err = getString(R.string.login_web_error);
						return;
					}
				} catch (Exception e) {
					Log.e("StoreHisttoryBackListActivity", String.valueOf(e.getMessage()));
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
		}.start();
	}
	/**
	 * Created in a field initializer, so it binds to the thread that constructs the activity and
	 * handles the messages posted by the worker.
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
				// Pages are appended, so the list keeps growing with each "more" press until
				// onStart resets it.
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
		}
	};

	/**
	 * Both branches build a fresh adapter over the same list. Each then scrolls to the position
	 * equal to the current startCount.
	 */
	private void update(){
		if (adapter!=null){
			adapter = new ListViewButtonAdapter(this,list);
			listView.setAdapter(adapter);
			listView.setSelection(startCount);
			adapter.notifyDataSetChanged();
		}else{
			adapter = new ListViewButtonAdapter(this,list);
			listView.setAdapter(adapter);
			listView.setSelection(startCount);
		}
	}

	/**
	 * 
	 * 该功能：画面按钮点击事件的处理 参数：View v 返回值：无
	 * 
	 * @param v
	 */
	public void storeListOnClick(View v) {
		switch (v.getId()) {
		//获取更多
		case R.id.Button_getMore:
			// hasNext comes from the latest reply, so this button cannot request past the last
			// page the server reported.
			if (hasNext == 1) {getData();}
			else { makeNotice(this, getString(R.string.login_error_no_data)); }
			break;
		//返回
		case R.id.Button_cancel:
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

}
