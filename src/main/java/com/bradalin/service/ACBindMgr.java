package com.bradalin.service;

import com.bradalin.cloudservice.PayloadCallback;
import com.bradalin.cloudservice.VoidCallback;

import java.util.List;

public interface ACBindMgr {

    /**
     * Add device descriptor
     * @param productKey product key
     * @param deviceStub device stub
     */
    void addDeviceStub(String productKey, ACDeviceStub deviceStub);

    /**
     * Binding equipment
     * @param productKey product key
     * @param physicalDeviceId The unique ID in the system where the device is located
     * @param meta mate
     * @param payloadCallback return add device information or fail
     */
    void bindDevice(final String productKey,
                    final String physicalDeviceId,
                    final String meta,
                    final PayloadCallback<ACUserDevice> payloadCallback);

    /**
     * Binding gateway
     * @param productKey product key
     * @param physicalDeviceId physical ID of the gateway
     * @param name gateway name
     * @param payloadCallback Return gateway information or failure
     */
    void bindGateway(final String productKey,
                     final String physicalDeviceId,
                     final String name,
                     final PayloadCallback<ACUserDevice> payloadCallback);

    /**
     * Unbind Device
     * @param deviceId Unique ID of device in the cloud
     * @param subDomainId subdomain id
     * @param voidCallback Return success or failure
     */
    void unbindDevice(final String deviceId,
                      long subDomainId,
                      VoidCallback voidCallback);

    /**
     * Get a share code for the device
     * @param deviceId Unique ID of device in the cloud
     * @param subDomainId subdomain id
     * @param payloadCallback Return information or failure
     */
    void getShareCode(final String deviceId, long subDomainId, final PayloadCallback<String> payloadCallback);

    void getShareCode(final String deviceId, final long subDomainId, final int timeoutSeconds, final PayloadCallback<String> payloadCallback);

    /**
     * Check if equipment is bound Bind - true unbound - false
     * @param product_key product key
     * @param phyDevId phyDevId
     * @param payloadCallback Return status or failure
     */
    void isDeviceBound(final String product_key, String phyDevId, final PayloadCallback<Boolean> payloadCallback);
    /**
     * Get a list of your own devices
     * @param payloadCallback Return list or failure
     */
    void listDevices(PayloadCallback<List<ACUserDevice>> payloadCallback);

    /**
     * Binding equipment
     * @param shareId shareId
     * @param payloadCallback Return device information or failure
     */
    void bindDeviceWithShareCode(final String shareId, final PayloadCallback<ACUserDevice> payloadCallback);

    /**
     * Binding equipment
     * @param deviceId deviceId
     * @param subDomainId subdomain id
     * @param alias   Equipment nicknames for users
     * @param voidCallback Return success or failure
     */
    void bindDeviceWithUser(final String deviceId, long subDomainId, final String alias, final VoidCallback voidCallback);

    /**
     * Setting user device nickname
     * @param deviceId deviceId
     * @param subDomainId subdomain id
     * @param alias alias
     * @param callback Return success or failure
     */
    void changeName(final String deviceId, long subDomainId, final String alias, final VoidCallback callback);

    
    /**
     * Unbinding users on the device
     * @param deviceId deviceId
     * @param subDomainId subdomain id
     * @param userId userId
     * @param callback 返回 Return success or failure
     */
    void unbindDeviceWithUser(final String deviceId,long subDomainId, long userId, VoidCallback callback);


    /**
     * Setting up the main users of the device
     * @param deviceId deviceId
     * @param subDomainId subdomain id
     * @param userId userId
     * @param callback 返回 Return success or failure
     */
    void changeOwner(final String deviceId, long subDomainId, long userId, VoidCallback callback);


    /**
     * Get a list of equipment users
     * @param deviceId deviceId
     * @param subDomainId subdomain id
     * @param payloadCallback Return to users or fail
     */
    void listUsers(final String deviceId, long subDomainId, final PayloadCallback<List<ACDeviceUser>> payloadCallback);

    /**
     * Send Commands to Devices
     * @param deviceId deviceId
     * @param subDomainId subdomain id
     * @param msg msg
     * @param timeout Time out time
     * @param payloadCallback Return ACDeviceMsg or failure
     */
    @Deprecated
    void sendToDeviceWithOption(final String deviceId,
                                long subDomainId,
                                final ACDeviceMsg msg,
                                final int timeout,
                                final PayloadCallback<ACDeviceMsg> payloadCallback);

