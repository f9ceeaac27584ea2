/*
 * Fills each note row with its category name, its title and its time formatted as a yyyy-MM-dd
 * date.
 */
package com.daltavan.cgwhole.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.domain.Note;
import com.daltavan.cgwhole.utils.DateFormatUtil;

public class NoteAdapter extends BaseQuickAdapter<Note, BaseViewHolder> {

    public NoteAdapter() {
        super(R.layout.item_note, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Note item) {
        // The calls chain because each setText returns the holder.
        baseViewHolder.setText(R.id.category, item.getCategory_name())
                .setText(R.id.title, item.getTitle())
                .setText(R.id.time, DateFormatUtil.date2String(item.getTime(), "yyyy-MM-dd"));
    }
}
