// Stand-in for the Umeng share SDK (com.umeng.socialize): global settings.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG;
    public static String Descriptor;
    public static String EntityKey;
}
