package com.zalvania.map.network.entity;

public class BuildingsResult {

    private boolean success;
}
