/*
 * Carries the user ID for a buildings list request.
 */
package com.zalvania.map.network.request;

public class BuildingsRequestParams {
    public String userId;
}
