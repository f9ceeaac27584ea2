/*
 * Consultation-record version of ListActivity: supplies the title shown on the screen and a
 * ZiXunRecordAdapter, and its loadData posts the stored user id to the consultation-record address
 * and fills the inherited adapter with the parsed list.
 */
package com.daltavan.cgwhole.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.daltavan.cgwhole.adapter.ZiXunRecordAdapter;
import com.daltavan.cgwhole.domain.ZiXunRecord;
import com.daltavan.cgwhole.utils.DataUtils;
import com.daltavan.cgwhole.utils.JSONCallBack;
import com.daltavan.cgwhole.utils.Urls;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ZiXunRecordActivity extends ListActivity {
    @Override
    protected String getShowTitle() {
        return "咨询记录";
    }

    @Override
    protected void loadData() {
        // The only parameter is the user id from DataUtils, read with this activity as context.
        OkGo.post(Urls.ZIXUN_RECORD()).params("user_id", DataUtils.getUserId(this)).execute(new JSONCallBack() {
            protected void onSuccess(int status, JSONObject result, String message) {
                // A status of 1 means the data field holds a JSON array of records; any other
                // status shows the server's message as a toast.
                if (status == 1) {
                    String data = result.getString("data");
                    List<ZiXunRecord> datas = JSON.parseArray(data, ZiXunRecord.class);
                    // setNewData replaces the current rows with the parsed list instead of
                    // appending to them.
                    adapter.setNewData(datas);
                } else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The parent callback's error handling runs before the exception message is shown
                // as a toast.
                super.onError(call, response, e);

                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new ZiXunRecordAdapter(ZiXunRecordActivity.this);
    }
}
