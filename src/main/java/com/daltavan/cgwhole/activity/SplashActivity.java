/*
 * Shows the splash layout and, when a login is stored, refreshes the cached profile in the
 * background. A fixed 2-second timer then opens MainActivity whether or not that request has
 * finished. If the server answers with any code other than 1, or the request fails, the stored
 * login data is cleared.
 */
package com.daltavan.cgwhole.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.utils.ActivityAnimator;
import com.daltavan.cgwhole.utils.DataUtils;
import com.daltavan.cgwhole.utils.JSONCallBack;
import com.daltavan.cgwhole.utils.Urls;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SplashActivity extends BaseActivity {

    private Subscription timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (DataUtils.isLogin(this)) {
            loadPersonInfo();
        }

        // The delay does not depend on loadPersonInfo, so MainActivity may open before the profile
        // arrives. Delivery is moved to the main thread so that startActivity and finish run on
        // the UI thread. Leaving the splash first cancels the timer in destroy.
        timer = Observable.timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                        new ActivityAnimator().PullRightPushLeft(SplashActivity.this);
                    }
                });
    }

    @Override
    public void destroy() {
        super.destroy();
        timer.unsubscribe();
    }

    /**
     * Fetches the profile for the stored user_id and tags the request with TAG so it can be found
     * by tag later.
     */
    private void loadPersonInfo() {
        OkGo.get(Urls.URL_PERSON_INFO())
                .tag(TAG)
                .params("user_id", DataUtils.getUserId(this))
                .execute(new JSONCallBack() {
                    @Override
                    protected void onSuccess(int code, JSONObject obj, String msg) {
                        // Only code 1 counts as success; the data object's fields are copied into
                        // DataUtils one by one.
                        if (code == 1) {
                            JSONObject dataObj = obj.getJSONObject("data");
                            DataUtils.setNickName(SplashActivity.this,dataObj.getString("nickname"));
                            DataUtils.setHeadUrl(SplashActivity.this,dataObj.getString("head_url"));
                            DataUtils.setName(dataObj.getString("name"));
                            DataUtils.setEmail(dataObj.getString("email"));
                            DataUtils.setAddress(dataObj.getString("address"));
                        } else {
                            // Any other code is treated as an invalid login, and all stored user
                            // data is dropped.
                            DataUtils.clear(getApplicationContext());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network or parse failure also clears the login, the same as a rejected
                        // one.
                        DataUtils.clear(getApplicationContext());
                    }
                });
    }
}
