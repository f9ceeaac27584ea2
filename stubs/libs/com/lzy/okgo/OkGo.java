// Stand-in for the OkGo 2.x HTTP library: builds requests and runs them on one shared okhttp3 client.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final OkHttpClient client = new OkHttpClient();
    /** Calls whose callbacks are not delivered yet; cancelTag can still silence them. */
    private final Set<Call> liveCalls = new HashSet<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /** Cancels every live call tagged with tag; a cancelled call delivers no callback. */
    public void cancelTag(Object tag) {
        synchronized (liveCalls) {
            for (Call call : liveCalls) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    public Call newCall(Request request) {
        Call call = client.newCall(request);
        synchronized (liveCalls) {
            liveCalls.add(call);
        }
        return call;
    }

    public void release(Call call) {
        synchronized (liveCalls) {
            liveCalls.remove(call);
        }
    }
}
