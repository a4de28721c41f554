// Stand-in for the pay SDK's pay id maker (outside SDK, not in the tree): a new random id each call.
package com.oplus.pay.opensdk.utils;

import android.content.Context;

import java.util.UUID;

public class PayIdGenerator {
    public String getPayId(Context context) {
        return UUID.randomUUID().toString();
    }
}
