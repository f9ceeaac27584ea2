/*
 * Shows the app's name and the version name read from the package info.
 */
package com.daltavan.cgwhole.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.daltavan.cgwhole.R;

/**
 * Holds the three views the about screen fills in: the title bar, the app name and the version
 * line.
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.name)
    TextView nameView;
    @BindView(R.id.version)
    TextView versionView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Both the title and the version line are filled in code; only the app name comes from a
        // string resource.
        titleView.setText("关于");
        nameView.setText(R.string.app_name);
        try {
            // Flag 0 asks for no extra package details, since only versionName is read; the label
            // is the fixed prefix, a space, then that string unchanged.
            versionView.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the version view keeps the layout's text and the error is only
            // printed.
            e.printStackTrace();
        }
    }

    @OnClick(R.id.back)
    public void back() {
        swipeBack();
    }
}
