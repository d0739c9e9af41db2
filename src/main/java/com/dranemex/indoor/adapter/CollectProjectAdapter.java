/*
 * Binds the user's collected items into list rows that show a picture, title, author and formatted
 * collection time, each row with a delete control. CollectActivity passes its DelCallBack at
 * construction and later hands over its list through appendToList, which refreshes the rows. A
 * delete tap reports only the row position, so removing the entry and refreshing the list is up to
 * the callback's owner.
 */
package com.dranemex.indoor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranemex.indoor.CollectActivity;
import com.dranemex.indoor.R;
import com.dranemex.indoor.model.Collect;
import com.dranemex.indoor.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏列表：图片、标题、作者、收藏时间，每行一个删除按钮（回调DelCallBack.del(position)）
 */
public class CollectProjectAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so getCount returns 0 before the first appendToList. After that this field is
	 * the caller's own list object, so changes the caller makes to it appear on the next
	 * notifyDataSetChanged.
	 */
	private List<Collect> collects = new ArrayList<Collect>();
	private CollectActivity.DelCallBack callback;

	public CollectProjectAdapter(Context context, CollectActivity.DelCallBack callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * Replaces the list with the caller's list (CollectActivity hands over its whole list).
	 */
	public void appendToList(List<Collect> collects) {
		// A null list is ignored and the current rows stay as they are.
		if (collects == null) {
			return;
		}
		this.collects = collects;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return collects.size();
	}

	@Override
	public Object getItem(int position) {
		return collects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and their five views are looked up once and cached in the tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.collect_list_item, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Collect collect = collects.get(position);
		holder.tv_title.setText(collect.getTitle());
		holder.tv_author.setText(collect.getAuthor_name());
		// create_time must be a numeric string, because Long.valueOf throws NumberFormatException
		// on null or on other text and the row would not bind.
		holder.tv_time.setText(TimeUtil.parseTimeYMD(Long.valueOf(collect.getCreate_time())));
		ImageLoader.getInstance().displayImage(collect.getPic(), holder.iv_pic);
		// Set again on every bind so a recycled row deletes the position it now shows.
		holder.tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no callback, a delete tap does nothing.
				if (callback != null) {
					callback.del(position);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_pic;
		TextView tv_title;
		TextView tv_author;
		TextView tv_time;
		TextView tv_del;
	}
}
