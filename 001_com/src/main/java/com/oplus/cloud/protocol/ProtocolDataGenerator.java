/*
 * Converts between sync data and the request Bundle used by ProtocolAdapter. toBundle and
 * toServerChangeQueryBundle build the JSON body (device IMEI, token, timestamp, module name and
 * per-mode data) and store it with the matching operation code. On the sending side, fromBundle
 * reads those two values back, taking dataType and token from the JSON to resolve the URL and the
 * token header. addHeaders then merges further headers before the adapter reads getUrl, getHeaders
 * and getBody. The dataType written by the builders is the module type that the URL factory
 * dispatches on.
 */
package com.oplus.cloud.protocol;

import app.util.helpers.StringMaps;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.oplus.cloud.account.Account;
import com.oplus.cloud.agent.BaseSyncAgent;
import com.oplus.cloud.agent.SyncData;
import com.oplus.cloud.data.Packet;
import com.oplus.cloud.data.PacketArray;
import com.oplus.cloud.data.PacketFactory;
import com.oplus.cloud.exceptions.IllegalImeiException;
import com.oplus.cloud.status.Device;
import com.oplus.cloud.utils.CommonUtils;
import com.oplus.note.logger.NoteLoggers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProtocolDataGenerator {

    private static final String TAG = "ProtocolDataGenerator";
    /**
     * Set only by fromBundle; the URL and headers stay null when the content does not parse to a
     * JSON object.
     */
    private String mUrl;
    private Map<String, String> mHeaders;
    private String mContentBody;
    public static final String SYNC_TYPE = "syncType";
    public static final String DATA_TYPE = "dataType";

    /**
     * The body is kept verbatim as the raw KEY_CONTENT string, and parsing serves only to pull out
     * dataType and token. Malformed JSON is swallowed and leaves the URL and headers unset.
     */
    public static ProtocolDataGenerator fromBundle(URLFactory urlFactory, Bundle params, Context context) {
        final ProtocolDataGenerator dataGenerator = new ProtocolDataGenerator();
        int operation = params.getInt(ProtocolAdapter.KEY_OPERATION);
        String content = params.getString(ProtocolAdapter.KEY_CONTENT);
        dataGenerator.mContentBody = content;

        Gson gson = new Gson();
        JsonObject contentJson;
        try {
            contentJson = gson.fromJson(content, JsonObject.class);
        } catch (JsonSyntaxException e) {
            contentJson = null;
        }
        if (contentJson != null) {
            JsonElement jsonElement = contentJson.get("dataType");
            // A missing or JSON-null dataType becomes "", which matches none of the module types
            // in DebugURLFactory.get, so that factory returns null for it.
            String moduleName = (jsonElement == null || jsonElement instanceof JsonNull) ? "" : jsonElement.getAsString();
            JsonElement jsonElement1 = contentJson.get("token");
            String token;
            if (jsonElement1 != null && !(jsonElement1 instanceof JsonNull)) {
                token = jsonElement1.getAsString();
            } else {
                // A missing token is sent as an empty header value rather than being left out.
                token = "";
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "fromBundle token jsonElement.getAsString is null");
            }
            // Falls back to 65536 when the Bundle has no REQUEST_SOURCE; in DebugURLFactory only
            // 131072 selects the manual-backup endpoints.
            final int requestSource = params.getInt("REQUEST_SOURCE", 65536);
            dataGenerator.mUrl = urlFactory.get(operation, requestSource, moduleName, context);
            // The token travels in this header as well as inside the body.
            dataGenerator.mHeaders = StringMaps.mapOf("PRIRAVEL-DIGITAL-ENVELOPE", "v1", "PRIRAVEL-TOKEN", token);
        }
        return dataGenerator;
    }

    /**
     * Reduces a sync mode to "full" or "incr" by its suffix. Any other mode, such as "confirm",
     * yields "", and toBundle then leaves out syncType. A null syncMode throws
     * NullPointerException in the string switch.
     */
    private static String getSyncTypeContent(String syncType) {
        String syncTypeContent = "";
        switch (syncType) {
            case "backup_full":
                syncTypeContent = "full";
                break;
            case "backup_incr":
                syncTypeContent = "incr";
                break;
            case "restore_full":
                syncTypeContent = "full";
                break;
            case "restore_incr":
                syncTypeContent = "incr";
                break;
        }
        return syncTypeContent;
    }

    /**
     * Wraps each source packet in a new key-value packet. itemId and globalId are copied only when
     * present, and the whole source packet is nested under "data" except for "del". digest is
     * always empty and cmd tags the change. A null list counts as empty. Packets are appended to
     * result, so calling for add and then update keeps that order in the items array.
     */
    private static void putPacketArrayToJsonArray(PacketFactory pf, PacketArray dataList, PacketArray result, String cmd) {
        int count = dataList == null ? 0 : dataList.size();
        for (int i = 0; i < count; i++) {
            Packet o = dataList.get(i);
            Packet packet = pf.newKv();
            String itemId = o.getString("itemId");
            if (itemId != null) {
                packet.putString("itemId", itemId);
            }
            String globalId = o.getString("globalId");
            if (globalId != null) {
                packet.putString("globalId", globalId);
            }
            if (!cmd.equals("del")) {
                packet.putKV("data", o);
            }
            packet.putString("digest", "");
            packet.putString("cmd", cmd);
            result.add(packet);
        }
    }

    /**
     * Same as the full toBundle with no sync info, so no restore paging fields and no "last"
     * anchor are written.
     */
    public static Bundle toBundle(Context context, PacketFactory pf, Account account, String moduleName, String syncMode, SyncData<PacketArray<?>> syncData) throws IllegalImeiException {
        return toBundle(context, pf, account, moduleName, syncMode, syncData, null);
    }

    /**
     * Merges into the existing map, where a key already present takes the new value. With no map
     * yet, the argument itself becomes the header map.
     */
    public void addHeaders(Map<String, String> headers) {
        if (mHeaders == null) {
            mHeaders = headers;
        } else {
            mHeaders.putAll(headers);
        }
    }

    public String getBody() {
        return mContentBody;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * ServerChangeQuery的Json格式转换
     */
    public static Bundle toServerChangeQueryBundle(Context context, String token, String moduleName, long localAnchor) throws IllegalImeiException {
        JsonObject jsonObject = new JsonObject();
        Bundle result = new Bundle();

        final String deviceIMEI = Device.getDeviceIMEI(context);
        final String nowStamp = Long.toString(System.currentTimeMillis());
        // An empty IMEI throws IllegalImeiException before any field is added.
        if (TextUtils.isEmpty(deviceIMEI)) {
            throw new IllegalImeiException("imei is empty");
        }

        if ("richnote".equals(moduleName) || "note".equals(moduleName)) {
            jsonObject.addProperty("imei", deviceIMEI);
            jsonObject.addProperty("token", token);
            jsonObject.addProperty("last", localAnchor);
            jsonObject.addProperty("dataType", moduleName);
        } else if ("todo".equals(moduleName)) {
            jsonObject.addProperty("imei", deviceIMEI);
            jsonObject.addProperty("token", token);
            jsonObject.addProperty("version", "");
            jsonObject.addProperty("timestamp", nowStamp);
            jsonObject.addProperty("encryptKey", "");
            ArrayList<ModuleAndAnchor> moduleAndAnchorList = new ArrayList<>();
            ModuleAndAnchor moduleAndAnchor = new ModuleAndAnchor(moduleName, localAnchor);
            moduleAndAnchorList.add(moduleAndAnchor);
            // Gson writes the list using the @SerializedName keys, and JsonParser turns that text
            // back into a tree so it can be attached to jsonObject.
            JsonElement appReqVOs = new JsonParser().parse(new Gson().toJson(moduleAndAnchorList));
            jsonObject.add("appReqVOs", appReqVOs);
            jsonObject.addProperty("dataType", moduleName);
        }
        result.putString(ProtocolAdapter.KEY_CONTENT, jsonObject.toString());
        result.putInt(ProtocolAdapter.KEY_OPERATION, ProtocolAdapter.OPERATION_SERVER_DATA_QUERY);
        return result;
    }

    /**
     * Builds the request body for a sync mode. backup_full and backup_incr give OPERATION_BACKUP
     * with folders, items and deleted ids; restore_full and restore_incr give OPERATION_RECOVERY
     * with only the common fields; confirm gives OPERATION_RECOVERY_CONFIRM with the update
     * packets as results. Any other mode stores no KEY_CONTENT and operation 0. Returns null for a
     * backup without syncData, and throws IllegalImeiException when the IMEI is empty.
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    public static Bundle toBundle(Context context, PacketFactory pf, Account account, String moduleName, String syncMode, SyncData<PacketArray<?>> syncData, Bundle syncinfo) throws IllegalImeiException {
        JsonObject jsonObject = new JsonObject();
        final String token = account.token;
        final String deviceIMEI = Device.getDeviceIMEI(context);
        final String nowStamp = Long.toString(System.currentTimeMillis());
        int operation = 0;

        if (TextUtils.isEmpty(deviceIMEI)) {
            throw new IllegalImeiException("imei is empty");
        }

        jsonObject.addProperty("imei", deviceIMEI);
        jsonObject.addProperty("version", "");
        jsonObject.addProperty("token", token);
        jsonObject.addProperty("timestamp", nowStamp);

        // The home-page mode is read from the note_mode preferences on every call but is sent only
        // for the "note" module, as setting.modeFlag, defaulting to 0.
        final int homePagePattern = context.getSharedPreferences("note_mode", Context.MODE_PRIVATE)
                .getInt("home_page_mode", 0);
        if ("note".equals(moduleName)) {
            JsonObject modeObjects = new JsonObject();
            modeObjects.addProperty("modeFlag", homePagePattern);
            jsonObject.add("setting", modeObjects);
        }

        String syncTypeContent = getSyncTypeContent(syncMode);
        if (!CommonUtils.isNullOrEmpty(syncTypeContent)) {
            jsonObject.addProperty(SYNC_TYPE, syncTypeContent);
        }
        jsonObject.addProperty(DATA_TYPE, moduleName);

        // The paging and support fields come from syncinfo only for non-backup modes, whereas
        // "last" below is added for any mode when it is present.
        if (!syncMode.equals("backup_full") && !syncMode.equals("backup_incr")) {
            if (syncinfo != null) {
                // Absent itemIndex and totalItemCount read as 0, and an absent sessionId as an
                // empty string.
                final int itemIndex = syncinfo.getInt("itemIndex");
                final int totalItemCount = syncinfo.getInt("totalItemCount");
                final String sessionId = syncinfo.getString("sessionId", "");
                jsonObject.addProperty("itemIndex", itemIndex);
                jsonObject.addProperty("totalItemCount", totalItemCount);
                jsonObject.addProperty("sessionId", sessionId);
                // The support flags are copied only when present, so the JSON leaves them out
                // rather than sending false.
                if (syncinfo.containsKey("appSupport")) {
                    jsonObject.addProperty("appSupport", syncinfo.getBoolean("appSupport"));
                }
                if (syncinfo.containsKey("osSupport")) {
                    jsonObject.addProperty("osSupport", syncinfo.getBoolean("osSupport"));
                }
            }
        }
        if (syncinfo != null && syncinfo.containsKey("last")) {
            jsonObject.addProperty("last", syncinfo.getLong("last"));
        }


        Bundle result = new Bundle();
        switch (syncMode) {
            case "backup_full":
            case "backup_incr":
                operation = ProtocolAdapter.OPERATION_BACKUP;
                // Backup needs syncData and returns null without it, after the common fields were
                // already built.
                if (syncData == null) {
                    return null;
                }
                List<BaseSyncAgent.FolderBean> folderBeans = syncData.mFolders;
                if (folderBeans != null) {
                    PacketArray folders = pf.newKvArray();
                    for (BaseSyncAgent.FolderBean fd : folderBeans) {
                        Packet folder = pf.newKv();
                        folder.putString("guid", fd.mFolderGuid);
                        folder.putString("name", fd.mFolderName);
                        folder.putString("create_time", "" + fd.mCreateTime);
                        folder.putString("modify_device", "" + fd.mModifyDevice);
                        // Only an mEncrypted of 1 maps to true. The times and modify device become
                        // strings by concatenation, so a null value is sent as "null".
                        folder.putBoolean("encrypted", fd.mEncrypted == 1 ? true : false);
                        folder.putString("modify_time", "" + fd.mModifyTime);
                        folder.putString("extra", fd.mExtra);
                        folders.add(folder);
                    }
                    // The folder packets are serialized through toT().toString() and parsed back
                    // into a JsonElement under "folders".
                    JsonElement fromBean = new JsonParser().parse(folders.toT().toString());
                    jsonObject.add("folders", fromBean);
                }

                PacketArray packetArray = pf.newKvArray();
                PacketArray addData = syncData.getAddData();
                // Adds and updates share one items array, with adds first.
                putPacketArrayToJsonArray(pf, addData, packetArray, "add");

                PacketArray updateData = syncData.getUpdateData();
                putPacketArrayToJsonArray(pf, updateData, packetArray, "update");

                PacketArray deleteData = syncData.getDeletedData();
                ArrayList<String> gids = new ArrayList<>();
                String gIdStrings = null;
                int deleteCount = deleteData == null ? 0 : deleteData.size();
                // Deleted items send only their globalIds, not packets. gIdStrings ends as a JSON
                // string array of every id, such as ["g1","g2"], and stays null when there are no
                // deletions, in which case no deletion key is written.
                for (int i = 0; i < deleteCount; i++) {
                    Packet packet = deleteData.get(i);
                    gids.add(packet.getString("globalId"));
                    gIdStrings = new GsonBuilder().disableHtmlEscaping().create().toJson(gids.toArray(new String[0]));
                }
                String dataJson = packetArray.toT().toString();
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "dataToJson:" + dataJson);

                JsonElement items = null;
                if (dataJson != null) {
                    items = new JsonParser().parse(dataJson);
                }
                if (items != null) {
                    jsonObject.add("items", items);
                }
                if (gIdStrings != null) {
                    JsonElement gids_ = new JsonParser().parse(gIdStrings);
                    if ("todo".equals(moduleName)) {
                        jsonObject.add("todoDelGIds", gids_);
                        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "todo gIds json2string: " + gIdStrings);
                    }
                    if ("richnote".equals(moduleName)) {
                        jsonObject.add("richNoteDelGIds", gids_);
                        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "rich note gIds json2string: " + gIdStrings);
                    } else if ("note".equals(moduleName)) {
                        jsonObject.add("recycledDelGIds", gids_);
                        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "note gIds json2string: " + gIdStrings);
                    }
                }
                result.putString(ProtocolAdapter.KEY_CONTENT, jsonObject.toString());
                break;
            case "restore_full":
            case "restore_incr":
                // Restore needs no syncData; the server gets only the common fields plus any
                // syncinfo values.
                operation = ProtocolAdapter.OPERATION_RECOVERY;
                result.putString(ProtocolAdapter.KEY_CONTENT, jsonObject.toString());
                break;
            case "confirm":
                operation = ProtocolAdapter.OPERATION_RECOVERY_CONFIRM;
                // Confirm serializes the update list through toT() and sends it as the results
                // array.
                PacketArray updateData1 = syncData.getUpdateData();
                String dataListStr = updateData1.toT().toString();
                JsonElement results = new JsonParser().parse(dataListStr);
                jsonObject.add("results", results);
                result.putString(ProtocolAdapter.KEY_CONTENT, jsonObject.toString());
                break;
        }
        // The operation stays 0 when the mode matched none of the cases.
        result.putInt(ProtocolAdapter.KEY_OPERATION, operation);
        // the account token is kept out of the log
        JsonObject loggedObject = jsonObject.deepCopy();
        loggedObject.remove("token");
        NoteLoggers.notesCloudLogger.log(Log.WARN, TAG, "jsonObject: " + loggedObject.toString());
        return result;
    }

    /**
     * Element of the to-do appReqVOs array, serialized as appName and anchor.
     */
    public static final class ModuleAndAnchor {
        @SerializedName("appName")
        String mAppName;

        @SerializedName("anchor")
        long mAnchor;

        public ModuleAndAnchor(String moduleName, long anchor) {
            mAppName = moduleName;
            mAnchor = anchor;
        }
    }
}
