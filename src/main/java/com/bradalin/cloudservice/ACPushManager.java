/*
 * Keeps one WebSocket connection to the app gateway and uses it to subscribe to server-side table
 * changes. Socket callbacks run on the socket thread and only post messages to the handler, so
 * login, reply matching, push delivery and reconnects all happen on the handler's thread. The
 * order is: connect opens the socket, the open triggers loginWithSign, and that login's reply
 * completes the connect callback. Watch and unwatch need an open socket, and their replies are
 * matched to callbacks through the shared seqId counter. Watched tables are kept in pushTables so
 * that each one is sent again after a reconnect or a server rewatch request.
 */
package com.bradalin.cloudservice;

import android.os.Handler;
import android.os.Message;

import com.bradalin.common.ACConfiguration;
import com.bradalin.common.ACHelper;
import com.bradalin.common.ACSignature;
import com.bradalin.service.ACException;
import com.bradalin.service.ACObject;
import com.bradalin.service.ACPushMgr;
import com.bradalin.service.ACPushReceive;
import com.bradalin.service.ACPushTable;
import com.bradalin.utils.ACUtils;
import com.bradalin.utils.LogUtil;
import com.bradalin.utils.PreferencesUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Each request frame carries a header (name, type, ver, seqId) and a verifySign block built from a
 * fresh ACHelper signature; watch and unwatch frames also carry a payload naming the table.
 */
public class ACPushManager implements ACPushMgr {
    public static final String TAG = ACPushManager.class.getSimpleName();

    /**
     * Replaced by init() on every reconnect; the handler compares reconnect requests against this
     * field to drop those raised by older clients.
     */
    WebSocketClient client;
    /**
     * Receives every data frame as an ACPushReceive; while it is null, data frames are parsed and
     * then dropped.
     */
    PayloadCallback<ACPushReceive> callback;
    /**
     * Completed by the loginWithSign reply, not by the socket opening, and overwritten by each
     * connect call, including the internal one made on reconnect.
     */
    VoidCallback connectCallback;

    /**
     * Static, so the counter is shared by all instances; each request uses the current value as
     * its header seqId and its callback key, then advances it. It starts at 0 and is not reset on
     * reconnect.
     */
    public static int seqId = 0;
    /**
     * Static but reassigned by each constructor, so a second instance discards the list the first
     * one was using.
     */
    public static List<ACPushTable> pushTables;
    /**
     * True from onOpen until onClose or onError; it turns true before the login reply arrives, so
     * watch can send while login is still pending.
     */
    private boolean isConnect = false;
    /**
     * Set on the first open and never cleared; once true, connect skips its network check and
     * unwatch reports a lost connection rather than a missing connect.
     */
    private boolean hasConnect = false;

    /**
     * Builds the client but does not open it; connect must be called before watch will send
     * anything.
     */
    public ACPushManager() {
        pushTables = new ArrayList<>();
        init();
    }

