/*
 * Shows a pull-to-refresh list of either projects (type "1") or works (types "2" and "3"), fetched
 * ten items per page over HTTP and drawn by an adapter that a factory builds for the big or small
 * picture setting. A popup under the header switches between the three feeds, and each switch
 * builds a new adapter and loads page 1 again. Each parsed response goes into the shared
 * ProjectFragmentData and is handed to the adapter 500 ms later through mHandler. A first load
 * also fetches recommendations, and that callback may launch a one-time guide activity. The static
 * shoudReLoad flag, set in onDestroy, makes the next onResume reload the current feed unless the
 * guide has just been shown.
 */
package com.dranemex.indoor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranemex.indoor.ApplicationEx;
import com.dranemex.indoor.GuideProject;
import com.dranemex.indoor.MainActivity;
import com.dranemex.indoor.R;
import com.dranemex.indoor.adapter.PopWindowAdapter;
import com.dranemex.indoor.adapter.ProjectAdapter;
import com.dranemex.indoor.adapter.factory.ProjectAdapterFactory;
import com.dranemex.indoor.adapter.factory.WorkAdapterFactory;
import com.dranemex.indoor.enums.LoadType;
import com.dranemex.indoor.jsonUtils.ProjectJson;
import com.dranemex.indoor.jsonUtils.WorksJson;
import com.dranemex.indoor.manager.GuideManager;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.model.Project;
import com.dranemex.indoor.model.ProjectFragmentData;
import com.dranemex.indoor.model.Recommend;
import com.dranemex.indoor.model.Work;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;
import com.dranemex.indoor.utils.LogUtil;
import com.dranemex.indoor.utils.TimeUtil;
import com.dranemex.indoor.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi" , "ValidFragment"})
public class ProjectFragment extends Fragment implements XListView.IXListViewListener{

	protected static final String TAG = null;
	private Activity mActivity;
	private XListView mXListView;
	private ProjectAdapter mAdapter;
	// One data holder for projects, works and recommends across all loads; after each load the
	// whole object goes to mAdapter.appendToList, with setType saying which list is current.
	private ProjectFragmentData mProjectFragmentData = new ProjectFragmentData();
	// Sent unchanged as the category parameter of every project request.
	private String mCategory = "2020";
	// Page counter: reset to 1 by refresh, resume reloads and feed switches, raised by onLoadMore,
	// and lowered by loadFailed when a MORE request fails.
	private int mPage = 1 ;
	//大图模式的标识
	private static final String BIGPOT = "1";
	//小图模式的标识
	private static final String SMALLPOT = "2";
	// Passed to both adapter factories and to ProjectJson.fillNewProjectData; set from the
	// "showMode" preference, where true picks BIGPOT.
	private String mType = BIGPOT;
	private String mTime = "0";
	private ProjectAdapterFactory mProjectAdapterFactory;
	private WorkAdapterFactory mWorkAdapterFactory;
	// Static, so it is shared by every instance: set in onDestroy and cleared by the onResume that
	// reloads.
	public static boolean shoudReLoad = false;
	private View rlHomeLoading;
	// Set once the guide activity is launched; the next onResume clears it instead of reloading.
	private boolean showGuidePage = false;
	private RelativeLayout rl_show_left;
	private RelativeLayout rl_show_right;
	private ImageView showRight;
	private RelativeLayout rl_show_center;
	private RelativeLayout rl_head_title ;
	private TextView tv_title_name;
	private PopupWindow popupWindow;
	private PopWindowAdapter popWindowAdapter;	
	// Set by a resume reload so the next showPopupWindow highlights row 0 again.
	private boolean ispop = false;
	// Popup rows in order titleFeatured, titleRecommended, titleAllWorks; the click listener looks
	// up positions in this list.
	private ArrayList<String> types = new ArrayList<String>();
	private String titleFeatured = "图酷精选";
	private String titleRecommended = "原创推荐";
	private String titleAllWorks = "全部作品";
	// Current feed: "1" for projects, "2" and "3" for works requested with display "1" and "0";
	// bindData and onLoadMore treat any value other than "1" or "2" like "3".
	private String type = "1";
	private RelativeLayout ll_listview_head;
	private TextView tv_sign_text;
	private ImageView iv_left_hasnew;
	private ImageView iv_right_hasnew;
	// Bound to the looper of the thread that builds the fragment; it delays the parsed list
	// updates by 500 ms.
	private Handler mHandler = new Handler();
	
