package com.bradalin.service;

import com.bradalin.cloudservice.PayloadCallback;
import com.bradalin.cloudservice.VoidCallback;

public interface ACPushMgr {

    /**
     * 注册Push服务
     * @param voidCallback 回调
     */
    void connect(VoidCallback voidCallback);

    /**
     * 监听表上的变化
     * @param acPushTable 针对哪个表进行监听
     * @param voidCallback 回调
     */
    void watch(ACPushTable acPushTable,VoidCallback voidCallback);


    /**
     * 取消监听表上的变化
     * @param acPushTable 取消监听的表
     * @param voidCallback 回调
     */
    void unwatch(ACPushTable acPushTable,VoidCallback voidCallback);

    /**
     * 接收后台推送过来的消息
     * @param payloadCallback 回调
     */
    void onReceive(PayloadCallback<ACPushReceive> payloadCallback);
}
