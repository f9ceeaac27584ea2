/*
 * Base of the list screens: a title bar and a RecyclerView. Subclasses give the title, the adapter
 * and the loading; a tapped row is handed to onItemClicked with its position.
 */
package com.daltavan.cgwhole.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltavan.cgwhole.R;

public abstract class ListActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Set once in onCreate from getAdapter and kept here, so that loadData and subclasses fill the
     * same adapter that the list shows.
     */
    protected BaseQuickAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        titleView.setText(getShowTitle());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // getAdapter is called exactly once per onCreate, and the adapter is stored and attached
        // before loadData runs, so loading can add rows at once.
        adapter = getAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                onItemClicked(position);
            }
        });
        // Runs last, after the title, the layout manager and the adapter are in place.
        loadData();
    }

    @OnClick(R.id.back)
    public void back() {
        swipeBack();
    }

    protected abstract String getShowTitle();

    protected abstract void loadData();

    protected abstract BaseQuickAdapter getAdapter();

    /**
     * Does nothing by default, so lists without a tap action need not override it.
     */
    protected void onItemClicked(int position) {
    }
}
