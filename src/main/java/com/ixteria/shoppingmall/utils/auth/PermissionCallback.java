/*
 * Receives the result of one permission request: all granted, or the permissions still denied.
 */
package com.ixteria.shoppingmall.utils.auth;

import java.util.List;

public interface PermissionCallback {

    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
