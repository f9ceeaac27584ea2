/*
 * Shows each Organization's name, phone and address, the last two after fixed Chinese labels, and
 * loads its image into a circular view through the application's shared image loader.
 */
package com.daltavan.cgwhole.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltavan.cgwhole.DataApplication;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.domain.Organization;

public class OrganizationAdapter extends BaseQuickAdapter<Organization, BaseViewHolder> {

    public OrganizationAdapter() {
        super(R.layout.item_organization, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Organization item) {
        // String concatenation turns a null phone or address into the text null after its label.
        baseViewHolder.setText(R.id.name, item.getName())
                .setText(R.id.phone, "电话：" + item.getPhone())
                .setText(R.id.address, "地址：" + item.getAddress());

        ImageView imgView = baseViewHolder.getView(R.id.img);
        DataApplication.imageLoader.displayCircle(imgView, item.getImg());
    }
}
