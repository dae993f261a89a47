/*
 * Implements ACWeatherMgr and adds no fields or methods of its own.
 */
package com.bradalin.cloudservice;

import com.bradalin.service.ACWeatherMgr;

public class ACWeatherManager implements ACWeatherMgr {
}
