/*
 * Holds the reply to an upgrade query as a plain mutable bean: top-level text, a button list,
 * grouping fields, a flag and an end time, plus a nested HalfScreen block describing one package
 * offer. Every field has a matching getter and setter, and no method does more than read or write
 * its own field, so no validation, defaults or cross-field rules are applied here. Unset object
 * fields read back as null and unset primitives as 0 or false, so callers must handle a missing
 * halfScreen or docButtons. The @Keep annotations stop the outer and nested classes from being
 * removed when the build shrinks code.
 */
package com.heytap.cloudkit.libpay.upgrade.http.response;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CloudGetUpgradeResponse {
    // 推荐升级
    public static final int TYPE_RECOMMEND_UPGRADE = 2;
    // 优惠升级
    public static final int TYPE_DISCOUNT_UPGRADE = 3;
    // 免费升级
    public static final int TYPE_FREE_UPGRADE = 4;

    private HalfScreen halfScreen;
    private String doc;
    /**
     * Stored and returned as the same list reference, so a caller that edits the list from
     * getDocButtons changes this response; null when never set.
     */
    private List<DocButton> docButtons;
    private String groupId;
    /**
     * Exposed through isHit rather than getHit and defaults to false when never set.
     */
    private boolean hit;
    private int docPicture;
    private int groupCategory;
    private int halfScreenType;
    /**
     * Held as a long with no unit conversion in this class; reads 0 when never set.
     */
    private long endTime;

    /**
     * Nested offer details; as in the outer class, each field is copied in and out unchanged, with
     * ids, price, quota and duration kept as numbers while tips, button text and package type stay
     * strings.
     */
    @Keep
    public static class HalfScreen {
        /**
         * activityId and packageId are longs, so values beyond the int range fit; both read 0 when
         * absent.
         */
        private long activityId;
        private String giftCode;
        private String button;
        /**
         * Price and discount are whole ints, so a fractional amount has to be scaled to an integer
         * before it is set; both default to 0.
         */
        private int activityPrice;
        private String cornerMark;//价格角标
        private String packageTip;
        private int discount;
        private int quota;           //扩容空间大小
        private String templateTip;
        private long packageId;
        private String packageType;
        private int duration;//有效期

        public long getActivityId() {
            return activityId;
        }

        public int getActivityPrice() {
            return activityPrice;
        }

        public String getButton() {
            return button;
        }

        public String getCornerMark() {
            return cornerMark;
        }

        public int getDiscount() {
            return discount;
        }

        public int getDuration() {
            return duration;
        }

        public String getGiftCode() {
            return giftCode;
        }

        public long getPackageId() {
            return packageId;
        }

        public String getPackageTip() {
            return packageTip;
        }

        public String getPackageType() {
            return packageType;
        }

        public int getQuota() {
            return quota;
        }

        public String getTemplateTip() {
            return templateTip;
        }

        public void setActivityId(long activityId) {
            this.activityId = activityId;
        }

        public void setActivityPrice(int activityPrice) {
            this.activityPrice = activityPrice;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public void setCornerMark(String cornerMark) {
            this.cornerMark = cornerMark;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setGiftCode(String giftCode) {
            this.giftCode = giftCode;
        }

        public void setPackageId(long packageId) {
            this.packageId = packageId;
        }

        public void setPackageTip(String packageTip) {
            this.packageTip = packageTip;
        }

        public void setPackageType(String packageType) {
            this.packageType = packageType;
        }

        public void setQuota(int quota) {
            this.quota = quota;
        }

        public void setTemplateTip(String templateTip) {
            this.templateTip = templateTip;
        }
    }

    @Keep
    public static class DocButton {
        private String desc;
        private int index;
        private int type;

        public String getDesc() {
            return desc;
        }

        public int getIndex() {
            return index;
        }

        public int getType() {
            return type;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public String getDoc() {
        return doc;
    }

    public List<DocButton> getDocButtons() {
        return docButtons;
    }

    public int getDocPicture() {
        return docPicture;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getGroupCategory() {
        return groupCategory;
    }

    public String getGroupId() {
        return groupId;
    }

    public HalfScreen getHalfScreen() {
        return halfScreen;
    }

    public int getHalfScreenType() {
        return halfScreenType;
    }

    public boolean isHit() {
        return hit;
    }

    public void setDoc(String doc) {
        this.doc = doc;
    }

    public void setDocButtons(List<DocButton> docButtons) {
        this.docButtons = docButtons;
    }

    public void setDocPicture(int docPicture) {
        this.docPicture = docPicture;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGroupCategory(int groupCategory) {
        this.groupCategory = groupCategory;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setHalfScreen(HalfScreen halfScreen) {
        this.halfScreen = halfScreen;
    }

    public void setHalfScreenType(int halfScreenType) {
        this.halfScreenType = halfScreenType;
    }

    public void setHit(boolean hit) {
        this.hit = hit;
    }
}
