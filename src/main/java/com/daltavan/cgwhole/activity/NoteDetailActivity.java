/*
 * Shows one notice, passed in the launching intent under "note", with its title, date, category
 * and content beneath a fixed page title. Swipe-back is enabled, and the back button uses it too.
 */
package com.daltavan.cgwhole.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.domain.Note;
import com.daltavan.cgwhole.utils.DateFormatUtil;

public class NoteDetailActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.name)
    TextView nameView;
    @BindView(R.id.time)
    TextView timeView;
    @BindView(R.id.category)
    TextView categoryView;
    @BindView(R.id.content)
    TextView contentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);
        ButterKnife.bind(this);
        titleView.setText("便民公告");
        // Without a note extra the cast gives null, and the fields keep their layout defaults.
        Note note = (Note) getIntent().getSerializableExtra("note");
        if (note != null) {
            nameView.setText(note.getTitle());
            // The time is formatted as year, month and day with Chinese unit characters and is
            // prefixed with a time label.
            timeView.setText("时间：" + DateFormatUtil.date2String(note.getTime(), "yyyy年MM月dd日"));
            categoryView.setText(note.getCategory_name());
            contentView.setText(note.getContent());
        }
    }

    @OnClick(R.id.back)
    public void back() {
        swipeBack();
    }

    @Override
    protected boolean canSwipeBack() {
        return true;
    }
}
