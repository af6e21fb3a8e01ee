/*
 * Tile-source response: a success flag, tile URLs and two optional sprite URLs. The online loader
 * needs a non-empty tile list, and it needs both sprite URLs before it downloads icons.
 */
package com.zalvania.map.network.entity;

import java.util.List;

/**
 * 建筑切片数据源
 */
public class BuildingTileSourceResult {

    private boolean success;

    private List<String> tiles;

    private String spriteImage;

    private String spriteJson;

    public boolean isSuccess() {
        return success;
    }

    public List<String> getTiles() {
        return tiles;
    }

    public String getSpriteImage() {
        return spriteImage;
    }

    public String getSpriteJson() {
        return spriteJson;
    }
}
