/*
 * Displays a list of image paths as square thumbnails a quarter of the screen wide. It reuses the
 * item_grid cell layout with the delete button always hidden, so the grid is view-only.
 */
package com.daltavan.cgwhole.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltavan.cgwhole.DataApplication;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.utils.DensityUtil;

public class TouSuDetailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int width;
    public TouSuDetailAdapter(Context context) {
        super(R.layout.item_grid, null);
        // Integer division: a 1081 px wide screen gives 270 px cells.
        width = DensityUtil.getScreenWidth(context)/4;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String path) {
        View root = baseViewHolder.getView(R.id.root);
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        root.setLayoutParams(layoutParams);

        DataApplication.imageLoader.display(baseViewHolder.getView(R.id.img), path);
        baseViewHolder.setVisible(R.id.delete, false);
    }
}
