/*
 * Shows the projects of one category in a pull-to-refresh list and passes a typed keyword on to
 * the search result screen. The category comes from the launching intent and drives every request,
 * each a "photolist" call through HttpTaskManager with category, time and page parameters. The
 * first load, a pull-down refresh and a pull-up load-more share one request method. In the
 * response callback, the load type decides how the shared project list, the page counter and the
 * list's indicators change before the whole list goes to the adapter.
 */
package com.dranemex.indoor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dranemex.indoor.adapter.SearchProjectAdapter;
import com.dranemex.indoor.enums.LoadType;
import com.dranemex.indoor.jsonUtils.ProjectJson;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.model.Category;
import com.dranemex.indoor.model.Project;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;
import com.dranemex.indoor.utils.LogUtil;
import com.dranemex.indoor.utils.TimeUtil;
import com.dranemex.indoor.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchList extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private static final String TAG = SearchList.class.getSimpleName();
	
	@ViewInject(id = R.id.tv_back)
	TextView tv_back;

	@ViewInject(id = R.id.tv_title)
	TextView tv_title;

	@ViewInject(id = R.id.iv_search)
	ImageView iv_search;

	@ViewInject(id = R.id.et_input)
	EditText et_input;

	@ViewInject(id = R.id.listview)
	XListView listview;

	@ViewInject(id = R.id.rlHomeLoading)
	View rlHomeLoading;

	private SearchProjectAdapter mAdapter;
	/**
	 * Every project shown so far, in display order; the callbacks clear it, prepend to it or
	 * append to it, then hand all of it to the adapter.
	 */
	private List<Project> mProjects;
	
	private Category category;
	
	/**
	 * Last page asked for by the first load or a load-more; it starts at 1, rises by one per
	 * load-more and drops back by one when that load fails or returns no data.
	 */
	private int mPage;
	
	public SearchList() {
		mProjects  = new ArrayList<Project>();
		mPage = 1;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing())
			return;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_list);
		ApplicationEx.getInstance().addActivity(this);
		// Order matters: the views and adapter must exist before init starts a request whose
		// callbacks use them, and init must read the category before bindData shows its name.
		initUI();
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
		iv_search.setOnClickListener(this);
	}
	
	private void init () {
		// The launching intent must carry a Category under "category"; the first request and the
		// title both read it.
		category = (Category) getIntent().getSerializableExtra("category");
		loadPhotolist(LoadType.LOAD, "0", String.valueOf(mPage));
	}
	
	private void bindData () {
		tv_title.setText(category.getClass_name());
	}

	@Override
	public void onClick(View v) {
		if (v == tv_back) {
			finish();
		} else if (v == iv_search) {
			// Leading and trailing spaces are dropped, so input of only spaces counts as empty and
			// shows a toast instead of opening the results screen.
			String word = et_input.getText().toString().trim();
			if (TextUtils.isEmpty(word)) {
				Toast.makeText(getApplicationContext(), "关键字不能为空", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, SearchList2.class);
				intent.putExtra("word", word);
				startActivity(intent);
			}
		}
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
		// With no projects yet, refresh sends "0" as the first load does; otherwise it sends the
		// pass time of the project at the top. It always asks for page 1 and leaves mPage
		// unchanged.
		String time = "0";
		if (mProjects != null && mProjects.size() > 0) {
			time = mProjects.get(0).getProj_pass_time();
		}
		loadPhotolist(LoadType.REFRESH, time, "1");
	}

	@Override
	public void onLoadMore() {
		mPage++;
		String time = "0";
		loadPhotolist(LoadType.MORE, time, String.valueOf(mPage));
	}
	
	private void loadPhotolist(final LoadType loadType , String time, String page) {  
	    Parameters parameters = new Parameters();  
	    parameters.add("category", category.getClass_id());  
	    parameters.add("time", time);  
	    parameters.add("page", page);  
	    HttpTaskManager.getInstance().httpGet(getString(R.string.url_testphoto_openapi_project), "GET", "photolist", parameters, RequestType.BOTH, 
    		new ResponseListener() {
				@Override
				public void onException(Exception e) {
					showNotification("网络异常");
					// Each load type ends only its own progress display: the full-screen loading
					// view for the first load, and the list's header or footer spinner for the
					// others.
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
					if (loadType == LoadType.LOAD) {
						hideListView();
					}
				}

				@Override
				public void onComplete(String response) {
					LogUtil.i(TAG, response);
					try {
						JSONObject jsonObj = new JSONObject(response);
						// A missing errNo throws JSONException, which is handled below as a failed
						// request.
						String errNo = jsonObj.getString("errNo");
						// An errNo of "0" marks success; any other value is handled as no data for
						// the current load type.
						if ("0".equals(errNo)) {
							List<Project> projects = ProjectJson.fillProjectData(jsonObj, "0");
							switch (loadType) {
								case LOAD:
									mProjects.clear();
									mProjects.addAll(projects);
									listview.showFooter();
									listview.setRefreshTime(TimeUtil.getFormatDateTime(SearchList.this));
									showListView();
									break;
								case REFRESH:
									listview.setRefreshTime(TimeUtil.getFormatDateTime(SearchList.this));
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
							// The adapter gets the whole shared list after every successful
							// change, not only the new projects.
							mAdapter.appendToList(mProjects);	
						} else {
							switch (loadType) {
							case LOAD:
								showNotification("没有数据");
								showListView();
								break;
							case REFRESH:
								listview.setRefreshTime(TimeUtil.getFormatDateTime(SearchList.this));
								listview.stopRefresh();
								showNotification("没有新数据");
								break;
							case MORE:
								// A load-more with no data also gives back its page, so with mPage
								// at 4 it returns to 3 and the next pull asks for page 4 again.
								mPage--;
								showNotification("没有更多数据");
								listview.stopLoadMore();
							default:
								break;
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						// Malformed JSON gets the same notification and per-type cleanup as a
						// network error.
						onException(e);
					}
				}
    	});
	}
	
	private void hideListView() {
		listview.setVisibility(View.GONE);
		rlHomeLoading.setVisibility(View.VISIBLE);
	}
	
	private void showListView() {
		listview.setVisibility(View.VISIBLE);
		rlHomeLoading.setVisibility(View.GONE);
	}

}
