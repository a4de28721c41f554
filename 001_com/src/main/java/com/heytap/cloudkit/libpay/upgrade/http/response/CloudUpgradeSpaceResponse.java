/*
 * Models a JSON reply as a tree of mutable beans that Gson fills by reflection, writing straight
 * into fields. The root has two branches: a MultiLangWord of display strings and a
 * SpacePackageInfo. Inside SpacePackageInfo is a list of SpacePackageList groups, and each group
 * holds a list of SpacePackageInfoList entries. Each entry bundles a PackageInfo (with its
 * PackageDescribe), a PackageActivityInfo, an IdentityRightsInfo and a CornerMarkInfo. To reach a
 * price, a caller walks root, SpacePackageInfo, SpacePackageList, SpacePackageInfoList, then
 * PackageInfo. No method computes anything: getters hand back the stored reference and setters
 * overwrite it, so callers must check for null wherever a JSON branch can be absent.
 */
package com.heytap.cloudkit.libpay.upgrade.http.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

@Keep
public class CloudUpgradeSpaceResponse {
    /**
     * Stays null when the reply has no "multiLangWord" object. Gson has no default to put in its
     * place, so callers of getMultiLangWord must handle null.
     */
    private MultiLangWord multiLangWord;
    /**
     * Stays null when the "spacePackageInfo" key is missing. The chain down to a single package
     * then stops here, before any list is reached.
     */
    private SpacePackageInfo spacePackageInfo;

    @Keep
    public static class CornerMarkInfo {
        private String cornerMarkName;
        /**
         * A primitive boolean, so an absent key and an explicit false both read as false. Code
         * that needs to tell them apart cannot do it with this field.
         */
        private boolean showCornerMark;

        public String getCornerMarkName() {
            return cornerMarkName;
        }

        /**
         * Gson binds fields, not accessors, so the "is" prefix here has no effect on parsing.
         * Renaming this getter is harmless, but renaming the field changes the JSON key it reads.
         */
        public boolean isShowCornerMark() {
            return showCornerMark;
        }

        public void setCornerMarkName(String cornerMarkName) {
            this.cornerMarkName = cornerMarkName;
        }

        public void setShowCornerMark(boolean showCornerMark) {
            this.showCornerMark = showCornerMark;
        }
    }

    /**
     * Nested under each SpacePackageInfoList entry. It mixes a primitive flag with boxed and
     * object fields, so only hasIdentityRights has a guaranteed non-null value after parsing.
     */
    @Keep
    public static class IdentityRightsInfo {
        /**
         * BigDecimal keeps the decimal exactly as sent. For example, 0.85 stays 0.85, whereas a
         * double would hold a nearby binary value. Gson accepts a JSON number or a numeric string
         * here. The field is null when the key is missing.
         */
        private BigDecimal discountRatio;
        private boolean hasIdentityRights;
        /**
         * Boxed Long rather than long, so a missing key leaves null instead of 0. Auto-unboxing it
         * into a long throws NullPointerException in that case.
         */
        private Long identityRightsId;
        private String identityRightsRemark;

        public BigDecimal getDiscountRatio() {
            return discountRatio;
        }

        /**
         * May return null, as noted on the field. Compare it with equals, or unbox it only after a
         * null check.
         */
        public Long getIdentityRightsId() {
            return identityRightsId;
        }

        public String getIdentityRightsRemark() {
            return identityRightsRemark;
        }

        /**
         * Reads false both when the key is missing and when it is sent as false. Nothing here
         * checks this flag against the other three fields.
         */
        public boolean isHasIdentityRights() {
            return hasIdentityRights;
        }

        public void setDiscountRatio(BigDecimal discountRatio) {
            this.discountRatio = discountRatio;
        }

        public void setHasIdentityRights(boolean hasIdentityRights) {
            this.hasIdentityRights = hasIdentityRights;
        }

        public void setIdentityRightsId(Long identityRightsId) {
            this.identityRightsId = identityRightsId;
        }

        public void setIdentityRightsRemark(String identityRightsRemark) {
            this.identityRightsRemark = identityRightsRemark;
        }
    }

