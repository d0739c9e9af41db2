/*
 * Shows one chat thread with the user whose Message arrives in the intent extra "data", and lets
 * the logged-in user send, copy and delete messages. Each server call goes through HttpTaskManager
 * to the same API URL with the app id and passport key. The replies arrive in ResponseListener
 * callbacks that update mMessages and hand the whole list to ConversationAdapter. loadNews runs a
 * full LOAD on create and on every resume. Pull-to-refresh sends the first item's dateline with
 * direction "1" and inserts the result at the top, and load-more sends the last item's dateline
 * with direction "0" and appends it.
 */
package com.dranemex.indoor;

import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dranemex.indoor.adapter.ConversationAdapter;
import com.dranemex.indoor.bean.Message;
import com.dranemex.indoor.constant.PageNum;
import com.dranemex.indoor.enums.LoadType;
import com.dranemex.indoor.jsonUtils.NewsJson;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;
import com.dranemex.indoor.utils.TimeUtil;
import com.dranemex.indoor.utils.XListViewUtils;
import com.dranemex.indoor.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class Conversation extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    /**
     * Built by loadNews: LOAD replaces the contents, REFRESH inserts at index 0 and MORE appends.
     * Context menu group ids count positions from the end of this list.
     */
    private List<Message> mMessages = new ArrayList<Message>();
    @ViewInject(id = R.id.tv_back)
    TextView back;
    @ViewInject(id = R.id.listview)
    XListView listview;
    @ViewInject(id = R.id.input)
    EditText input;
    @ViewInject(id = R.id.send)
    ImageView send;
    @ViewInject(id = R.id.rlHomeLoading)
    View rlHomeLoading;
    /**
     * Receives the full mMessages list through appendToList after every successful load or delete.
     */
    ConversationAdapter mAdapter;
    private ClipboardManager clipboardManager;
    /**
     * Taken from the "data" extra. Its uid is the other party, sent as touid when sending and as
     * senduid when loading.
     */
    private Message message;
    /**
     * Filled in send() from the input box and posted as the message body.
     */
    private String news;

    /**
     * Static, so it outlives this activity. init resets it to false, and deleteMsg sets it to true
     * just before finishing once the last message is gone.
     */
    public static boolean isEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the activity is already finishing, so no views are bound and no request
        // starts.
        if (isFinishing())
            return;
        // Android requires requestWindowFeature to run before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.conversation2);
        ApplicationEx.getInstance().addActivity(this);
        initUI();
        init();
        bindData();
    }

    private void initUI() {
        // Makes Send the keyboard's action key. Posting is done by the send button's click
        // listener.
        input.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // Enables both pull gestures, which call onRefresh and onLoadMore through the listener set
        // below.
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(this);
        back.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    private void init() {
        // Cleared on every create so a value left by an earlier instance does not carry over.
        isEmpty = false;
        // 获取传递过来的数据
        message = (Message) this.getIntent().getSerializableExtra("data");
        // 获取剪贴板管理
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // 加载聊天信息
        loadNews(LoadType.LOAD,"0",0);
    }

    private void bindData() {
        mAdapter = new ConversationAdapter(this);
        listview.setAdapter(mAdapter);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item 1 copies and item 2 deletes. The group id is a position counted from the end of
        // mMessages, so with 5 messages group 0 maps to index 5 - 0 - 1 = 4. Html.fromHtml renders
        // markup before the text reaches the clipboard.
        if (item.getItemId() == 1) {// 复制
            clipboardManager.setText(Html.fromHtml(translation(mMessages.get(mMessages.size() - item.getGroupId() - 1)
                            .getMessage())));
        } else if (item.getItemId() == 2) {// 删除
            deleteMsg(item.getGroupId());
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Reloads the whole thread each time the screen returns to the foreground, replacing
        // mMessages through the LOAD path.
        loadNews(LoadType.LOAD,"0",0);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onRefresh() {
        // Zero is sent when the list is empty.
        long since_time = 0;
        if (mMessages != null && mMessages.size() > 0) {
            // The first element's dateline anchors a refresh, and loadNews inserts its results at
            // the top.
            since_time = mMessages.get(0).getDateline();
        }
        loadNews(LoadType.REFRESH,"1", since_time);
    }

    @Override
    public void onLoadMore() {
        long since_time = 0;
        if (mMessages != null && mMessages.size() > 0) {
            // The last element's dateline anchors load-more, and loadNews appends its results.
            since_time = mMessages.get(mMessages.size() - 1).getDateline();
        }
        loadNews(LoadType.MORE,"0",since_time);
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            // The caller gets RESULT_OK whichever way the screen is left, as onBackPressed also
            // sets it.
            setResult(RESULT_OK);
            finish();
        } else if (v == send) {
            send();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private void hideListView() {
        // These two methods swap the list and the loading view so that only one of them is
        // visible.
        listview.setVisibility(View.GONE);
        rlHomeLoading.setVisibility(View.VISIBLE);
    }

    private void showListView() {
        listview.setVisibility(View.VISIBLE);
        rlHomeLoading.setVisibility(View.GONE);
    }

    private void deleteMsg(final int position) {
        Parameters parameters = new Parameters();
        // Uses the same end-counted mapping as the context menu, so position 0 is the last message
        // in mMessages.
        parameters.add("message_id", mMessages.get(mMessages.size() - position - 1).getMsg_id());
        parameters.add("uid", ApplicationEx.getInstance().getLoginInfo().getUid());

        ResponseListener listener = new ResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                showNotification(getString(R.string.internet_exception));
            }

            @Override
            public void onComplete(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int errNo = object.optInt("errNo");
                    if (errNo == 0) {
                        // Removes the index computed the same way as for the request: with 3
                        // messages and position 0, index 2 goes.
                        mMessages.remove(mMessages.size() - position - 1);
                        mAdapter.appendToList(mMessages);
                        // Deleting the last message closes the screen with isEmpty set.
                        if (mMessages == null || mMessages.size() == 0) {
                            isEmpty = true;
                            finish();
                        }
                    } else {
                        showNotification("删除消息失败");
                    }
                } catch (Exception e) {
                    // Parse failures take the network-error path, which also dismisses any dialog
                    // still showing.
                    onException(e);
                }

            }
        };
        HttpTaskManager.getInstance().http(getString(R.string.url_api), "POST", "delMessageByIdForMobile",
                getString(R.string.appid), parameters, RequestType.SINGER, getString(R.string.secrectKey_passport), listener);
    }

    private void send() {
        // The box keeps its text until the server accepts the message.
        news = input.getText().toString();
        ResponseListener listener = new ResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
                showNotification(getString(R.string.internet_exception));
            }

            @Override
            public void onComplete(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int errNo = object.optInt("errNo");
                    if (errNo == 0) {
                        // On success the box is cleared, and onRefresh reloads from the top item's
                        // dateline instead of adding the sent text locally.
                        input.setText("");
                        onRefresh();
                    } else {
                        showNotification(object.optString("msg"));
                    }
                } catch (Exception e) {
                    onException(e);
                }
            }
        };
        Parameters parameters = new Parameters();
        parameters.add("uid", ApplicationEx.getInstance().getLoginInfo().getUid());
        parameters.add("touid", message.getUid());
        parameters.add("message", news);
        HttpTaskManager.getInstance().http(getString(R.string.url_api), "POST", "createMessageForMobile",
                getString(R.string.appid), parameters, RequestType.SINGER, getString(R.string.secrectKey_passport), listener);
    }
    //对json进行解析，传递数据
    // type1=load，type2=刷新，type3=加载更多，direction：1=刷新0=加载
    private void loadNews(final LoadType loadType, String direction,long since_time) {
        Parameters parameters = new Parameters();
        parameters.add("uid", ApplicationEx.getInstance().getLoginInfo().getUid());
        // The page size comes from PageNum.MESSAGE for every load type.
        parameters.add("count", PageNum.MESSAGE);
        parameters.add("senduid", message.getUid());
        switch (loadType) {
            case LOAD:
                // reset "1" asks for the thread from scratch, so no direction or since_time is
                // sent.
                parameters.add("reset", "1");
                break;
            case REFRESH:
            case MORE:
                parameters.add("reset", "0");
                // direction is "1" from onRefresh and "0" from onLoadMore, and since_time is the
                // dateline chosen there.
                parameters.add("direction", direction);
                parameters.add("since_time", since_time);
                break;
        }

        ResponseListener listener = new ResponseListener() {

            @Override
            public void onStart() {
                // Only a full LOAD hides the list behind the loading view. Every answer or failure
                // shows it again.
                if (loadType == LoadType.LOAD) {
                    hideListView();
                }
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
                // Any failure restores the list and stops both pull indicators, whichever load
                // type was running.
                showNotification(getString(R.string.internet_exception));
                showListView();
                listview.stopRefresh();
                listview.stopLoadMore();
            }

            @Override
            public void onComplete(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // getString throws JSONException when errNo is missing, and the catch below
                    // handles it as a failure.
                    String errNo = jsonObj.getString("errNo");
                    if ("0".equals(errNo)) {
                        // optJSONObject returns null when "result" is absent, and that null is
                        // then passed to NewsJson.
                        JSONObject jsonObject = jsonObj.optJSONObject("result");
                        List<Message> messages = NewsJson.fillConversationData(jsonObject).getMessage();
                        switch (loadType) {
                            case LOAD:
                                // Each branch also ends its own indicator: LOAD shows the list,
                                // REFRESH stops the refresh and MORE stops the load-more.
                                mMessages.clear();
                                mMessages.addAll(messages);
                                showListView();
                                break;
                            case REFRESH:
                                listview.setRefreshTime(TimeUtil.getFormatDateTime(Conversation.this));
                                mMessages.addAll(0, messages);
                                listview.stopRefresh();
                                break;
                            case MORE:
                                mMessages.addAll(messages);
                                listview.stopLoadMore();
                                break;
                        }
                        // The adapter always receives the whole list, not just the new page.
                        mAdapter.appendToList(mMessages);
                        XListViewUtils.showFooter(listview, 80, getApplicationContext());
                        // Every successful load, including load-more, scrolls to the last row.
                        listview.setSelection(mAdapter.getCount() - 1);
                    } else {
                        // A non-zero errNo on LOAD shows the list as it was.
                        switch (loadType) {
                            case LOAD:
                                showListView();
                                break;
                            case REFRESH:
                                // The refresh time is updated even when the server returns no new
                                // data.
                                listview.setRefreshTime(TimeUtil.getFormatDateTime(Conversation.this));
                                listview.stopRefresh();
                                showNotification("没有新数据");
                                break;
                            case MORE:
                                showNotification("没有更多数据");
                                listview.stopLoadMore();
                                break;
                        }
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here, and it takes the same path as a network
                    // failure.
                    onException(e);
                }
            }
        };
        HttpTaskManager.getInstance().http(getString(R.string.url_api), "POST", "getMessageForMobile", getString(R.string.appid),
                parameters, RequestType.SINGER, getString(R.string.secrectKey_passport), listener);
    }

}
