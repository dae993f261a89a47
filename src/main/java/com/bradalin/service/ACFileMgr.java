/*
 * Declares a service-package interface with no methods; an implementing class owes no behaviour.
 */
package com.bradalin.service;

public interface ACFileMgr {
}