    @Keep
    public static class MultiLangWord {
        /**
         * The annotation value is what Gson looks for in the JSON. The Java name only serves
         * callers. For example, "cloudkit_auto_renew_monthly" fills cloudkitAutoRenewMonthly.
         */
        @SerializedName("cloudkit_auto_renew_monthly")
        private String cloudkitAutoRenewMonthly;

        @SerializedName("cloudkit_auto_renew_remark_monthly")
        private String cloudkitAutoRenewRemarkMonthly;

        @SerializedName("cloudkit_auto_renew_remark_yearly")
        private String cloudkitAutoRenewRemarkYearly;

        @SerializedName("cloudkit_auto_renew_yearly")
        private String cloudkitAutoRenewYearly;

        @SerializedName("cloudkit_cancel_auto_renew_way")
        private String cloudkitCancelAutoRenewWay;

        /**
         * The numbered keys each land in their own field. "cloudkit_cancel_auto_renew_way_1" goes
         * to cloudkitCancelAutoRenewWay1, and it does not merge with the unnumbered key above it.
         */
        @SerializedName("cloudkit_cancel_auto_renew_way_1")
        private String cloudkitCancelAutoRenewWay1;

        @SerializedName("cloudkit_cancel_auto_renew_way_2")
        private String cloudkitCancelAutoRenewWay2;

        @SerializedName("cloudkit_cancel_order")
        private String cloudkitCancelOrder;

        @SerializedName("cloudkit_cancel_remark")
        private String cloudkitCancelRemark;

        @SerializedName("cloudkit_compensation_days")
        private String cloudkitCompensationDays;

        @SerializedName("cloudkit_continue_pay")
        private String cloudkitContinuePay;

        @SerializedName("cloudkit_convert_remark")
        private String cloudkitConvertRemark;

        @SerializedName("cloudkit_convert_rule")
        private String cloudkitConvertRule;

        /**
         * Rules 1 to 4 follow the same one-key-per-field pattern. A fifth numbered key in the JSON
         * would be ignored, because Gson skips keys that have no matching field.
         */
        @SerializedName("cloudkit_convert_rule_1")
        private String cloudkitConvertRule1;

        @SerializedName("cloudkit_convert_rule_2")
        private String cloudkitConvertRule2;

        @SerializedName("cloudkit_convert_rule_3")
        private String cloudkitConvertRule3;

        @SerializedName("cloudkit_convert_rule_4")
        private String cloudkitConvertRule4;

        /**
         * Separate from the four numbered rules. A JSON key of "cloudkit_convert_rule_example"
         * lands only here.
         */
        @SerializedName("cloudkit_convert_rule_example")
        private String cloudkitConvertRuleExample;

        @SerializedName("cloudkit_current_package")
        private String cloudkitCurrentPackage;

        @SerializedName("cloudkit_current_package_price")
        private String cloudkitCurrentPackagePrice;

        @SerializedName("cloudkit_day")
        private String cloudkitDay;

        @SerializedName("cloudkit_few_months")
        private String cloudkitFewMonths;

        @SerializedName("cloudkit_have_discount")
        private String cloudkitHaveDiscount;

        /**
         * Three identity labels arrive as independent strings. Nothing in this class relates them
         * to IdentityRightsInfo.
         */
        @SerializedName("cloudkit_identity_diamond_member")
        private String cloudkitIdentityDiamondMember;

        @SerializedName("cloudkit_identity_gold_member")
        private String cloudkitIdentityGoldMember;

        @SerializedName("cloudkit_identity_heytap_member")
        private String cloudkitIdentityHeytapMember;

        @SerializedName("cloudkit_package_example_monthly")
        private String cloudkitPackageExampleMonthly;

        @SerializedName("cloudkit_package_example_yearly")
        private String cloudkitPackageExampleYearly;

        @SerializedName("cloudkit_pay_button")
        private String cloudkitPayButton;

        @SerializedName("cloudkit_remain_days")
        private String cloudkitRemainDays;

        @SerializedName("cloudkit_total_remain_days")
        private String cloudkitTotalRemainDays;

        @SerializedName("cloudkit_unpaid_order_tips")
        private String cloudkitUnpaidOrderTips;

        @SerializedName("cloudkit_upgrade_package")
        private String cloudkitUpgradePackage;

        @SerializedName("cloudkit_upgrade_package_effective_days")
        private String cloudkitUpgradePackageEffectiveDays;

