/*
 * Holds one push message as parsed by Gson: action and content, the target user, module, op and
 * channel, plus an optional nested ExtraData with database and zone. The members are plain getters
 * and setters with no checks. @Keep preserves the field names that Gson matches against JSON keys.
 */
package com.heytap.cloudkit.libsync.push;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 推送内容解析
 */
@Keep
public class CloudPushMessage {
    /**
     * Known action, op and channel strings. Nothing in this class compares its fields against
     * them.
     */
    public static final String ACTION_SYNC = "cloudkit_sync";
    public static final String ACTION_LOG_UPLOAD = "enable_log_upload";

    public static final String OP_SYNC = "sync";
    public static final String OP_SYNC_INC = "syncIncr";
    public static final String OP_FULL_SYNC = "fullSync";
    public static final String OP_SYNC_ALL = "syncAll";
    public static final String KEY_MESSAGE_CHANNEL = "channel";
    public static final String VALUE_MESSAGE_CHANNEL = "cloudkit";

    /**
     * Starts as UNKNOWN and changes only through setHandleType or a parsed value for this field.
     */
    private HandleType handleType = HandleType.UNKNOWN;


    /*push 事件*/
    private String action;

    /*push 事件内容*/
    private String content;
    private String userId;
    private String module;
    private String op;
    private String channel;

    /**
     * Returns an empty string only when no extends object was parsed. If that object was present
     * but had no zone, this returns null.
     */
    public String getZone() {
        return extraData != null ? extraData.getZone() : "";
    }

    @Keep
    public static class ExtraData {
        private String database;
        private String zone;

        public String getDatabase() {
            return database;
        }

        public String getZone() {
            return zone;
        }

        public void setDatabase(String database) {
            this.database = database;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }
    }

    /**
     * The JSON key is extends, which is a reserved word in Java, so the field carries another name
     * and is mapped to the key with SerializedName.
     */
    @SerializedName("extends")
    private ExtraData extraData;

    public String getAction() {
        return action;
    }

    public String getChannel() {
        return channel;
    }

    public String getContent() {
        return content;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public HandleType getHandleType() {
        return handleType;
    }

    public String getModule() {
        return module;
    }

    public String getOp() {
        return op;
    }

    public String getUserId() {
        return userId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    public void setHandleType(HandleType handleType) {
        this.handleType = handleType;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 问题归一
     */
    @Keep
    public enum HandleType {
        UNKNOWN, SYNC, FULL_SYNC, FULL_CLEAR_SYNC_ALL, INC_CLEAR_SYNC, LOG_UPLOAD,
    }
}
