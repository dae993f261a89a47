/*
 * Declares a service-package interface with no methods, so implementing it requires nothing.
 */
package com.bradalin.service;

public interface ACFeedbackMgr {
}
