/*
 * Lists Item entries as numbered rows with a checkbox mirroring each item's checked flag, and
 * counts the checked items across the whole data list rather than only the visible rows.
 */
package com.daltavan.cgwhole.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.domain.Item;

public class EvaluationAdapter extends BaseQuickAdapter<Item, BaseViewHolder> {

    public EvaluationAdapter() {
        super(R.layout.item_evaluation, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Item item) {
        CheckBox checkBox = baseViewHolder.getView(R.id.checkbox);
        checkBox.setChecked(item.isChecked());

        // The number is layout position plus one, so the first row reads 1、 followed by the name.
        baseViewHolder.setText(R.id.name, baseViewHolder.getLayoutPosition() + 1 + "、" + item.getName());
    }

    public int getCheckedCount() {
        int count = 0;
        for (Item item : getData()) {
            if (item.isChecked()) {
                count ++;
            }
        }

        return count;
    }
}
