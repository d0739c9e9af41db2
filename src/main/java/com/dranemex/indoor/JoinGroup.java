/*
 * An Android activity that lists groups for the logged-in user and lets them join or leave each
 * one, or join all unjoined groups at once. On creation, mobileRegGroup posts the user's uid and
 * fills attentionGroups from the reply. It then builds a RegGroupAdapter around that list, wired
 * to callBack. Row taps reach callBack, which opens the group in Browser or calls joingroup or
 * removeGroup. Each successful response updates the follow flags in attentionGroups, redraws the
 * adapter and updates joinedCount, which decides whether iv_all is enabled. Skip, next and back
 * all finish the activity, starting MainActivity first when RegistMark.login is 0.
 */
package com.dranemex.indoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dranemex.indoor.adapter.RegGroupAdapter;
import com.dranemex.indoor.constant.RegistMark;
import com.dranemex.indoor.jsonUtils.AttentionGroupJson;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.model.AttentionGroup;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;

import java.util.List;

import org.json.JSONObject;

public class JoinGroup extends BaseActivity implements View.OnClickListener {
    private ImageView iv_all;
    private TextView tv_skip;
    private TextView tv_refresh;
    private TextView tv_next;
    private RelativeLayout rl_error;
    private RelativeLayout rl_reading;
    private ListView lv_group;
    private ScrollView sv;
    private RegGroupAdapter adapter;
    /**
     * Stays null until the first successful load, and the same list is handed to the adapter.
     * Every callback and request indexes into it by row position, so none of them may run before
     * mobileRegGroup has completed.
     */
    private List<AttentionGroup> attentionGroups;
    /**
     * Compared against attentionGroups.size() to toggle the join-all button. Equal means disabled.
     * It is set to the number of joined groups on load, goes up by 1 on a join and down by 1 on a
     * removal.
     */
    private int joinedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing, setup stops here, so no layout is set and no group
        // request is sent.
        if (isFinishing())
            return;
        ApplicationEx.getInstance().addActivity(this);
        setContentView(R.layout.activity_joingroup);
        initUI();
        initListener();
        // The list request starts as soon as the views and listeners exist, because its callbacks
        // write into sv, rl_reading and rl_error.
        mobileRegGroup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The StatService.onResume and onPause calls are paired, so page statistics are recorded
        // for the time this screen is in the foreground.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void initUI() {
        sv = (ScrollView) findViewById(R.id.sv);
        rl_reading = (RelativeLayout) findViewById(R.id.rl_reading);
        rl_error = (RelativeLayout) findViewById(R.id.rl_error);
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        tv_next = (TextView) findViewById(R.id.tv_next);
        iv_all = (ImageView) findViewById(R.id.iv_all);
        lv_group = (ListView) findViewById(R.id.lv_group);
        tv_skip = (TextView) findViewById(R.id.tv_skip);
    }

    private void initListener() {
        tv_refresh.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        iv_all.setOnClickListener(this);
        tv_skip.setOnClickListener(this);
        // 设置全部加入按钮初始不可点击
        iv_all.setEnabled(false);
        iv_all.setImageResource(R.drawable.totaljrgray);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 全部加入
            case R.id.iv_all:
                // The button starts disabled and is only enabled after a join or removal succeeds
                // that leaves a group unjoined, so attentionGroups is loaded here. This builds the
                // gids of unfollowed groups, e.g. gids 3 and 7 give "3,7,".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < attentionGroups.size(); i++) {
                    if (attentionGroups.get(i).getFollow() == 0) {
                        sb.append(attentionGroups.get(i).getGid() + ",");
                    }
                }
                // Drops the trailing comma, e.g. "3,7," becomes "3,7". The enabled button means
                // at least one group has follow 0, so sb is not empty.
                String group_ids = sb.substring(0, sb.length() - 1);
                addGroups(group_ids);
                break;
            // 跳过
            case R.id.tv_skip:
                // Skip, next and the back key share one rule: MainActivity is started only when
                // RegistMark.login is 0, and this activity finishes in either case.
                if (RegistMark.login == 0) {
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
                break;
            case R.id.tv_refresh:
                // A refresh repeats the whole load, including the onStart step that hides the list
                // and error panels behind the loading panel.
                mobileRegGroup();
                break;
            // 下一步
            case R.id.tv_next:
                if (RegistMark.login == 0) {
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键：按登录标记决定是否先打开首页，再关闭本页
            if (RegistMark.login == 0) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
        // Returns false for every key, including back after finish(), so the event is reported as
        // not consumed.
        return false;
    }

    /**
     * 请求注册小组列表数据
     */
    private void mobileRegGroup() {
        // Only the logged-in uid is sent, as a POST to the passport API under the method name
        // "mobileRegGroup".
        Parameters parameters = new Parameters();
        parameters.add("uid", ApplicationEx.getInstance().getLoginInfo().getUid());
        ResponseListener listener = new ResponseListener() {

            @Override
            public void onStart() {
                // Hides both the list and the error panel, so only the loading panel shows while
                // the request runs.
                sv.setVisibility(View.GONE);
                rl_error.setVisibility(View.GONE);
                rl_reading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onException(Exception e) {
                // A network failure hides the loading panel and shows the error panel, and the
                // list stays hidden.
                rl_reading.setVisibility(View.GONE);
                rl_error.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete(String response) {
                try {
                    rl_reading.setVisibility(View.GONE);
                    // If the reply is not JSON or has no errNo, the catch block below only logs
                    // it. The loading panel is already hidden, so neither the list nor the error
                    // panel appears.
                    JSONObject jsonObj = new JSONObject(response);
                    String errNo = jsonObj.getString("errNo");
                    if ("0".equals(errNo)) {
                        sv.setVisibility(View.VISIBLE);
                        attentionGroups = AttentionGroupJson.fillAttentionGroup(jsonObj);
                        // joinedCount starts at the number of joined groups; join-all stays
                        // disabled until a single join or removal succeeds.
                        joinedCount = 0;
                        for (int i = 0; i < attentionGroups.size(); i++) {
                            if (attentionGroups.get(i).getFollow() == 1) {
                                joinedCount += 1;
                            }
                        }
                        // Each successful load creates a new adapter, so a refresh replaces the
                        // old one. The same callBack instance is reused each time.
                        adapter = new RegGroupAdapter(JoinGroup.this, callBack);
                        adapter.appendToList(attentionGroups);
                        lv_group.setAdapter(adapter);
                    } else {
                        // A non-zero errNo shows the error panel, and attentionGroups keeps
                        // whatever it held before.
                        rl_error.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        HttpTaskManager.getInstance().http(getString(R.string.passport_api), "POST", "mobileRegGroup", getString(R.string.appid), parameters, RequestType.SINGER,
                getString(R.string.secrectKey_passport), listener);

    }

    /**
     * The adapter reports row positions, which this callback uses as indices into attentionGroups.
     */
    RegGroupAdapter.RegGroupCallBack callBack = new RegGroupAdapter.RegGroupCallBack() {

        @Override
        public void groupBack(int postion) {
            // The page address is built from the group's code and gid and passed to Browser as the
            // "url" extra.
            String url = "http://bbs.forum.example/" + attentionGroups.get(postion).getCode() + "_group_" + attentionGroups.get(postion).getGid();
            Intent intent = new Intent(JoinGroup.this, Browser.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }

        @Override
        public void joinBack(int postion) {
            // A follow value of 1 means joined and leads to removal. Any other value leads to a
            // join.
            if (attentionGroups.get(postion).getFollow() == 1) {
                removeGroup(postion);
            } else {
                joingroup(postion);
            }
        }

    };

    /**
     * 加入小组
     * 
     * @param postion
     */
    private void joingroup(final int postion) {
        // Sends uid, gid and group_name to the group API's "joingroup" method.
        Parameters parameters = new Parameters();
        parameters.add("uid", ApplicationEx.getInstance().getLoginInfo().getUid());
        parameters.add("gid", attentionGroups.get(postion).getGid());
        parameters.add("group_name", attentionGroups.get(postion).getGroup_name());

        ResponseListener listener = new ResponseListener() {

            @Override
            public void onStart() {
                // The loading panel is shown over the list without hiding sv, so the list stays in
                // place during the request.
                rl_reading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onException(Exception e) {
                rl_reading.setVisibility(View.GONE);
                error("加入小组失败");
            }

            @Override
            public void onComplete(String response) {
                rl_reading.setVisibility(View.GONE);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String errNo = jsonObj.getString("errNo");
                    if ("0".equals(errNo)) {
                        // The local flag changes only after the server reports success. The whole
                        // list is then passed to the adapter again so the rows redraw.
                        attentionGroups.get(postion).setFollow(1);
                        adapter.appendToList(attentionGroups);
                        // Example: with 5 groups and 2 joined at load, one join makes joinedCount
                        // 3, which differs from 5, so the button is enabled. A join that brings
                        // the count to 5 disables it.
                        joinedCount += 1;
                        // Join-all is enabled only while joinedCount differs from the list size.
                        if (joinedCount == attentionGroups.size()) {
                            iv_all.setEnabled(false);
                            iv_all.setImageResource(R.drawable.totaljrgray);
                        } else {
                            iv_all.setEnabled(true);
                            iv_all.setImageResource(R.drawable.totaljr);
                        }
                    } else {
                        error("加入小组失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        HttpTaskManager.getInstance().http(getString(R.string.group_api), "POST", "joingroup", getString(R.string.appid), parameters, RequestType.SINGER,
                getString(R.string.secrectKey), listener);
    }

    /**
     * 取消加入小组
     * 
     * @param postion
     */
    private void removeGroup(final int postion) {
        Parameters parameters = new Parameters();
        parameters.add("uid", ApplicationEx.getInstance().getLoginInfo().getUid());
        // Removal names the group under "group_id" rather than "gid" and also sends type "0".
        parameters.add("group_id", attentionGroups.get(postion).getGid());
        parameters.add("type", "0");

        ResponseListener listener = new ResponseListener() {

            @Override
            public void onStart() {
                rl_reading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onException(Exception e) {
                rl_reading.setVisibility(View.GONE);
                error("取消加入小组失败");
            }

            @Override
            public void onComplete(String response) {
                rl_reading.setVisibility(View.GONE);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String errNo = jsonObj.getString("errNo");
                    if ("0".equals(errNo)) {
                        attentionGroups.get(postion).setFollow(0);
                        adapter.appendToList(attentionGroups);
                        // Mirrors joingroup: joinedCount goes down by 1, then the same equality
                        // test sets the button.
                        joinedCount -= 1;
                        // Example: with 5 groups all joined, joinedCount is 5, and one removal
                        // makes it 4. Since 4 differs from 5, the else branch enables join-all.
                        if (joinedCount == attentionGroups.size()) {
                            iv_all.setEnabled(false);
                            iv_all.setImageResource(R.drawable.totaljrgray);
                        } else {
                            iv_all.setEnabled(true);
                            iv_all.setImageResource(R.drawable.totaljr);
                        }
                    } else {
                        error("取消加入小组失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        HttpTaskManager.getInstance().http(getString(R.string.group_api), "POST", "removeGroup", getString(R.string.appid), parameters, RequestType.SINGER,
                getString(R.string.secrectKey), listener);
    }

    /**
     * Posts the uid and the comma-separated id string built in onClick, e.g. "3,7", to the group
     * API's "addGroups" method.
     */
    private void addGroups(String group_ids) {
        Parameters parameters = new Parameters();
        parameters.add("uid", ApplicationEx.getInstance().getLoginInfo().getUid());
        parameters.add("group_ids", group_ids);

        ResponseListener listener = new ResponseListener() {

            @Override
            public void onStart() {
                // As in the single join, the list stays visible under the loading panel.
                rl_reading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onException(Exception e) {
                rl_reading.setVisibility(View.GONE);
                error("全部加入失败");
            }

            @Override
            public void onComplete(String response) {
                try {
                    rl_reading.setVisibility(View.GONE);
                    JSONObject jsonObj = new JSONObject(response);
                    String errNo = jsonObj.getString("errNo");
                    if ("0".equals(errNo)) {
                        // On success only the local flags change. No per-group request is sent,
                        // and joinedCount is reset to the list size so the button ends up disabled.
                        for (int i = 0; i < attentionGroups.size(); i++) {
                            if (attentionGroups.get(i).getFollow() == 0) {
                                attentionGroups.get(i).setFollow(1);
                            }
                        }
                        joinedCount = attentionGroups.size();
                        adapter.appendToList(attentionGroups);
                        iv_all.setEnabled(false);
                        iv_all.setImageResource(R.drawable.totaljrgray);
                    } else {
                        error("全部加入失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        HttpTaskManager.getInstance().http(getString(R.string.group_api), "POST", "addGroups", getString(R.string.appid), parameters, RequestType.SINGER,
                getString(R.string.secrectKey), listener);
    }

    /**
     * 显示提示的Toast
     * 
     * @param msg
     */
    private void error(String msg) {
        // The message is shown in a custom toast built from the dialog_signin layout. It sits at
        // the top, spans the full width, is offset 100 pixels down and uses the long duration.
        View layout = getLayoutInflater().inflate(R.layout.dialog_signin, null);
        TextView tv_sign_text = (TextView) layout.findViewById(R.id.tv_sign_text);
        tv_sign_text.setText(msg);
        // The toast is created with the application context, so it is not tied to this activity's
        // window.
        Toast toast = new Toast(this.getApplicationContext());
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 100);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
