/*
 * Shows a list of projects as compact rows with title, class name, comment and image counts and
 * pass time, and opens ProjectDetailActivity when a row is tapped. The list is set wholesale
 * through appendToList, and getView recycles row views through a ViewHolder tag. On a tap, the
 * whole current list travels in the intent under "ids", wrapped in ProjectFragmentData, along with
 * the tapped position, so the detail screen can page through the same list.
 */
package com.dranemex.indoor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranemex.indoor.CollectActivity;
import com.dranemex.indoor.ProjectDetailActivity;
import com.dranemex.indoor.R;
import com.dranemex.indoor.model.Project;
import com.dranemex.indoor.model.ProjectFragmentData;
import com.dranemex.indoor.model.ProjectSmall;
import com.dranemex.indoor.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchProjectAdapter extends BaseAdapter{
	private Context context;
	private List<Project> projects = new ArrayList<Project>();
	private CollectActivity.DelCallBack callback;

    public SearchProjectAdapter(Context context, CollectActivity.DelCallBack callback) {
        this.context = context;
		this.callback = callback;
    }

    /**
     * Replaces the list instead of appending; null leaves the current list in place.
     */
    public void appendToList(List<Project> projects) {
        if(projects == null){
        	return ;
        }
        this.projects = projects;
        notifyDataSetChanged();
    }
	@Override
	public int getCount() {
		return projects.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position, not the Project.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated only when no view is offered for reuse; otherwise the holder stored as the
            // tag supplies the child views without another findViewById.
            convertView = View.inflate(context, R.layout.center_project_listview_small_item, null);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);      //工程预览图
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);      //工程名称
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);   //工程所在地
            holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);  //评论数
            holder.tv_img_num = (TextView) convertView.findViewById(R.id.tv_img_num);   //图片数
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);       //发布时间
            holder.rl_listview_smallitem = (RelativeLayout) convertView.findViewById(R.id.rl_listview_smallitem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every element must be a ProjectSmall at runtime; any other Project subtype throws
        // ClassCastException here.
        ProjectSmall project = (ProjectSmall) projects.get(position);
		holder.tv_title.setText(project.getProj_name());
        holder.tv_content.setText(project.getClass_name());
        holder.tv_comment_num.setText(project.getProj_comment_num());
        holder.tv_img_num.setText(project.getImg_num());
        // proj_pass_time must be a decimal string, or Long.valueOf throws NumberFormatException.
        holder.tv_time.setText(TimeUtil.parseTime(Long.valueOf(project.getProj_pass_time())));

        holder.rl_listview_smallitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per bind, so the detail screen opens at the row tapped; the
                // list passed is the adapter's field as it stands at tap time.
                Intent intent = new Intent(context, ProjectDetailActivity.class);
                ProjectFragmentData data = new ProjectFragmentData();
                data.setProjects(projects);
                intent.putExtra("ids",data);
                intent.putExtra("position",position);
                context.startActivity(intent);
            }
        });
        ImageLoader.getInstance().displayImage(project.getProj_img(), holder.iv_head);
		return convertView;
	}

static class ViewHolder {
		ImageView iv_head;
		TextView tv_title;
		TextView tv_content;
		TextView tv_comment_num;
		TextView tv_img_num;
		TextView tv_time;
		LinearLayout ll_listview_bigitem;
		RelativeLayout rl_listview_smallitem;

	}
}
