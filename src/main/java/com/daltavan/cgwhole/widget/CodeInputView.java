/*
 * A FrameLayout wrapper around an inflated SMS-code layout with a code EditText and a "get code"
 * button. A host registers a CodeClickListener to request a code, then calls startCount to lock
 * the button through a roughly 60-second countdown. It calls cancelCountTimer when the view goes
 * away. The host checks input with isReady, which is silent, or isValid, which shows a toast, and
 * reads the trimmed code with getText. An optional InputChangedListener is told after every edit
 * of the code field.
 */
package com.daltavan.cgwhole.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavan.cgwhole.R;

public class CodeInputView extends FrameLayout {

    private TextView codeBtnView;
    private EditText codeView;
    private CountDownTimer timer;
    /**
     * Package-private, unlike the other fields, and read only at click time by the handler
     * installed in setCodeClickListener.
     */
    CodeClickListener listener;

    private InputChangedListener changedListener;

    public CodeInputView(Context context) {
        super(context);
        init();
    }

    public CodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Only this two-argument constructor applies the android:hint attribute, and it must run
        // after init so codeView already exists.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.input);
        String hint = array.getString(R.styleable.input_android_hint);
        if (!TextUtils.isEmpty(hint)) {
            codeView.setHint(hint);
        }
        array.recycle();
    }

    public CodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with no parent and then added by hand, so the layout's root becomes this view's
        // single child.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_code_input, null, false);
        addView(view);

        codeView = view.findViewById(R.id.code);
        codeBtnView = view.findViewById(R.id.code_btn);

        codeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener may be unset or set later, so it is looked up on each edit rather
                // than captured once.
                if (changedListener != null) {
                    changedListener.inputChanged();
                }
            }
        });
    }

    public void startCount() {
        codeBtnView.setTextColor(getResources().getColor(R.color.input_text_hint));
        codeBtnView.setEnabled(false);
        // The countdown runs 61000 ms with 1000 ms ticks, and integer division truncates the
        // label, so a tick at 60999 ms shows 60 and one at 1500 ms shows 1. The timer is kept in a
        // field so cancelCountTimer can stop it.
        timer = new CountDownTimer(61000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeBtnView.setText((millisUntilFinished / 1000) + "s后重新获取");
            }

            @Override
            public void onFinish() {
                // The original color, label and enabled state come back only here, so a cancelled
                // timer leaves the button disabled.
                codeBtnView.setTextColor(getResources().getColor(R.color.code_btn));
                codeBtnView.setText(R.string.code_btn);
                codeBtnView.setEnabled(true);
            }
        };
        timer.start();
    }

    public void setCodeClickListener(CodeClickListener listener) {
        this.listener = listener;
        // Until this is called the button has no click handler, so taps on it do nothing.
        codeBtnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CodeInputView.this.listener.onCodeClicked();
            }
        });
    }

    /**
     * The code is trimmed first. Empty input gets one toast and any length other than 6 gets
     * another. Only an exactly six-character code returns true, with no check that it is numeric.
     */
    public boolean isValid() {
        boolean valid = false;
        String code = codeView.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (code.length() != 6) {
            Toast.makeText(getContext(), "请输入6位短信验证码", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    public void cancelCountTimer() {
        // The timer is null until startCount has run once, hence the guard.
        if (timer != null) {
            timer.cancel();
        }
    }

    public boolean isReady() {
        String code = codeView.getText().toString().trim();
        // Uses the same six-character rule as isValid but shows no toast, so it suits enabling a
        // submit button on every input change.
        return code.length() == 6;
    }

    public void setInputChangedListener(InputChangedListener listener) {
        this.changedListener = listener;
    }

    public String getText() {
        return codeView.getText().toString().trim();
    }

    public interface CodeClickListener {
        void onCodeClicked();
    }
}
