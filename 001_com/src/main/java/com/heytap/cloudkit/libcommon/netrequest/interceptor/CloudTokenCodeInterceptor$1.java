/*
 * Gson TypeToken subclass that captures CloudBaseResponse<Object> as a generic type for response
 * parsing.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

class CloudTokenCodeInterceptor$1 extends TypeToken<CloudBaseResponse<Object>> {
}
