/*
 * Shows a server-ranked list of items for one category. The fragment's "index" argument goes
 * through getType to a type code, which is posted to the ranking endpoint as soon as the view is
 * created. A successful reply replaces the adapter's data; any other reply or a failed request
 * only shows a toast. The list is loaded once per view creation and there is no refresh path here.
 */
package com.daltavan.cgwhole.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.shizhefei.fragment.LazyFragment;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.adapter.RankingAdapter;
import com.daltavan.cgwhole.domain.Item;
import com.daltavan.cgwhole.utils.JSONCallBack;
import com.daltavan.cgwhole.utils.Urls;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RankingFragment extends LazyFragment {
    public static final String INTENT_INT_INDEX = "index";

    private RankingAdapter adapter;
    private int index;

    @BindView(R.id.list_view)
    RecyclerView recyclerView;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_ranking,null,false);
        setContentView(view);
        ButterKnife.bind(this,view);

        // Requires an arguments Bundle; a missing key gives index 0, which maps to type 1.
        index = getArguments().getInt(INTENT_INT_INDEX,0);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RankingAdapter();
        recyclerView.setAdapter(adapter);
        loadData();
    }

    private void loadData(){
        // One request per view creation; the reply's "data" array string becomes the new list when
        // code is 1.
        OkGo.post(Urls.RANKING())
                .params("type",getType())
                .execute(new JSONCallBack() {
                    @Override protected void onSuccess(int code, JSONObject obj, String msg) {
                        if(code == 1){
                            List<Item> datas = JSON.parseArray(obj.getString("data"), Item.class);
                            adapter.setNewData(datas);
                        }else
                            Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                    }

                    // Toasts the exception message after the base callback has run.
                    @Override public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 标注类型
     */
    private int getType(){
        // Uses the same index-to-type table as EvaluationFragment.getType, so the same index ranks
        // the category that fragment votes on; any index outside 0 to 6 sends type 0.
        int type = 0;
        switch (index){
            case 0:
                type = 1;
                break;
            case 1:
                type = 2;
                break;
            case 2:
                type = 4;
                break;
            case 3:
                type = 6;
                break;
            case 4:
                type = 3;
                break;
            case 5:
                type = 5;
                break;
            case 6:
                type = 7;
        }
        return type;
    }
}
