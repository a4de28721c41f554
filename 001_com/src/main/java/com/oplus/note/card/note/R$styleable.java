/*
 * Groups the card attribute IDs into one styleable set. OPlusQuickCard holds the twenty IDs from
 * R$attr, and each OPlusQuickCard_x constant is the position of x's ID in that array.
 */
package com.oplus.note.card.note;

/**
 * Styleable resource IDs
 */
public final class R$styleable {

    private R$styleable() {}

    /**
     * Order matters: inserting or removing an entry shifts every later position, and the index
     * constants below would then point at the wrong attribute.
     */
    public static final int[] OPlusQuickCard = {
        2130968881, // childModel
        2130969847, // defaultSubscribed
        2130969875, // distributeType
        2130970098, // groupId
        2130970101, // groupOrder
        2130970441, // materialPreviewImage
        2130970474, // minActiveUpdateInterval
        2130970475, // minColorOSVer
        2130970477, // minEngineVersion
        2130970575, // oplus_card_displayArea
        2130970580, // oplus_card_loadStrategy
        2130970583, // oplus_card_path
        2130970586, // oplus_card_reservedFlag
        2130970588, // oplus_card_serviceId
        2130970589, // oplus_card_settingUrl
        2130970593, // oplus_card_size_v2
        2130970595, // oplus_card_version
        2130970597, // orderInGroup
        2130970684, // protocol
        2130970870  // supportActiveUpdate
    };

    /**
     * Indices run from 0 to 19, one per array entry. Example: OPlusQuickCard_groupId is 3, and
     * OPlusQuickCard[3] is 2130970098, the same value as R$attr.groupId.
     */
    public static final int OPlusQuickCard_childModel = 0;
    public static final int OPlusQuickCard_defaultSubscribed = 1;
    public static final int OPlusQuickCard_distributeType = 2;
    public static final int OPlusQuickCard_groupId = 3;
    public static final int OPlusQuickCard_groupOrder = 4;
    public static final int OPlusQuickCard_materialPreviewImage = 5;
    public static final int OPlusQuickCard_minActiveUpdateInterval = 6;
    public static final int OPlusQuickCard_minColorOSVer = 7;
    public static final int OPlusQuickCard_minEngineVersion = 8;
    public static final int OPlusQuickCard_oplus_card_displayArea = 9;
    public static final int OPlusQuickCard_oplus_card_loadStrategy = 10;
    public static final int OPlusQuickCard_oplus_card_path = 11;
    public static final int OPlusQuickCard_oplus_card_reservedFlag = 12;
    public static final int OPlusQuickCard_oplus_card_serviceId = 13;
    public static final int OPlusQuickCard_oplus_card_settingUrl = 14;
    public static final int OPlusQuickCard_oplus_card_size_v2 = 15;
    public static final int OPlusQuickCard_oplus_card_version = 16;
    public static final int OPlusQuickCard_orderInGroup = 17;
    public static final int OPlusQuickCard_protocol = 18;
    /**
     * Equals the array length minus one, so a new attribute added at the end would take index 20.
     */
    public static final int OPlusQuickCard_supportActiveUpdate = 19;
}
