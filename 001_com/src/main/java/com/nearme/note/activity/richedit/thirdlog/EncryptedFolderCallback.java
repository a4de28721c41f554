/*
 * Adapts a callback expecting a Boolean to one receiving a Folder: a null folder counts as not
 * encrypted, otherwise the folder's isEncrypted value is passed on, and Unit is always returned.
 */
package com.nearme.note.activity.richedit.thirdlog;

import com.oplus.note.repo.note.entity.Folder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EncryptedFolderCallback implements Function1 {
    public final Function1 callback;

    public EncryptedFolderCallback(Function1 callback) {
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Folder folder = (Folder) obj;
        Boolean isEncrypt;
        if (folder != null) {
            isEncrypt = folder.isEncrypted();
        } else {
            isEncrypt = false;
        }
        this.callback.invoke(isEncrypt);
        return Unit.INSTANCE;
    }
}
