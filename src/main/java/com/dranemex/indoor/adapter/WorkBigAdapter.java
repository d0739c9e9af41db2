/*
 * Renders a work feed whose row 0 is a recommendation banner and whose later rows are large work
 * cards, so row n shows work n - 1. Card images load through a custom displayer that scales each
 * image to the screen width minus 20dp, keeping its aspect ratio, and stores the computed size
 * back on the Work. Later binds of that work read the stored size and set the ImageView's height
 * before the image arrives. The displayer and options live in inherited fields and are built
 * lazily on the first card bind. Taps open ProjectDetailActivity from the banner or
 * WorkDetailActivity from a card.
 */
package com.dranemex.indoor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.dranemex.indoor.ApplicationEx;
import com.dranemex.indoor.ProjectDetailActivity;
import com.dranemex.indoor.R;
import com.dranemex.indoor.WorkDetailActivity;
import com.dranemex.indoor.model.Img;
import com.dranemex.indoor.model.Project;
import com.dranemex.indoor.model.Recommend;
import com.dranemex.indoor.model.Work;
import com.dranemex.indoor.utils.TimeUtil;
import com.dranemex.indoor.utils.Utils;
import com.dranemex.indoor.view.ProjectListViewHead;

import java.util.ArrayList;
import java.util.List;

public class WorkBigAdapter extends ProjectAdapter {

	protected static final String TAG = WorkBigAdapter.class
			.getSimpleName();

	public WorkBigAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The banner is inflated fresh each time instead of reusing convertView.
		if (position == 0) {
			convertView = View.inflate(mContext,
					R.layout.project_listview_head, null);
			ProjectListViewHead viewhead = (ProjectListViewHead) convertView
					.findViewById(R.id.viewhead);
			ImageView iv_recommend = (ImageView) convertView
					.findViewById(R.id.iv_recommend);
			TextView tv_head_title = (TextView) convertView
					.findViewById(R.id.tv_head_title);
			String img = "";
			String title = "";
			List<Recommend> recommends = mDatas.getRecommends();
			if (recommends != null && recommends.size() > 0) {
				// position is 0 in this branch, so only the first recommend is shown.
				img = recommends.get(position).getImg();
				title = recommends.get(position).getTitle();
			}
			// With no recommends, or an empty image URL, the banner view is hidden instead of
			// showing empty content.
			if (!TextUtils.isEmpty(img)) {
				tv_head_title.setText(title);
				ImageLoader.getInstance().displayImage(img, iv_recommend);
				viewhead.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								ProjectDetailActivity.class);
						List<Project> projects = new ArrayList<Project>();
						// Replaces the shared data's project list with an empty one before the
						// data object goes into the intent under "ids".
						mDatas.setProjects(projects);
						intent.putExtra("ids", mDatas);
						intent.putExtra("position", 0);
						mContext.startActivity(intent);
					}
				});
			} else {
				viewhead.setVisibility(View.GONE);
			}
		} else {
			// Subtracts one for the banner row, so position 3 shows the work at index 2.
			final Work work = mDatas.getWorks().get(position - 1);
			// Created once and reused by all card rows through mitemOptions, which captures it.
			if (displayer == null) {
				displayer = new BitmapDisplayer() {

					@Override
					public Bitmap display(final Bitmap bitmap,
							final ImageView imageView, LoadedFrom loadedFrom) {
						float w = bitmap.getWidth();
						final float h = bitmap.getHeight();
						int dp20 = Utils.dip2px(mContext, 20);
						int itemW = ApplicationEx.getInstance().getScreenWidth()
								- dp20;
						// Example: with a 1080 px screen and a dp20 of 60, itemW is 1020; a 560 ×
						// 270 bitmap gives s ≈ 1.821 and itemH = (int) 491.78 = 491.
						float s = itemW / w;
						int itemH = (int) (s * h);
						LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(itemW, itemH);
						imageView.setLayoutParams(p);
						// The bitmap is set 200 ms later, after the new layout params have been
						// applied.
						imageView.postDelayed(new Runnable() {

							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						}, 200);
						// The computed size is stored on the work the view shows (its tag) so later
						// binds can size iv_head before the image loads.
						Img img = new Img();
						img.setWidth(itemW);
						img.setHeight(itemH);
						((Work) imageView.getTag(R.id.tag_holder)).setImage(img);
						return bitmap;
					}
				};
			}

			if (mitemOptions == null) {
				mitemOptions = new DisplayImageOptions.Builder()
						.cacheInMemory()
						.cacheOnDisc()
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(displayer)
						.showStubImage(R.drawable.default_pic)
						// 在ImageView加载过程中显示图片
						.showImageOnFail(R.drawable.default_pic)
						// 图片加载失败显示默认图片
						.showImageForEmptyUri(R.drawable.default_pic)
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

			}
			// A convertView that is a ProjectListViewHead is not reused as a card; a new card
			// layout is inflated instead.
			if (convertView == null
					|| convertView instanceof ProjectListViewHead) {
				convertView = View.inflate(mContext,
						R.layout.center_project_listview_big_item, null);
				holder = new ViewHolder();
				holder.iv_head = (ImageView) convertView
						.findViewById(R.id.iv_head);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_comment_num = (TextView) convertView
						.findViewById(R.id.tv_comment_num);
				holder.tv_img_num = (TextView) convertView
						.findViewById(R.id.tv_img_num);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.ll_listview_bigitem = (LinearLayout) convertView
						.findViewById(R.id.ll_listview_bigitem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Sizes the row from the stored dimensions; the first bind of a work has none and
			// gets the layout's own size (full width, 180dp high).
			Img img = work.getImage();
			if (img != null) {
				int itemW = img.getWidth();
				int itemH = img.getHeight();
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(itemW, itemH);
				holder.iv_head.setLayoutParams(p);
			} else {
				holder.iv_head.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, 180)));
			}
			holder.tv_title.setText(work.getSubject());
			holder.tv_content.setText(work.getMessage());
			holder.tv_comment_num.setText(work.getReplynum());
			holder.tv_img_num.setText(work.getImgcount());
			holder.tv_time.setText(TimeUtil.parseTime(Long.valueOf(work
					.getDateline())));

			holder.ll_listview_bigitem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, WorkDetailActivity.class);
					ArrayList<String> ids = new ArrayList<String>();
					List<Work> works = mDatas.getWorks();
					// Collects every work id in list order so the detail screen can page through
					// all works; position - 1 then indexes into this list.
					for (int i = 0; i < works.size(); i++) {
						String id = works.get(i).getWorksid();
						ids.add(id);
					}
					intent.putExtra("ids", ids);
					intent.putExtra("position", position - 1);
					mContext.startActivity(intent);
				}
			});
			// Must come before displayImage because the displayer reads this tag to store the
			// size; without a Work tag its setImage call would throw.
			holder.iv_head.setTag(R.id.tag_holder, work);
			ImageLoader.getInstance().displayImage(work.getImg_560_270(),
					holder.iv_head, mitemOptions);
		}
		return convertView;
	}
}
