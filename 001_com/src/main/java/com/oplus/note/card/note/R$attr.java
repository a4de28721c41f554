/*
 * Integer IDs for the attributes of a card declaration; the same twenty values, in the same order,
 * make up R$styleable.OPlusQuickCard.
 */
package com.oplus.note.card.note;

/**
 * Attribute resource IDs
 */
public final class R$attr {

    /**
     * Private so this holder of constants is never instantiated.
     */
    private R$attr() {}

    /**
     * Equal to OPlusQuickCard[0]; changing a value here without changing the array breaks the
     * pairing by index.
     */
    public static final int childModel = 2130968881;
    public static final int defaultSubscribed = 2130969847;
    public static final int distributeType = 2130969875;
    public static final int groupId = 2130970098;
    public static final int groupOrder = 2130970101;
    public static final int materialPreviewImage = 2130970441;
    public static final int minActiveUpdateInterval = 2130970474;
    public static final int minColorOSVer = 2130970475;
    public static final int minEngineVersion = 2130970477;
    public static final int oplus_card_displayArea = 2130970575;
    public static final int oplus_card_loadStrategy = 2130970580;
    public static final int oplus_card_path = 2130970583;
    public static final int oplus_card_reservedFlag = 2130970586;
    public static final int oplus_card_serviceId = 2130970588;
    public static final int oplus_card_settingUrl = 2130970589;
    public static final int oplus_card_size_v2 = 2130970593;
    public static final int oplus_card_version = 2130970595;
    public static final int orderInGroup = 2130970597;
    public static final int protocol = 2130970684;
    /**
     * Last entry, matching OPlusQuickCard[19].
     */
    public static final int supportActiveUpdate = 2130970870;
}
