// Stand-in for the seedling card SDK (outside SDK, not in the tree); see the comment below.
package com.oplus.pantanal.seedling.bean;

/**
 * Stand-in for the seedling SDK's card: one card instance on a host (launcher, lock screen ...).
 * Its id has the form "cardType&cardId&hostId", the form {@link CardCommand} uses too.
 */
public class SeedlingCard {
    private final int cardType;
    private final int cardId;
    private final int hostId;
    private final int cardIndex;
    private final SeedlingCardSizeEnum size;
    private final SeedlingSubscribeTypeEnum subscribeType;

    public SeedlingCard(int cardType, int cardId, int hostId, int cardIndex,
            SeedlingCardSizeEnum size, SeedlingSubscribeTypeEnum subscribeType) {
        this.cardType = cardType;
        this.cardId = cardId;
        this.hostId = hostId;
        this.cardIndex = cardIndex;
        this.size = size == null ? SeedlingCardSizeEnum.TwoXTwo : size;
        this.subscribeType = subscribeType == null ? SeedlingSubscribeTypeEnum.Normal : subscribeType;
    }

    public SeedlingCard(int cardType, int cardId, int hostId) {
        this(cardType, cardId, hostId, 0, null, null);
    }

    /**
     * Builds a card from an id of the form "cardType&cardId&hostId"; a missing or bad part is -1.
     */
    public static SeedlingCard build(String seedlingCardId) {
        String[] parts = seedlingCardId == null ? new String[0] : seedlingCardId.split("&");
        return new SeedlingCard(part(parts, 0), part(parts, 1), part(parts, 2));
    }

    private static int part(String[] parts, int index) {
        if (index >= parts.length) {
            return -1;
        }
        try {
            return Integer.parseInt(parts[index].trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public int getCardType() {
        return cardType;
    }

    public int getCardId() {
        return cardId;
    }

    public int getHostId() {
        return hostId;
    }

    public int getCardIndex() {
        return cardIndex;
    }

    public SeedlingCardSizeEnum getSize() {
        return size;
    }

    public SeedlingSubscribeTypeEnum getSubscribeType() {
        return subscribeType;
    }

    /** The id the host knows the card by. */
    public String getSeedlingCardId() {
        return cardType + "&" + cardId + "&" + hostId;
    }

    /** The card's string form; the app's card records (androidx.core.content.res.c.g and h) begin with it. */
    @Override
    public String toString() {
        return "SeedlingCard(id=" + getSeedlingCardId() + ", index=" + cardIndex + ", size=" + size
                + ", type=" + subscribeType + ")";
    }
}
