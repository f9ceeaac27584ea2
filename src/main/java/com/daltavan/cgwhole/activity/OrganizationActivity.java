/*
 * Lists organisations fetched for the current user through the ListActivity hooks. It supplies a
 * fixed title, an OrganizationAdapter, and a loadData that posts the user id and passes the parsed
 * result to the adapter. There is no item-click handling, so the parsed list exists only inside
 * the callback.
 */
package com.daltavan.cgwhole.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.daltavan.cgwhole.adapter.OrganizationAdapter;
import com.daltavan.cgwhole.domain.Organization;
import com.daltavan.cgwhole.utils.DataUtils;
import com.daltavan.cgwhole.utils.JSONCallBack;
import com.daltavan.cgwhole.utils.Urls;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class OrganizationActivity extends ListActivity {

    @Override
    protected String getShowTitle() {
        return "机构分布";
    }

    @Override
    protected void loadData() {
        OkGo.post(Urls.ORGANIZATION())
                .params("user_id", DataUtils.getUserId(this))
                .execute(new JSONCallBack() {
                    @Override
                    protected void onSuccess(int code, JSONObject obj, String msg) {
                        // Code 1 means success: the "data" field is parsed as a JSON array of
                        // Organization and replaces the adapter's content. Other codes show the
                        // server message in a toast and keep the old list.
                        if (code == 1) {
                            List<Organization> datas = JSON.parseArray(obj.getString("data"), Organization.class);
                            adapter.setNewData(datas);
                        } else {
                            Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Request failures show the exception's message in a toast after the base
                        // callback runs.
                        Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new OrganizationAdapter();
    }
}
