/*
 * Implements ACFileMgr and adds no fields or methods of its own.
 */
package com.bradalin.cloudservice;

import com.bradalin.service.ACFileMgr;

public class ACFileManager implements ACFileMgr {
}
