/*
 * Feeds a ListView with one history row per MerChantInfo, showing the store name, a formatted date
 * and a picture. When CommonMsg.FLAG_TO_STORE_DETAIL is on, the row also gets a point line and an
 * optional coloured label, and both depend on the entry's sign. As in SubStoreAdapter, a Holder in
 * the view tag caches the row's views. Lookups and the code-built image and progress views are
 * therefore made once per new row, and each getView only rebinds the content.
 */
package jp.co.alnomex.smartpoint.sp.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welravex.POPS.R;

import java.util.List;

import jp.co.alnomex.smartpoint.sp.info.MerChantInfo;

/**
 * 付店ListのViewを作って、付店ListにViewを追加する BaseAdapterクラス
 * 
 */
public class SubStoreHistoryAdapter extends BaseAdapter {

	/**
	 * リスト
	 */
	private List<MerChantInfo> mlist;

	/**
	 * レイアウトインフレータ
	 */
	private LayoutInflater minflater;

	/**
	 * 付店情報クラス
	 */
	private MerChantInfo info;

	private Context mContext;

	private class Holder {
		TextView tvStoreName;
		TextView tvUserDate;
		TextView tvPoint;
		TextView tvFail;
		ImageView adapterImageView;
		ProgressBar progressBar;
	}

	/**
	 * SubStore　Adapterクラスコンストラクタ
	 * 
	 * @param ct
	 *            コンテキスト
	 * @param list　リスト
	 */
	public SubStoreHistoryAdapter(Context ct, List<MerChantInfo> list) {
		mlist = list;
		minflater = (LayoutInflater) ct
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = ct;
	}

	/**
	 * リストの個数を取得する
	 * 
	 * @return　リストの個数
	 */
	public int getCount() {
		return mlist.size();
	}

	/**
	 * リストのオブジェクトを取得する
	 * 
	 * @param position　リストの順番
	 * @return　リストのオブジェクト
	 */
	public Object getItem(int position) {
		return mlist.get(position);
	}

	/**
	 * リストの順番を取得する
	 * 
	 * @param position　リストの順番
	 * @return　リストの順番
	 */
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever the list order changes.
		return position;
	}

	/**
	 * リストに表示を追加する View
	 * 
	 * @param position　リストの順番
	 * @param convertView　オブジェクト
	 * @param parent　ViewGroup
	 * @return オブジェクト
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		String storeName;
		String userDate;
		int type;

		Holder holder;

		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = minflater.inflate(R.layout.sub_store_history_list,
					null);
			holder.tvStoreName = (TextView) convertView
					.findViewById(R.id.tv_sub_store_hist_storeName);
			holder.tvUserDate = (TextView) convertView
					.findViewById(R.id.tv_sub_store_hist_storeUseDate);
			holder.tvPoint = (TextView) convertView
					.findViewById(R.id.tv_sub_store_hist_point);
			holder.tvFail = (TextView) convertView
					.findViewById(R.id.tv_sub_history_fail);
			holder.adapterImageView = new ImageView(mContext);
			holder.progressBar = new ProgressBar(mContext);

			// One params object is shared by the image and the progress bar, so both get the same
			// size. With the 800 x 480 fallback that is 160 px wide and 592 px / INT_ITEM_COUNT
			// high.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

			SharedPreferences sharedPreferences = mContext
					.getSharedPreferences("phone_size", Context.MODE_PRIVATE);
			int height = sharedPreferences.getInt("PHONE_HEIGHT", 800);
			int width = sharedPreferences.getInt("PHONE_WIDTH", 480);

			params.height = (int) (height * 0.74 / ConstantDef.INT_ITEM_COUNT);
			params.width = width / 3;

			holder.adapterImageView.setLayoutParams(params);
			holder.progressBar.setLayoutParams(params);

			// Both views are inserted at index 0, so the progress bar ends up first and the image
			// second, ahead of the inflated children. The bar is GONE, so it takes no space.
			holder.progressBar.setVisibility(View.GONE);
			((LinearLayout) convertView).addView(holder.adapterImageView, 0);
			((LinearLayout) convertView).addView(holder.progressBar, 0);

			convertView.setTag(holder);
		}

		info = mlist.get(position);

		Bitmap img = info.getImage();
		storeName = info.getStore_Name().trim().replace("\n", "");
		userDate = CommonMethod.handlerDate(info.getDate());
		// The sign picks the row style. Only 1, 4 and 9 set the point text; other rows show it
		// empty, with no failure label.
		type = info.getSign();

		holder.tvStoreName.setText(storeName);
		holder.tvUserDate.setText(userDate);
		// Reset before the sign branches because a recycled row may still carry the point text or
		// visible label of the row it showed before. A sign that matches no branch keeps these
		// blanks.
		holder.tvPoint.setText("");
		holder.tvFail.setVisibility(View.GONE);

		if (img == null || img.equals("")) {
			holder.adapterImageView.setImageResource(R.drawable.default_photo);

		} else {
			holder.adapterImageView.setImageBitmap(img);
		}

		// With the flag off, every row shows only the name, the date and the picture.
		if (CommonMsg.FLAG_TO_STORE_DETAIL) {
			if (type == CommonMsg.USE_MONEY) {
				// 利用金額
				String strUseMoney = CommonMethod.FormatKingaku(info
						.getUseMoney());

				// 付与ポイント
				String moveToPoint = CommonMethod.FormatKingaku(info
						.getAddPoint());

				String ableToUse = mContext.getString(R.string.steady_use_able);

				String currency = "\uFFE5";

				// Two lines: the label, a space, the currency sign and the formatted amount, then
				// a line break, a fixed label and the formatted awarded points with the point
				// suffix.
				String point = ableToUse + " " + currency + strUseMoney
						+ '\n'
						+ " ポイント "
						+ moveToPoint + mContext.getString(R.string.steady_point_english);

				holder.tvFail.setVisibility(View.GONE);
				holder.tvPoint.setText(point);
				holder.tvPoint.setTextColor(Color.rgb(120, 133, 167));
			}
			else if (type == CommonMsg.CHANGE_POINT) {
				// 使用したポイント名
				String kind = mlist.get(position).getUseName().trim()
						.replace("\n", "");

				String movePoint = CommonMethod.FormatKingaku(mlist
						.get(position).getUsePoint());

				movePoint = movePoint.trim().replace("\n", "");

				// 利用ポイント
				String point = " " + movePoint
						+ mContext.getString(R.string.steady_point_english);

				// The label shows the name of the point used, in blue, beside the amount.
				holder.tvFail.setVisibility(View.VISIBLE);
				holder.tvPoint.setText(point);
				holder.tvFail.setText(kind);
				holder.tvFail.setTextColor(Color.rgb(0, 0, 255));// 蓝色标记
			} else if (type == CommonMsg.FAIL) {

				// 失败时利用的ポイント
				String movePoint = CommonMethod.FormatKingaku(mlist
						.get(position).getAddPoint().trim().replace("\n", ""));

				// 利用ポイント
				String point = movePoint + " "
						+ mContext.getString(R.string.steady_point_english);

				// The failure row shows the fail_point text in red next to the added points. Those
				// points are trimmed and stripped of newlines before formatting, not after.
				holder.tvFail.setVisibility(View.VISIBLE);
				holder.tvFail.setTextColor(Color.rgb(255, 0, 0));// 红色标记
				holder.tvFail.setText(R.string.fail_point);
				holder.tvPoint.setText(point);
			}
		}
		return convertView;
	}

}
