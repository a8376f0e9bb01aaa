// Stand-in for the Umeng share SDK (com.umeng.socialize.net.utils): request kinds.
package com.umeng.socialize.net.utils;

public class URequest {
    public enum RequestMethod {
        POST
    }
}
