/*
 * Abstract base for adapters over a ProjectFragmentData, which holds a project list and a work
 * list, with its type choosing which one counts. Rows number the size of the active list plus one.
 * The head-image options use a displayer that stretches the image to the screen width while
 * keeping its aspect ratio. getView is left to subclasses, which share these fields and
 * ViewHolder.
 */
package com.dranemex.indoor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.dranemex.indoor.ApplicationEx;
import com.dranemex.indoor.R;
import com.dranemex.indoor.model.ProjectFragmentData;

public abstract class ProjectAdapter extends BaseAdapter {

	protected Context mContext;
	/**
	 * Starts as an empty data object, so getCount has something to query before the first
	 * appendToList.
	 */
	protected ProjectFragmentData mDatas = new ProjectFragmentData();
	protected int screenWidth;
	protected BitmapDisplayer headDisplayer;
	protected DisplayImageOptions mheadOptions;
	protected BitmapDisplayer displayer;
	protected DisplayImageOptions mitemOptions;

	public ProjectAdapter(Activity context) {
		this.mContext = context;

		this.screenWidth = ApplicationEx.getInstance().getScreenWidth();
		headDisplayer = new BitmapDisplayer() {
			@Override
			public Bitmap display(final Bitmap bitmap, final ImageView imageView,
					LoadedFrom loadedFrom) {
				float bw = bitmap.getWidth();
				float bh = bitmap.getHeight();
				int pw = screenWidth;
				// Height keeps the aspect ratio: a screen width of 1080 and a 540x300 bitmap give
				// 1080/540x300 = 600, truncated to int.
				int ph = (int) ((screenWidth / bw) * bh);
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
						pw, ph);
				imageView.setLayoutParams(p);
				// The bitmap is set in a runnable posted to the UI thread, after the new layout
				// params are applied.
				imageView.post(new Runnable() {

					@Override
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
				return bitmap;
			}
		};

		// Stub, failure and empty URI all fall back to default_pic.
		mheadOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(headDisplayer).showStubImage(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	public void appendToList(ProjectFragmentData data) {
		if (data != null) {
			this.mDatas = data;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Zero when both lists are empty. Otherwise, type "project" counts projects, any other
		// type counts works, and one row is added, so 3 projects give 4.
		if (mDatas.getProjects().size() <= 0 && mDatas.getWorks().size() <= 0)
			return 0;
		if (mDatas.getType().equals("project")) {
			return mDatas.getProjects().size() + 1;
		}
		return mDatas.getWorks().size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		LinearLayout ll_listview_bigitem;
		RelativeLayout rl_listview_smallitem;
		ImageView iv_head;// 图片
		TextView tv_title;// 标题
		TextView tv_content;// 内容
		TextView tv_time;// 时间
		TextView tv_comment_num;// 评论数
		TextView tv_img_num;// 图片数
	}


}
