/*
 * Implements ACGroupMgr and adds no fields or methods of its own.
 */
package com.bradalin.cloudservice;

import com.bradalin.service.ACGroupMgr;

public class ACGroupManager implements ACGroupMgr {
}
