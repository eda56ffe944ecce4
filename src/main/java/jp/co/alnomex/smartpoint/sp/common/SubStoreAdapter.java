/*
 * Feeds a ListView with one row per MerChantInfo, each showing a picture and the cleaned store
 * name; tapping a row opens StoreIndexActivity with that store's three ids. A Holder kept in the
 * view tag lets recycled rows skip inflation, lookup and building the sized ImageView. Every
 * getView still rebinds the text, the image and the click target.
 */
package jp.co.alnomex.smartpoint.sp.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravex.POPS.R;

import java.util.List;

import jp.co.alnomex.smartpoint.sp.StoreIndexActivity;
import jp.co.alnomex.smartpoint.sp.info.MerChantInfo;

/**
 * 付店ListのViewを作って、付店ListにViewを追加する BaseAdapterクラス
 * 
 */
public class SubStoreAdapter extends BaseAdapter {

	/**
	 * リスト
	 */
	private List<MerChantInfo> mlist;

	/**
	 * レイアウトインフレータ
	 */
	private LayoutInflater minflater;

	private Context mContext;

	/**
	 * class Holder
	 *
	 */
	private class Holder {

		TextView subStoreTextView;
		ImageView adapterImageView;
	}

	/**
	 * 付店情報クラス
	 */
	private MerChantInfo info;

	/**
	 * SubStore　Adapterクラスコンストラクタ
	 * 
	 * @param ct
	 *            コンテキスト
	 * @param list　リスト
	 */
	public SubStoreAdapter(Context ct, List<MerChantInfo> list) {
		// The caller's list is kept by reference, and getCount and getView read it live, so it
		// must not be null.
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;

		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();

			// The inflated root must be a LinearLayout, because the code-built ImageView is added
			// to it as its first child below.
			convertView = minflater.inflate(R.layout.sub_store_list, null);
			holder.subStoreTextView = (TextView) convertView
					.findViewById(R.id.tv_sub_store);

			holder.adapterImageView = new ImageView(mContext);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

			SharedPreferences sharedPreferences = mContext
					.getSharedPreferences("phone_size", Context.MODE_PRIVATE);
			// Stored screen size, falling back to 800 x 480 when unset. With the fallback, the
			// width is 480 / 3 = 160 px and the height is 800 * 0.74 = 592 px divided by
			// INT_ITEM_COUNT, truncated to int.
			int height = sharedPreferences.getInt("PHONE_HEIGHT", 800);
			int width = sharedPreferences.getInt("PHONE_WIDTH", 480);

			params.height = (int) (height * 0.74 / ConstantDef.INT_ITEM_COUNT);
			params.width = width / 3;

			holder.adapterImageView.setLayoutParams(params);

			((LinearLayout) convertView).addView(holder.adapterImageView, 0);

			convertView.setTag(holder);
		}

		info = mlist.get(position);

		// Newlines are removed after trimming, so "A" and "B" separated by a line break show as
		// "AB".
		String name = info.getStore_Name().trim().replace("\n", "");

		Bitmap img = info.getImage();

		if (img == null || img.equals("")) {
			holder.adapterImageView.setImageResource(R.drawable.default_photo);

		} else {
			holder.adapterImageView.setImageBitmap(img);
		}

		holder.subStoreTextView.setText(name);

		// A new listener replaces the old one on every bind, so a recycled row opens the store it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Re-read from the list because the shared info field holds whichever row was
				// bound last, not necessarily this one.
				info = mlist.get(position);
				Intent intent = new Intent(mContext, StoreIndexActivity.class);
				intent.putExtra("A_ID", info.getA_Id());
				intent.putExtra("C_ID", info.getC_Id());
				intent.putExtra("S_ID", info.getS_Id());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

}
