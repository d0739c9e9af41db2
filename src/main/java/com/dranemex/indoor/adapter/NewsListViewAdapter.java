/*
 * Binds a list of Message objects to summary rows in the order given. Each row shows the avatar,
 * loaded through ImageLoader with rounded corners, and the username as title. It also shows the
 * message text passed through ActivityUtils.translation and rendered as HTML, the time formatted
 * by TimeUtil.parseTime, and a new-item marker. appendToList swaps in a new list and redraws.
 */
package com.dranemex.indoor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.dranemex.indoor.R;
import com.dranemex.indoor.bean.Message;
import com.dranemex.indoor.utils.ActivityUtils;
import com.dranemex.indoor.utils.ImageUtils;
import com.dranemex.indoor.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsListViewAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount returns 0 before the first appendToList.
	 */
	List<Message> messages = new ArrayList<Message>();
	Context context;
	LayoutInflater inflater;
	DisplayImageOptions mOptions;

	public NewsListViewAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		BitmapDisplayer displayer = new BitmapDisplayer() {

			@Override
			public Bitmap display(Bitmap bitmap, ImageView imageView,
					LoadedFrom loadedFrom) {
				imageView.setImageBitmap(ImageUtils.corner(bitmap, 10));
				return bitmap;
			}
		};
		// Memory and disk caching, RGB_565 bitmaps and in-sample scaling; the displayer rounds
		// corners with radius 10.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(displayer).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * Replaces the list rather than appending; null keeps the current one.
	 */
	public void appendToList(List<Message> messages) {
		if (messages != null) {
			this.messages = messages;
			notifyDataSetChanged();
		}
	}

	private void clearall() {

	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Message.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item_news, null);
			ImageView photo = (ImageView) convertView
					.findViewById(R.id.photo);
			TextView title = (TextView) convertView
					.findViewById(R.id.title);
			TextView content = (TextView) convertView
					.findViewById(R.id.content);
			TextView dateline = (TextView) convertView
					.findViewById(R.id.dateline);
			ImageView iv_hasnew = (ImageView) convertView.findViewById(R.id.iv_hasnew);
			holder = new Holder();
			holder.photo=photo;
			holder.title = title;
			holder.content =content;
			holder.dateline=dateline;
			holder.iv_hasnew=iv_hasnew;
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// Rows follow list order directly: position n shows element n.
		final Message message = messages.get(position);
		holder.dateline.setText(TimeUtil.parseTime(message.getDateline()));
		ImageLoader.getInstance().displayImage(message.getAvatar(),
				holder.photo, mOptions);
		holder.title.setText(message.getUsername());
		holder.content.setText(Html.fromHtml(ActivityUtils.translation(message.getMessage())));
		// Only the exact string "0" hides the marker; any other value, null included, shows it.
		// Both branches set visibility, so recycled rows don't keep an old state.
		if("0".equals( message.getIs_new())){
			holder.iv_hasnew.setVisibility(View.GONE);
		}else{
			holder.iv_hasnew.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class Holder {
		ImageView photo;
		TextView title;
		TextView content;
		TextView dateline;
		ImageView iv_hasnew;
	}
}
