/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.ixteria.shoppingmall.found.bean;

public class FoundBean {
}
