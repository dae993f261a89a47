/*
 * Implements ACFeedbackMgr and adds no fields or methods of its own.
 */
package com.bradalin.cloudservice;

import com.bradalin.service.ACFeedbackMgr;

public class ACFeedbackManager implements ACFeedbackMgr {
}
