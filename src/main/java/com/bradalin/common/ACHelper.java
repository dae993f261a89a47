package com.bradalin.common;

import com.bradalin.cloudservice.AC;
import com.bradalin.utils.PreferencesUtils;

import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ACHelper {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Signs the current time with the stored login token: HMAC-SHA1, keyed by the token, over
     * timeout + timestamp + nonce, in lower-case hex. The cloud computes the same from the token it
     * issued.
     */
    public ACSignature genSignature() {
        long timestamp = System.currentTimeMillis() / 1000;
        long timeout = ACConfiguration.AUTH_TIMEOUT;
        String nonce = Long.toHexString(RANDOM.nextLong());
        String token = PreferencesUtils.getString(AC.context, ACConfiguration.KEY_TOKEN, "");
        return new ACSignature(timestamp, timeout, nonce, sign(token, timeout + "" + timestamp + nonce));
    }

    public static String sign(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.isEmpty() ? new byte[1] : key.getBytes("UTF-8"), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
