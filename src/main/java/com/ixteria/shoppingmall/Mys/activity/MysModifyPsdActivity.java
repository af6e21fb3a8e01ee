package com.ixteria.shoppingmall.Mys.activity;

/**
 * 修改密码: the same screen and request as MysSetPsdTwoActivity (the new password for the mobile in
 * the "mobile" extra, returned under "pwd"), opened once a password has been set.
 */
public class MysModifyPsdActivity extends MysSetPsdTwoActivity {
}
