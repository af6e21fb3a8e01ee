/*
 * Buildings list response type; it declares no fields and carries no data.
 */
package com.zalvania.map.network.entity;

public class BuildingsResult {
}
