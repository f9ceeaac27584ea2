/*
 * Runs a satisfaction survey. It fetches the area list, adds one radio button per area and checks
 * the first one, which fires onCheckedChanged. Selecting an area greys out or enables the submit
 * button and the adapter, depending on whether that area is already reported. It then calls
 * loadOthers, which fetches the survey items once and, for reported areas, the stored answers.
 * Submitting posts the adapter's selected ids for the chosen area; on success the area is marked
 * reported locally and the form is locked. Every request goes through post(), so each carries the
 * user id and is cancelled with the activity.
 */
package com.daltavan.cgwhole.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.adapter.DiaoChaAdapter;
import com.daltavan.cgwhole.domain.Area;
import com.daltavan.cgwhole.domain.DiaoCha;
import com.daltavan.cgwhole.utils.DensityUtil;
import com.daltavan.cgwhole.utils.JSONCallBack;
import com.daltavan.cgwhole.utils.Urls;
import com.daltavan.cgwhole.widget.MyRadioButton;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DiaoChaActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.group)
    RadioGroup groupView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.submit)
    TextView submitView;

    /**
     * Five dp converted to pixels, used as the left margin before each area button.
     */
    private int dp5;
    private DiaoChaAdapter adapter;

    // 地区列表，用于动态填充 RadioButton
    private List<Area> areaList = new ArrayList<>();
    // 已选择的地区
    private Area selectedArea;
    // 调查项列表，用于填充适配器
    private List<DiaoCha> diaochaList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diaocha);
        titleView.setText("满意度调查");
        dp5 = DensityUtil.dip2px(this, 5);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DiaoChaAdapter(this);
        mRecyclerView.setAdapter(adapter);
        // 第一步，加载地区列表
        loadArea();
        // Registering the listener after loadArea starts still works, because the response arrives
        // in a callback after onCreate returns, so fillAreaList checks the first button only once
        // the listener is in place.
        groupView.setOnCheckedChangeListener(this);
    }

    @Override
    protected boolean canSwipeBack() {
        return true;
    }

    @OnClick(R.id.submit)
    public void submit() {
        // Until an area has been checked nothing is sent and no message is shown.
        if(selectedArea != null) {
            final Area area = selectedArea;
            JSONArray arr = adapter.getSelectedIds();
            Logger.e(arr.toString());
            // Sends the chosen area's id and item_id, plus the adapter's selections serialized as
            // a JSON array string in the data parameter.
            post(Urls.DIAOCHA_SUBMIT())
                    .params("area_id", selectedArea.getId())
                    .params("item_id", selectedArea.getItem_id())
                    .params("data", arr.toString())
                    .execute(new JSONCallBack() {
                        @Override
                        protected void onSuccess(int code, JSONObject obj, String msg) {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            // Only code 1 counts as accepted, while the message toast appears for
                            // every result. Setting the submitted area's local flag means that
                            // picking it again greys out the form and loads its saved answers,
                            // without reloading the area list. The form is locked only while that
                            // area is still the one selected.
                            if(code == 1) {
                                if(area == selectedArea) {
                                    submitView.setBackgroundResource(R.drawable.corner_gray_bg);
                                    submitView.setEnabled(false);
                                    adapter.setEnable(false);
                                }
                                area.setIsReport("1");
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // checkedId is a list index because fillAreaList gives button j the id j; for example,
        // checking the third button yields id 2 and therefore areaList.get(2).
        selectedArea = areaList.get(checkedId);
        if(selectedArea.isReport()) {
            submitView.setBackgroundResource(R.drawable.corner_gray_bg);
            submitView.setEnabled(false);
            adapter.setEnable(false);
        } else {
            submitView.setBackgroundResource(R.drawable.btn_selector);
            submitView.setEnabled(true);
            adapter.setEnable(true);
        }
        adapter.notifyDataSetChanged();
        loadOthers();
    }

    private void loadOthers() {
        // Selections are reset on every area change, before items or answers are reloaded.
        adapter.initSelectedMap();
        // Items are fetched only while the list is empty, so the list fetched with the first
        // selected area's item_id is reused for every later area. loadDiaoChaItmes then moves on
        // to the stored answers by itself.
        if(diaochaList == null || diaochaList.size() == 0) {
            loadDiaoChaItmes(selectedArea);
        }else if(selectedArea.isReport()) {
            loadDiaoChaStates(selectedArea);
        } else {
            // An unreported area just redraws the existing items with the cleared selections.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载调查项选项
     */
    private void loadDiaoChaStates(final Area area) {
        // This guard makes the call do nothing for unreported areas, which lets loadDiaoChaItmes
        // call it without checking first.
        if(area.isReport()) {
            post(Urls.DIAOCHA_AREA_STATE())
                    .params("area_id", area.getId())
                    .params("item_id", area.getItem_id())
                    .execute(new JSONCallBack() {
                        @Override
                        protected void onSuccess(int code, JSONObject obj, String msg) {
                            // Answers that arrive after another area was picked are not that
                            // area's.
                            if(area != selectedArea) {
                                return;
                            }
                            if(code == 1) {
                                // Answers are matched to items by position: entry i becomes the
                                // selectedId of item i. Extra entries are ignored, and items
                                // without an entry keep their current selectedId; for example, 5
                                // items and 3 answers set items 0 to 2 only.
                                JSONArray arr = JSON.parseArray(obj.getString("data"));
                                for(int i=0; i < diaochaList.size(); i++) {
                                    DiaoCha diaoCha = diaochaList.get(i);
                                    if(i < arr.size()) {
                                        diaoCha.setSelectedId(arr.getString(i));
                                    }
                                }
                                adapter.notifyDataSetChanged();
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
    }
    /**
     * 加载调查项
     */
    private void loadDiaoChaItmes(final Area area) {
        post(Urls.DIAOCHA_ITEMS())
                .params("item_id", area.getItem_id())
                .execute(new JSONCallBack() {
                    @Override
                    protected void onSuccess(int code, JSONObject obj, String msg) {
                        if (code == 1) {
                            // Replaces the field with the server's items, which makes the
                            // empty-list check in loadOthers false from now on.
                            diaochaList = JSON.parseArray(obj.getString("data"), DiaoCha.class);
                            adapter.setNewData(diaochaList);
                            // Chained here so that answers load only once there are items to map
                            // them onto; they are those of the area selected by now.
                            loadDiaoChaStates(selectedArea);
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

    /**
     * 加载地区
     */
    private void loadArea() {
        post(Urls.DIAOCHA_AREA())
                .execute(new JSONCallBack() {
                    @Override
                    protected void onSuccess(int code, JSONObject obj, String msg) {
                        if(code == 1) {
                            // The field is replaced, so onCheckedChanged indexes the same list
                            // that produced the buttons.
                            areaList = JSON.parseArray(obj.getString("data"), Area.class);
                            fillAreaList(areaList);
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

    private void fillAreaList(List<Area> areaList) {
        for(int j = 0; j < areaList.size(); j++) {
            Area area = areaList.get(j);
            // Inflated without a parent; the RadioGroup layout params below supply its sizing.
            MyRadioButton itemView = (MyRadioButton) LayoutInflater.from(this).inflate(R.layout.radio, null, false);
            itemView.setText(area.getName());
            itemView.setReport(area.isReport()); // 设置是否已经调查过
            // The id is the index j, which onCheckedChanged uses to look up the area.
            itemView.setId(j);

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(dp5, 0, 0, 0);
            groupView.addView(itemView, params);
        }
        // Checking the first button fires onCheckedChanged, which starts loading that area's
        // items; if the server returns no areas, nothing gets selected and submit stays a no-op.
        if (groupView.getChildCount() > 0) {
            ((RadioButton)groupView.getChildAt(0)).setChecked(true);
        }
    }

    @OnClick(R.id.back)
    public void back() {
        // The on-screen back arrow takes the same path as the hardware back key.
        swipeBack();
    }
}
