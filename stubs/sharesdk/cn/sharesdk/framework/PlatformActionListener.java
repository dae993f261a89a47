/*
 * Stand-in for the ShareSDK sign-in library, compiled with the app: not the real library and no
 * real sign-in service. It holds only what the app calls; authorize() signs in at once with a
 * fresh user id and token.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
