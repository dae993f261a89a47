/*
 * A stand-in for the cloud and its Wi-Fi plugs, so that the app and the SDK can run on this machine.
 * It is not the real cloud: it serves, on 127.0.0.1, the services the app calls (zc-account, zc-bind,
 * WifiPlugUDS) over HTTP on port 5000, the push socket on 9001 and the plugs' LAN messages on UDP 9100.
 * Everything is kept in memory and every reply is computed from what was sent and what is stored.
 * The plugs are simulated: one relay each (port 1), their timers as sent, a history record for each
 * relay change, and their own button and mains plug, worked from standard input or by tests.
 * Run: stubs/cloud/start PHYSICAL_ID... (16 characters each); then type "press ID", "unplug ID", "plug ID".
 */
package cloud;

import com.bradalin.cloudservice.ACObjectMarshaller;
import com.bradalin.common.ACHelper;
import com.bradalin.service.ACMessage;
import com.bradalin.service.ACMessageHead;
import com.bradalin.service.ACObject;
import com.bradalin.service.ACPushTable;
import com.bradalin.utils.Crc16Util;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import solbevio.wifiplug.lib.util.Config;

public class CloudStub {
    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = 5000;
    public static final int PUSH_PORT = 9001;
    public static final int LAN_PORT = 9100;

    // The stand-in's error codes (errorCode of X-Zc-Err, errCode of a push reply).
    static final int ERR_NO_MESSAGE = 3000;
    static final int ERR_SIGNATURE = 3001;
    static final int ERR_PARAMETERS = 3002;
    static final int ERR_TAKEN = 3003;
    static final int ERR_ACCOUNT = 3004;
    static final int ERR_NO_DEVICE = 3005;
    static final int ERR_OFFLINE = 3006;

    // What a plug measures: mains voltage (V), and the load it switches (W); current in mA.
    static final int VOLTAGE = 220;
    static final int LOAD_WATTS = 100;

    static final List<String> PROVIDERS = Arrays.asList("QQ", "WEIXIN", "SINA");

    static class User {
        long id;
        String phone = "";
        String password = "";
        String nickName = "";
        String[] openIds = {"", "", ""}; // qq, weixin, sina: as PROVIDERS, and bindWithOpenId's type - 1
        long updateTs = System.currentTimeMillis();
        Set<String> tokens = new HashSet<>();
    }

    static class Plug {
        String id;
        long deviceId;
        boolean online = true;
        boolean joined;
        boolean relay;
        TreeMap<Integer, byte[]> timers = new TreeMap<>();
        List<byte[]> history = new ArrayList<>();
    }

    static class Session {
        User user;
        Set<String> watched = new HashSet<>();
    }

    static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static CloudStub shared;

    private final Map<String, Plug> plugs = new LinkedHashMap<>();
    private final Map<Long, User> users = new HashMap<>();
    private final Map<WebSocket, Session> sessions = new HashMap<>();
    private long lastUserId;
    private Consumer<String> controls = this::control;
    private HttpServer http;
    private WebSocketServer push;
    private DatagramSocket lan;

    public CloudStub(String... physicalIds) {
        for (String id : physicalIds) {
            if (id.length() != 16) {
                throw new IllegalArgumentException("a physical id has 16 characters: " + id);
            }
            Plug plug = new Plug();
            plug.id = id;
            plug.deviceId = plugs.size() + 1;
            plugs.put(id, plug);
        }
    }

