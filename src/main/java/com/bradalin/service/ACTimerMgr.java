/*
 * Interface with no methods; implementing it requires nothing at all.
 */
package com.bradalin.service;

public interface ACTimerMgr {
}
