/*
 * Binds ZiXunRecord entries to expandable rows that show the question, the answer, the time and a
 * status label styled by whether an answer exists. Tapping a row opens TouSuDetailActivity with
 * that record's id and item_type 1, then plays a slide transition.
 */
package com.daltavan.cgwhole.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.activity.TouSuDetailActivity;
import com.daltavan.cgwhole.domain.ZiXunRecord;
import com.daltavan.cgwhole.utils.ActivityAnimator;
import com.daltavan.cgwhole.widget.ExpandableTextView;

public class TouSuRecordAdapter extends BaseQuickAdapter<ZiXunRecord, BaseViewHolder> {

    private Activity activity;
    public TouSuRecordAdapter(Activity activity) {
        super(R.layout.item_tousu, null);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final ZiXunRecord ziXunRecord) {
        ExpandableTextView question = baseViewHolder.getView(R.id.question);
        // The question is indented by six full-width ideographic spaces.
        question.setText("\u3000\u3000\u3000\u3000\u3000\u3000" + ziXunRecord.getQuestion());

        ExpandableTextView answer = baseViewHolder.getView(R.id.answer);
        // The reply label is wrapped in a font tag that gives it its own colour, and the answer
        // text follows it.
        answer.setText("<font color='#f9d510'>回复：</font>" + ziXunRecord.getAnswer());

        baseViewHolder.setText(R.id.qa_time, ziXunRecord.getQ_time());

        TextView answer_state = baseViewHolder.getView(R.id.answer_state);
        answer_state.setText(ziXunRecord.getStatus());
        // Answered records get the filled background, white text and a visible answer; others get
        // the white background, grey text and a hidden answer. Both branches set every property
        // because rows are recycled.
        if (ziXunRecord.isHas_answer()) {
            answer_state.setBackgroundResource(R.drawable.corner_tousu_bg);
            answer_state.setTextColor(Color.WHITE);

            baseViewHolder.setVisible(R.id.answer,true);
        } else {
            answer_state.setBackgroundResource(R.drawable.corner_white_bg);
            answer_state.setTextColor(Color.parseColor("#666666"));

            baseViewHolder.setVisible(R.id.answer,false);
        }

        // Each bind sets a new listener that captures this row's record, so a recycled row opens
        // the record it currently shows.
        baseViewHolder.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, TouSuDetailActivity.class);
                intent.putExtra("item_id", ziXunRecord.getId());
                intent.putExtra("item_type", 1);
                activity.startActivity(intent);
                new ActivityAnimator().PullRightPushLeft(activity);
            }
        });
    }
}
