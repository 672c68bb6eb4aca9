/*
 * Shows the about screen: the app's version name read through TXManifestInfoUtils, a back button,
 * and two collapsible sections for the software introduction and technical support. The two
 * sections behave as an accordion. Tapping a header toggles that section, and opening one section
 * always collapses the other. Each section has a pair of arrow icons, and the code swaps them so
 * that only one of the pair is visible. The two boolean flags carry each section's open or closed
 * state between clicks. initData relies on initView having already looked up txtVersion.
 */
package com.quavira.qinzi.activity;

import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavira.qinzi.R;
import com.quavira.qinzi.utils.TXManifestInfoUtils;

/**
 * 关于页面
 *
 */
public class AboutPuTongActivity extends BaseActivity {


    private ImageButton btnBack;
    private TextView txtTitle;
    private RelativeLayout rlSoftIntroduction;    //软件介绍
    private RelativeLayout rlTechnicalSupport;    //技术支持
    private ImageView softIconExpand;            //软件介绍展开
    private ImageView softIconExpandAct;
    private ImageView technicalIconExpand;        //技术支持展开
    private ImageView technicalIconExpandAct;
    private LinearLayout llTechnicalSupportContent;  //技术支持内容
    private RelativeLayout rlSoftIntroductionContent; //软件介绍内容
    /**
     * true means the next tap on the header expands the section; it is set back to true whenever
     * the section collapses, including when the other section opens.
     */
    private boolean softIsChecked = true;
    private boolean technicalIsChecked = true;
    private TextView txtVersion;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_about_pu_tong);
    }

    @Override
    public void initData() {
        // Needs txtVersion from initView; the text shown is "Version " plus the version name, so a
        // version name of 1.0 shows as Version 1.0.
        TXManifestInfoUtils info = new TXManifestInfoUtils(AboutPuTongActivity.this);
        String versionName = info.getVersionName();
        txtVersion.setText("Version " + versionName);
    }

    @Override
    public void initView() {
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtVersion = (TextView) findViewById(R.id.txtVersion);
        rlSoftIntroduction = (RelativeLayout) findViewById(R.id.rlSoftIntroduction);
        rlTechnicalSupport = (RelativeLayout) findViewById(R.id.rlTechnicalSupport);
        softIconExpand = (ImageView) findViewById(R.id.softIconExpand);
        softIconExpandAct = (ImageView) findViewById(R.id.softIconExpandAct);
        rlSoftIntroductionContent = (RelativeLayout) findViewById(R.id.rlSoftIntroductionContent);

        technicalIconExpand = (ImageView) findViewById(R.id.technicalIconExpand);
        technicalIconExpandAct = (ImageView) findViewById(R.id.technicalIconExpandAct);
        llTechnicalSupportContent = (LinearLayout) findViewById(R.id.llTechnicalSupportContent);

        txtTitle.setText("");
        // The title is drawn as an image on the left of an empty TextView rather than as text.
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.font_nv_gypt, 0, 0, 0);
        btnBack.setVisibility(View.VISIBLE);

        btnBack.setOnClickListener(this);
        rlSoftIntroduction.setOnClickListener(this);
        rlTechnicalSupport.setOnClickListener(this);

    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlSoftIntroduction:
                // Expanding the software section shows its content and active arrow, and forces
                // the technical section closed with its flag back to true, so a later tap on it
                // expands again.
                if (softIsChecked) {
                    softIconExpand.setVisibility(View.GONE);
                    softIconExpandAct.setVisibility(View.VISIBLE);
                    rlSoftIntroductionContent.setVisibility(View.VISIBLE);
                    technicalIconExpand.setVisibility(View.VISIBLE);
                    technicalIconExpandAct.setVisibility(View.GONE);
                    llTechnicalSupportContent.setVisibility(View.GONE);
                    softIsChecked = false;
                    technicalIsChecked = true;
                } else {
                    softIconExpand.setVisibility(View.VISIBLE);
                    softIconExpandAct.setVisibility(View.GONE);
                    rlSoftIntroductionContent.setVisibility(View.GONE);
                    softIsChecked = true;
                }
                break;
            case R.id.rlTechnicalSupport:
                // Mirror of the software case: opening technical support closes the software
                // section and resets its flag.
                if (technicalIsChecked) {
                    technicalIconExpand.setVisibility(View.GONE);
                    technicalIconExpandAct.setVisibility(View.VISIBLE);
                    llTechnicalSupportContent.setVisibility(View.VISIBLE);
                    softIconExpand.setVisibility(View.VISIBLE);
                    softIconExpandAct.setVisibility(View.GONE);
                    rlSoftIntroductionContent.setVisibility(View.GONE);
                    softIsChecked = true;
                    technicalIsChecked = false;
                } else {
                    technicalIconExpand.setVisibility(View.VISIBLE);
                    technicalIconExpandAct.setVisibility(View.GONE);
                    llTechnicalSupportContent.setVisibility(View.GONE);
                    technicalIsChecked = true;
                }
                break;
            case R.id.btnBack:
                backPage();
                break;

        }
    }

    @Override
    public void onResponseSuccess(String tag, Object jsonObject) {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }
}
