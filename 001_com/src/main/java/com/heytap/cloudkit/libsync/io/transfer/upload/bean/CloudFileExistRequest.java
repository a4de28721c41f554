/*
 * Bundles a list of file descriptions with an extension string for asking which files already
 * exist in the cloud.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libsync.bean.CloudFileDesc;

import java.util.List;

@Keep
public class CloudFileExistRequest {

    public final List<CloudFileDesc> fileDigestList;
    public final String ctxExtension;

    /**
     * Sets ctxExtension to an empty string rather than null.
     */
    public CloudFileExistRequest(List<CloudFileDesc> fileDigestList) {
        this.fileDigestList = fileDigestList;
        ctxExtension = "";
    }

    public CloudFileExistRequest(List<CloudFileDesc> fileDigestList, String ctxExtension) {
        this.fileDigestList = fileDigestList;
        this.ctxExtension = ctxExtension;
    }

    @Override
    public String toString() {
        // The text labels the list "fileDescList", not by its field name.
        return "CloudFileExistRequest{" +
                "fileDescList=" + fileDigestList +
                ", ctxExtension='" + ctxExtension + '\'' +
                '}';
    }
}