        @SerializedName("cloudkit_upgrade_package_price")
        private String cloudkitUpgradePackagePrice;

        @SerializedName("cloudkit_upgrade_space")
        private String cloudkitUpgradeSpace;

        @SerializedName("cloudkit_view_convert_rule")
        private String cloudkitViewConvertRule;

        /**
         * Each getter returns the raw string exactly as received. No formatting, placeholder
         * substitution or default happens here, so a missing key reaches callers as null.
         */
        public String getCloudkitAutoRenewMonthly() {
            return this.cloudkitAutoRenewMonthly;
        }

        public String getCloudkitAutoRenewRemarkMonthly() {
            return this.cloudkitAutoRenewRemarkMonthly;
        }

        public String getCloudkitAutoRenewRemarkYearly() {
            return this.cloudkitAutoRenewRemarkYearly;
        }

        public String getCloudkitAutoRenewYearly() {
            return this.cloudkitAutoRenewYearly;
        }

        public String getCloudkitCancelAutoRenewWay() {
            return this.cloudkitCancelAutoRenewWay;
        }

        public String getCloudkitCancelAutoRenewWay1() {
            return this.cloudkitCancelAutoRenewWay1;
        }

        public String getCloudkitCancelAutoRenewWay2() {
            return this.cloudkitCancelAutoRenewWay2;
        }

        public String getCloudkitCancelOrder() {
            return this.cloudkitCancelOrder;
        }

        public String getCloudkitCancelRemark() {
            return this.cloudkitCancelRemark;
        }

        public String getCloudkitCompensationDays() {
            return this.cloudkitCompensationDays;
        }

        public String getCloudkitContinuePay() {
            return this.cloudkitContinuePay;
        }

        public String getCloudkitConvertRemark() {
            return this.cloudkitConvertRemark;
        }

        public String getCloudkitConvertRule() {
            return this.cloudkitConvertRule;
        }

        public String getCloudkitConvertRule1() {
            return this.cloudkitConvertRule1;
        }

        public String getCloudkitConvertRule2() {
            return this.cloudkitConvertRule2;
        }

        public String getCloudkitConvertRule3() {
            return this.cloudkitConvertRule3;
        }

        public String getCloudkitConvertRule4() {
            return this.cloudkitConvertRule4;
        }

        public String getCloudkitConvertRuleExample() {
            return this.cloudkitConvertRuleExample;
        }

        public String getCloudkitCurrentPackage() {
            return this.cloudkitCurrentPackage;
        }

        public String getCloudkitCurrentPackagePrice() {
            return this.cloudkitCurrentPackagePrice;
        }

        public String getCloudkitDay() {
            return this.cloudkitDay;
        }

        public String getCloudkitFewMonths() {
            return this.cloudkitFewMonths;
        }

        public String getCloudkitHaveDiscount() {
            return this.cloudkitHaveDiscount;
        }

        public String getCloudkitIdentityDiamondMember() {
            return this.cloudkitIdentityDiamondMember;
        }

        public String getCloudkitIdentityGoldMember() {
            return this.cloudkitIdentityGoldMember;
        }

        public String getCloudkitIdentityHeytapMember() {
            return this.cloudkitIdentityHeytapMember;
        }

        public String getCloudkitPackageExampleMonthly() {
            return this.cloudkitPackageExampleMonthly;
        }

        public String getCloudkitPackageExampleYearly() {
            return this.cloudkitPackageExampleYearly;
        }

        public String getCloudkitPayButton() {
            return this.cloudkitPayButton;
        }

        public String getCloudkitRemainDays() {
            return this.cloudkitRemainDays;
        }

        public String getCloudkitTotalRemainDays() {
            return this.cloudkitTotalRemainDays;
        }

        public String getCloudkitUnpaidOrderTips() {
            return this.cloudkitUnpaidOrderTips;
        }

        public String getCloudkitUpgradePackage() {
            return this.cloudkitUpgradePackage;
        }

        public String getCloudkitUpgradePackageEffectiveDays() {
            return this.cloudkitUpgradePackageEffectiveDays;
        }

        public String getCloudkitUpgradePackagePrice() {
            return this.cloudkitUpgradePackagePrice;
        }

        public String getCloudkitUpgradeSpace() {
            return this.cloudkitUpgradeSpace;
        }

