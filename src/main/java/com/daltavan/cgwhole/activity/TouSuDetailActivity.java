/*
 * Shows the details of one complaint or consultation record loaded from the server. onCreate reads
 * the record id and type from the launching intent, picks the title from the type, attaches a
 * four-column picture grid and then calls loadData. loadData posts the id and type, fills the text
 * views from the parsed TouSuDetail and puts its picture paths into the grid adapter. Tapping a
 * grid cell turns the adapter's current paths into ImageItem objects and opens the image picker's
 * preview screen at that cell, with its delete button hidden.
 */
package com.daltavan.cgwhole.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.adapter.TouSuDetailAdapter;
import com.daltavan.cgwhole.domain.TouSuDetail;
import com.daltavan.cgwhole.utils.JSONCallBack;
import com.daltavan.cgwhole.utils.Urls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TouSuDetailActivity extends BaseActivity {
   @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.edit)
    TextView descriptionView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private TouSuDetailAdapter adapter;
    @BindView(R.id.location)
    TextView locationView;
    @BindView(R.id.answer)
    TextView answerView;
    @BindView(R.id.a_time)
    TextView answerTimeView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tousu_detail);

        // A missing item_type extra gives 0, which falls into the last branch and leaves the title
        // blank; only 1 and 2 have titles.
        String item_id = getIntent().getStringExtra("item_id");
        int item_type = getIntent().getIntExtra("item_type", 0);

        if (item_type == 1) {
            titleView.setText("投诉详情");
        } else if (item_type == 2) {
            titleView.setText("咨询详情");
        } else {
            titleView.setText("");
        }

        // Four columns, so for example six pictures fill one full row and two cells of a second
        // row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new TouSuDetailAdapter(TouSuDetailActivity.this);
        mRecyclerView.setAdapter(adapter);

        // The request is asynchronous, and the adapter is attached before it starts, so the
        // callback's setNewData renders straight into the grid.
        loadData(item_id, item_type);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Intent intentPreview = new Intent(getApplicationContext(), ImagePreviewDelActivity.class);
                // The whole picture list is converted on every tap, so the preview always matches
                // what the grid currently holds.
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, getImages(adapter.getData()));
                // The tapped position indexes both the grid and the preview list, because
                // getImages keeps the paths in the same order.
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                intentPreview.putExtra("show_delete_btn", false);
                startActivity(intentPreview);
            }
        });
    }
    /**
     * Wraps each path in a new ImageItem with only its path set, keeping the input order; an empty
     * list gives an empty result.
     */
    private ArrayList<ImageItem> getImages(List<String> pics) {
        ArrayList<ImageItem> images = new ArrayList<>();
        for (String pic : pics) {
            ImageItem item = new ImageItem();
            item.path = pic;
            images.add(item);
        }
        return images;
    }

    private void loadData(String item_id, int item_type) {
        post(Urls.TOUSU_DETAIL()).params("item_id", item_id).params("item_type", item_type).execute(new JSONCallBack() {
            protected void onSuccess(int status, JSONObject result, String message) {
                // A status of 1 means success; any other status shows the server's message and
                // leaves the views untouched.
                if (status == 1) {
                    String data = result.getString("data");
                    TouSuDetail detail = JSON.parseObject(data, TouSuDetail.class);
                    // A null parse result, for example when the data field is absent, shows a
                    // toast instead of filling the views.
                    if (detail == null) {
                        Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
                    } else {
                        // Each optional text field follows the same rule: a null or empty value
                        // hides its view, otherwise the view shows the text.
                        if (TextUtils.isEmpty(detail.getDescription())) {
                            descriptionView.setVisibility(View.GONE);
                        } else {
                            descriptionView.setText(detail.getDescription());
                        }

                        if (TextUtils.isEmpty(detail.getAddress())) {
                            locationView.setVisibility(View.GONE);
                        } else {
                            locationView.setText(detail.getAddress());
                        }

                        if (TextUtils.isEmpty(detail.getAnswer())) {
                            answerView.setVisibility(View.GONE);
                        } else {
                            // The answer is placed after a coloured label and passed through
                            // Html.fromHtml along with it, so any markup inside the answer is also
                            // rendered.
                            answerView.setText(Html.fromHtml("<font color='#f9d510'>回复：</font>" + detail.getAnswer()));
                        }

                        if (TextUtils.isEmpty(detail.getA_time())) {
                            answerTimeView.setVisibility(View.GONE);
                        } else {
                            answerTimeView.setText(detail.getA_time());
                        }

                        // Replaces the grid contents with the record's picture paths, in array
                        // order.
                        adapter.setNewData(Arrays.asList(detail.getPics()));
                    }
                } else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

                // On failure the description, grid and location views are hidden; the answer and
                // answer time views keep their current state.
                descriptionView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                locationView.setVisibility(View.GONE);

            }
        });
    }

    @OnClick(R.id.back)
    public void back() {
        swipeBack();
    }

    @Override
    protected boolean canSwipeBack() {
        return true;
    }

}
