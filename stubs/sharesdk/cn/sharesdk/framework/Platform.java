/*
 * Stand-in for the ShareSDK sign-in library, compiled with the app: not the real library and no
 * real sign-in service. It holds only what the app calls; authorize() signs in at once with a
 * fresh user id and token.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.UUID;

public class Platform {

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Whether a sign-in is held. */
    public boolean isValid() {
        return db.getToken() != null;
    }

    public void removeAccount() {
        db.set(null, null, null);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** There is no platform app to hand the sign-in to here; nothing to set. */
    public void SSOSetting(boolean disabled) {
    }

    /** Signs in as a new user of the platform and tells the listener (action 1: authorizing). */
    public void authorize() {
        String userId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        db.set(userId, UUID.randomUUID().toString(), name + " user " + userId.substring(0, 6));
        if (listener != null) {
            listener.onComplete(this, 1, new HashMap<String, Object>());
        }
    }
}
