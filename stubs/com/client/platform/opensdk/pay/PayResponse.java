// Stand-in for the pay SDK's pay result as the pay app broadcasts it (outside SDK, not in the tree): a
// JSON object whose "code" is the result code.
package com.client.platform.opensdk.pay;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResponse {
    public int mErrorCode;

    /**
     * Null for text that is not a JSON object with a code.
     */
    public static PayResponse parse(String response) {
        if (response == null) {
            return null;
        }
        try {
            PayResponse payResponse = new PayResponse();
            payResponse.mErrorCode = new JSONObject(response).getInt("code");
            return payResponse;
        } catch (JSONException e) {
            return null;
        }
    }
}
