/*
 * A RadioButton that listens to its own check changes. Once setReport(true) has been called, it
 * forces the gray area background both immediately and on every later check or uncheck, overriding
 * any selector background.
 */
package com.daltavan.cgwhole.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.daltavan.cgwhole.R;

public class MyRadioButton extends RadioButton implements CompoundButton.OnCheckedChangeListener {

    private boolean isReport;

    public MyRadioButton(Context context) {
        super(context);
        setOnCheckedChangeListener(this);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener(this);
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The background is reapplied on every change because the state change could otherwise let
        // a state-based background show through. Outside report mode nothing happens.
        if (isReport) {
            setBackgroundResource(R.drawable.area_gray);
        }
    }

    public void setReport(boolean isReport) {
        this.isReport = isReport;
        // Passing false only clears the flag; it does not restore the earlier background.
        if (isReport) {
            setBackgroundResource(R.drawable.area_gray);
        }
    }
}
