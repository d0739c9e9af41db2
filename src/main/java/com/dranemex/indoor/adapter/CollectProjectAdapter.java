package com.dranemex.indoor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranemex.indoor.CollectActivity;
import com.dranemex.indoor.model.Collect;
import com.dranemex.indoor.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏列表：图片、标题、作者、收藏时间，每行一个删除按钮（回调DelCallBack.del(position)）
 */
public class CollectProjectAdapter extends BaseAdapter {
	private Context context;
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

	private int dp(int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(dp(10), dp(8), dp(10), dp(8));
			holder = new ViewHolder();
			holder.iv_pic = new ImageView(context);
			holder.iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(holder.iv_pic, new LinearLayout.LayoutParams(dp(80), dp(60)));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(dp(10), 0, dp(10), 0);
			holder.tv_title = new TextView(context);
			holder.tv_title.setTextSize(16);
			holder.tv_title.setTextColor(Color.BLACK);
			holder.tv_title.setSingleLine(true);
			holder.tv_author = new TextView(context);
			holder.tv_author.setTextSize(13);
			holder.tv_author.setTextColor(Color.GRAY);
			holder.tv_time = new TextView(context);
			holder.tv_time.setTextSize(12);
			holder.tv_time.setTextColor(Color.GRAY);
			texts.addView(holder.tv_title);
			texts.addView(holder.tv_author);
			texts.addView(holder.tv_time);
			row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			holder.tv_del = new TextView(context);
			holder.tv_del.setText("删除");
			holder.tv_del.setTextSize(14);
			holder.tv_del.setTextColor(Color.RED);
			holder.tv_del.setPadding(dp(10), dp(10), dp(10), dp(10));
			row.addView(holder.tv_del);
			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Collect collect = collects.get(position);
		holder.tv_title.setText(collect.getTitle());
		holder.tv_author.setText(collect.getAuthor_name());
		holder.tv_time.setText(TimeUtil.parseTimeYMD(Long.valueOf(collect.getCreate_time())));
		ImageLoader.getInstance().displayImage(collect.getPic(), holder.iv_pic);
		// Set again on every bind so a recycled row deletes the position it now shows.
		holder.tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
