package com.daltavan.cgwhole.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Shows HTML text cut to a few lines; a tap shows it whole and the next tap cuts it again. A text
 * that is not cut off leaves the tap to its parent, so a tap on it opens a list row. Each new text
 * starts collapsed, so recycled list rows do not keep the last row's state.
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 3;
    private boolean expanded;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(this);
    }

    public void setText(String html) {
        expanded = false;
        setMaxLines(COLLAPSED_LINES);
        super.setText(Html.fromHtml(html));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (expanded || getLayout() != null && getLayout().getEllipsisCount(getLineCount() - 1) > 0)
                && super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
