/*
 * Binds ZiXunRecord entries to rows with a labelled question, a labelled answer, the time and an
 * icon showing whether an answer exists. Tapping a row opens TouSuDetailActivity, as
 * TouSuRecordAdapter does, but with item_type 2, followed by a slide transition.
 */
package com.daltavan.cgwhole.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.activity.TouSuDetailActivity;
import com.daltavan.cgwhole.domain.ZiXunRecord;
import com.daltavan.cgwhole.utils.ActivityAnimator;
import com.daltavan.cgwhole.widget.ExpandableTextView;

public class ZiXunRecordAdapter extends BaseQuickAdapter<ZiXunRecord, BaseViewHolder> {

    private Activity activity;
    public ZiXunRecordAdapter(Activity activity) {
        super(R.layout.item_zixun, null);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final ZiXunRecord ziXunRecord) {
        ExpandableTextView question = baseViewHolder.getView(R.id.question);
        // Five &nbsp; entities indent the question ahead of its coloured label.
        question.setText("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font color='#2095f2'>咨询：</font>" + ziXunRecord.getQuestion());

        ExpandableTextView answer = baseViewHolder.getView(R.id.answer);
        answer.setText("<font color='#f9d510'>回复：</font>" + ziXunRecord.getAnswer());

        baseViewHolder.setText(R.id.qa_time, ziXunRecord.getQ_time());

        ImageView answer_img = baseViewHolder.getView(R.id.answer_img);
        // Answered records show the has_answer icon and the answer view; others show no_answer and
        // hide the answer view. Both branches set each part because rows are recycled.
        if (ziXunRecord.isHas_answer()) {
            answer_img.setImageResource(R.drawable.has_answer);

            baseViewHolder.setVisible(R.id.answer,true);
        } else {
            answer_img.setImageResource(R.drawable.no_answer);

            baseViewHolder.setVisible(R.id.answer,false);
        }

        baseViewHolder.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity,TouSuDetailActivity.class);
                intent.putExtra("item_id", ziXunRecord.getId());
                // The detail screen gets item_type 2 here and 1 from TouSuRecordAdapter, together
                // with the record id.
                intent.putExtra("item_type", 2);
                activity.startActivity(intent);
                new ActivityAnimator().PullRightPushLeft(activity);
            }
        });
    }
}
