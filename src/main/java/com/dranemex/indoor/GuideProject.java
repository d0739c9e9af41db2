/*
 * Shows a full-screen guide page that closes when the ll_cancle area is tapped or the back key is
 * pressed. Both paths set RESULT_OK before finishing, so the opener sees the same result either
 * way.
 */
package com.dranemex.indoor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;

public class GuideProject extends BaseActivity {

    private LinearLayout ll_cancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_project);
        ApplicationEx.getInstance().addActivity(this);
        // Makes the window fill the screen in both directions after the layout is set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ll_cancle = (LinearLayout) findViewById(R.id.ll_cancle);

        bindEvent();
    }

    private void bindEvent() {
        ll_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, after setting the result, matching the tap
        // path.
        setResult(RESULT_OK);
        finish();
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
}
