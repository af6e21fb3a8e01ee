/*
 * Account and password for a login request, held as public strings.
 */
package com.zalvania.map.network.request;

public class LoginRequestParams {
    public String account;

    public String pass;
}
