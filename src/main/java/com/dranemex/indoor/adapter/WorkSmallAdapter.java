/*
 * Renders a work feed with a recommendation banner as row 0 and compact work rows after it, so row
 * n shows work n - 1. Each work row shows the subject, a location-and-type line, reply and image
 * counts, the date and a small thumbnail loaded through the shared ImageLoader with default
 * options. The location line depends on whether the work's inout value is "1" or "2". Banner taps
 * open ProjectDetailActivity; row taps open WorkDetailActivity with every work id and the tapped
 * index.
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
import com.dranemex.indoor.WorkDetailActivity;
import com.dranemex.indoor.model.Project;
import com.dranemex.indoor.model.Recommend;
import com.dranemex.indoor.model.Work;
import com.dranemex.indoor.utils.TimeUtil;
import com.dranemex.indoor.view.ProjectListViewHead;

import java.util.ArrayList;
import java.util.List;

public class WorkSmallAdapter extends ProjectAdapter {

	protected static final String TAG = WorkSmallAdapter.class
			.getSimpleName();

	public WorkSmallAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The banner is rebuilt from scratch on every bind of row 0.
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
				// position is always 0 here, so the first recommend is read.
				img = recommends.get(position).getImg();
				title = recommends.get(position).getTitle();
			}
			if (!TextUtils.isEmpty(img)) {
				tv_head_title.setText(title);
				ImageLoader.getInstance().displayImage(img, iv_recommend);
				viewhead.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								ProjectDetailActivity.class);
						List<Project> projects = new ArrayList<Project>();
						// Swaps the shared data's project list for an empty one before sending the
						// data under "ids".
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
			// A recycled view that is a ProjectListViewHead cannot serve as a work row, so a fresh
			// layout is inflated.
			if (convertView == null
					|| convertView instanceof ProjectListViewHead) {
				convertView = View.inflate(mContext,
						R.layout.center_project_listview_small_item, null);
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
				holder.rl_listview_smallitem = (RelativeLayout) convertView
						.findViewById(R.id.rl_listview_smallitem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// One less than position because row 0 is the banner.
			final Work work = mDatas.getWorks().get(position - 1);

			holder.tv_title.setText(work.getSubject());
			String conStr = "";
			// For inout "1", an empty province drops both province and city, and an empty city
			// drops only the city; pieces are joined with two spaces, so province "P" with city ""
			// gives "P  <ptype_name>  <proj_type_name>".
			if("1".equals(work.getInout())){
				if("".equals(work.getResideprovince())){
					conStr = work.getPtype_name()+"  "+work.getProj_type_name();
				}else if("".equals(work.getResidecity())){
					conStr = work.getResideprovince()+"  "+work.getPtype_name()+"  "+work.getProj_type_name();
				}else{
					conStr = work.getResideprovince()+"  "+ work.getResidecity() + "  "
							+ work.getPtype_name() +"  "+work.getProj_type_name();
				}
				holder.tv_content.setText(conStr);
			}else if("2".equals(work.getInout())){
				if("".equals(work.getOcountry())){
					conStr = work.getPtype_name()+"  "+work.getProj_type_name();
				}else if("000".equals(work.getOcountry())){
					conStr =  work.getPtype_name()+"  "+work.getProj_type_name();
				}else{
					conStr = work.getOcountry()+"  "+work.getPtype_name()+"  "+work.getProj_type_name();
				}
				holder.tv_content.setText(conStr);
			}
			holder.tv_comment_num.setText(work.getReplynum());
			holder.tv_img_num.setText(work.getImgcount());
			// dateline must parse as a decimal long, or Long.valueOf throws NumberFormatException.
			holder.tv_time.setText(TimeUtil.parseTime(Long.valueOf(work
					.getDateline())));

			holder.rl_listview_smallitem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, WorkDetailActivity.class);
					ArrayList<String> ids = new ArrayList<String>();
					List<Work> works = mDatas.getWorks();
					// position - 1 indexes this id list, which holds every work in order.
					for (int i = 0; i < works.size(); i++) {
						String id = works.get(i).getWorksid();
						ids.add(id);
					}
					intent.putExtra("ids", ids);
					intent.putExtra("position", position - 1);
					mContext.startActivity(intent);
				}
			});
			ImageLoader.getInstance().displayImage(work.getImg_150_114(),
					holder.iv_head);
		}
		return convertView;
	}
}
