/*
 * Declares the settings screen's view contract, an interface that adds nothing to BaseView.
 */
package com.nearme.note.setting;

import com.nearme.note.presenter.BaseView;

public class SettingContract {

    public interface SettingView2 extends BaseView {
        //Empty
    }
}
