/*
 * Shows the detailed full-screen guide page, which closes when the ll_cancle area is tapped or the
 * back key is pressed. Both paths set RESULT_OK before finishing, so the opener cannot tell which
 * one was used.
 */
package com.dranemex.indoor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;

public class GuideProjectDetail extends BaseActivity {

    private LinearLayout ll_cancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_project_detail);
        ApplicationEx.getInstance().addActivity(this);
        // Stretches the window to match the parent in width and height after the layout is set.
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
        // Sets the result and finishes without calling super, the same way the tap handler does.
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
