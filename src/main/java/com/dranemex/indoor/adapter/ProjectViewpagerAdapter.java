/*
 * Pages through project details, one page per id in the list. Each page is a ListView whose own
 * ImgsAdapter fills once a detail request for that id answers. loadProjectDetail fetches the
 * detail. When the detail names an author uid, getUserHeaderForMobile is chained to attach the
 * author's Persion before the detail reaches the page's callback, which swaps the loading layout
 * for the list. Row 0 is a header with the project text, cover image and author controls, and each
 * further row shows one ProjectImg. Image taps go to the caller's DownloadPic and follow taps to
 * its AttentionCallBack.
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.dranemex.indoor.ApplicationEx;
import com.dranemex.indoor.Browser;
import com.dranemex.indoor.R;
import com.dranemex.indoor.interfaces.DownloadPic;
import com.dranemex.indoor.interfaces.ProjectDetailCallBack;
import com.dranemex.indoor.jsonUtils.ProjectJson;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.model.Img;
import com.dranemex.indoor.model.Persion;
import com.dranemex.indoor.model.ProjectDetail;
import com.dranemex.indoor.model.ProjectImg;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;
import com.dranemex.indoor.utils.DataUtil;
import com.dranemex.indoor.utils.TimeUtil;
import com.dranemex.indoor.utils.Utils;
import com.dranemex.indoor.view.ProjectListViewHead;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectViewpagerAdapter extends PagerAdapter {

	/**
	 * Project ids, one per page; getCount and instantiateItem both read this list by position.
	 */
	private List<String> ids;
	private Activity mContext;
	private LayoutInflater inflater;
	/**
	 * Receives the cover image URL when the header image is tapped, and a ProjectImg id when an
	 * image row is tapped.
	 */
	private DownloadPic mDownloadPic;
	/**
	 * Given the author uid and the follow ImageView when the follow icon of a not-yet-followed
	 * author is tapped.
	 */
	private WorkViewpagerAdapter.AttentionCallBack attentionCallBack;

	public ProjectViewpagerAdapter(Activity context, List<String> ids,
			DownloadPic downloadPic,
			WorkViewpagerAdapter.AttentionCallBack attentionCallBack) {
		this.ids = ids;
		mContext = context;
		mDownloadPic = downloadPic;
		inflater = LayoutInflater.from(context);
		this.attentionCallBack = attentionCallBack;
	}

	@Override
	public int getCount() {
		return ids.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	/**
	 * Removes the view that instantiateItem added. The page's ListView and adapter go with it, so
	 * a page scrolled back into range is built and loaded again.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Each call inflates a fresh page with its own ImgsAdapter and starts a new detail request
		// for ids[position]; nothing is kept between calls.
		View view = inflater.inflate(R.layout.project_detail2_item, null);
		final ListView listview = (ListView) view.findViewById(R.id.listview);
		final RelativeLayout rlHomeLoading = (RelativeLayout) view
				.findViewById(R.id.rlHomeLoading);
		final ImgsAdapter adapter = new ImgsAdapter();
		listview.setAdapter(adapter);
		// A null detail (request error or non-zero errNo) is ignored by appendData, so the list
		// turns visible but has no rows.
		loadProjectDetail(ids.get(position), new ProjectDetailCallBack() {

			@Override
			public void onStart() {
				listview.setVisibility(View.GONE);
				rlHomeLoading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onComplete(ProjectDetail mProjectDetail) {
				listview.setVisibility(View.VISIBLE);
				rlHomeLoading.setVisibility(View.GONE);
				adapter.appendData(mProjectDetail);
			}
		});
		((ViewGroup) container).addView(view);
		return view;
	}

	/**
	 * Requests the detail for one project id. back.onComplete gets the detail when errNo is "0",
	 * and null on any other errNo or an onException call. A JSONException leaves back having seen
	 * only onStart.
	 */
	protected void loadProjectDetail(String id, final ProjectDetailCallBack back) {
		Parameters parameters = new Parameters();
		parameters.add("id", id);
		HttpTaskManager.getInstance().httpGet(
				mContext.getString(R.string.url_testphoto_openapi_project),
				"GET", "detail", parameters, RequestType.BOTH,
				new ResponseListener() {

					@Override
					public void onStart() {
						back.onStart();
					}

					@Override
					public void onException(Exception e) {
						back.onComplete(null);
					}

					@Override
					public void onComplete(String response) {
						try {
							JSONObject jsonObj = new JSONObject(response);
							String errNo = jsonObj.getString("errNo");
							// Only errNo "0" is parsed. An empty uid finishes at once, while a
							// non-empty one delays onComplete until the author lookup answers.
							if ("0".equals(errNo)) {
								ProjectDetail detail = ProjectJson
										.fillProjectDeatailData(jsonObj);
								if (detail.getUid() == null
										|| detail.getUid().equals("")) {
									back.onComplete(detail);
								} else {
									getUserHeaderForMobile(detail, back);
								}
							} else {
								back.onComplete(null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** 根据作品的uid获取作者信息 */
	private void getUserHeaderForMobile(final ProjectDetail detail,
			final ProjectDetailCallBack back) {
		Parameters parameters = new Parameters();
		// The uid parameter is the logged-in viewer's id, or null when logged out; zuid is the
		// work's author.
		String uid = null;
		if (ApplicationEx.getInstance().isLogin()) {
			uid = ApplicationEx.getInstance().getLoginInfo().getUid();
		}
		parameters.add("uid", uid);
		parameters.add("zuid", detail.getUid());
		ResponseListener listener = new ResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onException(Exception e) {
				// A failed lookup still completes with the detail, leaving its Persion as it was.
				back.onComplete(detail);
			}

			@Override
			public void onComplete(String response) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					String errNo = jsonObj.getString("errNo");
					Persion ph = null;
					if ("0".equals(errNo)) {
						JSONObject json_header = jsonObj
								.getJSONObject("result");
						ph = new Persion();
						ph.setUid(json_header.optString("uid"));
						ph.setTag(json_header.optString("tag"));
						ph.setIsidol(json_header.optInt("isidol"));
					}
					// For any errNo other than "0" the Persion is set to null, so the header skips
					// its tag, follow and author-link section.
					detail.setPersion(ph);
					back.onComplete(detail);
				} catch (JSONException e) {
					// A response that fails to parse reaches neither callback method of back.
					e.printStackTrace();
				}
			}
		};
		HttpTaskManager.getInstance().http(
				mContext.getString(R.string.url_api), "POST",
				"getUserHeaderForMobile", mContext.getString(R.string.appid),
				parameters, RequestType.BOTH,
				mContext.getString(R.string.secrectKey_passport), listener);
	}

	/**
	 * View references for an image row, stored on the row under R.id.tag_holder so a reused row
	 * skips the findViewById calls.
	 */
	static class ViewHolder2 {
		ImageView iv_project_detail_listview_item_img;
		TextView tv_project_detail_listview_item_content;
		ImageView iv_project_detail_listview_item_download;
	}

	/**
	 * Holds a single ProjectDetail. It stays empty until appendData gets a non-null one, and later
	 * non-null calls replace it rather than add to it.
	 */
	class ImgsAdapter extends BaseAdapter {

		ProjectDetail detail;
		/**
		 * Rebuilt on every image-row bind because its displayer captures that row's ProjectImg;
		 * the field holds the last one built.
		 */
		DisplayImageOptions mOptions;

		public void appendData(ProjectDetail detail) {
			if (detail != null) {
				this.detail = detail;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			// One header row plus one row per image: 3 images give 4 rows, no images give just the
			// header, and no detail yet gives 0.
			if (detail != null && detail.getImgs().size() > 0) {
				return detail.getImgs().size() + 1;
			} else if (detail != null) {
				return 1;
			} else {
				return 0;
			}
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (position == 0) {
				// The header is inflated anew on every call; convertView is not reused for row 0.
				convertView = View.inflate(mContext,
						R.layout.project_detail_listview_head, null);
				TextView tv_project_detail_title = (TextView) convertView
						.findViewById(R.id.tv_project_detail_title);
				TextView tv_project_detail_time = (TextView) convertView
						.findViewById(R.id.tv_project_detail_time);
				TextView tv_project_detail_hotnum = (TextView) convertView
						.findViewById(R.id.tv_project_detail_hotnum);
				TextView tv_project_detail_name = (TextView) convertView
						.findViewById(R.id.tv_project_detail_name);
				TextView tv_project_detail_address = (TextView) convertView
						.findViewById(R.id.tv_project_detail_address);
				TextView tv_project_detail_sub = (TextView) convertView
						.findViewById(R.id.tv_project_detail_sub);
				TextView tv_project_detail_content = (TextView) convertView
						.findViewById(R.id.tv_project_detail_content);
				TextView tv_project_detail_sort = (TextView) convertView
						.findViewById(R.id.tv_project_detail_sort);
				ImageView iv_project_detail_img = (ImageView) convertView
						.findViewById(R.id.iv_project_detail_img);
				ImageView iv_head = (ImageView) convertView
						.findViewById(R.id.iv_head);
				TextView tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				TextView tv_label = (TextView) convertView
						.findViewById(R.id.tv_label);
				final ImageView iv_attention = (ImageView) convertView
						.findViewById(R.id.iv_attention);

				// The avatar is loaded only when the author uid is non-empty.
				if (detail.getUid() != null && !detail.getUid().equals("")) {
					String photoUrl = DataUtil.uid2Url(detail.getUid());
					ImageLoader.getInstance().displayImage(photoUrl, iv_head);
				}
				tv_name.setText(detail.getUname());
				if (detail.getPersion() != null) {
					String newTag = "";
					// A null, empty or literal "null" tag leaves the label empty.
					if (detail.getPersion().getTag() != null
							&& !detail.getPersion().getTag().equals("")
							&& !detail.getPersion().getTag().equals("null")) {
						// After &nbsp; becomes a space, tags of up to 16 characters are shown
						// whole. Longer ones are cut to 15 characters, split on spaces, and every
						// piece but the last is joined with no separator. For example, "abc def
						// ghi jklmn opq" becomes "abc def ghi jkl" and then "abcdefghi". If those
						// 15 characters hold no space, the label is empty.
						String tag = detail.getPersion().getTag()
								.replaceAll("&nbsp;", " ");
						if (tag.length() > 16) {
							tag = tag.substring(0, 15);
							String[] arr = tag.split(" ");
							if (arr.length > 1) {
								for (int i = 0; i < arr.length - 1; i++) {
									newTag += arr[i];
								}
							}
						} else {
							newTag = tag;
						}
					}
					tv_label.setText(newTag);
					// The follow icon's visibility changes only for a logged-in viewer: hidden on
					// the viewer's own work, shown otherwise. When logged out, it keeps the
					// layout's setting.
					if (ApplicationEx.getInstance().isLogin()) {
						if (detail.getUid().equals(
								ApplicationEx.getInstance().getLoginInfo()
										.getUid())) {
							iv_attention.setVisibility(View.GONE);
						} else {
							iv_attention.setVisibility(View.VISIBLE);
						}
					}
					// isidol 0 shows the follow icon and wires its tap to attentionCallBack. Any
					// other value shows the followed icon with no tap handler.
					if (detail.getPersion().getIsidol() == 0) {
						iv_attention.setImageResource(R.drawable.follow);
						iv_attention.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								attentionCallBack.attention(detail.getUid(),
										iv_attention);
							}
						});
					} else {
						iv_attention.setImageResource(R.drawable.followed);
					}

					// Name and avatar taps both open Browser on the author's profile page, built
					// from the author uid.
					tv_name.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, Browser.class);
							String url = "http://t.community.example/u/"
									+ detail.getUid() + "/m_type1";
							intent.putExtra("url", url);
							mContext.startActivity(intent);
						}
					});

					iv_head.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, Browser.class);
							String url = "http://t.community.example/u/"
									+ detail.getUid() + "/m_type1";
							intent.putExtra("url", url);
							mContext.startActivity(intent);
						}
					});
				}
				tv_project_detail_title.setText(detail.getProj_name());
				// getTime is turned into a long and formatted by TimeUtil after a fixed prefix.
				tv_project_detail_time.setText("发表于"
						+ TimeUtil.parseTimeYMD(Long.valueOf(detail.getTime())
								.longValue()));
				tv_project_detail_hotnum.setText(detail.getHot());
				tv_project_detail_name.setText(detail.getProj_name_eng());
				tv_project_detail_sort.setText("分类:" + detail.getClass_name());
				tv_project_detail_address.setText("地址:" + detail.getAddr());
				tv_project_detail_content.setText(detail.getProj_desc());
				String proj_img = detail.getProj_img();
				ImageLoader.getInstance().displayImage(proj_img,
						iv_project_detail_img, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap bitmap) {
								// The cover is sized to the screen width minus a 20dp margin,
								// keeping its aspect ratio. On a 1080 px screen with a 60 px
								// margin, an 800x600 bitmap gets 1020x765.
								float width = bitmap.getWidth();
								float height = bitmap.getHeight();
								int margin = Utils.dip2px(mContext, 20);
								int picWidth = ApplicationEx.getInstance()
										.getScreenWidth() - margin;
								int picHeight = (int) (picWidth / width * height);
								RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
										picWidth, picHeight);
								view.setLayoutParams(p);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});

				iv_project_detail_img
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Tapping the cover passes its URL, not an image id, to
								// mDownloadPic.
								mDownloadPic.download(detail.getProj_img());
							}
						});

			} else {
				// Row n shows image n-1, since row 0 is the header.
				final ProjectImg projectImg = detail.getImgs().get(
						position - 1);
				// Sizes the ImageView the same way as the cover and posts setImageBitmap to the
				// view's queue. It also records the computed size in projectImg, so a later bind
				// can size the row before the bitmap arrives.
				BitmapDisplayer displayer = new BitmapDisplayer() {

					@Override
					public Bitmap display(final Bitmap bitmap,
							final ImageView imageView, LoadedFrom loadedFrom) {
						float width = bitmap.getWidth();
						float height = bitmap.getHeight();
						int margin = Utils.dip2px(mContext, 20);
						int picWidth = ApplicationEx.getInstance()
								.getScreenWidth() - margin;
						int picHeight = (int) (picWidth / width * height);
						RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
								picWidth, picHeight);
						imageView.setLayoutParams(p);
						imageView.post(new Runnable() {

							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
						// This stored Img is what the img != null branch below reads the next time
						// this image is bound.
						Img img = new Img();
						img.setWidth(picWidth);
						img.setHeight(picHeight);
						projectImg.setImg(img);
						return bitmap;
					}
				};
				// Images are cached in memory and on disk, and RGB_565 decodes them at two bytes
				// per pixel with no alpha.
				mOptions = new DisplayImageOptions.Builder()
						.cacheInMemory()
						.cacheOnDisc()
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(displayer)
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
				ViewHolder2 holder = null;
				// Only a convertView that is null or a ProjectListViewHead gets a fresh image row;
				// any other is read back through its R.id.tag_holder holder.
				if (convertView == null
						|| convertView instanceof ProjectListViewHead) {
					convertView = View
							.inflate(mContext,
									R.layout.project_detail_listview_item, null);

					holder = new ViewHolder2();

					holder.iv_project_detail_listview_item_img = (ImageView) convertView
							.findViewById(R.id.iv_project_detail_listview_item_img);

					holder.tv_project_detail_listview_item_content = (TextView) convertView
							.findViewById(R.id.tv_project_detail_listview_item_content);

					holder.iv_project_detail_listview_item_download = (ImageView) convertView
							.findViewById(R.id.iv_project_detail_listview_item_download);

					convertView.setTag(R.id.tag_holder, holder);

				} else {
					holder = (ViewHolder2) convertView
							.getTag(R.id.tag_holder);
				}

				holder.tv_project_detail_listview_item_content
						.setText(projectImg.getImg_title());
				Img img = projectImg.getImg();
				// Until the displayer has run once for this image, its size is unknown and the
				// layout's own params stay. After that, the stored size is applied up front.
				if (img != null) {
					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
							img.getWidth(), img.getHeight());
					holder.iv_project_detail_listview_item_img
							.setLayoutParams(p);
				}

				ImageLoader.getInstance().displayImage(projectImg.getSrc(),
						holder.iv_project_detail_listview_item_img, mOptions);
				holder.iv_project_detail_listview_item_img
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Row taps pass the image's id, not its src URL, to mDownloadPic.
								mDownloadPic.download(projectImg.getId());
							}
						});

			}

			return convertView;
		}
	}
}
