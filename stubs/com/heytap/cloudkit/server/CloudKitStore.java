// Stand-in for the cloud kit's servers (see CloudKitServer): what each account has sent, held in memory for the life of
// this machine's server: sessions, switch states, metadata records per module, data type and zone (each write takes the
// account's next sys version), and attachment files. Answers are the kit's response types' fields, built from it.
package com.heytap.cloudkit.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class CloudKitStore {
    /** Space each account may use: 5 GiB. */
    static final long QUOTA = 5L << 30;

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();

    Account account(String id) {
        return accounts.computeIfAbsent(id, Account::new);
    }

    /** CloudServerConfig: the kit's defaults; no gzip, batch or QPS rules are set. */
    JsonObject serverConfig() {
        JsonObject config = new JsonObject();
        config.addProperty("isReport", false);
        config.addProperty("isCheckFileMd5", true);
        return config;
    }

    /** FunctionScopeRsp: the cloud is open here, and its API and support hosts are this server. */
    JsonObject globalState(String address) {
        JsonObject httpAddr = new JsonObject();
        httpAddr.addProperty("api", address);
        httpAddr.addProperty("support", address);
        JsonObject state = new JsonObject();
        state.addProperty("cloudEnabled", true);
        state.addProperty("priravelRegionState", "enabled");
        state.addProperty("accountRegion", "CN");
        state.add("httpAddr", httpAddr);
        state.addProperty("currentSaveTime", System.currentTimeMillis());
        return state;
    }

    static final class Account {
        final String id;
        private final Map<String, String> sessions = new ConcurrentHashMap<>();
        private final Map<String, JsonObject> switches = new ConcurrentHashMap<>();
        private final Map<String, Zone> zones = new ConcurrentHashMap<>();
        private final Map<String, Files> files = new ConcurrentHashMap<>();
        private long version;

        Account(String id) {
            this.id = id;
        }

        synchronized long nextVersion() {
            return ++version;
        }

        /** The init answer: a session token for the device (the kit sends it back as CLOUD-KIT-SCHR). */
        String openSession(String device) {
            String token = UUID.randomUUID().toString();
            sessions.put(device, token);
            return token;
        }

        String closeSessions() {
            sessions.clear();
            return "";
        }

        /** CloudSpaceInfo: the quota, and what this account's files take of it. */
        JsonObject spaceInfo() {
            long used = 0;
            for (Files group : files.values()) {
                used += group.size();
            }
            JsonObject info = new JsonObject();
            info.addProperty("quota", QUOTA);
            info.addProperty("usedAmount", used);
            info.addProperty("availableAmount", Math.max(0, QUOTA - used));
            info.addProperty("frozenAmount", 0);
            return info;
        }

        /** CloudHttpSwitchRequest: each switch's newest state is kept, with the device that set it. */
        JsonObject setSwitches(JsonObject request, String device) {
            JsonArray list = request.has("switchList") ? request.getAsJsonArray("switchList") : new JsonArray();
            for (JsonElement element : list) {
                JsonObject state = element.getAsJsonObject().deepCopy();
                String name = state.get("switchName").getAsString();
                JsonObject old = switches.get(name);
                long time = state.has("switchUpdateTime") ? state.get("switchUpdateTime").getAsLong() : 0;
                if (old == null || old.get("switchUpdateTime").getAsLong() <= time) {
                    state.addProperty("switchUpdateTime", time);
                    state.addProperty("deviceId", device);
                    switches.put(name, state);
                }
            }
            return new JsonObject();
        }

        /** GetSyncSwitchOpenDeviceResponse: for each switch asked for, the device that has it open. */
        JsonObject switchOpenDevices(JsonObject request) {
            JsonObject map = new JsonObject();
            JsonArray names = request.has("switchNameList") ? request.getAsJsonArray("switchNameList") : new JsonArray();
            for (JsonElement name : names) {
                JsonArray devices = new JsonArray();
                JsonObject state = switches.get(name.getAsString());
                if (state != null && state.get("switchState").getAsInt() != 0) {
                    JsonObject device = new JsonObject();
                    device.addProperty("deviceId", state.get("deviceId").getAsString());
                    device.addProperty("deviceName", state.get("deviceId").getAsString());
                    device.add("switchState", state.get("switchState"));
                    device.add("switchUpdateTime", state.get("switchUpdateTime"));
                    devices.add(device);
                }
                map.add(name.getAsString(), devices);
            }
            JsonObject response = new JsonObject();
            response.add("switchOpenDeviceMap", map);
            return response;
        }

        Zone zone(String module, String dataType, String zone) {
            return zones.computeIfAbsent(module + "|" + dataType + "|" + zone, key -> new Zone());
        }

        Files files(String module, String dataType) {
            return files.computeIfAbsent(module + "|" + dataType, key -> new Files());
        }
    }

    /** The metadata records of one module, data type and zone, by record id. */
    static final class Zone {
        private final Map<String, JsonObject> records = new LinkedHashMap<>();
        private long reportedVersion;

        /**
         * CloudBackupRequest: each record is stored as sent under the account's next version; the operator type sets
         * its state (0 normal, 1 deleted, 2 recycled). Answers CloudBackupResponseData.
         */
        synchronized JsonObject backup(JsonObject request, Account account) {
            JsonArray success = new JsonArray();
            JsonArray errors = new JsonArray();
            long top = 0;
            JsonArray list = request.has("records") ? request.getAsJsonArray("records") : new JsonArray();
            for (JsonElement element : list) {
                JsonObject record = element.getAsJsonObject().deepCopy();
                String id = record.has("sysRecordId") ? record.get("sysRecordId").getAsString() : "";
                String operator = record.has("operatorType") ? record.get("operatorType").getAsString() : "";
                JsonObject stored = records.get(id);
                String refusal = id.isEmpty() ? "no record id"
                        : operator.startsWith("create") && stored != null && stored.get("sysStatus").getAsInt() == 0
                        ? "record exists" : !operator.startsWith("create") && stored == null ? "no such record" : null;
                if (refusal != null) {
                    JsonObject error = new JsonObject();
                    error.addProperty("sysRecordId", id);
                    error.addProperty("code", operator.startsWith("create") ? 409 : 404);
                    error.addProperty("errmsg", refusal);
                    errors.add(error);
                    continue;
                }
                int status = operator.startsWith("delete") ? 1 : operator.contains("ecycle") ? 2 : 0;
                long version = account.nextVersion();
                record.addProperty("sysVersion", version);
                record.addProperty("sysStatus", status);
                records.put(id, record);
                success.add(record);
                top = version;
            }
            JsonObject response = new JsonObject();
            response.add("successData", success);
            response.add("errorData", errors);
            response.addProperty("sysVersion", top);
            return response;
        }

        /** CloudRecoveryRequest: the records changed since its version, in order. Answers CloudRecoveryResponseData. */
        synchronized JsonObject recover(JsonObject request) {
            long since = request.has("sysVersion") ? request.get("sysVersion").getAsLong() : 0;
            List<JsonObject> changed = new ArrayList<>();
            long top = since;
            for (JsonObject record : records.values()) {
                long version = record.get("sysVersion").getAsLong();
                if (version > since) {
                    changed.add(record);
                    top = Math.max(top, version);
                }
            }
            changed.sort((a, b) -> Long.compare(a.get("sysVersion").getAsLong(), b.get("sysVersion").getAsLong()));
            JsonArray list = new JsonArray();
            changed.forEach(list::add);
            JsonObject response = new JsonObject();
            response.add("records", list);
            response.addProperty("totalCount", liveCount());
            response.addProperty("hasMore", false);
            response.addProperty("remainderCount", 0);
            response.addProperty("sysVersion", top);
            response.addProperty("transparent", "");
            return response;
        }

        /** CloudGetMetaDataRequest / CloudQueryMetaDataRequest: the stored records of the ids asked for. */
        synchronized JsonObject lookup(JsonObject request) {
            JsonArray list = new JsonArray();
            JsonArray ids = request.has("sysRecordIds") ? request.getAsJsonArray("sysRecordIds") : new JsonArray();
            for (JsonElement id : ids) {
                JsonObject record = records.get(id.getAsString());
                if (record != null) {
                    list.add(record);
                }
            }
            JsonObject response = new JsonObject();
            response.add("records", list);
            return response;
        }

        synchronized long liveCount() {
            return records.values().stream().filter(record -> record.get("sysStatus").getAsInt() == 0).count();
        }

        /** CloudReportSysVersionRequest: the version a device's recovery reached is kept. */
        synchronized String report(JsonObject request) {
            reportedVersion = Math.max(reportedVersion, request.has("sysVersion") ? request.get("sysVersion").getAsLong() : 0);
            return String.valueOf(reportedVersion);
        }

        /** CloudReportSyncEndRequest: answers CloudReportEndRspData with the session that ended. */
        JsonObject reportEnd(JsonObject request) {
            JsonObject response = new JsonObject();
            response.add("sessionId", request.get("sessionId"));
            return response;
        }
    }

    /** The attachment files of one module and data type, by cloud id. */
    static final class Files {
        private final Map<String, byte[]> stored = new ConcurrentHashMap<>();

        /**
         * A file sent whole (its bytes, then the hex MD5 of them, as the kit's transfer body writes it): kept under a new
         * cloud id if it is the size and MD5 named. Answers CloudSmallFileUploadData.
         */
        CloudBaseResponse<Object> upload(byte[] body, String md5, String size) {
            byte[] data = Arrays.copyOf(body, Math.max(0, body.length - 32));
            String digest = md5(data);
            String sent = new String(body, data.length, body.length - data.length, StandardCharsets.US_ASCII);
            if (!sent.equalsIgnoreCase(digest) || !size.isEmpty() && Long.parseLong(size) != data.length
                    || !md5.isEmpty() && !md5.equalsIgnoreCase(digest)) {
                return CloudKitServer.answer(400, "file does not match its size or md5", null);
            }
            String id = UUID.randomUUID().toString();
            stored.put(id, data);
            JsonObject response = new JsonObject();
            response.addProperty("priravelId", id);
            response.addProperty("checkPayload", digest);
            return CloudKitServer.ok(response);
        }

        /** GetFileMetaReq: a stored file's size, MD5 and address (always one piece). Answers GetFileMetaData. */
        CloudBaseResponse<Object> meta(JsonObject request, String addressPrefix) {
            String id = request.has("priravelId") ? request.get("priravelId").getAsString() : "";
            byte[] data = stored.get(id);
            if (data == null) {
                return CloudKitServer.answer(404, "no such file: " + id, null);
            }
            JsonObject response = new JsonObject();
            response.addProperty("size", data.length);
            response.addProperty("downloadUrl", addressPrefix + id);
            response.addProperty("isSmallFile", true);
            response.addProperty("sliceSize", 0);
            response.addProperty("md5", md5(data));
            return CloudKitServer.ok(response);
        }

        /** A stored file's bytes (a thumbnail asked for gets the whole file), or null when there is none. */
        byte[] download(String id) {
            return stored.get(id);
        }

        static String md5(byte[] data) {
            try {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        long size() {
            long size = 0;
            for (byte[] data : stored.values()) {
                size += data.length;
            }
            return size;
        }

        /** CloudIORouteData: files go to this server; no slice rule, so every file goes whole. */
        JsonObject route(String address) {
            JsonArray addresses = new JsonArray();
            addresses.add(address);
            JsonObject userRoute = new JsonObject();
            userRoute.addProperty("manufacturer", 0);
            userRoute.add("address", addresses);
            JsonObject route = new JsonObject();
            route.add("userRoute", userRoute);
            return route;
        }
    }
}
