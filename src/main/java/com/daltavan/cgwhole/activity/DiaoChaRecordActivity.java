/*
 * Shows the user's satisfaction-survey records in the list screen provided by ListActivity,
 * supplying its title, its row adapter and its data loading. loadData posts the user id to the
 * records endpoint. When the server answers with code 1 it puts the parsed DiaoChaRecord list into
 * the adapter; any other code, or a network failure, shows a toast instead.
 */
package com.daltavan.cgwhole.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.daltavan.cgwhole.adapter.DiaoChaRecordAdapter;
import com.daltavan.cgwhole.domain.DiaoChaRecord;
import com.daltavan.cgwhole.utils.DataUtils;
import com.daltavan.cgwhole.utils.JSONCallBack;
import com.daltavan.cgwhole.utils.Urls;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DiaoChaRecordActivity extends ListActivity {
    @Override
    protected String getShowTitle() {
        return "满意度调查记录";
    }

    @Override
    protected void loadData() {
        // The request is built with OkGo.post directly, so user_id is added by hand and no request
        // tag is set.
        OkGo.post(Urls.DIAOCHA_RECORD())
                .params("user_id", DataUtils.getUserId(this))
                .execute(new JSONCallBack() {
                    @Override
                    protected void onSuccess(int code, JSONObject obj, String msg) {
                        if(code == 1) {
                            List<DiaoChaRecord> datas = JSON.parseArray(obj.getString("data"), DiaoChaRecord.class);
                            // setNewData replaces the whole row list, so loading again does not
                            // append duplicates.
                            adapter.setNewData(datas);
                        } else {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    @Override
    protected BaseQuickAdapter getAdapter() {
        return  new DiaoChaRecordAdapter();
    }
}
