/*
 * Shows each DiaoChaRecord's title and its time formatted as a yyyy-MM-dd date.
 */
package com.daltavan.cgwhole.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.domain.DiaoChaRecord;
import com.daltavan.cgwhole.utils.DateFormatUtil;

public class DiaoChaRecordAdapter extends BaseQuickAdapter<DiaoChaRecord, BaseViewHolder> {

    public DiaoChaRecordAdapter() {
        super(R.layout.item_diaocha_record, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DiaoChaRecord diaoChaRecord) {
        baseViewHolder.setText(R.id.title, diaoChaRecord.getTitle());
        // The time arrives as a string; a null or non-numeric value makes Long.valueOf throw, and
        // the catch then leaves the date text empty.
        try {
            long time = Long.valueOf(diaoChaRecord.getTime());
            baseViewHolder.setText(R.id.time, DateFormatUtil.date2String(time, "yyyy-MM-dd"));
        } catch (Exception e) {
            baseViewHolder.setText(R.id.time, "");
        }
    }
}
