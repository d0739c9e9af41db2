/*
 * Lists people offered for following. Each row shows an avatar, a name, a bracketed district and
 * specialty line, and a follow-state icon. appendToList swaps in the caller's list and redraws,
 * and getView binds rows through a reused ViewHolder. Taps are reported back by row position
 * through RegFollowCallBack, so the caller resolves positions against the same list it passed in.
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
import com.dranemex.indoor.model.AttentionFollow;

import java.util.ArrayList;
import java.util.List;

public class RegFollowAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount is 0 before any data. appendToList stores the caller's list by
	 * reference, and the caller's later edits to it show on the next notifyDataSetChanged.
	 */
	private List<AttentionFollow> attentionFollows = new ArrayList<AttentionFollow>();
	private LayoutInflater mInflater;
	private RegFollowCallBack callBack;

	public RegFollowAdapter(Context context, RegFollowCallBack callBack) {
		mInflater = LayoutInflater.from(context);
		this.callBack = callBack;
	}

	/**
	 * The whole list is replaced, not extended; a null list is ignored and the old rows stay.
	 */
	public void appendToList(List<AttentionFollow> attentionFollows) {
		if (attentionFollows != null) {
			this.attentionFollows = attentionFollows;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return this.attentionFollows.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AttentionFollow at that position.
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
			convertView = mInflater.inflate(R.layout.listview_item_regfollow,
					null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.iv_attention = (ImageView) convertView
					.findViewById(R.id.iv_attention);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AttentionFollow attentionFollow = attentionFollows.get(position);
		String head = attentionFollow.getHeadimg();
		// With an empty headimg no load is started, and a recycled row's earlier load and image
		// are dropped.
		if (!TextUtils.isEmpty(head)) {
			holder.iv_head.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(head, holder.iv_head);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_head);
			holder.iv_head.setImageDrawable(null);
		}
		holder.tv_name.setText(attentionFollow.getUsername());
		// Renders as "[district][specialty]"; a null field appears as the text null.
		String content = "[" + attentionFollow.getDistrict() + "]["
				+ attentionFollow.getSpecialty() + "]";
		holder.tv_content.setText(content);
		// follow 1 shows the followed icon; any other value shows the follow icon.
		if (attentionFollow.getFollow() == 1) {
			holder.iv_attention.setBackgroundResource(R.drawable.image_ygz);
		} else {
			holder.iv_attention.setBackgroundResource(R.drawable.image_gz);
		}
		// Listeners are set again on every bind, so a reused row reports its current position
		// rather than the one it first showed.
		holder.iv_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.peopleBack(position);
			}
		});
		holder.tv_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.peopleBack(position);
			}
		});
		holder.iv_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.attentionBack(position);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		TextView tv_content;
		ImageView iv_attention;
	}

	/**
	 * Implemented by the caller: peopleBack for avatar or name taps, attentionBack for the follow
	 * icon.
	 */
	public interface RegFollowCallBack {
		public void peopleBack(int position);

		public void attentionBack(int position);
	}
}
