/*
 * Implements the device-binding calls by turning each one into a binding-service request and
 * turning its reply into the caller's type. Each remote call builds its message with msg. It then
 * hands send a subdomain, a function that reads the reply and the caller's callback; send forwards
 * failures unchanged. Calls with no result pass r -> null and wrap their VoidCallback with done.
 * sendToDeviceWithOption by product key can skip the network: in TEST_MODE a stub registered with
 * addDeviceStub answers in place of the cloud. isDeviceLocalOnline makes no request and only reads
 * the last LAN scan.
 */
package com.bradalin.cloudservice;

import android.util.Base64;

import com.bradalin.common.ACConfiguration;
import com.bradalin.common.ACConstant;
import com.bradalin.service.ACBindMgr;
import com.bradalin.service.ACDeviceBind;
import com.bradalin.service.ACDeviceFind;
import com.bradalin.service.ACDeviceMsg;
import com.bradalin.service.ACDeviceStub;
import com.bradalin.service.ACDeviceUser;
import com.bradalin.service.ACException;
import com.bradalin.service.ACMsg;
import com.bradalin.service.ACObject;
import com.bradalin.service.ACUserDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

/**
 * Devices on zc-bind. Every call is a signed message named after the method, with the method's
 * parameters as fields. Replies: a Boolean or String from "result", a list from "list", an
 * ACObject as the whole reply; device payloads travel in base64.
 */
public class ACBindManager implements ACBindMgr {

    /**
     * Maps product key to stub; stays null until the first non-null stub is added, which is why
     * the lookup checks for null first.
     */
    private HashMap<String, ACDeviceStub> deviceStubs;

    /**
     * A null stub is ignored, and a second stub for the same product replaces the first. Stubs are
     * consulted only in TEST_MODE.
     */
    @Override
    public void addDeviceStub(String productKey, ACDeviceStub deviceStub) {
        if (deviceStub != null) {
            if (deviceStubs == null) {
                deviceStubs = new HashMap<>();
            }
            deviceStubs.put(productKey, deviceStub);
        }
    }

    @Override
    public void bindDevice(String productKey, String physicalDeviceId, String meta, PayloadCallback<ACUserDevice> payloadCallback) {
        // Product-scoped calls pass the product key as the subdomain of the request; calls
        // addressed by deviceId pass an empty one.
        send(productKey, msg("bindDevice", "productKey", productKey, "physicalDeviceId", physicalDeviceId, "meta", meta),
                ACBindManager::userDevice, payloadCallback);
    }

    @Override
    public void bindGateway(String productKey, String physicalDeviceId, String name, PayloadCallback<ACUserDevice> payloadCallback) {
        send(productKey, msg("bindGateway", "productKey", productKey, "physicalDeviceId", physicalDeviceId, "name", name),
                ACBindManager::userDevice, payloadCallback);
    }

    @Override
    public void unbindDevice(String deviceId, long subDomainId, VoidCallback voidCallback) {
        // The reply is ignored: r -> null yields a null result, and done discards it before
        // calling the VoidCallback's success.
        send("", msg("unbindDevice", "deviceId", deviceId, "subDomainId", subDomainId), r -> null, done(voidCallback));
    }

    @Override
    public void getShareCode(String deviceId, long subDomainId, PayloadCallback<String> payloadCallback) {
        // The share code is read from the reply's "result" field; this overload puts no
        // timeoutSeconds field in the message.
        send("", msg("getShareCode", "deviceId", deviceId, "subDomainId", subDomainId), r -> r.getString("result"), payloadCallback);
    }

    @Override
    public void getShareCode(String deviceId, long subDomainId, int timeoutSeconds, PayloadCallback<String> payloadCallback) {
        send("", msg("getShareCode", "deviceId", deviceId, "subDomainId", subDomainId, "timeoutSeconds", timeoutSeconds),
                r -> r.getString("result"), payloadCallback);
    }

