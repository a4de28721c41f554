/*
 * Maps the page type strings stored with page data to constants, and returns UNKNOWN for any
 * string other than "ent_ink".
 */
package com.galnolia.penengine.sdk.pageent.version3;

/**
 * @Desc: 页面类型
 */
public enum PageType {
        ENT_INK("ent_ink"),
        UNKNOWN("unknown");

        public final String value;
        PageType(String value) {
          this.value = value;
        }

        /**
         * 通过value值获取
         */
        public static PageType getPageType(String value){
                // value must not be null, because a switch on a null String throws
                // NullPointerException instead of returning UNKNOWN.
                switch (value){
                        case "ent_ink":
                                return ENT_INK;
                        default:
                                return UNKNOWN;
                }
        }

        public String getValue() {
          return value;
        }
}
