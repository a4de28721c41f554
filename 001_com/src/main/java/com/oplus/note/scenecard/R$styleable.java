/*
 * Pairs attribute-id arrays with index constants for reading custom view attributes. An array is
 * passed to obtainStyledAttributes, and each index constant picks the matching slot of the
 * returned TypedArray. Array order must stay in step with the indexes, and each array here lists
 * its ids in ascending order.
 */
package com.oplus.note.scenecard;

public final class R$styleable {
    public static final int CircleButtonView_bgColor = 0;

    public static final int CircleButtonView_iconRes = 1;

    public static final int CircleButtonView_tag = 2;

    public static final int CircleButtonView_targetColor = 3;

    public static final int ClickScaleStyle_exclude_view_tags = 0;

    /**
     * RollingTextView indexes are declared out of order: android_textSize reads slot 0 and
     * android_text reads slot 3, the last of the four entries in the RollingTextView array.
     */
    public static final int RollingTextView_android_text = 3;

    public static final int RollingTextView_android_textColor = 2;

    public static final int RollingTextView_android_textSize = 0;

    public static final int RollingTextView_android_textStyle = 1;

    public static final int SceneCardInfo_cardLoadingIcon = 0;

    public static final int SceneCardInfo_groupImage = 1;

    public static final int SceneCardInfo_oplus_card_dragonfly_category_s = 2;

    public static final int SceneCardInfo_oplus_card_dragonfly_secure = 3;

    public static final int SceneCardInfo_oplus_card_name = 4;

    public static final int SceneCardInfo_oplus_card_size_s = 5;

    public static final int SceneCardInfo_oplus_card_type = 6;

    public static final int[] CircleButtonView = new int[]{
        R$attr.bgColor, R$attr.iconRes, R$attr.tag, R$attr.targetColor};

    public static final int[] ClickScaleStyle = new int[]{R$attr.exclude_view_tags};

    public static final int[] RollingTextView = new int[]{16842901, 16842903, 16842904, 16843087};

    /**
     * SceneCardInfo has seven entries, so its indexes run 0 to 6; SceneCardInfo_oplus_card_type =
     * 6 reads R$attr.oplus_card_type.
     */
    public static final int[] SceneCardInfo = new int[]{
        R$attr.cardLoadingIcon, R$attr.groupImage, R$attr.oplus_card_dragonfly_category_s, R$attr
        .oplus_card_dragonfly_secure,
        R$attr.oplus_card_name, R$attr.oplus_card_size_s, R$attr.oplus_card_type
    };

    private R$styleable() {
    }
}
