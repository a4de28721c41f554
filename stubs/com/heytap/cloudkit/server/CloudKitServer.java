// Stand-in for the cloud kit's servers (the vendor's cloud service, not in the tree and not rebuilt as such): a small
// working replacement on this machine that serves the calls the kit makes on the sync path (CloudCommonService,
// CloudSwitchService, CloudHostService: init, config, global state, space info, route, switch state, metadata records
// and attachment files sent whole), storing what each account sends (CloudKitStore) and answering from it. It listens on loopback
// only, on a free port, over TLS with a certificate made at start (okhttp-tls), which the device is set to trust; the
// system property "cloudkit.host" points the kit at it. Bodies of the kit's encrypted calls are opened and answered as
// the kit's envelope interceptors write and read them, with an RSA key the server hands the kit through its 222 answer.
package com.heytap.cloudkit.server;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class CloudKitServer {
    private static final String TAG = "CloudKitServer";
    private static final Pattern ENVELOPE = Pattern.compile("[A-Za-z0-9+/=]+\\.[A-Za-z0-9+/=]+\\.[A-Za-z0-9+/=]*");
    private static volatile CloudKitServer instance;

    private final Gson gson = new Gson();
    private final KeyPair envelopeKey;
    private final HttpsServer http;
    private final String host;
    final CloudKitStore store = new CloudKitStore();

    /** Starts the server once for this machine and points the kit at it; gives its host ("127.0.0.1:port"). */
    public static synchronized String start() throws IOException, GeneralSecurityException {
        if (instance == null) {
            instance = new CloudKitServer();
        }
        System.setProperty("cloudkit.host", instance.host);
        return instance.host;
    }

    private CloudKitServer() throws IOException, GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        envelopeKey = generator.generateKeyPair();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HeldCertificate certificate = new HeldCertificate.Builder()
                .commonName("cloudkit-server")
                .addSubjectAlternativeName(loopback.getHostAddress())
                .build();
        HandshakeCertificates handshake = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(new KeyManager[]{handshake.keyManager()}, null, null);
        // The TLS engine sets up its named groups on first use from the first EC provider; done now, before the host
        // may put another provider (the device's Conscrypt) first.
        tls.createSSLEngine();
        trustOnThisDevice(certificate);
        http = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls));
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::serve);
        http.start();
        host = loopback.getHostAddress() + ":" + http.getAddress().getPort();
        Log.i(TAG, "serving on " + host);
    }

    /** The device trusts the server's certificate: a trust store holding it becomes the platform's. */
    private static void trustOnThisDevice(HeldCertificate certificate) throws IOException, GeneralSecurityException {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("cloudkit-server", certificate.certificate());
        File file = File.createTempFile("cloudkit-trust", ".p12");
        file.deleteOnExit();
        char[] password = "cloudkit".toCharArray();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, password);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(password));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** One request: its account, its (opened) body, the answer of its route, sealed as it came. */
    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] raw = readAll(exchange.getRequestBody());
            Envelope envelope = null;
            String body = new String(raw, StandardCharsets.UTF_8);
            if ("POST".equals(exchange.getRequestMethod()) && ENVELOPE.matcher(body).matches()) {
                try {
                    envelope = open(body);
                } catch (GeneralSecurityException e) {
                    // Sealed with a key this server does not hold: hand the kit the key to seal with (its 222 answer).
                    send(exchange, 222, Base64.getEncoder().encode(envelopeKey.getPublic().getEncoded()), "text/plain");
                    return;
                }
                body = envelope.plain;
            }
            Request request = new Request(exchange, path, body, raw);
            Object answer = route(request);
            if (answer == null) {
                send(exchange, 404, new byte[0], "text/plain");
                return;
            }
            if (answer instanceof byte[]) {
                send(exchange, 200, (byte[]) answer, "application/octet-stream");
                return;
            }
            String json = gson.toJson(answer);
            byte[] out = envelope == null ? json.getBytes(StandardCharsets.UTF_8) : envelope.seal(json);
            send(exchange, 200, out, "application/json; charset=UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "request failed: " + exchange.getRequestURI(), e);
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        } finally {
            exchange.close();
        }
    }

    private Object route(Request request) throws IOException {
        String[] parts = request.path.split("/");
        CloudKitStore.Account account = store.account(request.accountId());
        switch (request.path) {
            case "/basic/unicorn/sdk/v1/init":
                return ok(account.openSession(request.header("CLOUD-KIT-DEVICE-ID")));
            case "/basic/unicorn/sdk/v1/config":
                return ok(store.serverConfig());
            case "/basic/unicorn/global/v2/state":
                return ok(store.globalState("https://" + host));
            case "/basic/unicorn/logout/v1/quit":
                return ok(account.closeSessions());
            case "/quota/space/v2/getSpaceInfo":
                return ok(account.spaceInfo());
            case "/switch/priravel_switch/v1/private/set":
                return ok(account.setSwitches(request.json(), request.header("CLOUD-KIT-DEVICE-ID")));
            case "/switch/priravel_switch/v1/private/getSyncSwitchOpenDeviceList":
                return ok(account.switchOpenDevices(request.json()));
            default:
                break;
        }
        // /ods/{container}/v1/{dataType}/records/{operation}, /oos/{container}/v{n}/{dataType}/{operation}[/{id}]
        if (parts.length >= 6 && "ods".equals(parts[1]) && "records".equals(parts[5]) && parts.length == 7) {
            CloudKitStore.Zone zone = account.zone(parts[2], parts[4], request.json().has("zone")
                    ? request.json().get("zone").getAsString() : "");
            switch (parts[6]) {
                case "operator":
                    return ok(zone.backup(request.json(), account));
                case "fetch":
                    return ok(zone.recover(request.json()));
                case "query":
                case "lookup":
                    return ok(zone.lookup(request.json()));
                case "count":
                    return ok(zone.liveCount());
                case "reportVersion":
                    return ok(zone.report(request.json()));
                case "reportEnd":
                    return ok(zone.reportEnd(request.json()));
                default:
                    break;
            }
        }
        if (parts.length >= 6 && "oos".equals(parts[1])) {
            String operation = parts[5];
            CloudKitStore.Files files = account.files(parts[2], parts[4]);
            switch (operation) {
                case "getRouteAndRenewal":
                    return ok(files.route("https://" + host));
                case "upload":
                    return files.upload(request.raw, request.header("CLOUD-KIT-OOS-MD5"), request.header("CLOUD-KIT-OOS-SIZE"));
                case "filesMetadata":
                    return files.meta(request.json(), "https://" + host + "/oos/" + parts[2] + "/v1/" + parts[4] + "/get/");
                case "get":
                    byte[] data = parts.length == 7 ? files.download(parts[6]) : null;
                    if (data != null) {
                        // The file's answer (CloudSmallFileDownloadData, its MD5) goes in a header, in Base64.
                        JsonObject bizResult = new JsonObject();
                        bizResult.addProperty("fileMd5", CloudKitStore.Files.md5(data));
                        JsonObject download = new JsonObject();
                        download.add("bizResult", bizResult);
                        request.exchange.getResponseHeaders().set("CLOUD-KIT-OOS-DOWNLOAD", Base64.getEncoder()
                                .encodeToString(gson.toJson(ok(download)).getBytes(StandardCharsets.UTF_8)));
                    }
                    return data;
                default:
                    break;
            }
        }
        Log.w(TAG, "no such call: " + request.path);
        return answer(404, "no such call: " + request.path, null);
    }

    static CloudBaseResponse<Object> ok(Object data) {
        return answer(200, "success", data);
    }

    static CloudBaseResponse<Object> answer(int code, String message, Object data) {
        CloudBaseResponse<Object> response = new CloudBaseResponse<>();
        response.code = code;
        response.errmsg = message;
        response.data = data;
        return response;
    }

    /** The kit's request envelope: RSA-sealed AES key and IV, then the AES-CTR body, each in Base64. */
    private Envelope open(String body) throws GeneralSecurityException {
        String[] parts = body.split("\\.", -1);
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
        rsa.init(Cipher.DECRYPT_MODE, envelopeKey.getPrivate());
        byte[] key = rsa.doFinal(Base64.getDecoder().decode(parts[0]));
        rsa.init(Cipher.DECRYPT_MODE, envelopeKey.getPrivate());
        byte[] iv = rsa.doFinal(Base64.getDecoder().decode(parts[1]));
        Envelope envelope = new Envelope(key, iv);
        envelope.plain = new String(envelope.aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(parts[2])),
                StandardCharsets.UTF_8);
        return envelope;
    }

    private static final class Envelope {
        final byte[] key;
        final byte[] iv;
        String plain;

        Envelope(byte[] key, byte[] iv) {
            this.key = key;
            this.iv = iv;
        }

        byte[] aes(int mode, byte[] data) throws GeneralSecurityException {
            Cipher aes = Cipher.getInstance("AES/CTR/NoPadding");
            aes.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return aes.doFinal(data);
        }

        /** The answer as the kit's response interceptor reads it: AES-CTR with the request's key, in Base64. */
        byte[] seal(String json) throws GeneralSecurityException {
            return Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, json.getBytes(StandardCharsets.UTF_8)));
        }
    }

    /** What a route reads of a request: its headers, path, JSON body and raw bytes. */
    static final class Request {
        final HttpExchange exchange;
        final String path;
        final String body;
        final byte[] raw;
        private JsonObject json;

        Request(HttpExchange exchange, String path, String body, byte[] raw) {
            this.exchange = exchange;
            this.path = path;
            this.body = body;
            this.raw = raw;
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        /** The signed-in account the kit names (its user id, else its token). */
        String accountId() {
            String user = header("CLOUD-KIT-ID-UID");
            return user.isEmpty() ? header("CLOUD-KIT-TOKEN") : user;
        }

        JsonObject json() {
            if (json == null) {
                JsonElement parsed = body.trim().startsWith("{") ? JsonParser.parseString(body) : null;
                json = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            }
            return json;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
