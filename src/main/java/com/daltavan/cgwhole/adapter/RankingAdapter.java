/*
 * Shows a ranked list of Item entries with each item's name, its count and a rank badge whose
 * background depends on the row position.
 */
package com.daltavan.cgwhole.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.domain.Item;

public class RankingAdapter extends BaseQuickAdapter<Item, BaseViewHolder> {

    public RankingAdapter() {
        super(R.layout.item_ranking, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Item item) {
        int position = baseViewHolder.getLayoutPosition();

        // The rank text is position plus one, so the top row shows 1.
        baseViewHolder.setText(R.id.name, item.getName())
                .setText(R.id.num, String.valueOf(baseViewHolder.getLayoutPosition()+1))
                .setText(R.id.count, String.valueOf(item.getNum()));

        View num_bg = baseViewHolder.getView(R.id.num_bg);
        // Positions 0, 1 and 2 get num_1, num_2 and num_3; every later position, such as 5 showing
        // rank 6, gets num_other.
        if (position == 0) {
            num_bg.setBackgroundResource(R.drawable.num_1);
        } else if (position == 1) {
            num_bg.setBackgroundResource(R.drawable.num_2);
        } else if (position == 2) {
            num_bg.setBackgroundResource(R.drawable.num_3);
        } else {
            num_bg.setBackgroundResource(R.drawable.num_other);
        }
    }
}
