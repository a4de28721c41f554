/*
 * Resolves the binder that serves a component, checking the process-wide TransferCache first and
 * caching any binder found later. Inside the package named in the check, the binder comes straight
 * from the in-process RemoteTransferRegistry. In any other app it asks the dispatcher content
 * provider: first by querying a URI and reading the cursor's extras, then, if that yields no
 * bundle, by a provider call keyed with the component name. A null result is logged and returned,
 * which lets callers such as IPCInterceptor fall back.
 */
package com.oplus.epona.ipc.local;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.view.StringBundle;

import com.oplus.epona.Epona;
import com.oplus.epona.internal.TransferCache;
import com.oplus.epona.ipc.cursor.TransferCursor;
import com.oplus.epona.ipc.remote.RemoteTransferRegistry;
import com.oplus.utils.LogUtils2;

public final class TransferBinderLocator {

    public final TransferCache transferController;

    public TransferBinderLocator() {
        this.transferController = TransferCache.getInstance();
    }

    public final IBinder findTransfer(String componentName) {
        IBinder iBinder = transferController.transfers.get(componentName);
        if (iBinder != null) {
            return iBinder;
        }
        Context context = Epona.getInstance().context;
        // The package check decides whether the registry is read in this process or reached
        // through the provider.
        if ("com.oplus.appplatform".equals(context.getPackageName())) {
            iBinder = RemoteTransferRegistry.getInstance().transfers.get(componentName);
        } else {
            Bundle extra = null;
            // 从数据库获取跨进程binder
            Uri uri = Uri.parse("content://com.oplus.appplatform.dispatcher/find_transfer/" + componentName);
            // try-with-resources closes the cursor even when reading its extras throws.
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null)) {
                if (cursor == null) {
                    LogUtils2.error("Epona->ProviderUtils", "Get cursor null.");
                } else {
                    String[] columns = TransferCursor.COLUMNS;
                    extra = cursor.getExtras();
                }
            } catch (Exception e) {
                LogUtils2.error("Epona->ProviderUtils", "Get cursor Exception : " + e);
                e.printStackTrace();
                extra = null;
            }
            // A null cursor, an exception, or a cursor without extras all leave extra null and
            // trigger the call fallback.
            if (extra == null) {
                Bundle request = StringBundle.of("com.oplus.epona.Dispatcher.TRANSFER_KEY", componentName);
                try {
                    extra = context.getContentResolver().call("com.oplus.appplatform.dispatcher",
                            "com.oplus.epona.Dispatcher.FIND_TRANSFER", null, request);
                } catch (Exception e) {
                    LogUtils2.error("Epona->ProviderUtils",
                            "failed to call provider: com.oplus.appplatform.dispatcher");
                }
            }
            // Both lookup routes return the binder in a bundle under the same value key.
            if (extra != null) {
                iBinder = extra.getBinder("com.oplus.epona.Dispatcher.TRANSFER_VALUE");
            }
        }
        // Only non-null binders are cached, so a failed lookup is tried again on the next request
        // for that component.
        if (iBinder != null) {
            transferController.putTransfer(componentName, iBinder);
        } else {
            LogUtils2.error("Epona->DefaultTransferController",
                    "Get remote binder null. ComponentName : %s", componentName);
        }

        return iBinder;
    }
}