	public ProjectFragment(){
		
	}
	
	// The click handlers cast mActivity to MainActivity, so it must be one; the no-argument
	// constructor leaves it null.
	public ProjectFragment(Activity activity){
		mActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only finds views, sets the right icon and creates the factories here; the adapter is set
		// later in onActivityCreated, after mType has been read.
		View mView = inflater.inflate(R.layout.center_project, null);
		ll_listview_head = (RelativeLayout) mView.findViewById(R.id.ll_listview_head);
		tv_sign_text = (TextView) mView.findViewById(R.id.tv_sign_text);
		mXListView = (XListView) mView.findViewById(R.id.listview);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rlHomeLoading = mView.findViewById(R.id.rlHomeLoading);
		rl_show_left = (RelativeLayout) mView.findViewById(R.id.rl_show_left);
		rl_show_right = (RelativeLayout) mView.findViewById(R.id.rl_show_right);
		showRight = (ImageView) mView.findViewById(R.id.iv_show_right);
		iv_left_hasnew = (ImageView) mView.findViewById(R.id.iv_left_hasnew);
		iv_right_hasnew = (ImageView) mView.findViewById(R.id.iv_right_hasnew);
		if(ApplicationEx.getInstance().isLogin()) {
			showRight.setImageResource(R.drawable.main_top_ricon_login);
		}
		rl_head_title = (RelativeLayout) mView.findViewById(R.id.head_layout);
		rl_show_center = (RelativeLayout) mView.findViewById(R.id.rl_show_center);
		tv_title_name = (TextView) mView.findViewById(R.id.tv_title_name);
		mProjectAdapterFactory = new ProjectAdapterFactory();
		mWorkAdapterFactory = new WorkAdapterFactory();
		bindEvent();
		
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData reads the display mode, binds an adapter and starts the first project load.
		initData();
		bindData();
	}
	
	protected void setTopTitle(String string){
		// A null or empty string keeps the current title.
		if(string != null && !string.equals(""))
			tv_title_name.setText(string);
	}

	private void initData() {
		setTopTitle(titleFeatured);
		//读取设置
		SharedPreferences sharedPreferences = ApplicationEx.getInstance().getSharedPreferences("setting", Context.MODE_PRIVATE);
		// When the key is unset the default true gives big picture mode.
		boolean mode = sharedPreferences.getBoolean("showMode", true); 
		if(mode){
			mType = BIGPOT;
		} else {
			mType = SMALLPOT;
		}
		bindData();
		// type starts as "1", so the first load is always the project feed at page 1.
		getNewBigpiclist(LoadType.LOAD, mCategory, "1");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		shoudReLoad = true;//下次进入需要加载数据
	}

	@Override
	public void onResume() {
		super.onResume();
		
		//读取设置
		SharedPreferences sharedPreferences = ApplicationEx.getInstance().getSharedPreferences("setting", Context.MODE_PRIVATE);
		//大小图模式标记（true -大图 ，false -小图）
		boolean mode = sharedPreferences.getBoolean("showMode", true);
		// Example: on return from the guide, showGuidePage is true, so it is only cleared and
		// nothing reloads even if shoudReLoad is set.
		if(!showGuidePage && shoudReLoad){
			if(mode){
				mType = BIGPOT;
			} else {
				mType = SMALLPOT;
			}
			// The adapter is rebuilt first so a mode changed in settings applies to the reloaded
			// page 1.
			bindData();
			mPage = 1;
			ispop = true;
			if("1".equals(type)){
				// Only the active feed's list is emptied before its page 1 is asked for again.
				mProjectFragmentData.getProjects().clear();
				getNewBigpiclist(LoadType.LOAD, mCategory, "1");
			}else if("2".equals(type)){
				mProjectFragmentData.getWorks().clear();
				getWorksList(LoadType.LOAD,"1","1");
			}else{
				mProjectFragmentData.getWorks().clear();
				getWorksList(LoadType.LOAD,"0","1");
			}
			shoudReLoad = false;
		}else if(showGuidePage){
			showGuidePage = false;
		}
		// Brings back the footer that onLoadMore or an empty MORE response may have hidden.
		mXListView.showFooterView();	
		
	}
	
