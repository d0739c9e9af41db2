/*
 * Binds the rows of a project list in the large-image style: list position 0 is a header showing
 * the first recommendation, and each later position n shows project n-1 from mDatas. Non-header
 * rows are recycled through a ViewHolder kept in the view's tag. Project images load through
 * ImageLoader with options built once. Their custom displayer stretches each image to the screen
 * width minus a margin and records that size on the Project held in the ImageView's tag, so a
 * later bind can size the view before the image arrives. Tapping a row or the header opens
 * ProjectDetailActivity with the whole data set and the tapped list position.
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
import com.dranemex.indoor.model.Img;
import com.dranemex.indoor.model.Project;
import com.dranemex.indoor.model.Recommend;
import com.dranemex.indoor.utils.TimeUtil;
import com.dranemex.indoor.utils.Utils;
import com.dranemex.indoor.view.ProjectListViewHead;

import java.util.List;

public class ProjectBigAdapter extends ProjectAdapter {
	protected static final String TAG=ProjectBigAdapter.class.getSimpleName();
	public ProjectBigAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(final int position,View convertView,ViewGroup parent) {
		View view = null;
		// Row 0 is the header, and it is inflated fresh on every call rather than taken from
		// convertView.
		if (position == 0) {
			view = View.inflate(mContext, R.layout.project_listview_head, null);
			ProjectListViewHead viewhead = (ProjectListViewHead) view.findViewById(R.id.viewhead);
			ImageView iv_recommend = (ImageView) view.findViewById(R.id.iv_recommend);
			TextView tv_head_title = (TextView) view.findViewById(R.id.tv_head_title);
			String img = "";
			String title = "";
			List<Recommend> recommends = mDatas.getRecommends();
			// With no recommendations, img stays empty and the header is hidden below; otherwise
			// only the first recommendation is used, because position is 0 in this branch.
			if (recommends != null && recommends.size() > 0) {
				img = recommends.get(position).getImg();
				title = recommends.get(position).getTitle();
			}
			if (!TextUtils.isEmpty(img)) {
				tv_head_title.setText(title);
				ImageLoader.getInstance().displayImage(img, iv_recommend);
				viewhead.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ProjectDetailActivity.class);
						intent.putExtra("ids", mDatas);
						intent.putExtra("position", 0);
						mContext.startActivity(intent);
					}
				});
			} else {
				viewhead.setVisibility(View.GONE);
			}

		} else {
			ViewHolder holder;
			// List positions are offset by the header, so position 3 reads projects.get(2).
			final Project project = mDatas.getProjects().get(position - 1);
			// The displayer and options are built on the first project row and kept in inherited
			// fields, so later rows reuse them.
			if (displayer == null) {
				displayer=new BitmapDisplayer() {

					@Override
					public Bitmap display(final Bitmap bitmap, final ImageView imageView, LoadedFrom loadedFrom) {
						float bitmapWidth = bitmap.getWidth();
						float bitmapHeight = bitmap.getHeight();
						int sX = 20;
						int realSX = Utils.dip2px(mContext, sX);
						// The target width is the screen width less a 20dp margin converted to
						// pixels: with a 1080px screen and a 60px margin, width is 1020, and a
						// 600x400 bitmap gets height 1020/600*400 = 680, keeping its aspect ratio.
						int width = ApplicationEx.getInstance().getScreenWidth() - realSX;
						// 根据比例计算出要缩放的比例
						int height = (int) ((width / bitmapWidth) * bitmapHeight);
						LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, height);
						imageView.setLayoutParams(p);
						// The bitmap is set after a 200 ms delay, once the new layout params have
						// been applied.
						imageView.postDelayed(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						}, 200);
						// Storing the scaled size on the row's project (the view's tag) lets a later
						// bind size the view before the image loads again.
						Img image = new Img();
						image.setWidth(width);
						image.setHeight(height);
						((Project) imageView.getTag()).setImg(image);
						return bitmap;	
					}
				};
			}
			if (mitemOptions == null) {
				// Images are cached in memory and on disk, decoded as RGB_565 and subsampled by an
				// integer factor; default_pic is shown while loading, on failure, or for an empty
				// URI.
				mitemOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).displayer(displayer).showStubImage(R.drawable.default_pic)
						.showImageOnFail(R.drawable.default_pic).showImageForEmptyUri(R.drawable.default_pic).
				imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
			}
			// A recycled view is reused with its stored ViewHolder unless it is a
			// ProjectListViewHead; otherwise a fresh item is inflated and its child views are
			// looked up once.
			if (convertView != null && (!(convertView instanceof ProjectListViewHead))) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(mContext, R.layout.center_project_listview_big_item, null);
				holder = new ViewHolder();
				holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
				holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
				holder.tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
				holder.tv_img_num = (TextView) view.findViewById(R.id.tv_img_num);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.ll_listview_bigitem = (LinearLayout) view.findViewById(R.id.ll_listview_bigitem);
				view.setTag(holder);
			}
			//图片加载完成后才有图片长宽的数据
			Img img = project.getImg();
			// When no size has been recorded yet, the ImageView keeps the layout params it already
			// has, including those left on a recycled row.
			if (img!=null) {
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(img.getWidth(), img.getHeight());
				holder.iv_head.setLayoutParams(p);
			} 

				holder.tv_title.setText(project.getProj_name());
				holder.tv_content.setText(project.getProj_desc());
				holder.tv_comment_num.setText(project.getProj_comment_num());
				holder.tv_img_num.setText(project.getImg_num());
				// The pass time is converted with Long.valueOf before TimeUtil.parseTime formats
				// it.
				holder.tv_time.setText(TimeUtil.parseTime(Long.valueOf(project.getProj_pass_time())));
				holder.ll_listview_bigitem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ProjectDetailActivity.class);
						intent.putExtra("ids", mDatas);
						// This is the list position with the header counted, not the index into
						// getProjects().
						intent.putExtra("position", position);
						mContext.startActivity(intent);
					}
				});
				// The tag must be set before displayImage, because the displayer reads the Project
				// from it when the image arrives.
				holder.iv_head.setTag(project);
				ImageLoader.getInstance().displayImage(project.getProj_img(), holder.iv_head, mitemOptions);
		}
		return view;
	}
}
