package com.pelbelor.mvp.example;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelbelor.mvp.BaseActivity;
import com.pelbelor.mvp.BaseView;
import com.pelbelor.mvp.R;

/**
 * Example of the MVP library: the generic arguments name the presenter and the model that
 * BaseActivity creates, and implementing BaseView has them wired to this activity.
 */
public class ExampleActivity extends BaseActivity<ExamplePresenter, ExampleModel> implements BaseView {

    @BindView(R.id.content)
    TextView contentView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mvp_example;
    }

    @Override
    public void initView() {
        contentView.setText("0");
    }

    @OnClick(R.id.submit)
    public void tap() {
        mPresenter.onTapped();
    }

    public void showCount(int count) {
        contentView.setText(String.valueOf(count));
    }
}
