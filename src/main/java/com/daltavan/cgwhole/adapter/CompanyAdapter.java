/*
 * Binds each Company to an item_company row by writing its name into the company_name text view;
 * the adapter starts empty and gets its data later.
 */
package com.daltavan.cgwhole.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.domain.Company;

public class CompanyAdapter extends BaseQuickAdapter<Company, BaseViewHolder> {

    public CompanyAdapter() {
        super(R.layout.item_company, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Company item) {
        helper.setText(R.id.company_name, item.getName());
    }
}
