// Stand-in for the Umeng share SDK (com.umeng.socialize.net.a, obfuscated name): the answer type of the share request in b.
package com.umeng.socialize.net.a;

public class c {
}
