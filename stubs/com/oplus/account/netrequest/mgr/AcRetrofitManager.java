// Stand-in for the account network SDK's Retrofit holder (com.oplus.account.netrequest.mgr, not in the tree): the one
// Retrofit of the SDK's own requests, made on first use. The account server is not rebuilt: the cloudkit.host setting
// points it at this machine.
package com.oplus.account.netrequest.mgr;

import com.google.gson.Gson;
import com.oplus.account.netrequest.converter.GsonConverterFactory;

import retrofit2.Retrofit;

public final class AcRetrofitManager {
    public static final class Holder {
        public static final AcRetrofitManager INSTANCE = new AcRetrofitManager();
    }

    public Retrofit retrofit;

    public Retrofit createRetrofit() {
        GsonConverterFactory converterFactory = new GsonConverterFactory();
        converterFactory.gson = new Gson();
        return new Retrofit.Builder()
                .baseUrl("http://" + System.getProperty("cloudkit.host", "localhost") + "/")
                .addConverterFactory(converterFactory)
                .build();
    }
}