    /**
     * Creates a new, unconnected client for the current gateway address. A malformed address is
     * swallowed and leaves client as it was, which is null on first use.
     */
    public void init() {
        try {
            client = new WebSocketClient(new URI(ACConfiguration.getAppGatewayAddr()), new Draft_17()) {

                @Override
                public void onOpen(ServerHandshake serverHandshake) {
                    LogUtil.d(TAG, "onOpen");
                    // Login is handed to the handler so that loginWithSign runs on the handler's
                    // thread, the same thread that handles its reply.
                    handler.sendEmptyMessage(0);
                    isConnect = true;
                    hasConnect = true;
                }

                @Override
                public void onMessage(String s) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    // Text frames are turned into bytes with the platform default charset, so both
                    // frame kinds reach the same unmarshal path.
                    msg.obj = s.getBytes();
                    handler.sendMessage(msg);
                }

                @Override
                public void onMessage(ByteBuffer bytes) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    // array() gives the buffer's whole backing array, regardless of position and
                    // limit.
                    msg.obj = bytes.array();
                    handler.sendMessage(msg);
                }

                @Override
                public void onClose(int i, String s, boolean b) {
                    LogUtil.d(TAG, "onClose");
                    // Clearing the flag makes watch refuse new requests until a reconnect opens a
                    // fresh socket.
                    isConnect = false;

                    try {
                        // Runs on the socket thread, so the reconnect is posted 5 s after the
                        // close. onError does the same; the message names this client, so of a
                        // failure that fires both only the first reconnects.
                        Thread.sleep(5000);
                        handler.sendMessage(handler.obtainMessage(2, this));
                    } catch (InterruptedException e) {
                    }
                }

                @Override
                public void onError(Exception e) {
                    LogUtil.d(TAG, "onError");
                    isConnect = false;
                    try {
                        Thread.sleep(5000);
                        handler.sendMessage(handler.obtainMessage(2, this));
                    } catch (InterruptedException e1) {
                    }
                }
            };
        } catch (URISyntaxException e) {
        }
    }

    /**
     * Checks run in order: not logged in, then no network (checked only before the first
     * successful open). Then the method either opens the socket or, when the socket is already
     * open, succeeds at once.
     */
    @Override
    public void connect(final VoidCallback callback) {
        if (!AC.accountMgr().isLogin()) {
            callback.error(new ACException(ACException.NO_LOGIN, "no login"));
        } else if (!hasConnect && !ACUtils.isNetworkConnected()) {
            callback.error(new ACException(ACException.NO_NETWORK_AVAILABLE, "no network available"));
        } else {
            if (!isConnect) {
                LogUtil.d(TAG, "connecting");
                // The result arrives later: onOpen leads to loginWithSign, and the login's reply
                // calls the stored callback.
                client.connect();
            } else {
                callback.success();
            }
            // Stored after the branch so the loginWithSign reply can find it; a connect made while
            // a previous one is pending replaces the earlier callback.
            connectCallback = callback;
        }
    }

    /**
     * Sent from the handler once the socket opens. The frame carries only a header and the
     * verifySign block, and its reply is dispatched by the loginWithSign case. A send failure is
     * ignored here, so no callback follows from this path.
     */
    public void loginWithSign() {
        LogUtil.d(TAG, seqId + ":loginWithSign");
        ACObject object = new ACObject();

        ACObject header = new ACObject();
        header.put("name", "loginWithSign");
        header.put("type", "json");
        header.put("ver", "1.0.0");
        // Post-increment: the frame carries the current value and the counter moves on, e.g. 5 is
        // sent and the next request gets 6.
        header.put("seqId", seqId++);

        ACObject verifySign = new ACObject();
        ACSignature signature = new ACHelper().genSignature();
        verifySign.put("domain", AC.majorDomain);
        // The userId comes from preferences, with 0 when it is absent.
        verifySign.put("userId", PreferencesUtils.getLong(AC.context, "ablecloud_private_userId", 0));
        verifySign.put("timestamp", signature.getTimestamp());
        verifySign.put("timeout", signature.getTimeout());
        verifySign.put("nonce", signature.getNonce());
        verifySign.put("sign", signature.getSignature());

        object.put("header", header);
        object.put("verifySign", verifySign);

        try {
            client.send(ACObjectMarshaller.marshal(object));
        } catch (Exception e) {
        }
    }

    /**
     * Refuses with CONNECTED_FIRST when no socket is open. Otherwise the table is remembered for
     * reconnects and the callback is keyed by the seqId about to be sent, so a reply with seqId 7
     * reaches the callback stored under key 7. The table is added before the send, so it stays
     * listed even when the send fails or the server rejects the watch.
     */
    @Override
    public void watch(ACPushTable table, VoidCallback callback) {
        if (!isConnect) {
            callback.error(new ACException(ACException.CONNECTED_FIRST, "you should use connect first"));
        } else {
            LogUtil.d(TAG, seqId + ":watch");
            pushTables.add(table);
            watchCallbacks.put(seqId, callback);
            ACObject object = new ACObject();

            ACObject header = new ACObject();
            header.put("name", "watch");
            header.put("type", "json");
            header.put("ver", "1.0.0");
            header.put("seqId", seqId++);
            object.put("header", header);

            ACObject payload = new ACObject();
            payload.put("className", table.getClassName());
            // Each column is appended to the payload's columes list.
            for (String colume : table.getColumes()) {
                payload.add("columes", colume);
            }
            payload.put("primaryKey", table.getPrimaryKey());
            payload.put("opType", table.getOpType());
            object.put("payload", payload);

            ACObject verifySign = new ACObject();
            ACSignature signature = new ACHelper().genSignature();
            verifySign.put("domain", AC.majorDomain);
            verifySign.put("userId", PreferencesUtils.getLong(AC.context, "ablecloud_private_userId", 0));
            verifySign.put("timestamp", signature.getTimestamp());
            verifySign.put("timeout", signature.getTimeout());
            verifySign.put("nonce", signature.getNonce());
            verifySign.put("sign", signature.getSignature());
            object.put("verifySign", verifySign);

            try {
                client.send(ACObjectMarshaller.marshal(object));
            } catch (Exception e) {
                // A send failure is reported at once; the keyed callback is left in
                // watchCallbacks.
                callback.error(new ACException(ACException.INTERNAL_ERROR, "send error"));
            }
        }
    }

    /**
     * Resends a watch frame for a table already in pushTables, without checking isConnect and
     * without adding the table again. Its reply is named watch, so it lands in the watch case and
     * is matched through watchCallbacks like a first watch.
     */
    public void rewatch(ACPushTable pushTable, VoidCallback callback) {
        LogUtil.d(TAG, seqId + ":rewatch");
        watchCallbacks.put(seqId, callback);
        ACObject object = new ACObject();

        ACObject header = new ACObject();
        header.put("name", "watch");
        header.put("type", "json");
        header.put("ver", "1.0.0");
        header.put("seqId", seqId++);
        object.put("header", header);

        ACObject payload = new ACObject();
        payload.put("className", pushTable.getClassName());
        for (String colume : pushTable.getColumes()) {
            payload.add("columes", colume);
        }
        payload.put("primaryKey", pushTable.getPrimaryKey());
        payload.put("opType", pushTable.getOpType());
        object.put("payload", payload);

        ACObject verifySign = new ACObject();
        ACSignature signature = new ACHelper().genSignature();
        verifySign.put("domain", AC.majorDomain);
        verifySign.put("userId", PreferencesUtils.getLong(AC.context, "ablecloud_private_userId", 0));
        verifySign.put("timestamp", signature.getTimestamp());
        verifySign.put("timeout", signature.getTimeout());
        verifySign.put("nonce", signature.getNonce());
        verifySign.put("sign", signature.getSignature());
        object.put("verifySign", verifySign);

        try {
            client.send(ACObjectMarshaller.marshal(object));
        } catch (Exception e) {
            callback.error(new ACException(ACException.INTERNAL_ERROR, "send error"));
        }
    }

    /**
     * Unlike connect, the network check comes first and always applies. With no open socket, the
     * error says connect error if a socket was opened before; otherwise it asks for a watch first.
     */
    @Override
    public void unwatch(ACPushTable pushTable, VoidCallback callback) {
        if (!ACUtils.isNetworkConnected()) {
            callback.error(new ACException(ACException.NO_NETWORK_AVAILABLE, "no network available"));
        } else if (!isConnect) {
            if (hasConnect) {
                callback.error(new ACException(ACException.INTERNAL_ERROR, "connect error"));
            } else {
                callback.error(new ACException(ACException.CONNECTED_FIRST, "you should use watch first"));
            }
        } else {
            // Every entry equal to the table is removed before the request is sent, so the table
            // is no longer rewatched even if the server rejects the unwatch.
            Iterator<ACPushTable> watchingTables = pushTables.iterator();
            while (watchingTables.hasNext()) {
                if (watchingTables.next().equals(pushTable)) {
                    watchingTables.remove();
                }
            }
            LogUtil.d(TAG, "seqId:" + seqId);
            // Keyed like watch: the current seqId becomes the header seqId below.
            unwatchCallbacks.put(seqId, callback);
            ACObject object = new ACObject();

            ACObject header = new ACObject();
            header.put("name", "unwatch");
            header.put("type", "json");
            header.put("ver", "1.0.0");
            header.put("seqId", seqId++);
            object.put("header", header);

            // Only className and primaryKey identify the subscription to drop; columes and opType
            // are not sent.
            ACObject payload = new ACObject();
            payload.put("className", pushTable.getClassName());
            payload.put("primaryKey", pushTable.getPrimaryKey());
            object.put("payload", payload);

            ACObject verifySign = new ACObject();
            ACSignature signature = new ACHelper().genSignature();
            verifySign.put("domain", AC.majorDomain);
            verifySign.put("userId", PreferencesUtils.getLong(AC.context, "ablecloud_private_userId", 0));
            verifySign.put("timestamp", signature.getTimestamp());
            verifySign.put("timeout", signature.getTimeout());
            verifySign.put("nonce", signature.getNonce());
            verifySign.put("sign", signature.getSignature());
            object.put("verifySign", verifySign);

            try {
                client.send(ACObjectMarshaller.marshal(object));
            } catch (Exception e) {
                callback.error(new ACException(ACException.INTERNAL_ERROR, "send error"));
            }
        }
    }

    /**
     * Only one receiver is held; a later call replaces the earlier one.
     */
    @Override
    public void onReceive(PayloadCallback<ACPushReceive> callback) {
        this.callback = callback;
    }

    // what: 0 = socket opened, 1 = message received, 2 = connection lost, reconnect
    Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs this manager,
        // so that thread must have a looper, and every case below runs on it.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LogUtil.d(TAG, "onConnect");
                    loginWithSign();
                    break;
                case 1: {
                    // Every frame is unmarshalled into an ACObject whose name selects the case
                    // below; the seqId links a reply to the request that carried it.
                    byte[] message = (byte[]) msg.obj;
                    ACObject response = new ACObject();
                    try {
                        // A parse error is ignored and leaves the response empty.
                        ACObjectMarshaller.unmarshal(response, message);
                    } catch (IOException e1) {
                    }
                    String name = response.getString("name");
                    long errCode = response.getLong("errCode");
                    String errMsg = response.getString("errMsg");
                    // The reply's seqId is a long; comparing it with an int key widens the key, so
                    // a reply seqId of 12 matches key 12.
                    long seqId = response.getLong("seqId");
                    switch (name) {
                        case "watch": {
                            if (errCode == 0) {
                                LogUtil.d(TAG, seqId + ":watch success");
                                // All keys are scanned and every equal one is answered; callbacks
                                // stay in the map after they are called.
                                Iterator iterator = watchCallbacks.keySet().iterator();
                                while (iterator.hasNext()) {
                                    int key = (int) iterator.next();
                                    if (seqId == key) {
                                        watchCallbacks.get(key).success();
                                    }
                                }
                            } else {
                                LogUtil.d(TAG, seqId + ":watch failed[" + errCode + "-->" + errMsg + "]");
                                Iterator iterator = watchCallbacks.keySet().iterator();
                                while (iterator.hasNext()) {
                                    int key = (int) iterator.next();
                                    if (seqId == key) {
                                        watchCallbacks.get(key).error(new ACException((int) errCode, errMsg));
                                    }
                                }
                            }
                            break;
                        }
                        // A rewatch sent by the server resubscribes every listed table over the
                        // current socket; each reply is only logged.
                        case "rewatch": {
                            LogUtil.d(TAG, seqId + ":rewatch");
                            for (ACPushTable pushTable : pushTables) {
                                rewatch(pushTable, new VoidCallback() {
                                    @Override
                                    public void success() {
                                        LogUtil.d(TAG, "rewatch success");
                                    }

                                    @Override
                                    public void error(ACException e) {
                                        LogUtil.d(TAG, "rewatch failed:" + e.getErrorCode() + "-->" + e.getMessage());
                                    }
                                });
                            }
                            break;
                        }
                        case "unwatch": {
                            if (errCode == 0) {
                                LogUtil.d(TAG, seqId + ":unwatch success");
                                Iterator iterator = unwatchCallbacks.keySet().iterator();
                                while (iterator.hasNext()) {
                                    int key = (int) iterator.next();
                                    if (seqId == key) {
                                        unwatchCallbacks.get(key).success();
                                    }
                                }
                            } else {
                                LogUtil.d(TAG, seqId + ":unwatch failed[" + errCode + "-->" + errMsg + "]");
                                Iterator iterator = unwatchCallbacks.keySet().iterator();
                                while (iterator.hasNext()) {
                                    int key = (int) iterator.next();
                                    if (seqId == key) {
                                        unwatchCallbacks.get(key).error(new ACException((int) errCode, errMsg));
                                    }
                                }
                            }
                            break;
                        }
                        // Push data: className, opType and the data object are wrapped in an
                        // ACPushReceive for the onReceive callback.
                        case "data": {
                            ACObject payloadObject = response.getACObject("payload");
                            LogUtil.d(TAG, "receive:\n" + payloadObject.toString());
                            String className = payloadObject.getString("className");
                            long opType = payloadObject.getLong("opType");
                            ACObject dataObject = payloadObject.getACObject("data");

                            if (callback != null) {
                                ACPushReceive pushReceive = new ACPushReceive(className, opType, dataObject);
                                callback.success(pushReceive);
                            }
                            break;
                        }
                        // This reply completes connect. Success lets the caller watch, while a
                        // rejected login closes the socket, and that close then schedules a
                        // reconnect through onClose.
                        case "loginWithSign":
                            if (errCode == 0) {
                                LogUtil.d(TAG, seqId + ":loginWithSign success");
                                connectCallback.success();
                            } else {
                                LogUtil.d(TAG, seqId + ":loginWithSign failed[" + errCode + "-->" + errMsg + "]");
                                connectCallback.error(new ACException((int) errCode, errMsg));
                                try {
                                    client.close();
                                } catch (Exception e) {
                                }
                            }
                            break;
                    }
                    break;
                }
                case 2:
                    // A client already replaced by an earlier reconnect asks for nothing.
                    if (msg.obj != client) {
                        break;
                    }
                    LogUtil.d(TAG, "rewatching");
                    // A fresh client replaces the lost one, which also makes any later reconnect
                    // message naming the old client stale.
                    init();
                    // If no socket ever opened, the caller's original connect callback is retried
                    // so it still gets its answer. Otherwise an internal callback takes over
                    // connectCallback and, once login succeeds, resends a watch for every table in
                    // pushTables.
                    if (!hasConnect && connectCallback != null) {
                        connect(connectCallback);
                    } else {
                        connect(new VoidCallback() {
                            @Override
                            public void success() {
                                for (ACPushTable pushTable : pushTables) {
                                    rewatch(pushTable, new VoidCallback() {
                                        @Override
                                        public void success() {
                                            LogUtil.d(TAG, "rewatch success");
                                        }

                                        @Override
                                        public void error(ACException e) {
                                            LogUtil.d(TAG, "rewatch failed:" + e.getErrorCode() + "-->" + e.getMessage());
                                        }
                                    });
                                }
                            }

                            @Override
                            public void error(ACException e) {
                                LogUtil.d(TAG, "connect failed:" + e.getErrorCode() + "-->" + e.getMessage());
                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * Pending watch and rewatch callbacks, keyed by request seqId; entries are added per request
     * and not removed in this class.
     */
    Map<Integer, VoidCallback> watchCallbacks = new HashMap<>();
    /**
     * Pending unwatch callbacks, keyed the same way by request seqId.
     */
    Map<Integer, VoidCallback> unwatchCallbacks = new HashMap<>();
}
