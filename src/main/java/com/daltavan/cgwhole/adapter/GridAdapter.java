/*
 * Lays out PicItem entries as square cells a quarter of the screen wide. A picture entry shows its
 * loaded image and a delete button; any other entry shows a camera icon with no delete button.
 * Taps on delete reach the adapter's child-click listener, and getImages turns only the picture
 * entries into ImageItem objects that carry their paths.
 */
package com.daltavan.cgwhole.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.imagepicker.bean.ImageItem;
import com.daltavan.cgwhole.DataApplication;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.domain.PicItem;
import com.daltavan.cgwhole.utils.DensityUtil;

import java.util.ArrayList;

public class GridAdapter extends BaseQuickAdapter<PicItem, BaseViewHolder> {
    private int width;
    public GridAdapter(Context context) {
        super(R.layout.item_grid, null);
        // Integer division, so a 1080 px wide screen gives 270 px cells.
        width = DensityUtil.getScreenWidth(context)/4;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PicItem picItem) {
        // The size is set on every bind, which makes each cell square at the precomputed width.
        View root = baseViewHolder.getView(R.id.root);
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        root.setLayoutParams(layoutParams);

        if (picItem.isPic()) {
            baseViewHolder.setVisible(R.id.delete, true);
            DataApplication.imageLoader.display(baseViewHolder.getView(R.id.img), picItem.getPath());
        } else {
            baseViewHolder.setImageResource(R.id.img, R.drawable.icon_camera);
            baseViewHolder.setVisible(R.id.delete, false);
        }

        // Registered on every row, including the camera cell whose delete view is hidden.
        baseViewHolder.addOnClickListener(R.id.delete);
    }

    public ArrayList<ImageItem> getImages() {
        ArrayList<ImageItem> images = new ArrayList<>();
        for (PicItem picItem : getData()) {
            if (picItem.isPic()) {
                ImageItem image = new ImageItem();
                image.path = picItem.getPath();
                images.add(image);
            }
        }

        return images;
    }
}
