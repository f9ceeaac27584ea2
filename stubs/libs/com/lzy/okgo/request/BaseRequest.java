// Stand-in for OkGo 2.x's BaseRequest: tag and parameters, then execute() runs the call and reports to the callback.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {

    protected final String url;
    /** A later value replaces an earlier one under the same key; null values are not sent. */
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected AbsCallback<?> callback;
    private Object tag;
    private Handler mainHandler;
    private Call call;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        if (value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, double value, boolean... isReplace) {
        return params(key, String.valueOf(value));
    }

    /** The request without its tag: url, method and body. */
    protected abstract Request.Builder buildRequest();

    /** onBefore now, then onSuccess or onError, then onAfter, on the main thread. */
    public <T> void execute(final AbsCallback<T> callback) {
        this.callback = callback;
        mainHandler = new Handler(Looper.getMainLooper());
        callback.onBefore(this);
        call = OkGo.getInstance().newCall(buildRequest().tag(tag).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(callback, null, null, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    deliver(callback, callback.convertSuccess(response), response, null);
                } catch (Exception e) {
                    deliver(callback, null, response, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void deliver(final AbsCallback<T> callback, final T t, final Response response, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OkGo.getInstance().release(call);
                if (call.isCanceled()) {
                    return;
                }
                if (e == null) {
                    callback.onSuccess(t, call, response);
                } else {
                    callback.onError(call, response, e);
                }
                callback.onAfter(t, e);
            }
        });
    }

    /** Runs r on the main thread unless the call has been cancelled by then. */
    protected void onMain(final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    r.run();
                }
            }
        });
    }
}
