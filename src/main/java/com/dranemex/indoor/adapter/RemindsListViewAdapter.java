/*
 * Binds a list of Remind objects to rows of listview_item_remind. Each row shows the remind's
 * avatar, formatted creation time, HTML note and a delete icon. The caller supplies the list
 * through appendToList and receives delete taps through DelRemindsCallBack with the row position;
 * the adapter never removes items itself. Avatars go through the shared ImageLoader with options
 * built once in the constructor, and their displayer rounds the corners.
 */
package com.dranemex.indoor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.dranemex.indoor.model.Remind;
import com.dranemex.indoor.utils.ImageUtils;
import com.dranemex.indoor.utils.TimeUtil;
import com.dranemex.indoor.view.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.List;

public class RemindsListViewAdapter extends BaseAdapter {
	/**
	 * Starts empty so getCount returns 0 before any data arrives.
	 */
	private List<Remind> reminds = new ArrayList<Remind>();
	LayoutInflater inflater;
	DisplayImageOptions mOptions;
	DelRemindsCallBack delCallBack;
	Context context;
	public interface DelRemindsCallBack{
		public void delItem(int position);
	}
	public RemindsListViewAdapter(Context context, DelRemindsCallBack delCallBack) {
		this.delCallBack = delCallBack;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Sets the ImageView to ImageUtils.corner(bitmap, 10) while returning the unmodified
		// bitmap to the loader.
		BitmapDisplayer displayer = new BitmapDisplayer() {
			
			@Override
			public Bitmap display(Bitmap bitmap, ImageView imageView,
					LoadedFrom loadedFrom) {
				imageView.setImageBitmap(ImageUtils.corner(bitmap, 10));
				return bitmap;
			}
		};
		mOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
				.displayer(displayer)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	}

	/**
	 * Replaces the current list rather than adding to it; a null argument is ignored and the
	 * previous rows stay.
	 */
	public void appendToList(List<Remind> reminds) {
		if(reminds == null){
        	return ;
        }
		this.reminds = reminds;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return reminds.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Remind at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item_remind, null);
			holder = new Holder();
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content);
			// Set only when a row is inflated; recycled rows keep the movement method they already
			// have.
			holder.tv_content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance(context));
			holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Remind remind = reminds.get(position);
		// create_time must parse as a decimal long, or Long.valueOf throws NumberFormatException,
		// including on null.
		holder.tv_time.setText(TimeUtil.parseTime(Long.valueOf(remind.getCreate_time())));
		holder.tv_content.setTextViewHTML(remind.getNote_content());
		// A new listener is attached on every bind, so a recycled row reports the position it
		// currently shows, not the one it was inflated for.
		holder.iv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(delCallBack != null){
					delCallBack.delItem(position);
				}
			}
		});
		ImageLoader.getInstance().displayImage(remind.getAvatar(), holder.iv_photo, mOptions);
		return convertView;
	}
	static class Holder {
		ImageView iv_photo;
		TextView tv_time;
		TextViewFixTouchConsume tv_content;
		ImageView iv_del;
	}
}
