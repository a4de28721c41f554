/*
 * Gson TypeToken subclass that captures the generic type CloudBaseResponse<Object> for parsing
 * response bodies.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

class CloudKitIOServerErrorInterceptor$1 extends TypeToken<CloudBaseResponse<Object>> {
    public CloudKitIOServerErrorInterceptor$1() {
    }
}