    @Override
    public void isDeviceBound(String product_key, String phyDevId, PayloadCallback<Boolean> payloadCallback) {
        // The field names here are product_key and phyDevId, not the productKey and
        // physicalDeviceId that bindDevice sends, so the two requests differ on the wire.
        send(product_key, msg("isDeviceBound", "product_key", product_key, "phyDevId", phyDevId), r -> r.getBoolean("result"), payloadCallback);
    }

    @Override
    public void listDevices(PayloadCallback<List<ACUserDevice>> payloadCallback) {
        // listDevices and listDevicesWithStatus read the same "list" shape; only the message name
        // differs.
        send("", msg("listDevices"), r -> list(r, ACBindManager::userDevice), payloadCallback);
    }

    @Override
    public void bindDeviceWithShareCode(String shareId, PayloadCallback<ACUserDevice> payloadCallback) {
        send("", msg("bindDeviceWithShareCode", "shareId", shareId), ACBindManager::userDevice, payloadCallback);
    }

    @Override
    public void bindDeviceWithUser(String deviceId, long subDomainId, String alias, VoidCallback voidCallback) {
        send("", msg("bindDeviceWithUser", "deviceId", deviceId, "subDomainId", subDomainId, "alias", alias), r -> null, done(voidCallback));
    }

    @Override
    public void changeName(String deviceId, long subDomainId, String alias, VoidCallback callback) {
        send("", msg("changeName", "deviceId", deviceId, "subDomainId", subDomainId, "alias", alias), r -> null, done(callback));
    }

    @Override
    public void unbindDeviceWithUser(String deviceId, long subDomainId, long userId, VoidCallback callback) {
        send("", msg("unbindDeviceWithUser", "deviceId", deviceId, "subDomainId", subDomainId, "userId", userId), r -> null, done(callback));
    }

    @Override
    public void changeOwner(String deviceId, long subDomainId, long userId, VoidCallback callback) {
        send("", msg("changeOwner", "deviceId", deviceId, "subDomainId", subDomainId, "userId", userId), r -> null, done(callback));
    }

    @Override
    public void listUsers(String deviceId, long subDomainId, PayloadCallback<List<ACDeviceUser>> payloadCallback) {
        // Each list item becomes an ACDeviceUser built from its userId and name fields.
        send("", msg("listUsers", "deviceId", deviceId, "subDomainId", subDomainId),
                r -> list(r, o -> new ACDeviceUser(o.getLong("userId"), o.getString("name"))), payloadCallback);
    }

    @Override
    @Deprecated
    public void sendToDeviceWithOption(String deviceId, long subDomainId, ACDeviceMsg msg, int timeout, PayloadCallback<ACDeviceMsg> payloadCallback) {
        // This deprecated overload addresses the device by deviceId and subDomainId; the message
        // code travels as its own field beside the base64 payload, and deviceMsg decodes the
        // reply.
        send("", msg("sendToDevice", "deviceId", deviceId, "subDomainId", subDomainId, "code", msg.getCode(), "payload", base64(msg)),
                ACBindManager::deviceMsg, payloadCallback);
    }

    @Override
    public void sendToDeviceWithOption(String product_key, String phy_dev_id, ACDeviceMsg msg, int timeout, PayloadCallback<ACDeviceMsg> payloadCallback) {
        //模拟调用本地设备
        if (ACConfiguration.getMode() == AC.TEST_MODE && deviceStubs != null) {
            // Only reached in TEST_MODE with at least one stub registered; a product with no stub
            // still goes to the cloud.
            ACDeviceStub stub = deviceStubs.get(product_key);
            if (stub != null) {
                // The stub fills this empty response in place, and success runs synchronously on
                // the calling thread with no request sent.
                ACDeviceMsg resp = new ACDeviceMsg();
                stub.handleDeviceMsg(msg, resp);
                payloadCallback.success(resp);
                return;
            }
        }
        // The cloud path sends the same code and payload but addresses the device by product key
        // and physical id.
        send(product_key, msg("sendToDevice", "productKey", product_key, "physicalDeviceId", phy_dev_id, "code", msg.getCode(), "payload", base64(msg)),
                ACBindManager::deviceMsg, payloadCallback);
    }

