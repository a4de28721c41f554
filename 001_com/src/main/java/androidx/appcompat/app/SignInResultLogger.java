package androidx.appcompat.app;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.account.AccountInfo;
import com.heytap.cloudkit.libcommon.account.AccountInfoCallback;
import com.oplus.note.logger.NoteLoggers;

/**
 * Callback of a sign-in request whose caller does not wait for the answer (the account check asks
 * for a sign-in and reports "not signed in" at once): the answer is only logged.
 */
public final class SignInResultLogger implements AccountInfoCallback {
    @Override
    public void onAccountInfo(@NonNull AccountInfo accountInfo) {
        NoteLoggers.cloudKitLogger.debug("CKAccountUtil", "reqSignInAccount result " + accountInfo);
    }
}
