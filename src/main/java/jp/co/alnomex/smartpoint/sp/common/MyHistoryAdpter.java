/*
 * Binds MerChantInfo entries to history rows showing a date and a point value. Each new row gets
 * an empty, 1-pixel-wide image view at index 0, whose height sets the row height from the stored
 * screen height. Recycled rows reuse their Holder and only have their two texts replaced.
 */
package jp.co.alnomex.smartpoint.sp.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravex.POPS.R;

import java.util.List;

import jp.co.alnomex.smartpoint.sp.info.MerChantInfo;

public class MyHistoryAdpter extends BaseAdapter {

	private List<MerChantInfo> list;
	private Context ct;

	public MyHistoryAdpter(Context ct, List<MerChantInfo> list) {
		this.ct = ct;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;

		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {

			holder = new Holder();

			convertView = LayoutInflater.from(ct)
					.inflate(R.layout.detail_list, null);

			holder.dateTextView = (TextView) convertView
					.findViewById(R.id.TextView_point_date);

			holder.detailInfoTextView = (TextView) convertView
					.findViewById(R.id.TextView_remain_point);

			// No image is ever set, so this view only gives the row its height.
			holder.imageView = new ImageView(ct);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Defaults to 800 when no height was stored; if INT_ITEM_COUNT were 4, the height
			// would be 800*0.56/4 = 112.
			int item_height = ct.getSharedPreferences("phone_size", Context.MODE_PRIVATE).getInt("PHONE_HEIGHT", 800);

			lp.height = (int) (item_height*0.56/ConstantDef.INT_ITEM_COUNT);
			lp.width = 1;
			holder.imageView.setLayoutParams(lp);

			((LinearLayout) convertView).addView(holder.imageView, 0);

			convertView.setTag(holder);
		}
		// getDate and getUsePoint must be non-null; both are trimmed and cleared of newlines
		// before display.
		String date = list.get(position).getDate().trim().replace("\n","");
		holder.dateTextView.setText(date);
		String remain = list.get(position).getUsePoint().trim().replace("\n","");
		holder.detailInfoTextView.setText(remain);

		return convertView;
	}

	private class Holder {

		TextView dateTextView;

		TextView detailInfoTextView;

		ImageView imageView;

	}

}
