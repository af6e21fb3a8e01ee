/*
 * Collects permission names through a chaining builder and wraps them in a request that exposes
 * them as a list.
 */
package com.ixteria.shoppingmall.utils.auth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The runtime permissions asked for together in one request.
 */
public class PermissionRequest {

    private final List<String> permissions;

    private PermissionRequest(List<String> permissions) {
        this.permissions = permissions;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public static class PermissionRequestBuilder {

        private final List<String> permissions = new ArrayList<>();

        /**
         * Appends the names in the order given; duplicates are kept as they are.
         */
        public PermissionRequestBuilder addPermission(String... permission) {
            permissions.addAll(Arrays.asList(permission));
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(permissions);
        }
    }
}
