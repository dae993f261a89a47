/*
 * Implements ACNotificationMgr and adds no fields or methods of its own.
 */
package com.bradalin.cloudservice;

import com.bradalin.service.ACNotificationMgr;

public class ACNotificationManager implements ACNotificationMgr {
}