        public String getCloudkitViewConvertRule() {
            return this.cloudkitViewConvertRule;
        }

        /**
         * Setters only assign the field. They allow a MultiLangWord to be built or patched by
         * hand, and they have no effect on how Gson fills the object.
         */
        public void setCloudkitAutoRenewMonthly(String cloudkitAutoRenewMonthly) {
            this.cloudkitAutoRenewMonthly = cloudkitAutoRenewMonthly;
        }

        public void setCloudkitAutoRenewRemarkMonthly(String cloudkitAutoRenewRemarkMonthly) {
            this.cloudkitAutoRenewRemarkMonthly = cloudkitAutoRenewRemarkMonthly;
        }

        public void setCloudkitAutoRenewRemarkYearly(String cloudkitAutoRenewRemarkYearly) {
            this.cloudkitAutoRenewRemarkYearly = cloudkitAutoRenewRemarkYearly;
        }

        public void setCloudkitAutoRenewYearly(String cloudkitAutoRenewYearly) {
            this.cloudkitAutoRenewYearly = cloudkitAutoRenewYearly;
        }

        public void setCloudkitCancelAutoRenewWay(String cloudkitCancelAutoRenewWay) {
            this.cloudkitCancelAutoRenewWay = cloudkitCancelAutoRenewWay;
        }

        public void setCloudkitCancelAutoRenewWay1(String cloudkitCancelAutoRenewWay1) {
            this.cloudkitCancelAutoRenewWay1 = cloudkitCancelAutoRenewWay1;
        }

        public void setCloudkitCancelAutoRenewWay2(String cloudkitCancelAutoRenewWay2) {
            this.cloudkitCancelAutoRenewWay2 = cloudkitCancelAutoRenewWay2;
        }

        public void setCloudkitCancelOrder(String cloudkitCancelOrder) {
            this.cloudkitCancelOrder = cloudkitCancelOrder;
        }

        public void setCloudkitCancelRemark(String cloudkitCancelRemark) {
            this.cloudkitCancelRemark = cloudkitCancelRemark;
        }

        public void setCloudkitCompensationDays(String cloudkitCompensationDays) {
            this.cloudkitCompensationDays = cloudkitCompensationDays;
        }

        public void setCloudkitContinuePay(String cloudkitContinuePay) {
            this.cloudkitContinuePay = cloudkitContinuePay;
        }

        public void setCloudkitConvertRemark(String cloudkitConvertRemark) {
            this.cloudkitConvertRemark = cloudkitConvertRemark;
        }

        public void setCloudkitConvertRule(String cloudkitConvertRule) {
            this.cloudkitConvertRule = cloudkitConvertRule;
        }

        public void setCloudkitConvertRule1(String cloudkitConvertRule1) {
            this.cloudkitConvertRule1 = cloudkitConvertRule1;
        }

        public void setCloudkitConvertRule2(String cloudkitConvertRule2) {
            this.cloudkitConvertRule2 = cloudkitConvertRule2;
        }

        public void setCloudkitConvertRule3(String cloudkitConvertRule3) {
            this.cloudkitConvertRule3 = cloudkitConvertRule3;
        }

        public void setCloudkitConvertRule4(String cloudkitConvertRule4) {
            this.cloudkitConvertRule4 = cloudkitConvertRule4;
        }

        public void setCloudkitConvertRuleExample(String cloudkitConvertRuleExample) {
            this.cloudkitConvertRuleExample = cloudkitConvertRuleExample;
        }

        public void setCloudkitCurrentPackage(String cloudkitCurrentPackage) {
            this.cloudkitCurrentPackage = cloudkitCurrentPackage;
        }

        public void setCloudkitCurrentPackagePrice(String cloudkitCurrentPackagePrice) {
            this.cloudkitCurrentPackagePrice = cloudkitCurrentPackagePrice;
        }

        public void setCloudkitDay(String cloudkitDay) {
            this.cloudkitDay = cloudkitDay;
        }

        public void setCloudkitFewMonths(String cloudkitFewMonths) {
            this.cloudkitFewMonths = cloudkitFewMonths;
        }

        public void setCloudkitHaveDiscount(String cloudkitHaveDiscount) {
            this.cloudkitHaveDiscount = cloudkitHaveDiscount;
        }

