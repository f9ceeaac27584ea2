/*
 * Abstract base activity that wires up a presenter and model, sets up swipe-back and the
 * status-bar colour, and handles the back key. Subclasses supply the layout id and view setup,
 * which onCreate runs in a fixed order, and onDestroy detaches the presenter. canSwipeBack
 * controls the Slidr lock, the status-bar style and back handling together.
 */
package com.pelbelor.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import butterknife.ButterKnife;

import com.daltavan.cgwhole.utils.ActivityAnimator;
import com.jaeger.library.StatusBarUtil;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;

public abstract  class BaseActivity<P extends BasePresenter, M extends BaseModel> extends AppCompatActivity {
    public Context mContext;
    public P mPresenter;
    public abstract int getLayoutId();
    public abstract void initView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife binds, or there are no views to bind.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        mContext = this;
        // The presenter exists before initView runs, but its view and model are attached only
        // afterwards.
        mPresenter = InstanceUtil.getInstance(this,0);
        initView();
        // The model is wired only when the activity implements BaseView; otherwise setVM is never
        // called.
        if (this instanceof BaseView) {
            mPresenter.setVM(this, (M) InstanceUtil.getInstance(this,1));
        }
        boolean canSwipeBack = canSwipeBack();
        SlidrConfig config = new SlidrConfig.Builder()
                .edge(true)
                .edgeSize(0.18f)
                .build();
        SlidrInterface slidrInterface = Slidr.attach(this, config);
        // Slidr is attached to every subclass and only locked when swipe-back is off.
        if (!canSwipeBack)
            slidrInterface.lock();
        setStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null)
            mPresenter.onDetached();
    }

    /**
     * 是否可以滑动到上一个activity
     */
    protected boolean canSwipeBack() {
        return false;
    }

    /**
     * 统一activity状态栏颜色
     */
    protected void setStatusBar(){
        int color = getResources().getColor(R.color.colorStatus);
        if (canSwipeBack())
            StatusBarUtil.setColorForSwipeBack(this, color, 0);
        else
            StatusBarUtil.setColor(this, color);
    }


    /**
     * 后退操作
     */
    protected void swipeBack(){
        finish();
        new ActivityAnimator().PullLeftPushRight(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With swipe-back on, back finishes with a slide animation and the event counts as
                // handled.
                if (canSwipeBack())
                    swipeBack();
                else
                    result = super.onKeyDown(keyCode, event);
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

}
