/*
 * Declares a service-package interface with no methods, so any class can implement it freely.
 */
package com.bradalin.service;

public interface ACGroupMgr {
}
