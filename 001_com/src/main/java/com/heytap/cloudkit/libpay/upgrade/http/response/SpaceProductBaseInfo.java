/*
 * Models a storage-space product listing and the helpers that read it. The top level holds product
 * groups (ProductVO), each with its own ProductInfo options, plus tips, a pay channel, and renew
 * and upgrade URLs. Each ProductInfo links to its activity (discount and marks), its conversion
 * info and its describe texts. A caller gets groups from getProductList, which never returns null,
 * and picks one for a quota with getSelectedProductVO. For a chosen option, getPayPrice gives the
 * amount charged and getDisplayPayPrice gives it as locale-formatted text. Only the pay channel,
 * renewUrl and upgradeUrl have setters; everything else is filled from outside.
 */
package com.heytap.cloudkit.libpay.upgrade.http.response;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

@Keep
public class SpaceProductBaseInfo {
    private TipsVO cancelTips;
    private TipsVO convertTips;
    private Boolean hasProduct;
    private PayInfo payInfo;
    /**
     * May stay null when the response has no products; read it through getProductList rather than
     * directly.
     */
    private List<ProductVO> productList;
    private String renewUrl;
    private TipsVO tips;
    private String upgradeUrl;

    /**
     * The show flags here and in DetailsMark start as false, so a mark stays hidden unless the
     * data sets it.
     */
    @Keep
    public static class CornerMark {
        private String cornerMarkName;
        private Boolean showCornerMark = false;

        public String getCornerMarkName() {
            return this.cornerMarkName;
        }

        public Boolean getShowCornerMark() {
            return this.showCornerMark;
        }
    }

    @Keep
    public static class DetailsMark {
        private String detailsMarkName;
        private Boolean showDetailsMark = false;

        public String getDetailsMarkName() {
            return this.detailsMarkName;
        }

        public Boolean getShowDetailsMark() {
            return this.showDetailsMark;
        }
    }

    @Keep
    public static class ExtendInfo {
        private Integer fragmentNumber;

        public Integer getFragmentNumber() {
            return this.fragmentNumber;
        }
    }

    @Keep
    public static class PayInfo {
        private String payChannel;

        public String getPayChannel() {
            return this.payChannel;
        }

        public void setPayChannel(String payChannel) {
            this.payChannel = payChannel;
        }
    }

    @Keep
    public static class ProductActivityInfo {
        private String activityId;
        private CornerMark cornerMarkInfo;
        private DetailsMark detailsMarkInfo;
        private Integer discountPrice;
        private String discountType;
        private ExtendInfo extendInfo;
        /**
         * Starts as false; the other activity fields start as null, including discountPrice, which
         * getPayPrice can return.
         */
        private Boolean discountForCoupon = false;
        private Integer rate;
        private Boolean saleActivity;

        public String getActivityId() {
            return this.activityId;
        }

        public CornerMark getCornerMarkInfo() {
            return this.cornerMarkInfo;
        }

        public DetailsMark getDetailsMarkInfo() {
            return this.detailsMarkInfo;
        }

        public Boolean getDiscountForCoupon() {
            return this.discountForCoupon;
        }

        public Integer getDiscountPrice() {
            return this.discountPrice;
        }

        public String getDiscountType() {
            return this.discountType;
        }

        public ExtendInfo getExtendInfo() {
            return this.extendInfo;
        }

        public Integer getRate() {
            return this.rate;
        }

        public Boolean getSaleActivity() {
            return this.saleActivity;
        }
    }

    @Keep
    public static class ProductConvertInfo {
        private Long convertDays;
        private Boolean refund = false;

        public Long getConvertDays() {
            return this.convertDays;
        }

        public Boolean getRefund() {
            return this.refund;
        }
    }

    @Keep
    public static class ProductDescribe {
        private String bottom;
        private String convertTitle;
        private String desc;
        private String extraBottom;
        private String head;
        private String payTitle;
        private String remark;
        private String subTitle;

        public String getBottom() {
            return this.bottom;
        }

        public String getConvertTitle() {
            return this.convertTitle;
        }

        public String getDesc() {
            return this.desc;
        }

        public String getExtraBottom() {
            return this.extraBottom;
        }

        public String getHead() {
            return this.head;
        }

        public String getPayTitle() {
            return this.payTitle;
        }

        public String getRemark() {
            return this.remark;
        }

        public String getSubTitle() {
            return this.subTitle;
        }
    }

    @Keep
    public static class ProductInfo {
        private String country;
        private String currency;
        private String currencySymbol;
        private Integer duration;
        /**
         * Starts as false, so getPayPrice falls back to price unless the data turns the discount
         * on; if this is set to null, getPayPrice throws when it unboxes it.
         */
        private Boolean hasDiscount = false;
        private Integer price;
        private ProductActivityInfo productActivityInfo;
        private ProductConvertInfo productConvertInfo;
        private ProductDescribe productDescribe;
        private String productId;
        private Long quota;
        private Boolean renew;
        private Integer renewType;
        private List<String> supportChannel;

        public ProductInfo() {
        }

        /**
         * Uses the decimal symbols of the locale in the context's resource configuration, so the
         * same number can print as 19.9 or 19,9 depending on that locale; the pattern fixes how
         * many decimals appear.
         */
        private String formatLocaleNumber(Context context, double value, String pattern) {
            return new DecimalFormat(pattern, new DecimalFormatSymbols(context.getResources().getConfiguration().locale)).format(value);
        }

