package com.heytap.cloudkit.libpay.upgrade;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint;
import com.nearme.note.view.TodoModalActivity;
import com.oplus.cloudkit.LiveDataHolder;
import com.oplus.note.repo.note.entity.Folder;
import com.platform.usercenter.basic.core.mvvm.NetworkResource;

public final class LiveDataObserver implements Observer {

    public final int type;

    public final Object target;

    public LiveDataObserver(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.type;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                Boolean bool = (Boolean) obj;
                CloudLog.info("CloudUpgradeDialogBuilder", "getPayResultLiveData result=" + bool);
                LiveDataHolder cloudResult = ((CloudUpgradeDialogBuilder) obj2).cloudResult;
                // Null results and a builder without a cloudResult are dropped; setValue, unlike
                // postValue, must run on the main thread, which is where LiveData calls onChanged.
                if (cloudResult != null && bool != null) {
                    boolean booleanValue = bool;
                    MutableLiveData payResultLiveData = cloudResult.liveData;
                    if (payResultLiveData != null) {
                        payResultLiveData.setValue(booleanValue);
                    }
                }
                return;
            case 1:
                WVNoteViewEditFragmentCoverPaint.onFolderChanged((WVNoteViewEditFragmentCoverPaint) obj2, (Folder) obj);
                return;
            case 2:
                TodoModalActivity.onBooleanResult((TodoModalActivity) obj2, (Boolean) obj);
                return;
            default:
                NetworkResource.onSourceChanged((NetworkResource) obj2, obj);
                return;
        }
    }
}
