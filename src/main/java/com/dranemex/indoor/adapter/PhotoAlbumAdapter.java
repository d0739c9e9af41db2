/*
 * Shows each album from the list given at construction as a row with a MediaStore micro thumbnail
 * of its cover, the album name and its photo count in brackets. The adapter keeps a reference to
 * that list, so later changes to it appear after notifyDataSetChanged. getItemId is simply the
 * position.
 */
package com.dranemex.indoor.adapter;

import android.content.Context;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranemex.indoor.R;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and their views cached in a ViewHolder tag; recycled rows skip the
		// lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listview_item_album, null);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PhotoAlbum album = albums.get(position);
		holder.tv_name.setText(album.getName());
		// The count string is shown as it is; for example "12" becomes "(12)".
		holder.tv_count.setText("(" + album.getCount() + ")");
		// The cover id is used as a MediaStore image id to fetch a MICRO_KIND thumbnail on every
		// bind. A null bitmap leaves the image view empty.
		holder.iv_image.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
				album.getCoverId(), MediaStore.Images.Thumbnails.MICRO_KIND, null));
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_image;
		TextView tv_name;
		TextView tv_count;
	}
}
