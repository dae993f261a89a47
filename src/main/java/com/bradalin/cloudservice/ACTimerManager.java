/*
 * Implements ACTimerMgr around a time zone: the device default unless one is passed in.
 */
package com.bradalin.cloudservice;

import com.bradalin.service.ACTimerMgr;

import java.util.TimeZone;

public class ACTimerManager implements ACTimerMgr {

    private TimeZone timeZone;

    public ACTimerManager() {
        this(TimeZone.getDefault());
    }

    public ACTimerManager(TimeZone timeZone) {
        this.timeZone = timeZone;
    }
}
