/*
 * Two map language choices; the enum carries no values or behavior.
 */
package com.zalvania.mapsdk;

/**
 * 地图语言
 */
public enum BRTMapLanguage {
    BRTSimplifiedChinese, BRTCustom
}