    @Override
    public void isDeviceOnline(String deviceId, long subDomainId, String phyDevId, PayloadCallback<Boolean> payloadCallback) {
        // Unlike the other Boolean calls, the answer is read from "isOnline" rather than "result".
        send("", msg("isDeviceOnline", "deviceId", deviceId, "subDomainId", subDomainId, "phyDevId", phyDevId),
                r -> r.getBoolean("isOnline"), payloadCallback);
    }

    @Override
    public void getDeviceProfile(String deviceId, long subDomainId, PayloadCallback<ACObject> payloadCallback) {
        // The whole reply is the profile: r -> r hands the ACMsg on as an ACObject.
        send("", msg("getDeviceProfile", "deviceId", deviceId, "subDomainId", subDomainId), r -> r, payloadCallback);
    }

    @Override
    public void setDeviceProfile(String deviceId, long subDomainId, ACObject acObject, VoidCallback voidCallback) {
        // The ACObject is put as one field, so the marshaller sends it as a nested JSON object
        // under "acObject".
        send("", msg("setDeviceProfile", "deviceId", deviceId, "subDomainId", subDomainId, "acObject", acObject), r -> null, done(voidCallback));
    }

    @Override
    public void listDevicesWithStatus(PayloadCallback<List<ACUserDevice>> payloadCallback) {
        send("", msg("listDevicesWithStatus"), r -> list(r, ACBindManager::userDevice), payloadCallback);
    }

    @Override
    public void listGateways(String productKey, PayloadCallback<List<ACUserDevice>> payloadCallback) {
        send(productKey, msg("listGateways", "productKey", productKey), r -> list(r, ACBindManager::userDevice), payloadCallback);
    }

    @Override
    public void unbindGateway(String deviceId, long subDomainId, VoidCallback payloadCallback) {
        send("", msg("unbindGateway", "deviceId", deviceId, "subDomainId", subDomainId), r -> null, done(payloadCallback));
    }

    @Override
    public void changeDevice(String deviceId, String newPhyDevId, long subDomainId, VoidCallback voidCallback) {
        send("", msg("changeDevice", "deviceId", deviceId, "newPhyDevId", newPhyDevId, "subDomainId", subDomainId), r -> null, done(voidCallback));
    }

    @Override
    public void listSubDevices(String gateDeviceId, long subDomainId, PayloadCallback<List<ACUserDevice>> payloadCallback) {
        send("", msg("listSubDevices", "gateDeviceId", gateDeviceId, "subDomainId", subDomainId),
                r -> list(r, ACBindManager::userDevice), payloadCallback);
    }

    @Override
    public void addSubDevice(String gatewayId, long subDomainId, String phyDevId, String alias, PayloadCallback<ACUserDevice> payloadCallback) {
        send("", msg("addSubDevice", "gatewayId", gatewayId, "subDomainId", subDomainId, "phyDevId", phyDevId, "alias", alias),
                ACBindManager::userDevice, payloadCallback);
    }

    @Override
    public void deleteSubDevice(String gatewayId, long subDomainId, VoidCallback voidCallback) {
        send("", msg("deleteSubDevice", "gatewayId", gatewayId, "subDomainId", subDomainId), r -> null, done(voidCallback));
    }

