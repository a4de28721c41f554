package androidx.core.content.res;

import com.oplus.pantanal.seedling.bean.SeedlingCard;
import com.oplus.pantanal.seedling.bean.SeedlingCardSizeEnum;
import com.oplus.pantanal.seedling.bean.SeedlingSubscribeTypeEnum;

import kotlin.Triple;

/**
 * The app's hidden-text helper: the first commit hides these values, and they are not decoded here, so
 * each one comes back as it is written. It also writes and reads the stored records of the launcher cards.
 */
public final class c {
    /** The skin repository that the app registers at start-up; the skin readers take it from here. */
    public static com.oplus.note.repo.skin.SkinRepo skinRepo;

    private c() {
    }

    /**
     * A launcher card's widget code as the card service names the card: "cardType&cardId&hostId"
     * (CardWidgetUtils reads it back); [kind] tells the calling place apart and changes nothing.
     */
    public static String d(int kind, int cardId, int cardType, int hostId) {
        return cardType + "&" + cardId + "&" + hostId;
    }

    public static String e(String hidden) {
        return hidden;
    }

    /**
     * The stored record of a launcher card: the card's string form followed by the folder or note it
     * shows ([folderId]), the form NoteSelectPanelFragment writes ("$card$folderId") when a card is
     * given another folder or note.
     */
    public static String g(SeedlingCard card, String folderId) {
        return card + folderId;
    }

    /**
     * A card record written by {@link #g} or NoteSelectPanelFragment, read back: the folder id after the
     * card's string form, and the size and subscribe type it names; a record of another form is an empty
     * folder id on a 2x2 card the user added.
     */
    public static Triple<String, SeedlingCardSizeEnum, SeedlingSubscribeTypeEnum> h(String record) {
        String folderId = "";
        SeedlingCardSizeEnum size = SeedlingCardSizeEnum.TwoXTwo;
        SeedlingSubscribeTypeEnum type = SeedlingSubscribeTypeEnum.Normal;
        int end = record == null ? -1 : record.indexOf(')');
        if (end > 0 && record.startsWith("SeedlingCard(")) {
            folderId = record.substring(end + 1);
            String card = record.substring(0, end);
            try {
                size = SeedlingCardSizeEnum.valueOf(field(card, "size="));
                type = SeedlingSubscribeTypeEnum.valueOf(field(card, "type="));
            } catch (IllegalArgumentException e) {
                // a card form without a known size or type keeps the defaults
            }
        }
        return new Triple<>(folderId, size, type);
    }

    private static String field(String card, String name) {
        int from = card.indexOf(name);
        if (from < 0) {
            return "";
        }
        from += name.length();
        int to = card.indexOf(',', from);
        return to < 0 ? card.substring(from) : card.substring(from, to);
    }
}
