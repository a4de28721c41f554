/*
 * Presenter contract: attach a view of type V, and later detach it.
 */
package com.nearme.note.presenter;

public interface BasePresenter<V extends BaseView> {
    void attachView(V v);

    void detachView();
}
