/*
 * Binds the rows of a project list in the compact style: position 0 is a header showing the first
 * recommendation, or hidden when there is none, and each later position n shows project n-1 of
 * mDatas. Non-header rows are recycled through a ViewHolder kept in the view's tag. They are
 * filled with the project's name, a summary line, counts, a formatted time and an image loaded
 * with ImageLoader's default options. Tapping the header or a row opens ProjectDetailActivity with
 * the whole data set and the tapped list position, which is 0 for the header.
 */
package com.dranemex.indoor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranemex.indoor.ProjectDetailActivity;
import com.dranemex.indoor.R;
import com.dranemex.indoor.model.Project;
import com.dranemex.indoor.model.Recommend;
import com.dranemex.indoor.utils.TimeUtil;
import com.dranemex.indoor.view.ProjectListViewHead;

import java.util.List;

public class ProjectSmallAdapter extends ProjectAdapter {
	protected static final String TAG = ProjectSmallAdapter.class.getSimpleName();

	public ProjectSmallAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(final int position,View convertView,ViewGroup parent) {
		View view = null;
		// The header is inflated anew on every call and never taken from convertView.
		if (position == 0) {
			view = View.inflate(mContext, R.layout.project_listview_head, null);
			ProjectListViewHead viewhead = (ProjectListViewHead) view.findViewById(R.id.viewhead);
			ImageView iv_recommend = (ImageView) view.findViewById(R.id.iv_recommend);
			TextView tv_head_title = (TextView) view.findViewById(R.id.tv_head_title);
			String img = "";
			String title = "";
			List<Recommend> recommends = mDatas.getRecommends();
			// Only the first recommendation is read, because position is 0 in this branch; an
			// empty or missing list leaves img empty and hides the header.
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
			// A recycled view is reused with its stored ViewHolder unless it is a
			// ProjectListViewHead, in which case the small item layout is inflated instead.
			if (convertView != null && (!(convertView instanceof ProjectListViewHead))) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(mContext, R.layout.center_project_listview_small_item, null);
				holder = new ViewHolder();
				holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
				holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
				holder.tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
				holder.tv_img_num = (TextView) view.findViewById(R.id.tv_img_num);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.rl_listview_smallitem = (RelativeLayout) view.findViewById(R.id.rl_listview_smallitem);
				view.setTag(holder);
			}
			// The header shifts the mapping by one, so position 1 reads projects.get(0).
			Project project = mDatas.getProjects().get(position - 1);
			holder.tv_title.setText(project.getProj_name());
			// Address, class name and attribute are joined with two spaces each, giving a line
			// such as "A  B  C".
			String content = project.getAddr() + "  " + project.getClass_name() + "  " + project.getProj_attr();
			holder.tv_content.setText(content);
			holder.tv_comment_num.setText(project.getProj_comment_num());
			holder.tv_img_num.setText(project.getImg_num());
			// The pass time goes through Long.valueOf before TimeUtil.parseTime formats it.
			holder.tv_time.setText(TimeUtil.parseTime(Long.valueOf(project.getProj_pass_time())));
			holder.rl_listview_smallitem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ProjectDetailActivity.class);
					intent.putExtra("ids", mDatas);
					// The extra carries the list position with the header counted, not the project
					// index.
					intent.putExtra("position", position);
					mContext.startActivity(intent);
				}
			});
			// No custom display options or stored size are used here, so the image view keeps the
			// size given by its layout.
			ImageLoader.getInstance().displayImage(project.getProj_img(), holder.iv_head);
		}
		return view;
	}

}
