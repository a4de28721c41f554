// Stand-in for the pay SDK's pre-order query (outside SDK, not in the tree).
package com.oplus.pay.opensdk.model.request;

public class QueryPreOrderRequest {
    public String prePayToken;
    public String sign;
}