        public String getCountry() {
            return this.country;
        }

        public String getCurrency() {
            return this.currency;
        }

        public String getCurrencySymbol() {
            return this.currencySymbol;
        }

        /**
         * Turns the pay price into display text with no more decimals than it needs. Tracing: 1990
         * gives 19.9f, text 19.9, one decimal, pattern 0.0, result 19.9. 1000 gives 10.0, the
         * regex strips .0, there is no dot, pattern 0, result 10. 1999 gives 19.99, pattern 0.00.
         * getPayPrice must not return null, because intValue would throw.
         */
        public String getDisplayPayPrice(Context context) {
            // price is in cents; trailing zeros are stripped and the pattern keeps the remaining decimals
            String priceText = String.valueOf(getPayPrice().intValue() * 1.0f / 100.0f).replaceAll("\\.?0+$", "");
            try {
                // The decimal count is the text length minus the position just after the dot; for
                // 19.9 that is 4 - 2 - 1 = 1. If the text cannot be parsed back, the stripped text
                // is returned without locale formatting.
                return formatLocaleNumber(context, Double.parseDouble(priceText), !priceText.contains(".") ? "0" : priceText.length() - priceText.indexOf(".") - 1 == 1 ? "0.0" : "0.00");
            } catch (NumberFormatException e) {
                return priceText;
            }
        }

        public Integer getDuration() {
            return this.duration;
        }

        public Boolean getHasDiscount() {
            return this.hasDiscount;
        }

        /**
         * Returns the activity's discountPrice only when hasDiscount is true and activity info
         * exists; otherwise it returns price. With hasDiscount true, price 1990 and discountPrice
         * 990, the result is 990; without activity info it is 1990. The chosen value can still be
         * null.
         */
        public Integer getPayPrice() {
            return (!this.hasDiscount.booleanValue() || getProductActivityInfo() == null) ? this.price : getProductActivityInfo().discountPrice;
        }

        public Integer getPrice() {
            return this.price;
        }

        public ProductActivityInfo getProductActivityInfo() {
            return this.productActivityInfo;
        }

        public ProductConvertInfo getProductConvertInfo() {
            return this.productConvertInfo;
        }

        public ProductDescribe getProductDescribe() {
            return this.productDescribe;
        }

        public String getProductId() {
            return this.productId;
        }

        public Long getQuota() {
            return this.quota;
        }

        public Boolean getRenew() {
            return this.renew;
        }

        public Integer getRenewType() {
            return this.renewType;
        }

        public List<String> getSupportChannel() {
            return this.supportChannel;
        }
    }

    /**
     * A product group with description lines, a privilege text and the ProductInfo options that
     * callers of getSelectedProductVO pick from.
     */
    @Keep
    public static class ProductVO {
        private List<String> desc;
        private String name;
        private List<ProductInfo> productInfoList;
        private String productPrivilege;
        private Long quota;

        public List<String> getDesc() {
            return this.desc;
        }

        public String getName() {
            return this.name;
        }

        public List<ProductInfo> getProductInfoList() {
            return this.productInfoList;
        }

        public String getProductPrivilege() {
            return this.productPrivilege;
        }

        public Long getQuota() {
            return this.quota;
        }
    }

    @Keep
    public static class TipsVO {
        private String content;
        private String title;

        public String getContent() {
            return this.content;
        }

        public String getTitle() {
            return this.title;
        }
    }

    public TipsVO getCancelTips() {
        return this.cancelTips;
    }

    public TipsVO getConvertTips() {
        return this.convertTips;
    }

    public Boolean getHasProduct() {
        return this.hasProduct;
    }

    public PayInfo getPayInfo() {
        return this.payInfo;
    }

    public List<ProductVO> getProductList() {
        // An absent list yields a new empty ArrayList on each call, so callers never see null, but
        // items added to that list are not kept in this object.
        List<ProductVO> list = this.productList;
        return list == null ? new ArrayList() : list;
    }

    public String getRenewUrl() {
        return this.renewUrl;
    }

    // falls back to the first product when none matches the quota
    @Nullable
    public ProductVO getSelectedProductVO(long quota) {
        int selected;
        // An empty or absent product list is the only case that returns null.
        if (getProductList().isEmpty()) {
            return null;
        }
        int index = 0;
        // Scans in list order and stops at the first group whose quota equals the argument, so
        // with duplicate quotas the earlier group wins. With quotas [50, 200], quota 200 selects
        // index 1, while quota 100 runs off the end and selects index 0. Every group scanned must
        // have a non-null quota, because longValue is called on it.
        while (true) {
            if (index >= getProductList().size()) {
                selected = 0;
                break;
            } else if (getProductList().get(index).getQuota().longValue() == quota) {
                selected = index;
                break;
            } else {
                index++;
            }
        }
        return getProductList().get(selected);
    }

    public TipsVO getTips() {
        return this.tips;
    }

    public String getUpgradeUrl() {
        return this.upgradeUrl;
    }

    public void setRenewUrl(String renewUrl) {
        this.renewUrl = renewUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }
}
