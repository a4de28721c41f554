/*
 * Extends SpaceProductBaseInfo with an identity description block and a quota to show, both
 * exposed through getters only. IdentityDesc groups a title, one subtitle entry and a list of
 * IdentityDescVO rows, each row holding display strings plus a selection flag, which is the only
 * value here with a setter.
 */
package com.heytap.cloudkit.libpay.upgrade.http.response;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CloudSpaceProductResponse extends SpaceProductBaseInfo {

    private IdentityDesc identityDesc;
    /**
     * Boxed Long, so it can be null, and unboxing a missing value into a long throws a
     * NullPointerException.
     */
    private Long showQuota;

    public IdentityDesc getIdentityDesc() {
        return identityDesc;
    }

    public Long getShowQuota() {
        return showQuota;
    }

    @Keep
    public static class IdentityDescVO {
        private boolean selected;
        private String identity;
        private String price;
        private String recovery;
        private String share;
        private String space;

        public String getIdentity() {
            return identity;
        }

        public String getPrice() {
            return price;
        }

        public String getRecovery() {
            return recovery;
        }

        public String getShare() {
            return share;
        }

        public String getSpace() {
            return space;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    @Keep
    public static class IdentityDesc {
        private List<IdentityDescVO> descContent;
        private IdentityDescVO descSubTitle;
        private String title;


        public List<IdentityDescVO> getDescContent() {
            return descContent;
        }

        /**
         * Returns the descSubTitle field, so the getter name differs from the field it reads.
         */
        public IdentityDescVO getDescTitle() {
            return descSubTitle;
        }

        public String getTitle() {
            return title;
        }
    }
}
