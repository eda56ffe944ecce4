/*
 * Binds a list of MerChantInfo to rows showing a sized image, the trimmed store name and two
 * buttons. The static CommonMsg.FALG_LIST picks both the button labels and which of four
 * activities a click opens. The row's ids and store data are passed as Intent extras. Navigation
 * flags are written back into CommonMsg after certain launches.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welravex.POPS.R;

import java.util.List;

import jp.co.alnomex.smartpoint.sp.QRCodeViewerActivity;
import jp.co.alnomex.smartpoint.sp.StorePointDetailListActivity;
import jp.co.alnomex.smartpoint.sp.SubStoreActivity;
import jp.co.alnomex.smartpoint.sp.SubStoreHistoryActivity;
import jp.co.alnomex.smartpoint.sp.info.MerChantInfo;

/**
 * 定义首页面ListView中Adapter
 */
public class ListViewButtonAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the caller's later changes to the list show in getCount and the next
	 * bind.
	 */
	private List<MerChantInfo> mlist;

	private LayoutInflater minflater;

	/**
	 * Both fields are overwritten on every bind and click; the click handler reloads info from its
	 * own position rather than trusting this field.
	 */
	private MerChantInfo info;
	private Intent intent;

	private Context mContext;

	public ListViewButtonAdapter(Context ct, List<MerChantInfo> list) {
		mlist = list;
		minflater = (LayoutInflater) ct
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = ct;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;

		// Recycled rows reuse the Holder stored in the tag, so the view lookups and image setup
		// run only once per row view.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();

			convertView = minflater.inflate(R.layout.list, null);

			holder.infoTextView = (TextView) convertView
					.findViewById(R.id.TextView_describe);
			holder.leftButton = (Button) convertView
					.findViewById(R.id.item_button_left);
			holder.rightButton = (Button) convertView
					.findViewById(R.id.item_button_right);

			// The image view is built in code and inserted at index 0 of the inflated root, which
			// must be a LinearLayout for the cast below.
			holder.adapterImageView = new ImageView(mContext);
			holder.adapterImageView.setBackgroundResource(R.drawable.item);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			// 先从SharedPreferences取得屏幕内容
			SharedPreferences sp = mContext.getSharedPreferences("phone_size",
					Context.MODE_PRIVATE);
			// Falls back to 800 by 480 when no size is stored. If INT_ITEM_COUNT were 4, the
			// height would be 800*0.74/4-12 = 136 and the width 480/3 = 160.
			int phone_height = sp.getInt("PHONE_HEIGHT", 800);
			int phone_width = sp.getInt("PHONE_WIDTH", 480);

			lp.height = (int) (phone_height * 0.74 / ConstantDef.INT_ITEM_COUNT - 12);
			lp.width = phone_width / 3;

			// The 6-pixel top and bottom margins add up to the 12 taken off the height above.
			lp.setMargins(0, 6, 0, 6);
			holder.adapterImageView.setLayoutParams(lp);

			((LinearLayout) convertView).addView(holder.adapterImageView, 0);

			convertView.setTag(holder);
		}

		info = mlist.get(position);

	    //移除string两边的空格
		String text = info.getStore_Name().trim().replace("\n","");
		holder.infoTextView.setText(text);
		
		//将网络获取的图片显示在手机画面上，若失败则显示默认图片
		Bitmap image = info.getImage();
		// A null image falls back to default_photo, so a recycled row never keeps the previous
		// store's picture.
		if(image != null && !image.equals("")){
			holder.adapterImageView.setImageBitmap(image);
		}else{
			holder.adapterImageView.setImageResource(R.drawable.default_photo);
		}
		
		// 标识通过标志位来制定按钮的文字显示
		if (CommonMsg.FALG_LIST == false) {
			holder.leftButton.setText(mContext
					.getString(R.string.store_scan));
			holder.rightButton.setText(mContext
					.getString(R.string.member_passport));
		} else {
			holder.leftButton.setText(mContext.getString(R.string.hist_enable));
			holder.rightButton.setText(mContext
					.getString(R.string.steady_point_jp));
		}

		// A new listener is made on every bind and captures this position, replacing the listener
		// left from the row's earlier use.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against the list shrinking or emptying after the row was bound; it shows
				// a toast instead of reading out of range.
				if (mlist == null || mlist.size() == 0
						|| position >= mlist.size()) {
					Toast.makeText(mContext,
							mContext.getString(R.string.error_no_this_data),
							Toast.LENGTH_SHORT).show();
					return;
				}

				info = mlist.get(position);
				// Both buttons share one listener, so the view id tells them apart.
				switch (v.getId()) {
				case R.id.item_button_left:
					if (CommonMsg.FALG_LIST == false) {
						// 通过标志位来进行跳转
						intent = new Intent(mContext, SubStoreActivity.class);

						// 往子画面传递参数
						intent.putExtra("PA_ID", info.getPa_Id());// PA_ID
						intent.putExtra("PC_ID", info.getPc_Id());// PC_ID
						intent.putExtra("PS_ID", info.getPs_Id());// PS_ID
						intent.putExtra("STORE_NAME", info.getStore_Name());// 商户名
						mContext.startActivity(intent);

						// 标记从点击首页面的按钮到向分店一覧画面进行跳转
						CommonMsg.FALG_TO_STORE_INDEX = true;
					} else {
						intent = new Intent(mContext,
								SubStoreHistoryActivity.class);
						// 往分店积分履历画面传递参数
						intent.putExtra("PA_ID", info.getPa_Id());// PA_ID
						intent.putExtra("PC_ID", info.getPc_Id());// PC_ID
						intent.putExtra("PS_ID", info.getPs_Id());// PS_ID
						intent.putExtra("STORE_NAME", info.getStore_Name());
						mContext.startActivity(intent);

						// 标记从点击首页面的按钮到向分店积分履历画面进行跳转
						CommonMsg.FLAG_TO_STORE_DETAIL = true;
					}
					break;
				case R.id.item_button_right:
					if (CommonMsg.FALG_LIST == false) {
						intent = new Intent(mContext, QRCodeViewerActivity.class);

						// 往QRCode画面传递参数
						intent.putExtra("PA_ID", info.getPa_Id());// PA_ID
						intent.putExtra("PC_ID", info.getPc_Id());// PC_ID
						intent.putExtra("PS_ID", info.getPs_Id());// PS_ID
						intent.putExtra("STORE_NAME", info.getStore_Name());// 商户名
						// Only the QR screen receives MEMBER_CLS; these extras all come from the
						// same MerChantInfo row.
						intent.putExtra("MEMBER_CLS", info.getMember_Cls());// 会员区分
						intent.putExtra("REGIST_DATE", info.getRegist_Date());// 适用开始日
						intent.putExtra("REMAIN", info.getRemain());// 残高点ポイント

						mContext.startActivity(intent);
					} else {
						intent = new Intent(mContext,StorePointDetailListActivity.class);
						// 往积分与优惠券一覧画面传递当前商户的详细信息
						intent.putExtra("STORE_NAME", info.getStore_Name());// 商户名
						intent.putExtra("REGIST_DATE", info.getRegist_Date());// 有效期,过期日
						intent.putExtra("REMAIN", info.getRemain());// 残高点ポイント
						intent.putExtra("HIST_DATE", info.getHist_Date());// 更新日
						// IMAGE_URL carries getStore_Image, not the Bitmap shown in the row.
						intent.putExtra("IMAGE_URL", info.getStore_Image());// 电子券图片
						intent.putExtra("PA_ID", info.getPa_Id());// PA_ID
						intent.putExtra("PC_ID", info.getPc_Id());// PC_ID
						intent.putExtra("PS_ID", info.getPs_Id());// PS_ID

						mContext.startActivity(intent);

						// 标记从点击首页面的按钮到向积分与优惠券一覧画面进行跳转
						CommonMsg.FLAG_TO_STORE_DETAIL = false;
					}
					break;
				}
			}
		};
		// 为两个按钮绑定监听事件
		holder.leftButton.setOnClickListener(listener);
		holder.rightButton.setOnClickListener(listener);
		return convertView;
	}

	/**
	 * Caches the row's views so getView can rebind without findViewById.
	 */
	private class Holder {
		ImageView adapterImageView;

		TextView infoTextView;

		Button leftButton;

		Button rightButton;
	}
}
