/*
 * Lets a request body be told to write for a header and with what length.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

@Keep
public interface ICloudRequestBody {
    void setWriteForHead(boolean writeForHead);

    void setWriteLengthForHead(int len);
}
