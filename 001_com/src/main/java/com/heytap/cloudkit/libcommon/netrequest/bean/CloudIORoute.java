/*
 * Route entry with a manufacturer code and a list of address strings, carried inside
 * CloudIORouteData.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CloudIORoute {
    private int manufacturer = 0;
    /**
     * Starts as an empty list, so it is non-null unless deserialization writes null over it.
     */
    private List<String> address = new ArrayList<>();

    /**
     * Returns the live list, so callers that modify it change this object.
     */
    public List<String> getAddress() {
        return address;
    }

    public int getManufacturer() {
        return manufacturer;
    }

    @Override
    public String toString() {
        return "CloudIORoute{" +
                "manufacturer=" + manufacturer +
                ", address=" + address +
                '}';
    }
}
