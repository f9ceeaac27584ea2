/*
 * Settings screen with an about link and a logout flow. Logout opens a DialogLogout. The actual
 * sign-out happens when a String event equal to logout reaches logoutConfirm on the main thread,
 * which is why the activity registers with EventBus on create and unregisters on destroy.
 */
package com.daltavan.cgwhole.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.login.LoginActivity;
import com.daltavan.cgwhole.utils.ActivityAnimator;
import com.daltavan.cgwhole.utils.DataUtils;
import com.daltavan.cgwhole.widget.DialogLogout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        titleView.setText("设置");
        EventBus.getDefault().register(this);
    }

    @OnClick(R.id.logout)
    public void logout() {
        new DialogLogout(this).show();
    }

    @OnClick(R.id.about)
    public void about() {
        startActivity(new Intent(this, AboutActivity.class));
        // The transition animation is applied right after startActivity so that it affects this
        // switch.
        new ActivityAnimator().PullRightPushLeft(this);
    }

    @OnClick(R.id.back)
    public void back() {
        swipeBack();
    }

    @Override
    protected boolean canSwipeBack() {
        return true;
    }

    @Override
    protected void setStatusBar() {
        int color = getResources().getColor(R.color.colorTitle);
        StatusBarUtil.setColorForSwipeBack(this, color, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutConfirm(String msg) {
        // Any other String event on the bus is ignored.
        if ("logout".equals(msg)) {
            Intent intent = new Intent(this, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK empties the existing task, so back from the login screen
            // cannot return to signed-in screens; stored user data is cleared afterwards.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            DataUtils.clear(this);
        }
    }
}
