package androidx.core.content.res;

import com.oplus.pantanal.seedling.bean.SeedlingCard;
import com.oplus.pantanal.seedling.bean.SeedlingCardSizeEnum;
import com.oplus.pantanal.seedling.bean.SeedlingSubscribeTypeEnum;

import org.json.JSONException;
import org.json.JSONObject;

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
     * The stored record of a launcher card: the folder or note it shows ([folderId]), its size and
     * how it was added, as one JSON string.
     */
    public static String g(SeedlingCard card, String folderId) {
        JSONObject json = new JSONObject();
        try {
            json.put("folderId", folderId);
            json.put("size", card.getSize().name());
            json.put("type", card.getSubscribeType().name());
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }

    /**
     * A card record written by {@link #g}, read back; an empty or unreadable record is an empty
     * folder id on a 2x2 card the user added.
     */
    public static Triple<String, SeedlingCardSizeEnum, SeedlingSubscribeTypeEnum> h(String record) {
        String folderId = "";
        SeedlingCardSizeEnum size = SeedlingCardSizeEnum.TwoXTwo;
        SeedlingSubscribeTypeEnum type = SeedlingSubscribeTypeEnum.Normal;
        if (record != null && !record.isEmpty()) {
            try {
                JSONObject json = new JSONObject(record);
                folderId = json.optString("folderId", "");
                size = SeedlingCardSizeEnum.valueOf(json.optString("size", size.name()));
                type = SeedlingSubscribeTypeEnum.valueOf(json.optString("type", type.name()));
            } catch (JSONException | IllegalArgumentException e) {
                folderId = "";
            }
        }
        return new Triple<>(folderId, size, type);
    }
}
