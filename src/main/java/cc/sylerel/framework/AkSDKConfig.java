package cc.sylerel.framework;

/**
 * The signed-in user: the SDK sets these at login and clears them at logout.
 */
public class AkSDKConfig {
    public static String sUid;
    public static String sUserName;
}
