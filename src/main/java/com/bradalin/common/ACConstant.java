/*
 * Holds mutable static LAN state: public non-final fields read by discovery, by sending and by
 * isDeviceLocalOnline.
 */
package com.bradalin.common;

import com.bradalin.service.ACDeviceFind;

import java.util.ArrayList;
import java.util.List;

public class ACConstant {

    //局域网内最近一次扫描找到的设备
    public static List<ACDeviceFind> deviceFinds = new ArrayList<>();

    //局域网消息的目标地址与端口
    public static String LAN_HOST = "255.255.255.255";
    public static int LAN_PORT = 9100;
}
