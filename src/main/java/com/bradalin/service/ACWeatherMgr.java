/*
 * Interface that declares no methods, so implementers owe nothing.
 */
package com.bradalin.service;

public interface ACWeatherMgr {
}
