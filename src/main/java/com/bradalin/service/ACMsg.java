package com.bradalin.service;

import com.bradalin.cloudservice.AC;
import com.bradalin.common.ACConfiguration;
import com.bradalin.common.ACHelper;
import com.bradalin.utils.PreferencesUtils;

/**
 * A service message: its fields, the message name, and the context it is sent with. A reply's name
 * is the cloud's X-Zc-Msg-Name: ACK_MSG, or ERR_MSG with "errorCode" and "error" fields.
 */
public class ACMsg extends ACObject {
    public static final String ACK_MSG = "X-Zc-Ack";
    public static final String ERR_MSG = "X-Zc-Err";

    private String name;
    private ACContext context;

    public ACMsg() {
    }

    public ACMsg(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ACContext getContext() {
        return context;
    }

    public void setContext(ACContext context) {
        this.context = context;
    }

    /**
     * A signed context for the logged-in user.
     */
    public void setContext(String subDomain) {
        ACContext signed = new ACContext(AC.majorDomain, subDomain,
                PreferencesUtils.getLong(AC.context, ACConfiguration.KEY_USERID, 0));
        signed.setSignature(new ACHelper().genSignature());
        this.context = signed;
    }

    public boolean isErr() {
        return ERR_MSG.equals(name);
    }

    public int getErrCode() {
        return getInt("errorCode");
    }
}
