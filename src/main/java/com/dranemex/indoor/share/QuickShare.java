/*
 * A popup that shows six share targets in a three-column grid above a cancel button. Callers
 * construct it with an activity, set the click listeners, and then call init(). init() measures
 * the screen, builds a transparent vertical container and hands off to initAdapter() to fill it.
 * initAdapter() copies each listener into a ShareItem at the moment it runs, so a listener set
 * after init() never reaches the grid. ShareAdapter reads the items array and the inflater, which
 * are both created during init().
 */
package com.dranemex.indoor.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranemex.indoor.R;
import com.dranemex.indoor.utils.Utils;

public class QuickShare extends PopupWindow {
	/**
	 * Supplies the resources, the inflater and the display size, and is kept from construction
	 * until init() runs.
	 */
	Activity activity;
	private LayoutInflater inflater;
	/**
	 * Screen size in pixels, read in init(); width sizes the popup and each grid column, while
	 * height only sizes the container's layout params.
	 */
	int height;
	int width;
	private LinearLayout layout;
	private OnClickListener QQClick,TerentClick,SinaClick,WeChatClick,WeChatMomentClick;
	ShareItem[] items;
	ShareAdapter adapter;
	
	public QuickShare(Activity activity) {
		super(activity);
		this.activity=activity;
	}
	/**
	 * Must run once, after the listener setters and before the popup is shown, because the content
	 * view is only set at the end of initAdapter().
	 */
	public void init(){
		inflater = LayoutInflater.from(activity);
		height = activity.getWindowManager().getDefaultDisplay().getHeight();
		width = activity.getWindowManager().getDefaultDisplay().getWidth();
		layout = new LinearLayout(activity);
		// A third of the screen height is requested here, but the popup itself is later sized to
		// wrap its content.
		ViewGroup.LayoutParams  params = new ViewGroup.LayoutParams(width,height/3);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.TRANSPARENT);
		initAdapter();
	}
	private void initAdapter(){
		// Six entries in a fixed order; the adapter position indexes straight into this array.
		items=new ShareItem[6];
		ShareItem QQ=new ShareItem();
		QQ.icon=BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_qq);
		QQ.text="QQ好友";
		// The field's current value is copied here, so if the setter was not called first the icon
		// gets a null listener and does nothing when clicked.
		QQ.listener=QQClick;
		items[0]=QQ;
		ShareItem QZone=new ShareItem();
		QZone.icon=BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_qzone);
		QZone.text="QQ空间";
		QZone.listener=QQClick;
		items[1]=QZone;
		ShareItem Terent=new ShareItem();
		Terent.icon=BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_tencentweibo);
		Terent.text="腾讯微博";
		Terent.listener=TerentClick;
		items[2]=Terent;
		ShareItem Sina=new ShareItem();
		Sina.icon=BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_sinaweibo);
		Sina.text="新浪微博";
		Sina.listener=SinaClick;
		items[3]=Sina;
		ShareItem WeChat=new ShareItem();
		WeChat.icon=BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_wechat);
		WeChat.text="微信";
		WeChat.listener=WeChatClick;
		items[4]=WeChat;
		ShareItem WeChatMoment=new ShareItem();
		WeChatMoment.icon=BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_wechatmoments);
		WeChatMoment.text="微信朋友圈";
		WeChatMoment.listener=WeChatMomentClick;
		items[5]=WeChatMoment;
		
		adapter=new ShareAdapter();
		// One params object with a 5 dp margin on each side, converted to pixels, is shared by the
		// grid and the button so that both line up.
		LayoutParams linaLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		linaLayoutParams.leftMargin = Utils.dip2px(activity, 5.0F);
		linaLayoutParams.rightMargin =Utils.dip2px(activity, 5.0F);
		linaLayoutParams.topMargin = Utils.dip2px(activity, 5.0F);
		linaLayoutParams.bottomMargin = Utils.dip2px(activity, 5.0F);
		GridView gridView=new GridView(activity);
		gridView.setLayoutParams(linaLayoutParams);
		gridView.setBackgroundColor(Color.WHITE);
		// Six items in three columns give two rows; each column is a third of the screen width,
		// e.g. 360 px on a 1080 px screen.
		gridView.setNumColumns(3);
		gridView.setColumnWidth(width/3);
		gridView.setAdapter(adapter);
		layout.addView(gridView);
		Button button=new Button(activity);
		button.setLayoutParams(linaLayoutParams);
		button.setText("取消");
		button.setGravity(Gravity.CENTER);
		button.setTextColor(Color.rgb(119, 119, 119));
		button.setTextSize(16.0F);
		button.setBackgroundResource(R.drawable.corner_white);
		// Cancel only dismisses the popup; no share listener is called.
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				QuickShare.this.dismiss();
			}
		});
		layout.addView(button);
		setContentView(layout);
		setWidth(width);
		setHeight(LayoutParams.WRAP_CONTENT);
	}
	/**
	 * Serves the grid straight from the items array; each item id is just its position.
	 */
	class ShareAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A view is inflated only when no recycled one is offered; the Holder tag lets a
			// reused view skip findViewById.
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.share_item,null);
				ImageView icon=(ImageView) convertView.findViewById(R.id.icon);
				TextView text=(TextView) convertView.findViewById(R.id.text);
				holder=new Holder();
				holder.icon=icon;
				holder.text=text;
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			ShareItem shareItem=items[position];
			holder.icon.setImageBitmap(shareItem.icon);
			holder.text.setText(shareItem.text);
			// Only the icon is clickable, not the label or the cell; the listener is set on every
			// bind because a recycled view may still hold another item's listener.
			holder.icon.setOnClickListener(shareItem.listener);
			return convertView;
		}
		class Holder{
			ImageView icon;
			TextView text;
		}
	}
	
	/**
	 * One grid entry: the decoded logo bitmap, its label, and the listener captured in
	 * initAdapter().
	 */
	class ShareItem{
		Bitmap icon;
		String text;
		OnClickListener listener;
	}
	
	public OnClickListener getQQClick() {
		return QQClick;
	}
	public OnClickListener getTerentClick() {
		return TerentClick;
	}
	public OnClickListener getSinaClick() {
		return SinaClick;
	}
	public OnClickListener getWeChatClick() {
		return WeChatClick;
	}
	public OnClickListener getWeChatMomentClick() {
		return WeChatMomentClick;
	}
	/**
	 * Takes effect on the grid only if called before init().
	 */
	public void setQQClick(OnClickListener qQClick) {
		QQClick = qQClick;
	}
	public void setTerentClick(OnClickListener terentClick) {
		TerentClick = terentClick;
	}
	public void setSinaClick(OnClickListener sinaClick) {
		SinaClick = sinaClick;
	}
	public void setWeChatClick(OnClickListener weChatClick) {
		WeChatClick = weChatClick;
	}
	public void setWeChatMomentClick(OnClickListener weChatMomentClick) {
		WeChatMomentClick = weChatMomentClick;
	}
}
