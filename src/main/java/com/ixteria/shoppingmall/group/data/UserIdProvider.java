/*
 * Turns the logged-in user's id string into the int the group protocol uses.
 */
package com.ixteria.shoppingmall.group.data;

import android.text.TextUtils;

import com.ixteria.shoppingmall.base.CoreApp;

/**
 * 组队协议里的用户 id（整数），取自登录的用户 id，未登录时为 0
 */
public class UserIdProvider {

    public static int getUserId() {
        String userId = CoreApp.getInstance().getUserId();
        // Null or empty gives 0; a non-numeric id throws NumberFormatException.
        return TextUtils.isEmpty(userId) ? 0 : Integer.parseInt(userId);
    }
}
