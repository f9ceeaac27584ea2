/*
 * The OkGo callback for the server's JSON replies {"code":..,"msg":..,"data":..}. The reply is
 * parsed and handed to onSuccess(code, reply, msg) with the whole reply object; a reply that is
 * not a JSON object goes to onError.
 */
package com.daltavan.cgwhole.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class JSONCallBack extends StringCallback {

    @Override
    public void onSuccess(String s, Call call, Response response) {
        JSONObject obj;
        try {
            obj = JSON.parseObject(s);
            if (obj == null) {
                throw new JSONException("empty reply");
            }
        } catch (Exception e) {
            onError(call, response, e);
            return;
        }
        onSuccess(obj.getIntValue("code"), obj, obj.getString("msg"));
    }

    protected abstract void onSuccess(int code, JSONObject obj, String msg);

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        Log.e("JSONCallBack", "request failed", e);
    }
}
