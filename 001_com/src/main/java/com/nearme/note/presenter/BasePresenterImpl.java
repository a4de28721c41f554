package com.nearme.note.presenter;

import android.content.Intent;

/**
 * A presenter bound to one view at a time: the view is set by {@link #attachView} and cleared by
 * {@link #detachView}, after which the presenter must not touch it.
 */
public abstract class BasePresenterImpl<V extends BaseView> implements BasePresenter<V> {
    protected V mView;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    /** Reads what the screen was started with. */
    public abstract void initData(Intent intent);

    /** Starts listening for the requests the presenter answers. */
    public abstract void setRequestMadeListener();
}
