package com.dranemex.indoor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.dranemex.indoor.ApplicationEx;
import com.dranemex.indoor.Browser;
import com.dranemex.indoor.R;
import com.dranemex.indoor.bean.Message;
import com.dranemex.indoor.utils.ActivityUtils;
import com.dranemex.indoor.utils.ImageUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ConversationAdapter extends BaseAdapter {
	/**
	 * appendToList assigns the caller's list here rather than adding to it, so later edits to that
	 * list show after a notify.
	 */
	List<Message> messages = new ArrayList<Message>();
	Context context;
	LayoutInflater inflater;
	DisplayImageOptions mOptions;
	public ConversationAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		BitmapDisplayer displayer = new BitmapDisplayer() {

			@Override
			public Bitmap display(Bitmap bitmap, ImageView imageView,
					LoadedFrom loadedFrom) {
				// Rounds corners with radius 10 before showing; the unrounded bitmap is what goes
				// back to the loader.
				imageView.setImageBitmap(ImageUtils.corner(bitmap, 10));
				return bitmap;
			}
		};
		mOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(displayer).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	/**
	 * Despite the name, it replaces the whole list; null leaves the current list shown.
	 */
	public void appendToList(List<Message> messages) {
		if (messages != null) {
			this.messages = messages;
			notifyDataSetChanged();
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.conversation_item, null);
			LinearLayout datelines = (LinearLayout) convertView
					.findViewById(R.id.datelines);
			TextView dateline = (TextView) convertView
					.findViewById(R.id.dateline);
			ImageView left = (ImageView) convertView
					.findViewById(R.id.leftPhoto);
			ImageView right = (ImageView) convertView
					.findViewById(R.id.rightPhoto);
			TextView content = (TextView) convertView
					.findViewById(R.id.content);
			holder = new Holder();
			holder.dateline = dateline;
			holder.datelines = datelines;
			holder.content = content;
			holder.left = left;
			holder.right = right;
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Reverses order: with 5 messages, position 0 shows index 4 and position 4 shows index 0.
		final Message message = messages.get(messages.size() - position - 1);
		// uid "0" marks a system message, whose web URLs are linkified.
		if ("0".equals(message.getUid())) {//如果是系统消息，则可以点击
			holder.content.setAutoLinkMask(Linkify.WEB_URLS);
		} else {//如果是用户消息，且有站内URL，则可以点击
			String content=ActivityUtils.translation(message.getMessage());
			if(content.matches(".*http://[^ ]*buildsite.example[^ ]*")){
				holder.content.setAutoLinkMask(Linkify.WEB_URLS);
			}
		}
		holder.content.setTextSize(15);
		// The auto-link mask takes effect on this setText, so it has to be set first.
		holder.content.setText(Html.fromHtml(ActivityUtils.translation(message
				.getMessage())));
		holder.dateline.setText(message.getDateformat());// 设置时间
		// Runs after setText because it rewrites the URL spans that setText created.
		SetLinkClickIntercept(holder.content);
		if (position > 0) {
			long lastTime = message.getDateline();
			// size - position is the list index of the row shown just above. For example, size 5
			// and position 2 compares index 2 with index 3; the first row always shows its time.
			long nextTime = messages.get(messages.size() - position)
					.getDateline();
			long gap = lastTime - nextTime;
			if (Math.abs(gap) < (60)) {// 如果时间间隔小于一分钟，则不显示时间
				holder.datelines.setVisibility(View.GONE);
			} else {
				holder.datelines.setVisibility(View.VISIBLE);
			}
		} else {
			holder.datelines.setVisibility(View.VISIBLE);
		}
		holder.dateline.setText(message.getDateformat());
		int width = Math.max(holder.right.getWidth(), holder.left.getWidth());
		// The sender's uid against the logged-in uid decides the side, the bubble background and
		// which avatar view loads the image.
		if (!ApplicationEx.getInstance().getLoginInfo().getUid()
				.equals(message.getUid())) {// 如果是对方发送的消息
			holder.left.setVisibility(View.VISIBLE);
			holder.right.setVisibility(View.INVISIBLE);
			// Fresh layout params on every bind stop an alignment rule from a recycled row's
			// earlier binding from carrying over.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			holder.content.setLayoutParams(params);
			holder.content.setBackgroundResource(R.drawable.msg_graybg);
			ImageLoader.getInstance().displayImage(message.getAvatar(),
					holder.left, mOptions);
		} else {
			holder.right.setVisibility(View.VISIBLE);
			holder.left.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			holder.content.setLayoutParams(params);
			holder.content.setBackgroundResource(R.drawable.msg_bluebg);
			ImageLoader.getInstance().displayImage(message.getAvatar(),
					holder.right, mOptions);
		}

		// The group id is the display position, which maps to list index size - position - 1. Item
		// 1 copies and item 2 deletes.
		holder.content
		.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderIcon(new BitmapDrawable());
				menu.setHeaderTitle(message.getUsername());
				menu.add(position, 1, Menu.NONE, "复制消息");
				menu.add(position, 2, Menu.NONE, "删除消息");
			}
		});

		holder.dateline.setTextSize(16);
		return convertView;
	}

	static class Holder {
		TextView dateline;
		LinearLayout datelines;
		TextView content;
		ImageView left;
		ImageView right;
	}

	private void SetLinkClickIntercept(TextView tv) {
		// 使用 LinkMovementMethod 让链接可点击
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = tv.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) tv.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			if (urls.length == 0)
				return;
			SpannableStringBuilder style = new SpannableStringBuilder(text);

			LinkedList<String> myurls = new LinkedList<String>();
			for (URLSpan uspan : urls) {
				String url = uspan.getURL();
				if (url.indexOf("http://") == 0) {
					myurls.add(url);
				}
			}

			// 给 http 链接加上自定义点击处理
			for (URLSpan uri : urls) {
				String myUrl = uri.getURL();
				if (myUrl.indexOf("http://") == 0) {
					MyURLSpan myURLSpan = new MyURLSpan(myUrl);
					style.removeSpan(uri);
					// Span bounds come from sp, not style, because uri was just removed from
					// style.
					style.setSpan(myURLSpan, sp.getSpanStart(uri),
							sp.getSpanEnd(uri), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}

			}
			tv.setText(style);
		}
	}

	private class MyURLSpan extends ClickableSpan {

		private String urlString = null;

		MyURLSpan(String _urlString) {
			this.urlString = _urlString;
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(context,Browser.class);
			intent.putExtra("url", this.urlString);//参数
			context.startActivity(intent);
		}
	}
}
