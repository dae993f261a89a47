/*
 * Stand-in for the ShareSDK sign-in library, compiled with the app: not the real library and no
 * real sign-in service. It holds only what the app calls; authorize() signs in at once with a
 * fresh user id and token.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
