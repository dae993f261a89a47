/*
 * Interface declaring no methods, so it places no requirements.
 */
package com.bradalin.service;

public interface ACOTAMgr {
}