    /**
     * Answers from the devices the last LAN scan found.
     */
    @Override
    public boolean isDeviceLocalOnline(String physicDeviceId) {
        // Reads the shared list that findDevice replaces after each scan; before any scan, or
        // after an empty one, this returns false.
        for (ACDeviceFind find : ACConstant.deviceFinds) {
            if (find.getPhysicalDeviceId().equals(physicDeviceId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void openGatewayMatch(String gatewayId, long subDomainId, int timeoutSeconds, VoidCallback callback) {
        // timeoutSeconds is sent as an int field; the request returns nothing that the caller
        // sees.
        send("", msg("openGatewayMatch", "gatewayId", gatewayId, "subDomainId", subDomainId, "timeoutSeconds", timeoutSeconds),
                r -> null, done(callback));
    }

    @Override
    public void closeGatewayMatch(String gatewayId, long subDomainId, VoidCallback callback) {
        send("", msg("closeGatewayMatch", "gatewayId", gatewayId, "subDomainId", subDomainId), r -> null, done(callback));
    }

    @Override
    public void listNewDevices(String gatewayId, long subDomainId, PayloadCallback<List<ACDeviceBind>> payloadCallback) {
        // Each new device is reported by its physical id and subdomain id, not as an ACUserDevice.
        send("", msg("listNewDevices", "gatewayId", gatewayId, "subDomainId", subDomainId),
                r -> list(r, o -> new ACDeviceBind(o.getString("physicalDeviceId"), o.getLong("subDomainId"))), payloadCallback);
    }

    @Override
    public void evictSubDevice(String physicalId, long subDomainId, String targetDevId, VoidCallback voidCallback) {
        send("", msg("evictSubDevice", "physicalId", physicalId, "subDomainId", subDomainId, "targetDevId", targetDevId),
                r -> null, done(voidCallback));
    }

    /**
     * Sends req to zc-bind and hands the reply, read by reply, to the callback.
     */
    private <T> void send(String subDomain, ACMsg req, final Function<ACMsg, T> reply, final PayloadCallback<T> callback) {
        // The subdomain given by the caller is the only part of the route that varies; the service
        // name and version are the same for every binding call.
        AC.sendToService(subDomain, ACConfiguration.BIND_SERVICE_NAME, ACConfiguration.BIND_SERVICE_VERSION, req,
                new PayloadCallback<ACMsg>() {
                    @Override
                    public void success(ACMsg resp) {
                        // reply turns the raw message into the caller's type here, for example a
                        // share code string or a list of devices, before success is called.
                        callback.success(reply.apply(resp));
                    }

                    @Override
                    public void error(ACException e) {
                        // Errors skip the reply function and reach the caller as they came.
                        callback.error(e);
                    }
                });
    }

    /**
     * fields alternate name and value: msg("changeName", "deviceId", "d1", "subDomainId", 5L,
     * "alias", "kitchen") puts three fields. Names must be Strings, and an odd count throws on the
     * missing value.
     */
    private static ACMsg msg(String name, Object... fields) {
        ACMsg req = new ACMsg(name);
        for (int i = 0; i < fields.length; i += 2) {
            req.put((String) fields[i], fields[i + 1]);
        }
        return req;
    }

    /**
     * Adapts a VoidCallback to the PayloadCallback that send expects and drops the result; T is
     * then inferred as Object.
     */
    private static PayloadCallback<Object> done(final VoidCallback callback) {
        return new PayloadCallback<Object>() {
            @Override
            public void success(Object result) {
                callback.success();
            }

            @Override
            public void error(ACException e) {
                callback.error(e);
            }
        };
    }

    /**
     * Builds a new list in reply order by applying item to each element of the "list" field; an
     * empty field gives an empty list.
     */
    private static <X> List<X> list(ACObject reply, Function<ACObject, X> item) {
        List<X> list = new ArrayList<>();
        for (ACObject object : reply.getList("list")) {
            list.add(item.apply(object));
        }
        return list;
    }

    private static ACUserDevice userDevice(ACObject o) {
        // These are the field names the binding service uses for a device: deviceId,
        // physicalDeviceId, name, owner and status.
        return new ACUserDevice(o.getLong("deviceId"), o.getString("physicalDeviceId"), o.getString("name"), o.getLong("owner"), o.getInt("status"));
    }

    private static ACDeviceMsg deviceMsg(ACObject o) {
        // The payload arrives as base64 without line breaks and is decoded back to bytes beside
        // the message code.
        return new ACDeviceMsg(o.getInt("code"), Base64.decode(o.getString("payload"), Base64.NO_WRAP));
    }

    private static String base64(ACDeviceMsg msg) {
        // Null content is sent as an empty string, so the payload field is always present; a
        // 3-byte content becomes 4 base64 characters.
        return Base64.encodeToString(msg.getContent() == null ? new byte[0] : msg.getContent(), Base64.NO_WRAP);
    }
}