    /**
     * The one instance tests share, with plugs PLUG000000000001 .. PLUG000000000009. A copy of this
     * class in another class loader of the same JVM (another test sandbox) finds the running one
     * and sends the plugs' controls to it.
     */
    @SuppressWarnings("unchecked")
    public static synchronized CloudStub shared() throws IOException {
        if (shared == null) {
            String[] ids = new String[9];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = "PLUG00000000000" + (i + 1);
            }
            CloudStub stub = new CloudStub(ids);
            Object running = System.getProperties().get(CloudStub.class.getName());
            if (running instanceof Consumer) {
                stub.controls = (Consumer<String>) running;
            } else {
                stub.start();
            }
            shared = stub;
        }
        return shared;
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
        http.createContext("/", this::serveHttp);
        http.start();
        final CountDownLatch started = new CountDownLatch(1);
        final Exception[] failed = new Exception[1];
        push = new WebSocketServer(new InetSocketAddress(HOST, PUSH_PORT),
                Collections.<Draft>singletonList(new Draft_17())) {
            @Override
            public void onStart() {
                started.countDown();
            }

            @Override
            public void onOpen(WebSocket socket, ClientHandshake handshake) {
                synchronized (CloudStub.this) {
                    sessions.put(socket, new Session());
                }
            }

            @Override
            public void onClose(WebSocket socket, int code, String reason, boolean remote) {
                synchronized (CloudStub.this) {
                    sessions.remove(socket);
                }
            }

            @Override
            public void onMessage(WebSocket socket, String message) {
                servePush(socket, message.getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public void onMessage(WebSocket socket, ByteBuffer message) {
                byte[] frame = new byte[message.remaining()];
                message.get(frame);
                servePush(socket, frame);
            }

            @Override
            public void onError(WebSocket socket, Exception e) {
                if (socket == null) { // the server itself: it could not listen
                    failed[0] = e;
                    started.countDown();
                }
            }
        };
        push.start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failed[0] != null || started.getCount() > 0) {
            http.stop(0);
            throw new IOException("push port " + PUSH_PORT + ": " + failed[0]);
        }
        try {
            lan = new DatagramSocket(new InetSocketAddress(HOST, LAN_PORT));
        } catch (IOException e) {
            stop();
            throw e;
        }
        Thread lanThread = new Thread(this::serveLan, "lan");
        lanThread.setDaemon(true);
        lanThread.start();
        System.getProperties().put(CloudStub.class.getName(), controls);
        System.out.println("cloud stand-in: HTTP http://" + HOST + ":" + HTTP_PORT + ", push ws://" + HOST + ":"
                + PUSH_PORT + ", LAN udp://" + HOST + ":" + LAN_PORT + "; plugs " + plugs.keySet());
    }

    public void stop() {
        System.getProperties().remove(CloudStub.class.getName(), controls);
        if (http != null) {
            http.stop(0);
        }
        try {
            if (push != null) {
                push.stop();
            }
        } catch (IOException | InterruptedException e) {
            System.out.println("push stop: " + e);
        }
        if (lan != null) {
            lan.close();
        }
    }

    /** The plug's button: toggles its relay. */
    public void press(String id) {
        controls.accept("press " + id);
    }

    public void unplug(String id) {
        controls.accept("unplug " + id);
    }

    public void plugIn(String id) {
        controls.accept("plug " + id);
    }

    synchronized void control(String line) {
        String[] words = line.trim().split("\\s+");
        Plug plug = words.length == 2 ? plugs.get(words[1]) : null;
        if (plug == null) {
            System.out.println("commands: press ID, unplug ID, plug ID; plugs " + plugs.keySet());
        } else if (words[0].equals("press")) {
            if (plug.online) {
                setRelay(plug, !plug.relay);
            }
            System.out.println("PLUG " + plug.id + (plug.online ? " relay " + (plug.relay ? "on" : "off") : " is unplugged"));
        } else if (words[0].equals("unplug") || words[0].equals("plug")) {
            plug.online = words[0].equals("plug");
            System.out.println("PLUG " + plug.id + (plug.online ? " online" : " offline"));
        } else {
            System.out.println("commands: press ID, unplug ID, plug ID");
        }
    }

    // HTTP: POST /{service}/v{version}/{message}, the message's fields as JSON; X-Zc-* headers.

