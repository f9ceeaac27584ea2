/*
 * Shows a list of items for one category fetched from the server and lets the user tick up to five
 * of them, then posts the ticked ids back as a JSON array. The fragment's "index" argument picks
 * the category: getType turns it into the server's type code and also sets the question shown in
 * the title. That code is sent with both the list request and the submit request. The adapter
 * holds each item's checked state, while selectedList mirrors it in click order so that
 * getCheckedData can build the submit payload.
 */
package com.daltavan.cgwhole.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.shizhefei.fragment.LazyFragment;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.adapter.EvaluationAdapter;
import com.daltavan.cgwhole.domain.Item;
import com.daltavan.cgwhole.utils.DataUtils;
import com.daltavan.cgwhole.utils.JSONCallBack;
import com.daltavan.cgwhole.utils.Urls;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class EvaluationFragment extends LazyFragment {

    /**
     * Argument key read in onCreateViewLazy; if it is absent, index falls back to 0.
     */
    public static final String INTENT_INT_INDEX = "index";

    private EvaluationAdapter adapter;
    /**
     * Items in the order they were ticked; unticked items are removed, so it only grows through
     * clicks.
     */
    private List<Item> selectedList = new ArrayList<>();
    /**
     * Position from the fragment arguments; only 0 to 6 map to a real type code in getType.
     */
    private int index;

    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    @BindView(R.id.item_title)
    TextView itemTitleView;
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_evaluation,null,false);
        setContentView(view);
        ButterKnife.bind(this,view);

        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments Bundle.
        index = getArguments().getInt(INTENT_INT_INDEX, 0);

        // Called only to set the title text; it must come after ButterKnife.bind, or itemTitleView
        // would still be null.
        getType();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new EvaluationAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Item item = (Item)baseQuickAdapter.getData().get(position);
                // Refuses to tick a sixth item but always allows unticking, so the checked count
                // never goes above 5.
                if(!item.isChecked() && adapter.getCheckedCount() == 5)
                    Toast.makeText(getContext(),"最多5个",Toast.LENGTH_SHORT).show();
                else{
                    // Toggling first means the isChecked() test below reads the new state, so a
                    // tick adds the item and an untick removes it.
                    item.setChecked(!item.isChecked());
                    baseQuickAdapter.notifyDataSetChanged();

                    if(item.isChecked())
                        selectedList.add(item);
                    else
                        selectedList.remove(item);
                }
            }
        });

        loadData();
    }

    private void loadData(){
        // The type code goes with the request so the server returns the list for this fragment's
        // category; a non-1 code shows the server message and leaves the list as it was.
        OkGo.post(Urls.EVALUATION())
                .params("type",getType())
                .execute(new JSONCallBack() {
                    @Override protected void onSuccess(int code, JSONObject obj, String msg) {
                        if(code == 1){
                            // The "data" field is a JSON array string parsed into Item objects,
                            // which replace whatever the adapter held before.
                            List<Item> items = JSON.parseArray(obj.getString("data"),Item.class);
                            adapter.setNewData(items);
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

    @OnClick(R.id.submit)
    public void doSubmit(){
        // getCheckedData always returns an array, possibly empty, so the empty case is what
        // triggers the "please choose first" toast.
        JSONArray jsonArr = getCheckedData();
        Log.e("Polls",jsonArr.toString());
        if(jsonArr == null || jsonArr.size() == 0)
            Toast.makeText(getApplicationContext(),"请先选择",Toast.LENGTH_SHORT).show();
        else{
            // Sends the stored phone number, the same type code as the list request, and the ids
            // as a JSON array string such as ["3","8"].
            OkGo.post(Urls.EVALUATION_SUBMIT())
                    .params("phone", DataUtils.getPhoneNumber(getContext()))
                    .params("type",getType())
                    .params("data", jsonArr.toString())
                    .execute(new JSONCallBack() {
                        @Override protected void onSuccess(int code, JSONObject obj, String msg) {
                            if(code == 1){
                                Toast.makeText(getApplicationContext(),"提交成功",Toast.LENGTH_SHORT).show();
                            }else
                                Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                        }

                        @Override public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * 标注类型
     */
    private int getType(){
        // Maps the tab index to a server type code and sets the matching question: 0→1, 1→2, 2→4,
        // 3→6, 4→3, 5→5, 6→7. For example, index 4 gives type 3. Any other index leaves the title
        // as it was and returns 0.
        int type = 0;
        switch (index){
            case 0:
                itemTitleView.setText("请从以下选项中选出你认为属于不文明行为的选项(最多选5个)");
                type = 1;
                break;
            case 1:
                itemTitleView.setText("请从以下选项中选出你认为属于最美社区的选项(最多选5个)");
                type = 2;
                break;
            case 2:
                itemTitleView.setText("请从以下选项中选出你认为属于最美街巷的选项(最多选5个)");
                type = 4;
                break;
            case 3:
                itemTitleView.setText("请从以下选项中选出你认为属于最美游园的选项(最多选5个)");
                type = 6;
                break;
            case 4:
                itemTitleView.setText("请从以下选项中选出你认为属于最差社区的选项(最多选5个)");
                type = 3;
                break;
            case 5:
                itemTitleView.setText("请从以下选项中选出你认为属于最差街巷的选项(最多选5个)");
                type = 5;
                break;
            case 6:
                itemTitleView.setText("请从以下选项中选出你认为属于最差游园的选项(最多选5个)");
                type = 7;
        }
        return type;
    }

    /**
     * 已选择的数据
     */
    public JSONArray getCheckedData(){
        // Keeps only items still checked, in the order they were first ticked, and adds just their
        // ids.
        JSONArray arr = new JSONArray();
        for(Item item : selectedList){
            if(item.isChecked())
                arr.add(item.getId());
        }
        return arr;
    }
}
