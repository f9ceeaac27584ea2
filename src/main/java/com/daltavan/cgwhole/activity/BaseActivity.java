/*
 * Gives every screen a shared setup. setContentView inflates the layout, binds ButterKnife views,
 * colors the status bar and attaches Slidr swipe-back. post() builds OkGo requests that carry the
 * user id and this activity's tag, so destroy() can cancel all of the activity's pending requests
 * when it finishes. Subclasses turn swipe-back on by overriding canSwipeBack(), which both the
 * status bar color and the Slidr lock read.
 */
package com.daltavan.cgwhole.activity;

import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.utils.ActivityAnimator;
import com.daltavan.cgwhole.utils.DataUtils;

public class BaseActivity extends AppCompatActivity {

    protected String TAG;
    protected boolean isDestroyed = false;

    public BaseActivity() {
        // hashCode makes the tag differ between instances, so cancelling one screen's requests
        // leaves the requests of other screens running.
        TAG =  "http_" + hashCode();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow super.setContentView because the views exist only after inflation;
        // subclasses can use their bound fields as soon as this returns.
        ButterKnife.bind(this);

        // set status bar
        setStatusBar();

        // enable swipe back
        boolean canSwipeBack = canSwipeBack();
        SlidrConfig slidrConfig = new SlidrConfig.Builder()
                .edge(true)
                .edgeSize(0.18f) // The share of the screen that counts as the edge
                .build();
        // Slidr is attached to every activity; when swipe-back is off it is locked rather than
        // left out.
        SlidrInterface slidrInterface = Slidr.attach(this, slidrConfig);
        if (!canSwipeBack) {
            slidrInterface.lock();
        }
    }

    /**
     * enable slide back
     * @return default false
     */
    protected boolean canSwipeBack() {
        return false;
    }

    /**
     * set the status bar color
     */
    protected void setStatusBar() {
        int color = getResources().getColor(R.color.colorTitle);
        if (canSwipeBack()) {
            StatusBarUtil.setColorForSwipeBack(this, color, 0);
        } else {
            StatusBarUtil.setColor(this, color);
        }
    }

    /**
     * http post
     */
    protected PostRequest post(String url) {
        Logger.e("用户id:" + DataUtils.getUserId(this));
        // Tagging links the request to this activity so that destroy() can cancel it by tag.
        return OkGo.post(url).tag(TAG).params("user_id", DataUtils.getUserId(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy();
    }

    public void destroy() {
        if (!isDestroyed) {
            OkGo.getInstance().cancelTag(TAG);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels requests as soon as a finishing activity pauses, without waiting for onDestroy,
        // which calls destroy() again.
        if (isFinishing()) {
            destroy();
        }
    }

    /**
     * remove the activity and trigger the translation animation from left to right
     */
    protected void swipeBack() {
        finish();
        new ActivityAnimator().PullLeftPushRight(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            swipeBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
