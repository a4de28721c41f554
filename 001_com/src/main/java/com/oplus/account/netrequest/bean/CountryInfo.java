/*
 * Error payload with a country code and a string-to-string domain map, both filled by Gson.
 */
package com.oplus.account.netrequest.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public final class CountryInfo {
    @SerializedName("countryCode")
    public String countryCode;
    @SerializedName("countryDomainMapping")
    public Map<String, String> countryDomainMapping;
}
