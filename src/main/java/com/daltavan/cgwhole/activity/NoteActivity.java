/*
 * Lists convenience notices fetched for the current user and opens one in NoteDetailActivity when
 * it is tapped. The class fills in the ListActivity hooks for the title, adapter, loading and item
 * clicks. loadData posts the user id. On a success code, the parsed list replaces the datas field
 * and also becomes the adapter's data, so list positions and datas indexes stay aligned for
 * onItemClicked.
 */
package com.daltavan.cgwhole.activity;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.daltavan.cgwhole.adapter.NoteAdapter;
import com.daltavan.cgwhole.domain.Note;
import com.daltavan.cgwhole.utils.ActivityAnimator;
import com.daltavan.cgwhole.utils.DataUtils;
import com.daltavan.cgwhole.utils.JSONCallBack;
import com.daltavan.cgwhole.utils.Urls;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class NoteActivity extends ListActivity {
    /**
     * Starts empty and is replaced as a whole on each successful load, never appended to.
     */
    List<Note> datas = new ArrayList<>();

    @Override
    protected String getShowTitle() {
        return "便民公告";
    }

    @Override
    protected void loadData() {
        OkGo.post(Urls.NOTE())
                .params("user_id", DataUtils.getUserId(this))
                .execute(new JSONCallBack() {
                    @Override
                    protected void onSuccess(int code, JSONObject obj, String msg) {
                        // A code of 1 counts as success. Any other code shows the server's message
                        // and leaves the current list unchanged.
                        if (code == 1) {
                            datas = JSON.parseArray(obj.getString("data"), Note.class);
                            adapter.setNewData(datas);
                        } else {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Request failures show the exception message in a toast after the base
                        // callback has run.
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new NoteAdapter();
    }

    @Override
    protected void onItemClicked(int position) {
        super.onItemClicked(position);
        // The position indexes datas, which is the same list that was given to the adapter.
        Note note = datas.get(position);
        Intent intent = new Intent(NoteActivity.this, NoteDetailActivity.class);
        // The Note goes in as a Serializable extra under "note", the key NoteDetailActivity reads.
        intent.putExtra("note", note);
        startActivity(intent);
        new ActivityAnimator().PullRightPushLeft(this);
    }
}
