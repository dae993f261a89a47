/*
 * Implements ACDeviceMgr and adds no fields or methods of its own.
 */
package com.bradalin.cloudservice;

import com.bradalin.service.ACDeviceMgr;

public class ACDeviceManager implements ACDeviceMgr {
}
