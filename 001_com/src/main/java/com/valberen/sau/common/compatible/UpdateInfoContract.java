package com.valberen.sau.common.compatible;

import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Base64;

import com.heytap.common.util.HexUtil;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class UpdateInfoContract {

    public static final String AUTHORITY;

    static {
        Charset charset = StandardCharsets.UTF_8;
        // Flag 2 is Base64.NO_WRAP, and the decoding runs only once, at class load.
        AUTHORITY = new String(Base64.decode("Y29tLmNvbG9yb3Muc2F1LmRi".getBytes(charset), 2), charset);
    }

    public static final class UpdateInfoColumns implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.parse(HexUtil.newBuilder("content://").append(UpdateInfoContract.AUTHORITY)
                .append("/update_info").toString());
    }
}
