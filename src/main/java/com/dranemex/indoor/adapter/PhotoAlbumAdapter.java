package com.dranemex.indoor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranemex.indoor.bean.PhotoAlbum;

import java.util.List;

/**
 * 相册列表：封面缩略图、相册名、照片数
 */
public class PhotoAlbumAdapter extends BaseAdapter {
	private List<PhotoAlbum> albums;
	private Context context;

	public PhotoAlbumAdapter(List<PhotoAlbum> albums, Context context) {
		this.albums = albums;
		this.context = context;
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int dp(int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(dp(10), dp(6), dp(10), dp(6));
			holder = new ViewHolder();
			holder.iv_image = new ImageView(context);
			holder.iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(holder.iv_image, new LinearLayout.LayoutParams(dp(70), dp(70)));
			holder.tv_name = new TextView(context);
			holder.tv_name.setTextSize(16);
			holder.tv_name.setTextColor(Color.BLACK);
			holder.tv_name.setPadding(dp(12), 0, dp(6), 0);
			holder.tv_name.setSingleLine(true);
			row.addView(holder.tv_name);
			holder.tv_count = new TextView(context);
			holder.tv_count.setTextSize(14);
			holder.tv_count.setTextColor(Color.GRAY);
			row.addView(holder.tv_count);
			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PhotoAlbum album = albums.get(position);
		holder.tv_name.setText(album.getName());
		holder.tv_count.setText("(" + album.getCount() + ")");
		// getBitmap() is the media-store id of the album's first photo.
		holder.iv_image.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
				album.getBitmap(), MediaStore.Images.Thumbnails.MICRO_KIND, null));
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_image;
		TextView tv_name;
		TextView tv_count;
	}
}
