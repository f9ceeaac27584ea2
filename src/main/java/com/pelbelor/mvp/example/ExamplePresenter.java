package com.pelbelor.mvp.example;

import com.pelbelor.mvp.BasePresenter;

/**
 * Example presenter: on each tap asks the model for the new count and shows it in the view.
 */
public class ExamplePresenter extends BasePresenter<ExampleActivity, ExampleModel> {

    public void onTapped() {
        mView.showCount(mModel.increase());
    }
}
