/*
 * Complaint-record version of ListActivity: supplies the title shown on the screen and a
 * TouSuRecordAdapter, and its loadData fetches the current user's complaint records and puts them
 * into the inherited adapter.
 */
package com.daltavan.cgwhole.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.orhanobut.logger.Logger;
import com.daltavan.cgwhole.adapter.TouSuRecordAdapter;
import com.daltavan.cgwhole.domain.ZiXunRecord;
import com.daltavan.cgwhole.utils.DataUtils;
import com.daltavan.cgwhole.utils.JSONCallBack;
import com.daltavan.cgwhole.utils.Urls;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TouSuRecordActivity extends ListActivity {
    @Override
    protected String getShowTitle() {
        return "投诉记录";
    }

    @Override
    protected void loadData() {
        // The user id is read from DataUtils with this activity as context and sent as the only
        // parameter.
        OkGo.post(Urls.TOUSU_RECORD()).params("user_id", DataUtils.getUserId(this)).execute(new JSONCallBack() {
            protected void onSuccess(int status, JSONObject result, String message) {
                // The whole response is logged before the status check, so failed replies are
                // logged as well.
                Logger.json(result.toString());

                if (status == 1) {
                    String data = result.getString("data");
                    // Complaint records are parsed into ZiXunRecord, the same class the
                    // consultation list uses; setNewData replaces any rows already shown.
                    List<ZiXunRecord> datas = JSON.parseArray(data, ZiXunRecord.class);
                    adapter.setNewData(datas);
                } else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The parent callback's error handling runs first, then the exception message is
                // shown as a toast.
                super.onError(call, response, e);

                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new TouSuRecordAdapter(TouSuRecordActivity.this);
    }
}