        public void setCloudkitIdentityDiamondMember(String cloudkitIdentityDiamondMember) {
            this.cloudkitIdentityDiamondMember = cloudkitIdentityDiamondMember;
        }

        public void setCloudkitIdentityGoldMember(String cloudkitIdentityGoldMember) {
            this.cloudkitIdentityGoldMember = cloudkitIdentityGoldMember;
        }

        public void setCloudkitIdentityHeytapMember(String cloudkitIdentityHeytapMember) {
            this.cloudkitIdentityHeytapMember = cloudkitIdentityHeytapMember;
        }

        public void setCloudkitPackageExampleMonthly(String cloudkitPackageExampleMonthly) {
            this.cloudkitPackageExampleMonthly = cloudkitPackageExampleMonthly;
        }

        public void setCloudkitPackageExampleYearly(String cloudkitPackageExampleYearly) {
            this.cloudkitPackageExampleYearly = cloudkitPackageExampleYearly;
        }

        public void setCloudkitPayButton(String cloudkitPayButton) {
            this.cloudkitPayButton = cloudkitPayButton;
        }

        public void setCloudkitRemainDays(String cloudkitRemainDays) {
            this.cloudkitRemainDays = cloudkitRemainDays;
        }

        public void setCloudkitTotalRemainDays(String cloudkitTotalRemainDays) {
            this.cloudkitTotalRemainDays = cloudkitTotalRemainDays;
        }

        public void setCloudkitUnpaidOrderTips(String cloudkitUnpaidOrderTips) {
            this.cloudkitUnpaidOrderTips = cloudkitUnpaidOrderTips;
        }

        public void setCloudkitUpgradePackage(String cloudkitUpgradePackage) {
            this.cloudkitUpgradePackage = cloudkitUpgradePackage;
        }

        public void setCloudkitUpgradePackageEffectiveDays(String cloudkitUpgradePackageEffectiveDays) {
            this.cloudkitUpgradePackageEffectiveDays = cloudkitUpgradePackageEffectiveDays;
        }

        public void setCloudkitUpgradePackagePrice(String cloudkitUpgradePackagePrice) {
            this.cloudkitUpgradePackagePrice = cloudkitUpgradePackagePrice;
        }

        public void setCloudkitUpgradeSpace(String cloudkitUpgradeSpace) {
            this.cloudkitUpgradeSpace = cloudkitUpgradeSpace;
        }

        public void setCloudkitViewConvertRule(String cloudkitViewConvertRule) {
            this.cloudkitViewConvertRule = cloudkitViewConvertRule;
        }
    }

    @Keep
    public static class PackageActivityInfo {
        private int activityId;
        /**
         * An int holds whole numbers only. Gson rejects a fractional JSON value such as 12.5 here
         * with a JsonSyntaxException, and that aborts parsing of the whole response.
         */
        private int activityPrice;
        /**
         * Defaults to false when the key is missing. Nothing here ties it to activityId or
         * activityPrice, so those can hold non-zero values even when this flag is false.
         */
        private boolean hasActivity;
        /**
         * Stored as an int, so it holds values only up to 2,147,483,647, while PackageInfo.id is a
         * long. Any comparison between the two widens this value to long.
         */
        private int packageId;
        private String remark;
        /**
         * A plain int with no range check. Whatever whole number the JSON carries is stored
         * unchanged, and it is 0 when the key is missing.
         */
        private int saleActivity;

        public int getActivityId() {
            return activityId;
        }

        public int getActivityPrice() {
            return activityPrice;
        }

        public int getPackageId() {
            return packageId;
        }

        public String getRemark() {
            return remark;
        }

        public int getSaleActivity() {
            return saleActivity;
        }

