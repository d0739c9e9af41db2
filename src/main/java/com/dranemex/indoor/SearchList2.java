/*
 * Shows the projects matching a keyword from the launching intent, in a pull-to-refresh list
 * titled with that keyword. The first load, refresh and load-more share one request method, which
 * calls "searchproj" with the word, a fixed type, the page and a page size of ten. In the
 * callback, the load type decides how the shared list and the page counter change. Unlike the
 * category screen, a refresh here replaces the list and resets paging.
 */
package com.dranemex.indoor;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dranemex.indoor.adapter.SearchProjectAdapter;
import com.dranemex.indoor.enums.LoadType;
import com.dranemex.indoor.jsonUtils.ProjectJson;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.model.Project;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;
import com.dranemex.indoor.utils.LogUtil;
import com.dranemex.indoor.utils.TimeUtil;
import com.dranemex.indoor.utils.XListViewUtils;
import com.dranemex.indoor.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchList2 extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private static final String TAG = SearchList2.class.getSimpleName();
	
	@ViewInject(id = R.id.tv_back)
	TextView tv_back;

	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	
	@ViewInject(id = R.id.listview)
	XListView listview;

	@ViewInject(id = R.id.rlHomeLoading)
	View rlHomeLoading;

	private SearchProjectAdapter mAdapter;
	
	private int mPage = 1;
	/**
	 * init replaces this with the intent's "word" extra; getStringExtra gives null if that extra
	 * is absent.
	 */
	private String mWord = "";
	private List<Project> mProjects;
	
	/**
	 * Page size sent with every request as "limit".
	 */
	private static final int LIMIT = 10;
	
	public SearchList2() {
		mProjects  = new ArrayList<Project>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing())
			return;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_list2);
		ApplicationEx.getInstance().addActivity(this);
		initUI();
		// init must run after initUI, whose list and adapter the request callbacks use, and before
		// bindData, which shows mWord as the title.
		init();
		bindData();
	}
	
	private void initUI() {
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		mAdapter = new SearchProjectAdapter(this, null);
		listview.setAdapter(mAdapter);
		tv_back.setOnClickListener(this);
	}
	
	private void init () {
		mWord = getIntent().getStringExtra("word");
		loadSearchProj (LoadType.LOAD, mWord, mPage);
	}
	
	private void bindData () {
		tv_title.setText(mWord);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onRefresh() {
		// Asks for page 1 but leaves mPage alone until the response succeeds, so after a failed
		// refresh load-more goes on from the current page.
		loadSearchProj(LoadType.REFRESH, mWord, 1);
	}

	@Override
	public void onLoadMore() {
		// For example, the first pull moves it from 1 to 2; the failure and no-data branches take
		// it back to 1.
		mPage ++;
		loadSearchProj(LoadType.MORE, mWord, mPage);
	}
	
	@Override
	public void onClick(View v) {
		if (v == tv_back) {
			this.finish();
		}
	}
	
	private void hideListView() {
		listview.setVisibility(View.GONE);
		rlHomeLoading.setVisibility(View.VISIBLE);
	}
	
	private void showListView() {
		listview.setVisibility(View.VISIBLE);
		rlHomeLoading.setVisibility(View.GONE);
	}
	
	private void loadSearchProj(final LoadType loadType , String word, int page) {  
	    Parameters parameters = new Parameters();  
	    parameters.add("word", word);  
	    parameters.add("type", "1");  
	    parameters.add("page", page);  
	    parameters.add("limit", LIMIT); 
	    HttpTaskManager.getInstance().httpGet(getString(R.string.url_testphoto_openapi_project), "GET", "searchproj", parameters, RequestType.BOTH, 
    		new ResponseListener() {
				@Override
				public void onException(Exception e) {
					showNotification("网络异常");
					// Each load type ends only its own progress display, so the list can be pulled
					// again.
					switch (loadType) {
					case LOAD:
						showListView();
						break;
					case REFRESH:
						listview.stopRefresh();
						break;
					case MORE:
						// The page that failed is asked for again by the next load-more.
						mPage--;
						listview.stopLoadMore();
						break;
					default:
						break;
					}
				}

				@Override
				public void onStart() {
					// Only the first load hides the list behind the full-screen loading view;
					// refresh and load-more use the list's own indicators.
					if (loadType == LoadType.LOAD) {
						hideListView();
					}
				}

				@Override
				public void onComplete(String response) {
					LogUtil.i(TAG, response);
					try {
						JSONObject jsonObj = new JSONObject(response);
						// A missing errNo throws JSONException, which is printed, and the response
						// is handled as a failed request.
						String errNo = jsonObj.getString("errNo");
						if ("0".equals(errNo)) {
							List<Project> projects = ProjectJson.fillProjectData(jsonObj, "0");
							switch (loadType) {
								case LOAD:
									mProjects.clear();
									mProjects.addAll(projects);
									listview.setRefreshTime(TimeUtil.getFormatDateTime(SearchList2.this));
									showListView();
									break;
								case REFRESH:
									listview.setRefreshTime(TimeUtil.getFormatDateTime(SearchList2.this));
									// Unlike SearchList, refresh replaces the whole list with page
									// 1 instead of prepending, so load-more goes on from page 2.
									mPage = 1;
									// Clearing first means projects from later pages disappear
									// until they are paged in again.
									mProjects.clear();
									mProjects.addAll(0, projects);
									listview.stopRefresh();
									break;
								case MORE:
									mProjects.addAll(projects);
									listview.stopLoadMore();
									break;
								default:
									break;
								}
							// The adapter gets the whole shared list after every success, not only
							// the new page.
							mAdapter.appendToList(mProjects);	
							// Runs after every successful load type here, not only the first load.
							XListViewUtils.showFooter(listview, Gravity.BOTTOM, SearchList2.this);
						} else {
							switch (loadType) {
							case LOAD:
								showNotification("没有数据");
								showListView();
								break;
							case REFRESH:
								listview.setRefreshTime(TimeUtil.getFormatDateTime(SearchList2.this));
								listview.stopRefresh();
								showNotification("没有新数据");
								break;
							case MORE:
								// Gives back the page that had no data, so the next pull asks for
								// the same page again.
								mPage--;
								showNotification("没有更多数据");
								listview.stopLoadMore();
							default:
								break;
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						// Unparseable responses get the same notification and per-type cleanup as
						// a network error.
						onException(e);
					}
				}
    	});
	}

}
