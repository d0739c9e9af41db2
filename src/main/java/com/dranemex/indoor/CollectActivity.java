/*
 * Shows the user's saved items in a pull-to-refresh list with paging and lets each one be deleted.
 * onCreate sets up the views, starts the first page request and attaches the adapter.
 * loadCollectlist fetches pages of ten items of types 1002 and 1007 and, depending on LoadType,
 * replaces or extends collects. Tapping a row opens a work detail for type "1007" and a project
 * detail for anything else. The adapter's delete actions reach one of two server calls through the
 * callback field, and a row is dropped when the call succeeds. isLoading and page are shared by
 * refresh and load-more to keep those two from overlapping.
 */
package com.dranemex.indoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dranemex.indoor.adapter.CollectProjectAdapter;
import com.dranemex.indoor.constant.PageNum;
import com.dranemex.indoor.enums.LoadType;
import com.dranemex.indoor.jsonUtils.CollectJson;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.model.Collect;
import com.dranemex.indoor.model.Project;
import com.dranemex.indoor.model.ProjectFragmentData;
import com.dranemex.indoor.model.ProjectSmall;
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

public class CollectActivity extends BaseActivity implements View.OnClickListener,
        XListView.IXListViewListener {
    protected static final String TAG = CollectActivity.class.getSimpleName();
    @ViewInject(id = R.id.tv_back)
    TextView tv_back;
    @ViewInject(id = R.id.tv_title)
    TextView tv_title;
    @ViewInject(id = R.id.listview)
    XListView listview;

    /**
     * Loading overlay, shown by hideListView and by the delete requests' onStart. tv_loading holds
     * its text.
     */
    @ViewInject(id = R.id.rlHomeLoading)
    RelativeLayout rlHomeLoading;
    @ViewInject(id = R.id.tv_loading)
    TextView tv_loading;
    /**
     * Empty-state view, shown by showListView whenever collects has no items.
     */
    @ViewInject(id = R.id.rl_empty)
    RelativeLayout rl_empty;

    /**
     * Set by onRefresh and onLoadMore, and cleared when a list response or error arrives. The
     * first load in init does not set it.
     */
    private boolean isLoading;

    private CollectProjectAdapter mAdapter;
    /**
     * Holds the list rows in order. The adapter is handed this list after each change, and indices
     * passed to del refer to it.
     */
    private List<Collect> collects = new ArrayList<Collect>();

    private Collect collect;
    private ArrayList<String> ids;
    /**
     * Reused on each tap. It carries a single project that holds only the tapped id.
     */
    private ProjectFragmentData mDatas = new ProjectFragmentData();

    private String uid = "";
    /**
     * Page number sent with each list request, starting at 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, no views or requests are set
        // up.
        if (isFinishing())
            return;
        // Must run before setContentView, where Android requires window features to be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.collect_list);
        ApplicationEx.getInstance().addActivity(this);
        init();
        bindEvent();
        bindData();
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

    private void init() {
        uid = ApplicationEx.getInstance().getLoginInfo().getUid();
        hideListView();
        // The first request uses LOAD with page 1 and does not set isLoading.
        loadCollectlist(LoadType.LOAD);
    }

    private void bindEvent() {
        tv_back.setOnClickListener(this);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos,
                    long id) {
                // List positions are one higher than collects indices, so pos 1 maps to
                // collects.get(0).
                collect = collects.get(pos - 1);
                Intent intent;
                // A type "1007" item opens the work detail with a one-element id list. Any other
                // type opens the project detail with one ProjectSmall that carries only the id.
                if (collect.getType().equals("1007")) {
                    ids = new ArrayList<String>();
                    ids.add(collect.getCollect_id());
                    intent = new Intent(CollectActivity.this, WorkDetailActivity.class);
                    intent.putStringArrayListExtra("ids", ids);
                } else {
                    List<Project> projects = new ArrayList<Project>();
                    Project project = new ProjectSmall();
                    project.setProj_id(collect.getCollect_id());
                    projects.add(project);
                    mDatas.setProjects(projects);
                    intent = new Intent(CollectActivity.this, ProjectDetailActivity.class);
                    intent.putExtra("ids", mDatas);
                }

                startActivity(intent);
            }

        });
    }

    private void bindData() {
        // The adapter gets callback, so its delete action reaches del with a row index.
        mAdapter = new CollectProjectAdapter(this, callback);
        listview.setAdapter(mAdapter);
    }

    /**
     * Requests page `page` of ten items for the current uid. For example, onLoadMore moves page
     * from 1 to 2, and a failed reply moves it back to 1.
     */
    private void loadCollectlist(final LoadType loadType) {
        String category = "2";
        Parameters parameters = new Parameters();
        parameters.add("uid", uid);
        parameters.add("category", category);
        parameters.add("type", "1002,1007");
        parameters.add("pageCount", "10");
        parameters.add("page", page);

        HttpTaskManager.getInstance().httpGet(
                getString(R.string.url_testphoto_openapi_project),
                "GET", "getCollectList", parameters,
                RequestType.SINGER, new ResponseListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onException(Exception e) {
                        isLoading = false;
                        showNotification("网络异常");
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        // Only MORE takes the page back, because REFRESH and the first LOAD
                        // already request page 1.
                        if (loadType == LoadType.MORE) {
                            page--;
                        }
                        showListView();
                    }

                    @Override
                    public void onComplete(String response) {
                        LogUtil.i(TAG, response);
                        isLoading = false;
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String errNo = jsonObj.getString("errNo");// 错误信息(错误为非0)
                            if ("0".equals(errNo)) {
                                List<Collect> cs = CollectJson.fillCollectData(jsonObj);

                                switch (loadType) {
                                    case LOAD:
                                        listview.setRefreshTime(TimeUtil.getFormatDateTime(ApplicationEx.getInstance()));
                                        // The footer is shown only when the first page returns
                                        // all of the requested 10 items.
                                        if (cs != null && cs.size() >= PageNum.COLLECT) {
                                            listview.showFooter();
                                        }
                                        break;
                                    case REFRESH:
                                        listview.setRefreshTime(TimeUtil.getFormatDateTime(ApplicationEx.getInstance()));
                                        listview.stopRefresh();
                                        // Old rows are cleared only after a successful reply, so a
                                        // failed refresh keeps the current list.
                                        collects.clear();
                                        break;
                                    case MORE:
                                        listview.stopLoadMore();
                                        break;
                                    default:
                                        break;
                                }
                                // cs is appended for every load type, and appendToList is passed
                                // the whole collects list, not only the new page.
                                collects.addAll(cs);
                                mAdapter.appendToList(collects);

                            } else {
                                // A non-zero errNo leaves the list unchanged. Only the matching
                                // pull indicator is stopped, and a failed page is taken back.
                                switch (loadType) {
                                    case REFRESH:
                                        listview.stopRefresh();
                                        showNotification("没有数据");
                                        break;
                                    case MORE:
                                        page--;
                                        listview.stopLoadMore();
                                        showNotification("没有更多数据");
                                        break;
                                    default:
                                        break;
                                }
                            }

                            // Runs for both errNo branches and hides the loading overlay. A JSON
                            // parse failure is handled as a failed request.
                            showListView();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onException(e);
                        }
                    }

                });
    }

    /**
     * The adapter calls del with a collects index. Type "1007" items go to delWorkCollect, and all
     * others go to delCollect.
     */
    DelCallBack callback = new DelCallBack() {

        @Override
        public void del(int position) {
            if (collects.get(position).getType().equals("1007")) {
                delWorkCollect(collects.get(position).getType(), collects.get(position)
                        .getCollect_id(), position);
            } else {
                delCollect(collects.get(position).getCollect_id(), position);
            }

        }
    };

    /**
     * Removes a saved project by proj_id. position is captured when the request starts, so it must
     * still point at the same row when the reply arrives. On errNo "0" that row is removed and the
     * adapter gets the updated list.
     */
    private void delCollect(final String collect_id, final int position) {

        Parameters parameters = new Parameters();
        parameters.add("uid", uid);
        parameters.add("proj_id", collect_id);// 关注对象ID
        parameters.add("filed", "proj_collect");
        parameters.add("type", "1");
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onStart() {
                // Shows the overlay with a deleting message. showListView hides it again on
                // success, failure and errors alike.
                rlHomeLoading.setVisibility(View.VISIBLE);
                tv_loading.setText("正在删除...");
            }

            @Override
            public void onException(Exception e) {
                showNotification("网络异常");
                showListView();
            }

            @Override
            public void onComplete(String response) {
                LogUtil.i(TAG, response);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String errNo = jsonObj.getString("errNo");// 错误信息(错误为非0)
                    if ("0".equals(errNo)) {
                        collects.remove(position);
                        mAdapter.appendToList(collects);
                        showNotification("删除成功");
                    } else {
                        showNotification("删除失败");
                    }
                    showListView();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNotification("删除失败");
                    showListView();
                }
            }
        };

        HttpTaskManager.getInstance().http(getString(R.string.url_testphoto_api),
                "POST", "phoneuphot", getString(R.string.appid), parameters,
                RequestType.BOTH, getString(R.string.secrectKey_test), listener);
    }

    /**
     * Follows the same flow as delCollect, but sends works_id to the addhotForMobile action. The
     * type argument is not added to the request.
     */
    private void delWorkCollect(String type, final String works_id,
            final int position) {

        Parameters parameters = new Parameters();
        parameters.add("uid", uid);
        parameters.add("type", "1");
        parameters.add("filed", "proj_collect");
        parameters.add("works_id", works_id);
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onStart() {
                rlHomeLoading.setVisibility(View.VISIBLE);
                tv_loading.setText("正在删除...");
            }

            @Override
            public void onException(Exception e) {
                showNotification("网络异常");
                showListView();
            }

            @Override
            public void onComplete(String response) {
                LogUtil.i(TAG, response);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String errNo = jsonObj.getString("errNo");// 错误信息(错误为非0)
                    if ("0".equals(errNo)) {
                        collects.remove(position);
                        mAdapter.appendToList(collects);
                        showNotification("删除成功");
                    } else {
                        showNotification("删除失败");
                    }
                    showListView();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNotification("删除失败");
                    showListView();
                }
            }
        };

        HttpTaskManager.getInstance().http(getString(R.string.url_testphoto_api),
                "POST", "addhotForMobile", getString(R.string.appid),
                parameters, RequestType.BOTH, getString(R.string.secrectKey_test), listener);

    }

    /**
     * Shown only before the first load, replacing the list with the loading overlay.
     */
    private void hideListView() {
        listview.setVisibility(View.GONE);
        rlHomeLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Called after each list or delete reply. It hides the overlay and shows either the list alone
     * or the list with the empty view on top.
     */
    private void showListView() {
        if (collects == null || collects.size() == 0) {
            rl_empty.setVisibility(View.VISIBLE);
        } else {
            rl_empty.setVisibility(View.GONE);
        }
        listview.setVisibility(View.VISIBLE);
        rlHomeLoading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // tv_back is the only view given this listener, so any click that arrives here closes the
        // screen.
        finish();
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            isLoading = true;
            // A refresh always starts over from the first page.
            page = 1;
            loadCollectlist(LoadType.REFRESH);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            isLoading = true;
            // page is advanced before the request and taken back when the request fails.
            page++;
            loadCollectlist(LoadType.MORE);
        }
    }

    /**
     * Implemented by the callback field and handed to the adapter in bindData. index is the position in
     * the collects list.
     */
    public interface DelCallBack {
        public void del(int index);
    }
}
