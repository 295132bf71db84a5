/*
 * Shows the about screen, filling the version label with 版本 followed by the value
 * SystemUtils.getVersion returns for this app.
 */
package com.ralvibex.zyh.activity;

import android.widget.TextView;

import com.ralvibex.zyh.R;
import com.ralvibex.zyh.base.BaseActivity;
import com.ralvibex.zyh.utils.SystemUtils;

/**
 * App name and version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    public int initLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void init() {
        TextView tv_version = findViewById(R.id.tv_version);
        tv_version.setText("版本 " + SystemUtils.getVersion(this));
    }
}
