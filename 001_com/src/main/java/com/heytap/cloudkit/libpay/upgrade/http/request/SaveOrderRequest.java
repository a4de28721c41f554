/*
 * Request body for saving an order: pay channel, currency, product list and track id, all filled
 * through setters and null until set. toString prints every field, including each ProductItem
 * through its own toString.
 */
package com.heytap.cloudkit.libpay.upgrade.http.request;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

/**
 * The Save order request for cloudkit.
 */
@Keep
public class SaveOrderRequest {

    /**
     * CN_CURRENCY is not applied automatically; currency stays null unless setCurrency is called
     * with it or another code.
     */
    public static final String CN_CURRENCY = "CNY";
    private String payChannel;
    private String currency;
    private List<ProductItem> products;
    private String trackId;

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    /**
     * The list is stored as given, so later changes the caller makes to it show in this request.
     */
    public void setProducts(List<ProductItem> products) {
        this.products = products;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    @Override
    public String toString() {
        return "SaveOrderRequest{" +
                "payChannel='" + payChannel + '\'' +
                ", currency='" + currency + '\'' +
                ", products=" + products +
                ", trackId='" + trackId + '\'' +
                '}';
    }

    /**
     * The item pay
     */
    @Keep
    public static class ProductItem {

        private String productId;
        /**
         * Each item defaults to product type SPACE unless setProductType replaces it; productId,
         * activities and properties start null.
         */
        private String productType = "SPACE";
        private List<String> activities;
        private Map<String, String> properties;

        public List<String> getActivities() {
            return activities;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductType() {
            return productType;
        }

        public Map<String, String> getProperties() {
            return properties;
        }

        public void setActivities(List<String> activities) {
            this.activities = activities;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public void setProperties(Map<String, String> properties) {
            this.properties = properties;
        }

        @Override
        public String toString() {
            // Uses the getters, so the printout shows current values, e.g.
            // ProductItem(productId=null, productType=SPACE, activities=null, properties=null) for
            // a fresh item.
            return "ProductItem(productId=" + this.getProductId() + ", productType=" + this.getProductType() + ", activities=" + this.getActivities() + ", properties=" + this.getProperties() + ")";
        }
    }
}
