/*
 * Supplies rows for a popup list of strings. The row at selectItem gets a darker background and
 * pressed state, and only the third row shows an extra icon. setSelectItem updates the selection
 * and redraws.
 */
package com.dranemex.indoor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranemex.indoor.R;

import java.util.ArrayList;

public class PopWindowAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private ArrayList<String> types;

	/**
	 * -1 matches no position, so nothing is highlighted until setSelectItem is called.
	 */
	public int selectItem = -1;
	private Context context;

	public PopWindowAdapter(Context context, ArrayList<String> types) {
		super();
		this.context = context;
		// Kept by reference, so the count and labels follow the caller's list.
		this.types = types;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {

		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = layoutInflater.inflate(R.layout.listview_item_popwindow, null);
			holdView.group_list_item = (TextView) convertView.findViewById(R.id.tv_list_item_popwindow);
			holdView.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			holdView.listview_item = (LinearLayout) convertView.findViewById(R.id.listview_item);
			convertView.setTag(holdView);
		} else
			holdView = (HoldView) convertView.getTag();
		holdView.group_list_item.setText(types.get(position));
		// Position 2 is the third row; the else branch hides the icon so a recycled row doesn't
		// keep it.
		if (2 == position) {
			holdView.imageView1.setVisibility(View.VISIBLE);
		} else {
			holdView.imageView1.setVisibility(View.GONE);
		}

		// Both branches set pressed state and background, since a recycled view may carry another
		// row's highlight; 0xff3d3d3d is the darker of the two grays.
		if (selectItem == position) {
			holdView.group_list_item.setPressed(true);
			holdView.listview_item.setBackgroundColor(0xff3d3d3d);
		} else {
			holdView.group_list_item.setFocusable(false);
			holdView.group_list_item.setPressed(false);
			holdView.listview_item.setBackgroundColor(0xff464646);
		}
		return convertView;
	}

	public class HoldView {
		TextView group_list_item;
		ImageView imageView1;
		LinearLayout listview_item;
	}

}
