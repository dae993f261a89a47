/*
 * Implements ACOTAMgr and adds no fields or methods of its own.
 */
package com.bradalin.cloudservice;

import com.bradalin.service.ACOTAMgr;

public class ACOTAManager implements ACOTAMgr {
}
