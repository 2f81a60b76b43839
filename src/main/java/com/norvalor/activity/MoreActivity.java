/*
 * Shows a fixed five-row menu with a back button and a cart-count badge. loadViewLayout sets up
 * the resource lookup `res` and the layout, and findViewById then uses `res` to wire the views and
 * build the list through initData. Row taps are handled by position in `iteml`, so the order of
 * entries in initData must match the switch cases there. Rows open other screens or the phone
 * dialer, or show a short message.
 */
package com.norvalor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;
import com.norvalor.vo.Car;

import java.util.ArrayList;

public class MoreActivity extends BaseActivity {

	private Button mBtnBack;
	private ListView listView;
	private ArrayList<String> mData1;
	private LocationAdapter adapter;
	private TextView mViewCarNum;
	/**
	 * Resolves layout, view and string ids by name. It is assigned in loadViewLayout and used by
	 * every other method that touches views, so loadViewLayout must run before them.
	 */
	private MCResource res;

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == res.getViewId("back")) {
			finish();
		}

	}

	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("more_activity"));
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void findViewById() {
		mBtnBack = (Button) findViewById(res.getViewId("back"));
		listView = (ListView) findViewById(res.getViewId("location_list"));
		mViewCarNum = (TextView) findViewById(res.getViewId("car_num"));
		// The badge is changed only when the cart holds items; with an empty cart it keeps the
		// visibility the layout gives it.
		if (Car.getInstance().getSize() > 0) {
			mViewCarNum.setVisibility(View.VISIBLE);
			mViewCarNum.setText("" + Car.getInstance().getSize());
		}
		initData();
	}

	/**
	 * The index of each row here is the case number it triggers in `iteml` (0 to 4), so inserting
	 * or reordering a row shifts every later action.
	 */
	private void initData() {

		mData1 = new ArrayList<String>();
		mData1.add(getResources().getString(res.getStringId("zuijinliulan")));
		mData1.add(getResources().getString(res.getStringId("guanyu")));
		mData1.add(getResources().getString(res.getStringId("lianxikefu")));
		mData1.add(getResources().getString(res.getStringId("banbengengxin")));
		mData1.add(getResources().getString(res.getStringId("qingchuhuancun")));

		adapter = new LocationAdapter(mData1);
		listView.setAdapter(adapter);
		// Installed after the adapter so that taps always index a populated list.
		listView.setOnItemClickListener(iteml);
	}

	private OnItemClickListener iteml = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// `position` is the row index in mData1, because LocationAdapter shows the list in
			// order and adds no header rows.
			switch (position) {
			case 0:
				Intent intent = new Intent(MoreActivity.this,
						RecentlyActivity.class);
				startActivity(intent);
				break;
			case 1:
				Intent about = new Intent(MoreActivity.this, AboutActivity.class);
				startActivity(about);
				break;
			case 2:
				// ACTION_DIAL opens the dialer with the number filled in and leaves placing the
				// call to the user, so no call permission is needed.
				Intent phoneIntent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:4000000000"));
				startActivity(phoneIntent);
				break;
			case 3:
				Toast.makeText(MoreActivity.this, getResources().getString(res.getStringId("yijingshizuixinbanben")),
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(MoreActivity.this, getResources().getString(res.getStringId("qingchuhuancunchenggong")),
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		mBtnBack.setOnClickListener(this);
	}

	/**
	 * Adapter over a list of strings that it holds by reference, not as a copy. It shows one text
	 * per row.
	 */
	class LocationAdapter extends BaseAdapter {
		private ArrayList<String> list;
		/**
		 * Obtained from the enclosing activity when the adapter is constructed, so the adapter
		 * must be created after the activity has its context, as initData does.
		 */
		private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public LocationAdapter(ArrayList<String> numbers) {
			list = numbers;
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
			View v = convertView;
			Holder holder;
			// A new row view gets a Holder stored as its tag. Recycled views read the Holder back
			// instead of repeating the findViewById lookups.
			if (v == null) {
				holder = new Holder();
				LayoutInflater li = inflater;
				// Inflating with a null parent means the root layout parameters of the item layout
				// are not applied.
				v = li.inflate(res.getLayoutId("more_item"), null);

				holder.tx1 = (TextView) v.findViewById(res
						.getViewId("item_text"));

				holder.img = (ImageView) v.findViewById(res
						.getViewId("more_img"));

				v.setTag(holder);
			} else {
				holder = (Holder) v.getTag();
			}

			holder.tx1.setText(list.get(position));

			// Padding is set on every bind, so recycled and new rows look the same.
			v.setPadding(1, 0, 1, 0);
			return v;
		}
	}

	/**
	 * Caches the child views of one row so that they are looked up only once per inflated view.
	 */
	static class Holder {
		TextView tx1, tx2;
		ImageView img;

	}

}
