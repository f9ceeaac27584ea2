/*
 * A dialog that lists the given companies in a RecyclerView sized to half the screen height.
 * Tapping a row posts that Company object on the default EventBus and closes the dialog. The
 * result reaches subscribers through the event, not through a return value or callback.
 */
package com.daltavan.cgwhole.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.adapter.CompanyAdapter;
import com.daltavan.cgwhole.domain.Company;
import com.daltavan.cgwhole.utils.DensityUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DialogCompany extends Dialog {

    private Context context;
    private List<Company> companyList;

    public DialogCompany(Context context, List<Company> companyList) {
        super(context, R.style.DialogNoInputMode);
        this.context = context;
        this.companyList = companyList;
        // Only outside taps are blocked, and setCancelable is left at its default, so the back key
        // can still close the dialog without posting anything.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenWidth = DensityUtil.getScreenWidth(context);
        // The width is the screen width minus 30 dp, leaving a margin, and the height is half the
        // screen height, so a long list scrolls inside it.
        int width = screenWidth - DensityUtil.dip2px(context, 30);
        int height = DensityUtil.getScreenHeight(context) / 2;
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_company, null);
        setContentView(layout, new ViewGroup.LayoutParams(width, height));

        RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        CompanyAdapter adapter = new CompanyAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewData(companyList);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter quickAdapter, View view, int i) {
                // The position i indexes companyList directly, which holds because the same list
                // was handed to the adapter through setNewData.
                EventBus.getDefault().post(companyList.get(i));
                dismiss();
            }
        });
    }
}
