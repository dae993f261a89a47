/*
 * Stand-in for the ShareSDK sign-in library, compiled with the app: not the real library and no
 * real sign-in service. It holds only what the app calls; authorize() signs in at once with a
 * fresh user id and token.
 */
package cn.sharesdk.framework;

/** What a sign-in left: the user's id on the platform, its token and its name. */
public class PlatformDb {

    private String userId;
    private String token;
    private String userName;

    void set(String userId, String token, String userName) {
        this.userId = userId;
        this.token = token;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }
}
