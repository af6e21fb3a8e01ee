/*
 * Empty base type for data beans; it declares no fields or methods.
 */
package com.ixteria.shoppingmall.base;

public class BaseBean {
}
