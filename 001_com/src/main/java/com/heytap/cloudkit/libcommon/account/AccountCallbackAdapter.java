/*
 * One adapter object that implements several callback interfaces, forwarding each call to a helper
 * chosen by the interface and, for get(), by kind. The constructor stores target and kind. Every
 * method casts target to the type its branch needs, so a caller must pair the target with the
 * matching callback and kind, or the cast throws ClassCastException. onAccountInfo runs the same
 * steps as the lambda in CloudAccountManager.getSignInAccountBlocking.
 */
package com.heytap.cloudkit.libcommon.account;

import android.view.MenuItem;

import com.garberex.appcompat.material.bottomnavigation.BottomNavigationView;
import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.nearme.note.paint.ShareFragment;
import com.oplus.statistics.OplusTrack;
import com.oplus.statistics.util.Supplier;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.SequenceReader;

public final class AccountCallbackAdapter implements AccountInfoCallback, CloudDataType.CloudDataTypeAction, BottomNavigationView.OnNavigationItemSelectedListener, Supplier, IOSupplier {
    public final int kind;
    public final Object target;

    public AccountCallbackAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // com.heytap.cloudkit.libcommon.account.AccountInfoCallback
    public final void onAccountInfo(AccountInfo accountInfo) {
        SignInResultHolder signInResultHolder = (SignInResultHolder) this.target;
        SignInResultHolder.log("getSignInAccount result " + accountInfo.toString());
        signInResultHolder.accountInfo = accountInfo;
        // countDown comes after the store, so a thread returning from await on this latch sees the
        // assigned accountInfo.
        signInResultHolder.latch.countDown();
    }

    @Override // com.heytap.cloudkit.libsync.service.CloudDataType.CloudDataTypeAction
    public final void forEach(CloudDataType cloudDataType) {
        CloudIOScheduler.runDeleteAllOfType((CloudIOScheduler) this.target, cloudDataType);
    }

    /**
     * This one method serves both Supplier.get and IOSupplier.get. Kind 3 passes target as a
     * String to supplyValue, 4 returns the exception's toString, and 5 passes a File to
     * FileUtils.b. Any other kind, including 0, casts target to SequenceReader.
     */
    @Override // org.apache.commons.io.function.IOSupplier
    public final Object get() {
        switch (this.kind) {
            case 3:
                return OplusTrack.supplyValue((String) this.target);
            case 4:
                return ((Exception) this.target).toString();
            case 5:
                return FileUtils.b((File) this.target);
            default:
                return SequenceReader.a((SequenceReader) this.target);
        }
    }

    @Override // com.garberex.appcompat.material.bottomnavigation.BottomNavigationView.OnNavigationItemSelectedListener
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        return ShareFragment.onMenuItemSelected((ShareFragment) this.target, menuItem);
    }
}
