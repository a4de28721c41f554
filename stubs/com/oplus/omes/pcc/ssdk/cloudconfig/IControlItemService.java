// Stand-in for the text recognition SDK's cloud control config source (outside SDK, not in the tree).
package com.oplus.omes.pcc.ssdk.cloudconfig;

import com.heytap.nearx.tangramconfig.observable.Observable;

import java.util.List;

public interface IControlItemService {
    Observable<List<ControlItem>> getCtrlItem();
}
