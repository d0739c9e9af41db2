/*
 * Collects a line of feedback and posts it to createOpinionForMobile with the user's uid. A
 * progress dialog shows while the request runs, and a short notice reports the outcome. The click
 * handler and the send path share state only through the advice field, which click fills right
 * before calling send.
 */
package com.dranemex.indoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * Sends free-text feedback tagged with the logged-in uid. Logged out, sending opens Login instead.
 */
public class FeedBack extends BaseActivity {
    @ViewInject(id = R.id.title)
    TextView title;
    /**
     * The click attribute binds taps to click(View) by name, so renaming that method breaks both
     * buttons.
     */
    @ViewInject(id = R.id.back, click = "click")
    TextView back;
    @ViewInject(id = R.id.input)
    EditText input;
    @ViewInject(id = R.id.send, click = "click")
    ImageButton send;

    /**
     * Holds the text captured at tap time.
     */
    private String advice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        ApplicationEx.getInstance().addActivity(this);
        initContent();
    }

    private void initContent() {
        title.setTextSize(18);
        title.setText("意见反馈");
        input.setHint("说点什么吧");
    }

    /**
     * The text is read here at tap time and passed to send() through the advice field.
     */
    public void click(View v) {
        if (v == back) {
            finish();
        } else if (v == send) {
            advice = input.getText().toString();
            send();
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

    private void send() {
        // Login is checked at send time, not on create, so a logged-out user can type first, and
        // the text stays in the box while Login opens.
        if (!ApplicationEx.getInstance().isLogin()) {
            startActivity(new Intent(this, Login.class));
            return;
        }
        Parameters parameters = new Parameters();
        parameters.add("uid", ApplicationEx.getInstance().getLoginInfo().getUid());
        parameters.add("message", advice);

        ResponseListener listener = new ResponseListener() {

            @Override
            public void onStart() {
                // Both callbacks dismiss the dialog opened here before showing their notice.
                alertProgress(FeedBack.this);
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                showNotification("发送失败");
            }

            @Override
            public void onComplete(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int errNo = object.optInt("errNo");
                    // Dismissed before the errNo check, so the dialog closes on success and on a
                    // server error alike.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The input is left as typed in both cases.
                    if (errNo == 0) {
                        showNotification("发送成功");
                    } else {
                        showNotification("发送失败");
                    }
                } catch (Exception e) {
                    // Parse errors land in onException, which shows the same failure notice.
                    onException(e);
                }

            }
        };
        HttpTaskManager.getInstance().http(getString(R.string.url_api), "POST", "createOpinionForMobile",
                getString(R.string.appid), parameters, RequestType.SINGER, getString(R.string.secrectKey_passport), listener);
    }
}
