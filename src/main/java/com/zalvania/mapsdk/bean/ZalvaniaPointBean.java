package com.zalvania.mapsdk.bean;

import java.io.Serializable;

/**
 * 导航网络中的坐标点
 */
public class ZalvaniaPointBean implements Serializable {
}
