/* Stand-in for the maker's social SDK (sign-in and share services, not served): its log switch. */
package com.jalralio.sdk.sdkapi;

public class LogUtils {
    public static boolean debug;
}
