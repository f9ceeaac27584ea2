package com.pelbelor.mvp;

/**
 * 对应P层，连接V层与M层
 * BaseActivity creates the presenter by reflection and hands it the view and the model with
 * setVM; onDetached lets both go when the activity is destroyed.
 */

public abstract class BasePresenter<V, M extends BaseModel> {
    public V mView;
    public M mModel;

    public void setVM(V view, M model) {
        mView = view;
        mModel = model;
    }

    public void onDetached() {
        mView = null;
        mModel = null;
    }
}
