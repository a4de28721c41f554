package com.galnolia.customer.bbk;

/**
 * HandwritingInfo的TypeToken
 */
class HandwritingInfoTypeToken extends com.google.gson.reflect.TypeToken<HandwritingInfo> {
}
