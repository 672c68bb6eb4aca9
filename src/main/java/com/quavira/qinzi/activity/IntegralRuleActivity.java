/*
 * Shows a static points-rules screen: initView finds the title and back button and wires the
 * button to onClick, initData fills in the title text, the back button finishes the activity, and
 * the network and message callbacks are empty or return false.
 */
package com.quavira.qinzi.activity;

import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavira.qinzi.R;

//积分规则
public class IntegralRuleActivity extends BaseActivity {

    private TextView txtTitle;
    private ImageButton btnBack;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onResponseSuccess(String requestTag, Object evt) {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_integral_rule);
    }

    @Override
    public void initData() {
        // Relies on initView having already assigned txtTitle; run before it, this line would
        // throw a NullPointerException.
        txtTitle.setText("积分规则");
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        // Only the left slot gets a drawable; zero in the top, right and bottom slots means no
        // drawable there.
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.font_nv_jfgz, 0, 0, 0);
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

}
