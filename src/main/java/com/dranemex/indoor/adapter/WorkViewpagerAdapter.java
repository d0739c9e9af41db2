/*
 * Shows one pager page per work id, each page a list that fetches and renders that work's details.
 * instantiateItem inflates the page and calls loadProjectDetail, whose HTTP result goes first to
 * the caller's WorkDetailCallBack with the page position and then into the page's
 * MyWorkImgsAdapter. That adapter draws row 0 as a header of author and metadata, and one row per
 * picture after it. The image displayer scales each bitmap to screen width and records the size on
 * its WorkPic, so later binds reserve the height before the image arrives.
 */
package com.dranemex.indoor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.dranemex.indoor.interfaces.DownloadPic;
import com.dranemex.indoor.jsonUtils.WorksDetailInfoJson;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.model.Attr;
import com.dranemex.indoor.model.Img;
import com.dranemex.indoor.model.WorkDetailInfo;
import com.dranemex.indoor.model.WorkPic;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;
import com.dranemex.indoor.utils.Utils;
import com.dranemex.indoor.view.ProjectListViewHead;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkViewpagerAdapter extends PagerAdapter {

	/**
	 * Page order and page count both come from this list; each entry is sent as the worksid
	 * request parameter.
	 */
	private List<String> ids;
	private Activity mContext;
	private DownloadPic mDownloadPic;
	private LayoutInflater inflater;
	private WorkDetailCallBack callBack;
	private AttentionCallBack attentionCallBack;

	/**
	 * The inflater is created once from the activity and shared by every instantiateItem call.
	 */
	public WorkViewpagerAdapter(Activity mContext, List<String> ids,
			DownloadPic mDownloadPic, WorkDetailCallBack callBack,AttentionCallBack attentionCallBack) {
		this.ids = ids;
		this.mContext = mContext;
		this.mDownloadPic = mDownloadPic;
		inflater = LayoutInflater.from(mContext);
		this.callBack = callBack;
		this.attentionCallBack = attentionCallBack;
	}

	@Override
	public int getCount() {
		return ids.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's own root view is the key object returned by instantiateItem, so identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		// A new request is made every time a page is instantiated, including when the pager
		// re-creates a page it destroyed earlier.
		View view = inflater.inflate(R.layout.project_detail2_item, null);
		final ListView listview = (ListView) view
				.findViewById(R.id.listview);
		final RelativeLayout rlHomeLoading = (RelativeLayout) view
				.findViewById(R.id.rlHomeLoading);
		final MyWorkImgsAdapter adapter = new MyWorkImgsAdapter();
		listview.setAdapter(adapter);

		loadProjectDetail(ids.get(position), new WorkDetailCallBack() {

			@Override
			public void onStart() {
				listview.setVisibility(View.GONE);
				rlHomeLoading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onComplete(int postion, WorkDetailInfo detail) {
				callBack.onComplete(position, detail);
				listview.setVisibility(View.VISIBLE);
				rlHomeLoading.setVisibility(View.GONE);
				adapter.appendData(detail);
			}
		});

		((ViewGroup) container).addView(view);

		return view;
	}

	/**
	 * Holds at most one work detail, which is replaced whole by each non-null appendData call.
	 */
	class MyWorkImgsAdapter extends BaseAdapter {
		WorkDetailInfo detail;

		public MyWorkImgsAdapter() {

		}

		public void appendData(WorkDetailInfo detail) {
			if (detail != null) {
				this.detail = detail;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			// One header row plus one row per picture. For example, 3 pictures give 4 rows, a
			// detail with no pictures gives 1 header row, and no detail yet gives 0 rows.
			return detail != null && detail.getPics().size() > 0 ? detail
					.getPics().size() + 1 : detail != null ? 1 : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder2 holder;
			// The header is inflated fresh on every bind and ignores convertView.
			if (position == 0) {
				view = View.inflate(mContext, R.layout.work_detail_listview_head, null);
				TextView tv_work_detail_title = (TextView) view.findViewById(R.id.tv_work_detail_title);
				TextView tv_work_detail_time = (TextView) view.findViewById(R.id.tv_work_detail_time);
				TextView tv_work_detail_hotnum = (TextView) view.findViewById(R.id.tv_work_detail_hotnum);
				ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
				final ImageView iv_attention = (ImageView) view.findViewById(R.id.iv_attention);
				TextView tv_work = (TextView) view.findViewById(R.id.tv_work);
				tv_work_detail_title.setText(detail.getSubject());
				String dateline = detail.getDateline().replaceAll("&nbsp;", " ");
				tv_work_detail_time.setText(dateline);
				tv_work_detail_hotnum.setText(detail.getHot());
				if(detail.getAvatar()!=null&&!detail.getAvatar().equals("")){
					ImageLoader.getInstance().displayImage(detail.getAvatar(), iv_head);
				}
				tv_name.setText(detail.getUsername());
				String newTag="";
				// The empty string and the literal "null" are both treated as no tag.
				if(detail.getUser_tag()!=null&&!detail.getUser_tag().equals("")&&!detail.getUser_tag().equals("null")){
					String tag = detail.getUser_tag().replaceAll("&nbsp;", " ");
					// A tag over 16 characters is cut to 15 characters and its last, possibly
					// partial, word is dropped; the remaining words are joined without spaces. For
					// example, "abc def ghi jkl mno" (19 characters) becomes "abc def ghi jkl",
					// which splits into 4 words and yields "abcdefghi". If those 15 characters
					// contain no space, the label stays empty.
					if(tag.length()>16){
						tag = tag.substring(0, 15);
						String[] arr = tag.split(" ");
						if(arr.length>1){
							for (int i = 0; i < arr.length-1; i++) {
								newTag = newTag+arr[i];
							}
						}
					}else{
						newTag = tag;
					}
				}
				tv_label.setText(newTag);
				// Visibility is only changed for a logged-in user, and the button is hidden on the
				// user's own work; otherwise the layout's default visibility applies.
				if(ApplicationEx.getInstance().isLogin()){
					if(detail.getUid().equals(ApplicationEx.getInstance().getLoginInfo().getUid())){
						iv_attention.setVisibility(View.GONE);
					}else{
						iv_attention.setVisibility(View.VISIBLE);
					}
				}
				// Only the not-yet-followed state gets a click handler. The callback receives the
				// button itself so the caller can update its image.
				if(detail.getUser_friend()==0){
					iv_attention.setImageResource(R.drawable.follow);
					iv_attention.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							attentionCallBack.attention(detail.getUid(), iv_attention);
						}
					});
				}else{
					iv_attention.setImageResource(R.drawable.followed);
				}
				// The author's name and avatar open the same profile page for detail's uid in the
				// in-app Browser activity.
				tv_name.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,Browser.class);
						String url = "http://people.example/u/"+detail.getUid()+"/m_type1";
						intent.putExtra("url", url);
						mContext.startActivity(intent);
					}
				});
				iv_head.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,Browser.class);
						String url = "http://people.example/u/"+detail.getUid()+"/m_type1";
						intent.putExtra("url", url);
						mContext.startActivity(intent);
					}
				});
				// Each field that is present adds one labelled line ending in a newline. The
				// comment at the end of this block then strips the final newline.
				StringBuilder sb = new StringBuilder();
				if(detail.getDesignperson()!=null&&!detail.getDesignperson().equals("")){
					sb.append("设计师："+detail.getDesignperson()+"\n");
				}
				if(detail.getProj_design()!=null&&!detail.getProj_design().equals("")){
					sb.append("设计单位："+detail.getProj_design()+"\n");
				}
				String address="";
				// inout "1" uses province and city, "2" uses country and city. Either falls back
				// to the city alone when the first part is empty, and any other value leaves no
				// location.
				if(detail.getInout().equals("1")){
					if(detail.getResideprovince()!=null&&!detail.getResideprovince().equals("")){
						address = detail.getResideprovince()+" "+detail.getResidecity();
					}else if(detail.getResidecity()!=null&&!detail.getResidecity().equals("")){
						address = detail.getResidecity();
					}
				}else if(detail.getInout().equals("2")){
					if(detail.getOcountry()!=null&&!detail.getOcountry().equals("")){
						address = detail.getOcountry()+" "+detail.getOcity();
					}else if(detail.getOcity()!=null&&!detail.getOcity().equals("")){
						address = detail.getOcity();
					}
				}else{
					address="";
				}
				if(!address.equals("")&&!address.equals("000 ")){
					sb.append("位置："+address+"\n");
				}
				if(detail.getPendtimes()!=null&&!detail.getPendtimes().equals("")&&!detail.getPendtimes().equals("0")){
					sb.append("竣工："+detail.getPendtimes()+"\n");
				}
				if(detail.getPtype_name()!=null&&!detail.getPtype_name().equals("")){
					
					sb.append("分类："+detail.getPtype_name()+"\n");
				}
				if(detail.getAttrs()!=null&&detail.getAttrs().size()>0){
					for (int i = 0; i < detail.getAttrs().size(); i++) {
						sb.append(detail.getAttrs().get(i).getInfo_title()+"："+detail.getAttrs().get(i).getInfo_type()+"\n");
					}
				}
				if(detail.getProj_type()!=null&&!detail.getProj_type().equals("")){
					sb.append("内容：");
					// Values "1" and "2" get their own labels, and any other non-empty value gets
					// the third label.
					if(detail.getProj_type().equals("1")){
						sb.append("实景照片");
					}else if(detail.getProj_type().equals("2")){
						sb.append("设计方案");
					}else{
						sb.append("效果图");
					}
					sb.append("\n");
				}
				if(detail.getPics()!=null&&detail.getPics().size()>0){
					sb.append("图片："+detail.getPics().size()+"张"+"\n");
				}
				if(detail.getProj_grapher()!=null&&!detail.getProj_grapher().equals("")){
					sb.append("摄影师："+detail.getProj_grapher()+"\n");
				}
				// Drops the trailing newline appended by the last line written, if any.
				String string = sb.length() > 0 ? sb.substring(0, sb.length()-1) : "";
				tv_work.setText(string);
			} else {
				// Row 0 is the header, so row n shows picture n-1.
				final WorkPic pic = detail.getPics().get(
						position - 1);
				BitmapDisplayer displayer = new BitmapDisplayer() {
					@Override
					public Bitmap display(final Bitmap bitmap,
							final ImageView imageView, LoadedFrom loadedFrom) {
						// Fits the image to screen width minus a 20dp margin and keeps its aspect
						// ratio. For example, a 1080px screen at 3x density gives owidth
						// 1080-60=1020, and an 800x600 bitmap then gets oheight
						// (int)(1020/800*600)=765.
						float pwidth = bitmap.getWidth();
						float pheight = bitmap.getHeight();
						int margin = Utils.dip2px(mContext, 20);
						int owidth = ApplicationEx.getInstance()
								.getScreenWidth() - margin;
						int oheight = (int) (owidth / pwidth * pheight);
						RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
								owidth, oheight);
						imageView.setLayoutParams(p);
						imageView.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
						// Saving the computed size on the WorkPic lets later binds of this row
						// size the view before the image loads again.
						Img img = new Img();
						img.setWidth(owidth);
						img.setHeight(oheight);
						pic.setImg(img);
						return bitmap;
					}
				};
				// Images are cached in memory and on disk, decoded as RGB_565, and subsampled by
				// integer powers, with the displayer above doing the final sizing.
				DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
						.cacheInMemory().cacheOnDisc()
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(displayer)
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
				// A fresh item view is built when there is nothing to recycle or the recycled view
				// is a ProjectListViewHead. Otherwise the holder stored under R.id.tag_holder is
				// reused.
				if (convertView == null
						|| (convertView instanceof ProjectListViewHead)) {
					view = View.inflate(mContext,
							R.layout.project_detail_listview_item, null);
					holder = new ViewHolder2();
					holder.iv_project_detail_listview_item_img = (ImageView) view
							.findViewById(R.id.iv_project_detail_listview_item_img);
					holder.tv_project_detail_listview_item_content = (TextView) view
							.findViewById(R.id.tv_project_detail_listview_item_content);
					holder.iv_project_detail_listview_item_download = (ImageView) view
							.findViewById(R.id.iv_project_detail_listview_item_download);
					view.setTag(R.id.tag_holder, holder);
				} else {
					view = convertView;
					holder = (ViewHolder2) view.getTag(R.id.tag_holder);
				}
				String title = "";
				// The first picture row shows the work's overall message rather than the first
				// picture's title.
				if (position == 1) {
					title = detail.getMessage();
				} else {
					title = pic.getTitle();
				}
				title = title.replaceAll("<br/>", "\n");
				holder.tv_project_detail_listview_item_content.setText(title);

				Img img = pic.getImg();
				// img stays null until this picture has been displayed once, and in that case the
				// layout's own size is used.
				if (img != null) {
					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
							img.getWidth(), img.getHeight());
					holder.iv_project_detail_listview_item_img
							.setLayoutParams(p);
				}
				ImageLoader.getInstance().displayImage(pic.getImgurl(),
						holder.iv_project_detail_listview_item_img, mOptions);

				holder.iv_project_detail_listview_item_img
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Tapping the image passes the picture id to the download handler;
								// the separate download icon is always hidden.
								mDownloadPic.download(pic.getPicid());
							}
						});
				holder.iv_project_detail_listview_item_download
						.setVisibility(View.GONE);
			}
			return view;
		}
	}

	/**
	 * Caches a picture row's child views so recycled rows skip findViewById.
	 */
	static class ViewHolder2 {
		ImageView iv_project_detail_listview_item_img;
		TextView tv_project_detail_listview_item_content;
		ImageView iv_project_detail_listview_item_download;
	}

	/**
	 * Requests the work detail for id and reports it through back. onStart fires when the request
	 * starts, and onComplete fires once, with the parsed detail or null; the position argument is
	 * always 1.
	 */
	protected void loadProjectDetail(final String id,
			final WorkDetailCallBack back) {
		Parameters parameters = new Parameters();
		parameters.add("worksid", id);
		// "0" is sent as the uid when nobody is logged in.
		String uid = "0";
		if (ApplicationEx.getInstance().isLogin()) {
			uid = ApplicationEx.getInstance().getLoginInfo().getUid();
		}
		parameters.add("uid", uid);
		HttpTaskManager.getInstance().httpGet(
				mContext.getString(R.string.url_work_openapi), "GET",
				"getWorksInfoForMobile", parameters, RequestType.BOTH,
				new ResponseListener() {
					@Override
					public void onStart() {
						back.onStart();
					}

					@Override
					public void onException(Exception arg0) {
						// A request exception is reported the same way as a failed response: a
						// null detail.
						back.onComplete(1, null);
					}

					@Override
					public void onComplete(String result) {
						try {
							JSONObject jsonObj = new JSONObject(result);
							String errNo = jsonObj.getString("errNo");
							// Only errNo "0" delivers a result. On any other errNo, a JSON error
							// or an exception, onComplete gets null, so the page drops its
							// loading overlay and shows no detail.
							if ("0".equals(errNo)) {
								WorkDetailInfo myWorkDetailInfo = WorksDetailInfoJson
										.fillProjectDeatailData(jsonObj);
								back.onComplete(1, myWorkDetailInfo);
							} else {
								back.onComplete(1, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							back.onComplete(1, null);
						}
					}
				});
	}

	/**
	 * onStart precedes the request and onComplete ends it, with a null detail meaning the load
	 * failed.
	 */
	public interface WorkDetailCallBack {
		public void onStart();

		public void onComplete(int pos, WorkDetailInfo detail);
	}
	
	/**
	 * Receives the author uid to follow and the follow button, so the implementer can change the
	 * button's state after the action.
	 */
	public interface AttentionCallBack {
		public void attention(String uid,ImageView attentionView);
	}
}
