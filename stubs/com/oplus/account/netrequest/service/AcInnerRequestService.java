// Stand-in for the account network SDK's own requests (com.oplus.account.netrequest.service, not in the tree): the host
// config request that HostConfigInterceptor sends to the account server through AcRetrofitManager's Retrofit.
package com.oplus.account.netrequest.service;

import com.oplus.account.netrequest.bean.AcGetInitHostResponse;
import com.oplus.account.netrequest.bean.CommonResponse;

import retrofit2.Call;
import retrofit2.http.POST;

public interface AcInnerRequestService {
    @POST("api/host/init")
    Call<CommonResponse<AcGetInitHostResponse, Object>> requestInitHostConfig();
}
