/*
 * Interface with no methods; implementers must provide nothing.
 */
package com.bradalin.service;

public interface ACNotificationMgr {
}