    void sendToDeviceWithOption(String product_key,
                                String phy_dev_id,
                                final ACDeviceMsg msg,
                                final int timeout,
                                final PayloadCallback<ACDeviceMsg> payloadCallback);



    /**
     * Is the device online?
     * @param deviceId deviceId
     * @param subDomainId subdomain id
     * @param phyDevId phyDevId
     * @param payloadCallback Return status or failure
     */
    void isDeviceOnline(final String deviceId, long subDomainId, final String phyDevId, final PayloadCallback<Boolean> payloadCallback);

    /**
     * Get Device Description
     * @param deviceId Device Id
     * @param subDomainId subdomain id
     * @param payloadCallback Return information or failure
     */
    void getDeviceProfile(final String deviceId, long subDomainId, final PayloadCallback<ACObject> payloadCallback);


    /**
     * Device profile settings
     * @param deviceId Device Id
     * @param subDomainId subdomain id
     * @param acObject Description of Setting Device
     * @param voidCallback Return success or failure
     */
    void setDeviceProfile(final String deviceId, long subDomainId, final ACObject acObject, final VoidCallback voidCallback);

    /**
     * Get a list of all devices
     * @param payloadCallback Return list or failure
     */
    void listDevicesWithStatus(PayloadCallback<List<ACUserDevice>> payloadCallback);

    /**
     * Get list of gateways
     * @param productKey productKey
     * @param payloadCallback Return to the list or fail
     */
    void listGateways(final String productKey, PayloadCallback<List<ACUserDevice>> payloadCallback);

    /**
     * Unbinding Gateway
     * @param deviceId Gateway ID
     * @param subDomainId subdomain id
     * @param payloadCallback Return success or failure
     */

    void unbindGateway(final String deviceId, long subDomainId, VoidCallback payloadCallback);

    /**
     * The device is being changed.
     * @param deviceId  device Id
     * @param newPhyDevId Physical IDs to be modified
     * @param subDomainId Subdomain ID
     * @param voidCallback Return success or failure
     */
    void changeDevice(final String deviceId,String newPhyDevId,long subDomainId, final VoidCallback voidCallback);


    /**
     * Get a list of device sub-equipment
     * @param gateDeviceId  Gateway device Id
     * @param subDomainId   Subdomain ID
     * @param payloadCallback Return to the list or fail
     */
    void listSubDevices(String gateDeviceId, long subDomainId, PayloadCallback<List<ACUserDevice>> payloadCallback);

    /**
     *
     * Add sub-devices
     *
     * @param gatewayId Gateway device Id
     *
     * @param subDomainId Subdomain ID
     *
     * @param phyDevId Physical ID of the sub-device
     *
     * @param alias   Device alias
     *
     *@param payloadCallback Return device information or failure
	 */
    void addSubDevice(final String gatewayId, long subDomainId, final String phyDevId, final String alias, PayloadCallback<ACUserDevice> payloadCallback);

    /**
     * Delete sub-equipment
     * @param gatewayId Gateway Equipment ID
     * @param subDomainId Subdomain ID
     * @param voidCallback Return to success or failure
     */
    void deleteSubDevice(final String gatewayId,long subDomainId,VoidCallback voidCallback);

    /**
     * Check if the device is on the LAN
     * @return true Online    false  Offline
     */
    boolean isDeviceLocalOnline(String physicDeviceId);

    /**
     * Open gateway matching
     * @param gatewayId 网关Gateway Id
     * @param subDomainId 子域名Id
     * @param timeoutSeconds 期望持续有效时长（s）
     * @param callback 回调函数
     */
    void openGatewayMatch(final String gatewayId,long subDomainId,final int timeoutSeconds,VoidCallback callback);

    /**
     * Close gateway matching
     * @param gatewayId 网关Id
     * @param subDomainId 子域名Id
     * @param callback 回调函数
     */
    void closeGatewayMatch(final String gatewayId,long subDomainId,VoidCallback callback);

    /**
     * Get a list of new equipment
     * @param gatewayId deviceId
     * @param subDomainId subdomain id
     * @param payloadCallback Return to the list or fail
     */
    void listNewDevices(final String gatewayId, long subDomainId, final PayloadCallback<List<ACDeviceBind>> payloadCallback);


    /**
     * Let devices exit the network and ask them to reset themselves.
     * @param physicalId  device Id
     * @param subDomainId subdomain id
     * @param targetDevId target device Id
     * @param voidCallback Return success or failure
     */
    void evictSubDevice(final String physicalId,long subDomainId,String targetDevId,final VoidCallback voidCallback);
}
