/*
 * Lists groups offered for joining. Each row shows a logo, a name, a member count, a thread count
 * and a joined-state icon. appendToList swaps in the caller's list and redraws, and getView binds
 * rows through a reused ViewHolder. Taps are reported by row position through RegGroupCallBack, so
 * the caller looks the group up in the same list it passed in.
 */
package com.dranemex.indoor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranemex.indoor.R;
import com.dranemex.indoor.model.AttentionGroup;

import java.util.ArrayList;
import java.util.List;

public class RegGroupAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount is 0 before any data. appendToList stores the caller's list by
	 * reference, and the caller's later edits to it show on the next notifyDataSetChanged.
	 */
	private List<AttentionGroup> attentionGroups = new ArrayList<AttentionGroup>();
	private LayoutInflater mInflater;
	private RegGroupCallBack callBack;

	public RegGroupAdapter(Context context, RegGroupCallBack callBack) {
		mInflater = LayoutInflater.from(context);
		this.callBack = callBack;
	}

	/**
	 * The whole list is replaced, not extended; a null list is ignored and the old rows stay.
	 */
	public void appendToList(List<AttentionGroup> attentionGroups) {
		if (attentionGroups != null) {
			this.attentionGroups = attentionGroups;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return this.attentionGroups.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AttentionGroup at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_item_reggroup,
					null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_people = (TextView) convertView
					.findViewById(R.id.tv_people);
			holder.tv_post = (TextView) convertView.findViewById(R.id.tv_post);
			holder.iv_join = (ImageView) convertView.findViewById(R.id.iv_join);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AttentionGroup attentionGroup = attentionGroups.get(position);
		// With an empty logo no load is started, and a recycled row's earlier load and image are
		// dropped.
		if (!TextUtils.isEmpty(attentionGroup.getLogo())) {
			ImageLoader.getInstance().displayImage(attentionGroup.getLogo(),
					holder.iv_head);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_head);
			holder.iv_head.setImageDrawable(null);
		}
		holder.tv_name.setText(attentionGroup.getGroup_name());
		// The member and thread counts are shown as numbers followed by a fixed suffix.
		holder.tv_people.setText(attentionGroup.getMember_num() + "人加入");
		holder.tv_post.setText(attentionGroup.getThread_num() + "个帖子");
		// follow 1 shows the joined icon; any other value shows the join icon.
		if (attentionGroup.getFollow() == 1) {
			holder.iv_join.setBackgroundResource(R.drawable.image_yjr);
		} else{
			holder.iv_join.setBackgroundResource(R.drawable.image_jr);
		}
		// Listeners are set again on every bind, so a reused row reports its current position
		// rather than the one it first showed.
		holder.iv_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.groupBack(position);
			}
		});
		holder.tv_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.groupBack(position);
			}
		});
		holder.iv_join.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.joinBack(position);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		TextView tv_people;
		TextView tv_post;
		ImageView iv_join;
	}

	/**
	 * Implemented by the caller: groupBack for logo or name taps, joinBack for the join icon.
	 */
	public interface RegGroupCallBack {
		public void groupBack(int position);

		public void joinBack(int position);
	}
}