        public boolean isHasActivity() {
            return hasActivity;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public void setActivityPrice(int activityPrice) {
            this.activityPrice = activityPrice;
        }

        public void setHasActivity(boolean hasActivity) {
            this.hasActivity = hasActivity;
        }

        public void setPackageId(int packageId) {
            this.packageId = packageId;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setSaleActivity(int saleActivity) {
            this.saleActivity = saleActivity;
        }
    }

    @Keep
    public static class PackageDescribe {
        @SerializedName("head_title")
        private String headTitle;

        @SerializedName("pay_title")
        private String payTitle;

        @SerializedName("sub_title")
        private String subTitle;

        /**
         * Each of the three getters may return null when the JSON omits its key. The object itself
         * is null when PackageInfo has no "packageDescribe" key.
         */
        public String getHeadTitle() {
            return headTitle;
        }

        public String getPayTitle() {
            return payTitle;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setHeadTitle(String headTitle) {
            this.headTitle = headTitle;
        }

        public void setPayTitle(String payTitle) {
            this.payTitle = payTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }
    }

    @Keep
    public static class PackageInfo {
        private String countryCode;
        private String currencyName;
        private String currencySymbol;
        /**
         * A primitive int with no unit given in this class. It is 0 whenever the key is missing.
         */
        private int duration;
        /**
         * The only long identifier in the tree. It takes values beyond the int range that
         * PackageActivityInfo.packageId can hold.
         */
        private long id;
        /**
         * Declared as an int, not a boolean. A JSON true or false here makes Gson throw a
         * JsonSyntaxException, while a missing key reads as 0.
         */
        private int isLocal;
        private String name;
        /**
         * A nested object that stays null when absent. Read headTitle, payTitle or subTitle only
         * after a null check on getPackageDescribe.
         */
        private PackageDescribe packageDescribe;
        private int payType;
        /**
         * A whole-number int, 0 when missing. A fractional JSON price would fail to parse, as
         * described for PackageActivityInfo.activityPrice.
         */
        private int price;
        /**
         * This quota is separate from SpacePackageList.quota. The two values are read from
         * different JSON levels, and nothing here checks that they agree.
         */
        private int quota;
        private String remark;
        private int type;
        private int version;

        public String getCountryCode() {
            return countryCode;
        }

        public String getCurrencyName() {
            return currencyName;
        }

        public String getCurrencySymbol() {
            return currencySymbol;
        }

        public int getDuration() {
            return duration;
        }

        /**
         * Returns a primitive long, so an absent id reads as 0L rather than null.
         */
        public long getId() {
            return id;
        }

        /**
         * Returns the int exactly as parsed. No boolean conversion happens, so callers must
         * compare it against numbers themselves.
         */
        public int getIsLocal() {
            return isLocal;
        }

        public String getName() {
            return name;
        }

        public PackageDescribe getPackageDescribe() {
            return packageDescribe;
        }

        public int getPayType() {
            return payType;
        }

        public int getPrice() {
            return price;
        }

        public int getQuota() {
            return quota;
        }

        public String getRemark() {
            return remark;
        }

        public int getType() {
            return type;
        }

        public int getVersion() {
            return version;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setCurrencyName(String currencyName) {
            this.currencyName = currencyName;
        }

        public void setCurrencySymbol(String currencySymbol) {
            this.currencySymbol = currencySymbol;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setIsLocal(int isLocal) {
            this.isLocal = isLocal;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPackageDescribe(PackageDescribe packageDescribe) {
            this.packageDescribe = packageDescribe;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setQuota(int quota) {
            this.quota = quota;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }

    /**
     * A one-field wrapper that exists because the JSON nests the list inside an object. It has no
     * logic beyond holding that list.
     */
    @Keep
    public static class SpacePackageInfo {
        /**
         * Null if the key is missing and empty if the JSON sends []. Gson creates an ArrayList for
         * a List-typed field. Iterating without a null check throws NullPointerException in the
         * first case.
         */
        private List<SpacePackageList> spacePackageList;

        /**
         * Returns the stored list itself, not a copy. Adding or removing items through the result
         * changes this response object.
         */
        public List<SpacePackageList> getSpacePackageList() {
            return spacePackageList;
        }

        public void setSpacePackageList(List<SpacePackageList> spacePackageList) {
            this.spacePackageList = spacePackageList;
        }
    }

    /**
     * A single element of SpacePackageList's spacePackageInfoList, despite its name. It ties one
     * PackageInfo to its discount, activity, identity-rights and corner-mark data. Each nested
     * object is independently null when its key is missing.
     */
    @Keep
    public static class SpacePackageInfoList {
        private CornerMarkInfo cornerMarkInfo;
        /**
         * An int that reads as 0 when missing. It is paired with the separate hasDiscount flag,
         * and this class does not keep the two consistent.
         */
        private int discountAmount;
        private String discountAmountRemark;
        /**
         * Stored independently of discountAmount. For example, the JSON can send hasDiscount true
         * with discountAmount 0, and both values are kept exactly as given.
         */
        private boolean hasDiscount;
        private IdentityRightsInfo identityRightsInfo;
        /**
         * A primitive boolean that is false when the key is missing. It is stored as sent, with no
         * link to the other discount fields.
         */
        private boolean otherDiscountForCoupon;
        private PackageActivityInfo packageActivityInfo;
        /**
         * The entry's package record. If it is null, getPackageInfo().getPrice() throws, so walk
         * down from here only after a null check.
         */
        private PackageInfo packageInfo;

        public CornerMarkInfo getCornerMarkInfo() {
            return cornerMarkInfo;
        }

        public int getDiscountAmount() {
            return discountAmount;
        }

        public String getDiscountAmountRemark() {
            return discountAmountRemark;
        }

        public IdentityRightsInfo getIdentityRightsInfo() {
            return identityRightsInfo;
        }

        public PackageActivityInfo getPackageActivityInfo() {
            return packageActivityInfo;
        }

        /**
         * Returns the same PackageInfo instance that Gson created. Changes made through its
         * setters are visible to every holder of this entry.
         */
        public PackageInfo getPackageInfo() {
            return packageInfo;
        }

        public boolean isHasDiscount() {
            return hasDiscount;
        }

        public boolean isOtherDiscountForCoupon() {
            return otherDiscountForCoupon;
        }

        public void setCornerMarkInfo(CornerMarkInfo cornerMarkInfo) {
            this.cornerMarkInfo = cornerMarkInfo;
        }

        public void setDiscountAmount(int discountAmount) {
            this.discountAmount = discountAmount;
        }

        public void setDiscountAmountRemark(String discountAmountRemark) {
            this.discountAmountRemark = discountAmountRemark;
        }

        public void setHasDiscount(boolean hasDiscount) {
            this.hasDiscount = hasDiscount;
        }

        public void setIdentityRightsInfo(IdentityRightsInfo identityRightsInfo) {
            this.identityRightsInfo = identityRightsInfo;
        }

        public void setOtherDiscountForCoupon(boolean otherDiscountForCoupon) {
            this.otherDiscountForCoupon = otherDiscountForCoupon;
        }

        public void setPackageActivityInfo(PackageActivityInfo packageActivityInfo) {
            this.packageActivityInfo = packageActivityInfo;
        }

        public void setPackageInfo(PackageInfo packageInfo) {
            this.packageInfo = packageInfo;
        }
    }

    @Keep
    public static class SpacePackageList {
        private String name;
        /**
         * A whole-number int, 0 when missing. A JSON value above 2,147,483,647 or with a fraction
         * fails to parse.
         */
        private int quota;
        /**
         * Same rules as SpacePackageInfo.spacePackageList: null when the key is missing, empty for
         * []. The getter returns the list itself, not a copy.
         */
        private List<SpacePackageInfoList> spacePackageInfoList;

        public String getName() {
            return name;
        }

        public int getQuota() {
            return quota;
        }

        /**
         * Callers that iterate must guard against null, because an absent "spacePackageInfoList"
         * key leaves this field unset.
         */
        public List<SpacePackageInfoList> getSpacePackageInfoList() {
            return spacePackageInfoList;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setQuota(int quota) {
            this.quota = quota;
        }

        public void setSpacePackageInfoList(List<SpacePackageInfoList> spacePackageInfoList) {
            this.spacePackageInfoList = spacePackageInfoList;
        }
    }

    /**
     * Both root getters may return null, since the root fields are set only when their JSON keys
     * are present.
     */
    public MultiLangWord getMultiLangWord() {
        return multiLangWord;
    }

    public SpacePackageInfo getSpacePackageInfo() {
        return spacePackageInfo;
    }

    /**
     * Root setters only replace the stored branch. Passing null is accepted and makes the matching
     * getter return null.
     */
    public void setMultiLangWord(MultiLangWord multiLangWord) {
        this.multiLangWord = multiLangWord;
    }

    public void setSpacePackageInfo(SpacePackageInfo spacePackageInfo) {
        this.spacePackageInfo = spacePackageInfo;
    }
}