    private void serveHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        ACObject req = new ACObject();
        ACObject resp = new ACObject();
        String name = "X-Zc-Ack";
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            try {
                if (body.length > 0) {
                    ACObjectMarshaller.unmarshal(req, body);
                }
            } catch (IOException e) {
                throw new Refused(ERR_PARAMETERS, "body is not an object: " + e.getMessage());
            }
            synchronized (this) {
                serve(path, exchange.getRequestHeaders(), req, resp);
            }
        } catch (Refused e) {
            name = "X-Zc-Err";
            resp = new ACObject().put("errorCode", e.code).put("error", e.getMessage());
        }
        byte[] out = ACObjectMarshaller.marshal(resp);
        exchange.getResponseHeaders().set("Content-Type", "application/x-zc-object");
        exchange.getResponseHeaders().set("X-Zc-Msg-Name", name);
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
        System.out.println("HTTP " + path + " " + req + " -> " + name + " " + resp);
    }

    private void serve(String path, Headers headers, ACObject req, ACObject resp) throws Refused {
        switch (path) {
            case "/zc-account/v1/register": {
                String phone = req.getString("phone");
                String password = req.getString("password");
                if (phone.isEmpty() || password.isEmpty()) {
                    throw new Refused(ERR_PARAMETERS, "phone and password are needed");
                }
                if (byPhone(phone) != null) {
                    throw new Refused(ERR_TAKEN, "phone already registered: " + phone);
                }
                User user = newUser();
                user.phone = phone;
                user.password = password;
                signIn(user, resp);
                return;
            }
            case "/zc-account/v1/login": {
                User user = byPhone(req.getString("account"));
                if (user == null || !user.password.equals(req.getString("password"))) {
                    throw new Refused(ERR_ACCOUNT, "wrong account or password");
                }
                signIn(user, resp);
                return;
            }
            case "/zc-account/v1/loginWithOpenId": {
                int kind = PROVIDERS.indexOf(req.getString("provider"));
                String openId = req.getString("openId");
                if (kind < 0 || openId.isEmpty()) {
                    throw new Refused(ERR_PARAMETERS, "provider QQ, WEIXIN or SINA and an openId are needed");
                }
                User user = byOpenId(kind, openId);
                if (user == null) {
                    user = newUser();
                    user.openIds[kind] = openId;
                }
                signIn(user, resp);
                return;
            }
        }
        User caller = verify(number(headers.getFirst("X-Zc-User-Id")), headers.getFirst("X-Zc-Timeout"),
                headers.getFirst("X-Zc-Timestamp"), headers.getFirst("X-Zc-Nonce"),
                headers.getFirst("X-Zc-User-Signature"));
        switch (path) {
            case "/zc-account/v1/changePassword":
                if (!caller.password.equals(req.getString("old"))) {
                    throw new Refused(ERR_ACCOUNT, "wrong password");
                }
                if (req.getString("new").isEmpty()) {
                    throw new Refused(ERR_PARAMETERS, "a new password is needed");
                }
                caller.password = req.getString("new");
                break;
            case "/zc-bind/v1/bindDevice": {
                Plug plug = plug(req.getString("physicalDeviceId"), 0);
                resp.put("deviceId", plug.deviceId).put("physicalDeviceId", plug.id).put("name", "")
                        .put("owner", caller.id).put("status", plug.online ? 1 : 0);
                break;
            }
            case "/zc-bind/v1/isDeviceOnline":
                resp.put("isOnline", plug(req.getString("phyDevId"), req.getLong("deviceId")).online);
                break;
            case "/zc-bind/v1/sendToDevice": {
                Plug plug = plug(req.getString("physicalDeviceId"), req.getLong("deviceId"));
                if (!plug.online) {
                    throw new Refused(ERR_OFFLINE, "device offline: " + plug.id);
                }
                byte[] payload;
                try {
                    payload = Base64.getDecoder().decode(req.getString("payload"));
                } catch (IllegalArgumentException e) {
                    throw new Refused(ERR_PARAMETERS, "payload is not base64");
                }
                int code = req.getInt("code");
                byte[] answer = command(plug, code, payload);
                resp.put("code", code).put("payload", Base64.getEncoder().encodeToString(answer));
                break;
            }
            case "/WifiPlugUDS/v1/getAccountInfo": {
                User user = users.get(req.getLong("id"));
                if (user == null) {
                    throw new Refused(ERR_ACCOUNT, "no such user: " + req.getLong("id"));
                }
                resp.put("id", user.id).put("phone", user.phone).put("nickName", user.nickName)
                        .put("qq", user.openIds[0]).put("weixin", user.openIds[1]).put("sina", user.openIds[2])
                        .put("update_ts", user.updateTs);
                break;
            }
            case "/WifiPlugUDS/v1/changeNickName":
                caller.nickName = req.getString("nickName");
                caller.updateTs = System.currentTimeMillis();
                break;
            case "/WifiPlugUDS/v1/bindWithOpenId": {
                int kind = req.getInt("type") - 1;
                String openId = req.getString("openId");
                if (kind < 0 || kind > 2 || openId.isEmpty()) {
                    throw new Refused(ERR_PARAMETERS, "type 1, 2 or 3 and an openId are needed");
                }
                User other = byOpenId(kind, openId);
                if (other != null && other != caller) {
                    throw new Refused(ERR_TAKEN, "openId bound to another user");
                }
                caller.openIds[kind] = openId;
                caller.updateTs = System.currentTimeMillis();
                break;
            }
            case "/WifiPlugUDS/v1/bindPhone": {
                String phone = req.getString("phone");
                if (phone.isEmpty() || req.getString("password").isEmpty()) {
                    throw new Refused(ERR_PARAMETERS, "phone and password are needed");
                }
                User other = byPhone(phone);
                if (other != null && other != caller) {
                    throw new Refused(ERR_TAKEN, "phone already registered: " + phone);
                }
                caller.phone = phone;
                caller.password = req.getString("password");
                caller.updateTs = System.currentTimeMillis();
                break;
            }
            case "/WifiPlugUDS/v1/removeAllAccounts":
                users.clear();
                break;
            default:
                throw new Refused(ERR_NO_MESSAGE, "no such message: " + path);
        }
    }

    private User newUser() {
        User user = new User();
        user.id = ++lastUserId;
        users.put(user.id, user);
        return user;
    }

    private void signIn(User user, ACObject resp) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.tokens.add(token);
        resp.put("userId", user.id).put("token", token);
    }

    private User byPhone(String phone) {
        for (User user : users.values()) {
            if (!phone.isEmpty() && user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private User byOpenId(int kind, String openId) {
        for (User user : users.values()) {
            if (user.openIds[kind].equals(openId)) {
                return user;
            }
        }
        return null;
    }

    /** The user whose token signs timeout + timestamp + nonce to the signature given. */
    private User verify(long userId, String timeout, String timestamp, String nonce, String signature) throws Refused {
        User user = users.get(userId);
        if (user != null && signature != null) {
            for (String token : user.tokens) {
                if (ACHelper.sign(token, timeout + timestamp + nonce).equals(signature)) {
                    return user;
                }
            }
        }
        throw new Refused(ERR_SIGNATURE, "signature refused for user " + userId);
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Plug plug(String physicalId, long deviceId) throws Refused {
        Plug plug = plugs.get(physicalId);
        for (Plug each : plugs.values()) {
            if (plug == null && each.deviceId == deviceId) { // the deprecated calls name the cloud's device id
                plug = each;
            }
        }
        if (plug == null) {
            throw new Refused(ERR_NO_DEVICE, "no such device: " + (physicalId.isEmpty() ? deviceId : physicalId));
        }
        return plug;
    }

    // The plug: its commands (design's table, codes 64..70), its relay and what it measures.

    private byte[] command(Plug plug, int code, byte[] in) throws Refused {
        if (code != 64 && in.length < (code == 65 || code == 69 ? 2 : code == 66 ? 10 : 1)) {
            throw new Refused(ERR_PARAMETERS, "command " + code + ": payload too short");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        switch (code) {
            case 65: // switch: bit 0 of the port mask is relay 1; the same bit of cmd is on or off
                if ((in[0] & 1) != 0) {
                    setRelay(plug, (in[1] & 1) != 0);
                }
                // the answer is the running status after switching, as for 64
            case 64:
                out.write(1);
                out.writeBytes(reading(plug.relay));
                break;
            case 66:
                plug.timers.put(in[0] & 0xff, Arrays.copyOf(in, 10));
                out.write(0);
                break;
            case 67:
                for (Map.Entry<Integer, byte[]> timer : plug.timers.entrySet()) {
                    if (in[0] == 0 || timer.getKey() == (in[0] & 0xff)) {
                        out.writeBytes(timer.getValue());
                    }
                }
                break;
            case 68:
                out.write(plug.timers.remove(in[0] & 0xff) != null ? 0 : 1);
                break;
            case 69: {
                byte[] timer = plug.timers.get(in[0] & 0xff);
                if (timer != null) {
                    timer[1] = in[1];
                }
                out.write(timer != null ? 0 : 1);
                break;
            }
            case 70:
                out.write(in[0]);
                if (in[0] == 1) {
                    for (byte[] record : plug.history) {
                        out.writeBytes(record);
                    }
                }
                break;
            default:
                throw new Refused(ERR_PARAMETERS, "no such command: " + code);
        }
        return out.toByteArray();
    }

    /** The 4 bytes after the port: state, current and voltage high bits, voltage, current, power. */
    private static byte[] reading(boolean on) {
        int current = on ? LOAD_WATTS * 1000 / VOLTAGE : 0;
        int power = on ? LOAD_WATTS : 0;
        return new byte[]{(byte) ((on ? 0x80 : 0) | (current >> 8 & 7) << 4 | (VOLTAGE >> 8 & 0xf)),
                (byte) VOLTAGE, (byte) current, (byte) (power & 0x7f)};
    }

    /** A change is recorded in the history and pushed to each socket watching the plug. */
    private void setRelay(Plug plug, boolean on) {
        if (plug.relay == on) {
            return;
        }
        plug.relay = on;
        Calendar now = Calendar.getInstance();
        ByteBuffer record = ByteBuffer.allocate(9).put((byte) (now.get(Calendar.YEAR) - 2000))
                .put((byte) (now.get(Calendar.MONTH) + 1)).put((byte) now.get(Calendar.DAY_OF_MONTH))
                .put((byte) now.get(Calendar.HOUR_OF_DAY)).put((byte) now.get(Calendar.MINUTE)).put(reading(on));
        plug.history.add(record.array());
        ACObject data = new ACObject().put("physicalDeviceId", plug.id).put("currentState", on);
        ACObject message = new ACObject().put("name", "data").put("payload",
                new ACObject().put("className", "plug_status").put("opType", ACPushTable.OPTYPE_UPDATE).put("data", data));
        String frame = new String(ACObjectMarshaller.marshal(message), StandardCharsets.UTF_8);
        for (Map.Entry<WebSocket, Session> session : sessions.entrySet()) {
            if (session.getValue().watched.contains(plug.id)) {
                session.getKey().send(frame);
                System.out.println("PUSH " + frame);
            }
        }
    }

    // Push: loginWithSign, then watch / unwatch of the plug_status table.

    private synchronized void servePush(WebSocket socket, byte[] frame) {
        ACObject request = new ACObject();
        try {
            ACObjectMarshaller.unmarshal(request, frame);
        } catch (IOException e) {
            System.out.println("PUSH unreadable frame: " + e.getMessage());
        }
        ACObject header = request.getACObject("header");
        ACObject payload = request.getACObject("payload");
        String name = header.getString("name");
        Session session = sessions.get(socket);
        ACObject reply = new ACObject().put("name", name).put("errCode", 0).put("errMsg", "")
                .put("seqId", header.getLong("seqId"));
        try {
            if (name.equals("loginWithSign")) {
                ACObject sign = request.getACObject("verifySign");
                session.user = verify(sign.getLong("userId"), sign.getString("timeout"), sign.getString("timestamp"),
                        sign.getString("nonce"), sign.getString("sign"));
            } else if (name.equals("watch") || name.equals("unwatch")) {
                if (session.user == null) {
                    throw new Refused(ERR_SIGNATURE, "loginWithSign first");
                }
                if (!payload.getString("className").equals("plug_status")) {
                    throw new Refused(ERR_PARAMETERS, "no such table: " + payload.getString("className"));
                }
                Plug plug = plug(payload.getACObject("primaryKey").getString("physicalDeviceId"), 0);
                if (name.equals("watch")) {
                    session.watched.add(plug.id);
                } else {
                    session.watched.remove(plug.id);
                }
            } else {
                throw new Refused(ERR_NO_MESSAGE, "no such message: " + name);
            }
        } catch (Refused e) {
            reply.put("errCode", e.code).put("errMsg", e.getMessage());
        }
        socket.send(new String(ACObjectMarshaller.marshal(reply), StandardCharsets.UTF_8));
        System.out.println("PUSH " + request + " -> " + reply);
    }

    // LAN: activation (0x20) makes the plugs join; discovery (0x1E) is answered by each joined plug.

    private void serveLan() {
        byte[] buf = new byte[1024];
        while (!lan.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                lan.receive(packet);
            } catch (IOException e) {
                break;
            }
            ACMessage message = ACMessage.getUDPZMessage(Arrays.copyOf(buf, packet.getLength()));
            if (message == null) {
                System.out.println("UDP unreadable message from " + packet.getSocketAddress());
                continue;
            }
            ACMessageHead head = message.getMessageHead();
            List<byte[]> answers = new ArrayList<>();
            synchronized (this) {
                if (head.getMsgCode() == 0x20) {
                    byte[] payload = message.getMsgPayload();
                    int end = 0;
                    while (end < payload.length && payload[end] != 0) {
                        end++;
                    }
                    for (Plug plug : plugs.values()) {
                        plug.joined |= plug.online;
                    }
                    System.out.println("UDP activation, network " + new String(payload, 0, end, StandardCharsets.UTF_8));
                } else if (head.getMsgCode() == 0x1E) {
                    for (Plug plug : plugs.values()) {
                        if (plug.joined && plug.online) {
                            answers.add(discoveryAnswer(plug, head.getMsgId()));
                        }
                    }
                    System.out.println("UDP discovery from " + packet.getSocketAddress() + ": " + answers.size() + " plug(s) answer");
                } else {
                    System.out.println("UDP message code " + head.getMsgCode() + " ignored");
                }
            }
            for (byte[] answer : answers) {
                try {
                    lan.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                } catch (IOException e) {
                    System.out.println("UDP send: " + e);
                }
            }
        }
    }

    /** Version 1: the plug's IPv4, its 16-byte id, 6 bytes major domain id, 2 bytes sub domain id. */
    private byte[] discoveryAnswer(Plug plug, int msgId) {
        long major = Config.MAJORDOMAINID;
        byte[] payload = ByteBuffer.allocate(28).put(lan.getLocalAddress().getAddress())
                .put(plug.id.getBytes(StandardCharsets.US_ASCII)).putShort((short) (major >> 32)).putInt((int) major)
                .putShort((short) Config.SUBDOMAINID).array();
        ACMessageHead head = new ACMessageHead(1, msgId, 0x1F, 0, payload.length, Crc16Util.GetCrc16(payload, payload.length));
        return new ACMessage(head, payload).getUDPBytes();
    }

    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.err.println("usage: stubs/cloud/start PHYSICAL_ID... (16 characters each)");
            System.exit(2);
        }
        CloudStub stub = new CloudStub(args);
        stub.start();
        System.out.println("type: press ID, unplug ID, plug ID");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!line.trim().isEmpty()) {
                stub.control(line);
            }
        }
    }
}