	/**
	 * 登陆成功
	 */
	public void loginDone(){
		changeRicon();
	}
	
	/**
	 * 退出登陆 
	 */
	public void loginOut(){
		showRight.setImageResource(R.drawable.main_top_ricon);
	}
	
	public void setLiconHasNewSearch(boolean hasNew){
		if(hasNew){
			iv_left_hasnew.setVisibility(View.VISIBLE);
		}else{
			iv_left_hasnew.setVisibility(View.GONE);
		}
	}
	
	public void setRiconHasNew(boolean hasNew){
		if(hasNew){
			iv_right_hasnew.setVisibility(View.VISIBLE);
		}else{
			iv_right_hasnew.setVisibility(View.GONE);
		}
	}
	
	public void changeRicon(){
		showRight.setImageResource(R.drawable.main_top_ricon_login);
	}
	
	private void bindEvent() {
		// The fragment itself gets the onRefresh and onLoadMore callbacks from the list.
		mXListView.setXListViewListener(this);
		rl_show_left.setOnClickListener(new View.OnClickListener() {

			// The left button opens search and the right one the personal center; the centre one
			// opens the feed popup.
			@Override
			public void onClick(View v) {
				((MainActivity)mActivity).showSeach();
			}
		});
		
		rl_show_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity)mActivity).showPersonalCenter();
			}
		});
		
		rl_show_center.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showPopupWindow();
			}
		});
	}

	// Each call builds a fresh adapter, so the list shows no items until the next appendToList.
	private void bindData() {
		if(type .equals("1")){
			mAdapter = mProjectAdapterFactory.createProjectAdapter(mType, mActivity);
			mXListView.setAdapter(mAdapter);
		}else{
			mAdapter = mWorkAdapterFactory.createWorkAdapter(mType, mActivity);
			mXListView.setAdapter(mAdapter);
		}
	}
	
	@Override
	public void onRefresh() {
		// The size check keeps get(0) from failing when no projects have loaded yet.
		if(mProjectFragmentData != null && mProjectFragmentData.getProjects().size() > 0){
			mTime = mProjectFragmentData.getProjects().get(0).getProj_pass_time();
		}
		// A refresh restarts at page 1 and clears the active list; REFRESH then inserts the new
		// page at index 0, so the list holds exactly page 1.
		mPage = 1;
		if(type.equals("1")){
			mProjectFragmentData.getProjects().clear();
			getNewBigpiclist(LoadType.REFRESH, mCategory, "1");
		}else if(type.equals("2")){
			mProjectFragmentData.getWorks().clear();
			getWorksList(LoadType.REFRESH, "1" ,"1");
		}else{
			mProjectFragmentData.getWorks().clear();
			getWorksList(LoadType.REFRESH, "0" ,"1");
		}
		mXListView.showFooterView();
	}

	@Override
	public void onLoadMore() {
		// Pre-increment: the first pull-up after page 1 asks for "2". Once pages 2 to 4 are loaded
		// mPage becomes 5, so a notification shows and no request goes out; later pull-ups go on
		// past 5 and are stopped too until something resets mPage.
		String page = String.valueOf(++mPage);
		if(mPage > 4) {
			((MainActivity)mActivity).showNotification("没有更多数据");
			mXListView.hideFooterView();
			mXListView.stopLoadMore();
		}else{			
			if(type.equals("1")){
				getNewBigpiclist(LoadType.MORE, mCategory, page);
			}else if(type.equals("2")){
				getWorksList(LoadType.MORE, "1" ,page);
			}else{
				getWorksList(LoadType.MORE, "0" ,page);
			}
		}
	}

	/**
	 * 显示PopupWindow
	 */
	private void showPopupWindow() {
		
		// The popup is half the screen width.
		int pop_width = mActivity.getWindowManager().getDefaultDisplay()
				.getWidth()/2;

		
		// The popup and its list are built on the first open only and reused afterwards, keeping
		// the highlighted row.
		if (popupWindow == null) {
			View conventView = LayoutInflater.from(mActivity).inflate(
					R.layout.listview_popwidow, null);
			ListView groupList = (ListView) conventView
					.findViewById(R.id.group_list);
			types = new ArrayList<String>();
			types.add(titleFeatured);
			types.add(titleRecommended);
			types.add(titleAllWorks);
			popWindowAdapter = new PopWindowAdapter(mActivity,types);
			groupList.setAdapter(popWindowAdapter);
			popWindowAdapter.setSelectItem(0);
			groupList.setOnItemClickListener(listener);
			// 创建一个PopuWidow对象
			popupWindow = new PopupWindow(conventView, pop_width,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		if(ispop){
			popWindowAdapter.setSelectItem(0);
			ispop = false;
		}
		// With a background set and focus on, a touch outside the popup closes it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		// Centres the popup under the header; for example, a 1080 px header and a 540 px popup
		// give an offset of 270.
		int xoffInPixels = (rl_head_title.getWidth() - pop_width) / 2;
		
		popupWindow.showAsDropDown(rl_head_title, xoffInPixels, 0); //居中

		popupWindow.update();
	}
	
	// Fetches recommendations after a successful LOAD; only this callback brings the list back
	// from the loading view, so a first load stays hidden until this request finishes. It runs
	// straight in the callback, without the 500 ms delay.
	private void loadRecomendFromHttp(String prof, String num) {
		Parameters parameters = new Parameters();
		parameters.add("prof", prof);
		parameters.add("num", num);
		HttpTaskManager.getInstance().httpGet(ApplicationEx.getInstance().getString(R.string.url_testphoto_openapi_commend), "GET", "getProjList", parameters, RequestType.BOTH, new ResponseListener() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onException(Exception e) {
				LogUtil.i(TAG, e.getMessage());
				showListView();
			}

			@Override
			public void onComplete(String response) {
				LogUtil.i(TAG, "loadRecomendFromHttp : " + response);
				try {
					JSONObject jsonObj = new JSONObject(response);
					//errNo 为 0 表示返回正常
					String errNo = jsonObj.getString("errNo");
					// A non-zero errNo keeps the earlier recommends but still shows the list and
					// checks the guide.
					if("0".equals(errNo)){
						List<Recommend> recommends = ProjectJson.fillRecommendData(jsonObj);
						mProjectFragmentData.setRecommends(recommends);
						mAdapter.appendToList(mProjectFragmentData);
					}
					showListView();
					// Only reached after a parse that succeeded; a JSONException shows the list
					// but never the guide.
					showGuidePage();
				} catch (JSONException e) {
					showListView();
				}
			}
		});
	}

	// Requests one project page of 10; onStart hides the list only for LOAD, so refresh and
	// load-more keep the current items on screen.
	protected void getNewBigpiclist(final LoadType loadType, String category, String page) {
		
		Parameters parameters = new Parameters();
		parameters.add("category", category);
		parameters.add("page", page);
		parameters.add("pageCount", 10);
		parameters.add("type", "2");
		HttpTaskManager.getInstance().httpGet(getString(R.string.url_testphoto_openapi_project), "GET", "getNewBigpiclist", parameters, RequestType.BOTH, new ResponseListener() {
			
			@Override
			public void onStart() {
				if(loadType == LoadType.LOAD){
					hideListView();
				}
			}
			
			@Override
			public void onException(Exception e) {
				Toast.makeText(ApplicationEx.getInstance(), "网络异常，请检查网络!", Toast.LENGTH_SHORT).show();
				// Network failure: shows a toast, then loadFailed restores the list and undoes a
				// load-more page step.
				loadFailed(loadType);
			}
			
			@Override
			public void onComplete(String response) {
				LogUtil.i(TAG, "response : "+ response);
				try {
					final JSONObject jsonObj = new JSONObject(response);
					final String errNo = jsonObj.getString("errNo");
					// Parsing happens at once, but the list update is posted 500 ms later on
					// mHandler.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if("0".equals(errNo)){
								List<Project> newProjects = ProjectJson.fillNewProjectData(jsonObj, mType);
								switch (loadType) {
								case LOAD:
									// LOAD replaces the whole project list and then asks for
									// recommendations, whose callback shows the list.
									mProjectFragmentData.setProjects(newProjects);
									loadRecomendFromHttp("2", "1");
									mXListView.setRefreshTime(TimeUtil.getFormatDateTime(ApplicationEx.getInstance()));
									mXListView.showFooter();
									break;
								case REFRESH:
									// Inserted at the front; after onRefresh has cleared the list
									// this is just the new page.
									mProjectFragmentData.getProjects().addAll(0, newProjects);
									mXListView.setRefreshTime(TimeUtil.getFormatDateTime(ApplicationEx.getInstance()));
									mXListView.stopRefresh();
									break;
								case MORE:
									// MORE appends the next page after the items already loaded.
									mProjectFragmentData.getProjects().addAll(newProjects);
									mXListView.stopLoadMore();
									break;
								default:
									break;
								}
								mProjectFragmentData.setType("project");
								mAdapter.appendToList(mProjectFragmentData);
							}else{
								switch (loadType) {
								case LOAD:
									// The list takes the loading view's place, empty.
									showListView();
									break;
								case REFRESH:
									// A refresh that gets a non-zero errNo keeps the old items,
									// updates the refresh time and reports that nothing new came.
									mXListView.setRefreshTime(TimeUtil.getFormatDateTime(ApplicationEx.getInstance()));
									mXListView.stopRefresh();
									((MainActivity)mActivity).showNotification("没有新数据");
									mXListView.stopRefresh();
									break;
								case MORE:
									((MainActivity)mActivity).showNotification("没有更多数据");
									// The footer is hidden and mPage keeps its increment, unlike
									// in loadFailed.
									mXListView.stopLoadMore();
									mXListView.hideFooterView();
									break;
								default:
									break;
								}
							}
						}
					},500);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// The type parameter hides the field of the same name and holds only the display value; every
	// other query value is fixed.
	protected void getWorksList(final LoadType loadType, String type, String page) {
		
		Parameters parameters = new Parameters();
		parameters.add("page", page);
		parameters.add("profid", "2");
		parameters.add("pageCount", 10);
		parameters.add("type", "1");
		parameters.add("order", "0");
		parameters.add("imgsize", "3");
		// The callers pass "1" for the recommended feed and "0" for all works.
		parameters.add("display", type);
		HttpTaskManager.getInstance().httpGet(getString(R.string.url_work_openapi), "GET", "getWorksList", parameters, RequestType.BOTH, new ResponseListener() {
			
			@Override
			public void onStart() {
				if(loadType == LoadType.LOAD){
					hideListView();
				}
			}
			
			@Override
			public void onException(Exception e) {
				Toast.makeText(ApplicationEx.getInstance(), "网络异常，请检查网络!", Toast.LENGTH_SHORT).show();
				loadFailed(loadType);
			}
			
			@Override
			public void onComplete(String response) {
				LogUtil.i(TAG, "response : "+ response);
				try {
					final JSONObject jsonObj = new JSONObject(response);
					final String errNo = jsonObj.getString("errNo");
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
					
							if("0".equals(errNo)){
								List<Work> works = WorksJson.fillWorkData(jsonObj);
								// A non-null empty page adds nothing: it shows the list, stops
								// the indicators and returns. A null result falls through to the
								// switch.
								if(works != null && works.size() == 0) {
									showListView();
									mXListView.stopRefresh();
									mXListView.stopLoadMore();
									return;
								}
								switch (loadType) {
								case LOAD:
									// As for projects, LOAD replaces the works list and the
									// recommendation callback shows the list.
									mProjectFragmentData.setWorks(works);
									loadRecomendFromHttp("2", "1");
									mXListView.setRefreshTime(TimeUtil.getFormatDateTime(ApplicationEx.getInstance()));
									mXListView.showFooter();
									break;
								case REFRESH:
									mProjectFragmentData.getWorks().addAll(0,works);
									mXListView.setRefreshTime(TimeUtil.getFormatDateTime(ApplicationEx.getInstance()));
									mXListView.stopRefresh();
									break;
								case MORE:
									mProjectFragmentData.getWorks().addAll(works);
									mXListView.stopLoadMore();
									break;
								default:
									break;
								}
								// The "work" tag goes with the same shared data object, which
								// still holds any projects loaded earlier.
								mProjectFragmentData.setType("work");
								mAdapter.appendToList(mProjectFragmentData);
							}else{
								switch (loadType) {
								case LOAD:
									showListView();
									break;
								case REFRESH:
									mXListView.setRefreshTime(TimeUtil.getFormatDateTime(ApplicationEx.getInstance()));
									mXListView.stopRefresh();
									((MainActivity)mActivity).showNotification("没有新数据");
									mXListView.stopRefresh();
									break;
								case MORE:
									((MainActivity)mActivity).showNotification("没有更多数据");
									mXListView.stopLoadMore();
									mXListView.hideFooterView();
									break;
								default:
									break;
								}
							}
						}
					},500);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//隐藏引导页
		if(requestCode == 0 && resultCode == Activity.RESULT_OK){
			hideGuidePage();
		}
	}
	
	private void showGuidePage() {
		// GuideManager decides from stored state whether the project guide is still due.
		boolean flag = GuideManager.isShowGuideProject(ApplicationEx.getInstance(),GuideManager.PROJECT_INT);
		if(flag){
			// While the guide runs, the list header shows and both side buttons are hidden;
			// hideGuidePage undoes all three.
			mXListView.showHeader(ApplicationEx.getInstance());
			rl_show_left.setVisibility(View.GONE);
			rl_show_right.setVisibility(View.GONE);
			Intent intent = new Intent(ApplicationEx.getInstance(), GuideProject.class);
			startActivityForResult(intent, 0);
			// Cleared right after launching, so the project guide opens at most once.
			GuideManager.cancleShowGuideProject(ApplicationEx.getInstance(),GuideManager.PROJECT_INT);
			// Makes the next onResume skip its reload after the guide activity closes.
			showGuidePage = true;
		}
	}
	
	private void hideGuidePage(){
		mXListView.hiddenHeader();
		rl_show_left.setVisibility(View.VISIBLE);
		rl_show_right.setVisibility(View.VISIBLE);
	}
	
	// The list and the loading view swap places; hideListView covers the list during a LOAD.
	private void hideListView(){
		mXListView.setVisibility(View.GONE);
		rlHomeLoading.setVisibility(View.VISIBLE);
	}
	
	private void showListView(){
		mXListView.setVisibility(View.VISIBLE);
		rlHomeLoading.setVisibility(View.GONE);
	}

	/** After a failed request: the list comes back, and the page that failed is asked for again by the next pull-up. */
	private void loadFailed(LoadType loadType){
		showListView();
		// Both indicators are stopped, since any one of them may be running.
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		if(loadType == LoadType.MORE){
			// Example: a failed request for page 3 sets mPage back to 2, so the next onLoadMore
			// asks for "3" again.
			mPage--;
		}
	}
      
	
			

	// Maps the tapped row to a feed. Picking a different feed sets the title, type and page 1,
	// builds a new adapter and loads page 1; picking the current feed only closes the popup.
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			//选中后不在加载数据
			String str = types.get(position);
			
			if (titleFeatured.equals(str)) {
				if(!"1".equals(type)){
					setTopTitle(titleFeatured);
					type = "1";
					mPage = 1;
					mAdapter = mProjectAdapterFactory.createProjectAdapter(mType, mActivity);
					mXListView.setAdapter(mAdapter);
					getNewBigpiclist(LoadType.LOAD, mCategory, "1");
				}
			}else if (titleRecommended.equals(str)) {
				if(!"2".equals(type)){
					setTopTitle(titleRecommended);
					type = "2";
				mPage = 1;
				mAdapter = mWorkAdapterFactory.createWorkAdapter(mType, mActivity);
				mXListView.setAdapter(mAdapter);
				getWorksList(LoadType.LOAD,"1","1");
				}
			}else if (titleAllWorks.equals(str)) {
				if(!"3".equals(type)){
					setTopTitle(titleAllWorks);
					type = "3";
					mPage = 1;
					mAdapter = mWorkAdapterFactory.createWorkAdapter(mType, mActivity);
					mXListView.setAdapter(mAdapter);
					getWorksList(LoadType.LOAD,"0","1");
				}
			}
			if(popupWindow != null)
				popupWindow.dismiss();
			
			// Keeps the tapped row highlighted for the next time the popup opens.
			popWindowAdapter.setSelectItem(position);
			// Each selection brings the footer back, even one hidden after the last page.
			mXListView.showFooterView();
		}
	};
}
