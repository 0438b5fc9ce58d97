/*
 * Stand-in for the Umeng share SDK: the platforms to share to.
 */
package com.umeng.socialize.c;

public enum d {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
