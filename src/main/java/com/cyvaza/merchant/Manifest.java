/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.cyvaza.merchant;

/**
 * 自定义权限
 */
public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.cyvaza.merchant.permission.JPUSH_MESSAGE";
    }
}
