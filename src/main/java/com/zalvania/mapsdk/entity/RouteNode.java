/*
 * Holds one route node as a serializable bean of plain get/set pairs, identified by id, nodeId and
 * newNodeId and placed by buildingId, floor and level. Geometry lives in two linked forms, raw
 * bytes and Base64 text of gzip-compressed bytes, and is converted on read by getGeom and
 * getGeometry. The virtual flag has an Integer form and a Boolean form, and each getter falls back
 * to the other when its own field is null, so callers may set either one.
 */
package com.zalvania.mapsdk.entity;

import android.util.Log;

import com.zalvania.mapsdk.utils.StringUtil;
import com.zalvania.mapsdk.utils.database.encryption.TYBase64Encoding;
import com.zalvania.mapsdk.utils.database.encryption.TYGZipUtils;

import java.io.Serializable;

public class RouteNode implements Serializable {

    public static final String TAG = RouteNode.class.getSimpleName();

    private static final long serialVersionUID = 5703483329471956862L;

    private String buildingId;
    private String categoryId;
    private Integer direction;
    private Integer floor; // 楼层
    /**
     * Base64 text of the gzip-compressed geometry; getGeom overwrites it whenever geometry is
     * non-null.
     */
    private String geom;
    /**
     * Raw geometry bytes, lazily decoded from geom by getGeometry when null or empty.
     */
    private byte[] geometry;
    private Integer id;
    private Integer level;
    private Integer isSwitching;
    private Integer switchingId;
    private String nodeName;
    private Integer nodeId;
    private Integer nodeType;
    private String newNodeId;
    private Integer open; // 是否开放
    private Integer virtual; // 是否为虚拟点
    private String openTime; // 开放时间
    private String roomId; // 房间ID

    private Integer pageIndex;

    private Integer pageSize;

    /**
     * getTableName returns a name only when this is TRUE.
     */
    private Boolean isOperTable;

    private String tableName;

    /**
     * Boolean form of the virtual flag; getVirtual reads it only when virtual is null.
     */
    private Boolean resultVirtual;

    public String getNewNodeId() {
        return newNodeId;
    }

    public void setNewNodeId(String newNodeId) {
        this.newNodeId = newNodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getFloor() {
        return floor;
    }

    public void setFloor(Integer floor) {
        this.floor = floor;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getIsSwitching() {
        return isSwitching;
    }

    public void setIsSwitching(Integer isSwitching) {
        this.isSwitching = isSwitching;
    }

    public Integer getSwitchingId() {
        return switchingId;
    }

    public void setSwitchingId(Integer switchingId) {
        this.switchingId = switchingId;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public Integer getNodeType() {
        return nodeType;
    }

    public void setNodeType(Integer nodeType) {
        this.nodeType = nodeType;
    }

    public Integer getOpen() {
        return open;
    }

    public void setOpen(Integer open) {
        this.open = open;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    /**
     * Re-encodes geometry into geom on each call (gzip, then Base64), so a stale text never
     * outlives a change to the bytes; on any exception it stores and returns a fixed error text
     * instead.
     */
    public String getGeom() {
        if (geometry != null) {
            try {
                geom = TYBase64Encoding.encodeBytes(TYGZipUtils.compress(geometry));
            } catch (Exception e) {
                Log.e(TAG, " geometry [BYTE -> STRING ] error. ", e);
                geom = "数据异常！";
            }
        }
        return geom;
    }

    public void setGeom(String geom) {
        this.geom = geom;
    }

    public Boolean getIsOperTable() {
        return isOperTable;
    }

    public void setIsOperTable(Boolean isOperTable) {
        this.isOperTable = isOperTable;
    }

    /**
     * Returns map_route_node only when isOperTable is TRUE; null or FALSE yields null, and the
     * stored tableName field is not consulted.
     */
    public String getTableName() {
        if (isOperTable != null && isOperTable) {
            return String.format("map_route_node", buildingId);
        }
        return null;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getNodeId() {
        return nodeId;
    }

    public void setNodeId(Integer nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Prefers virtual; when it is null, resultVirtual TRUE gives 1, FALSE gives 0, and null gives
     * null. Example: virtual null and resultVirtual FALSE gives 0.
     */
    public Integer getVirtual() {
        return virtual != null ? virtual : (resultVirtual == null ? null : (resultVirtual ? 1 : 0));
    }

    public void setVirtual(Integer virtual) {
        this.virtual = virtual;
    }

    /**
     * An empty array counts as missing, so the bytes are rebuilt from geom by Base64-decoding and
     * then decompressing, and are cached in geometry for later calls.
     */
    public byte[] getGeometry() {
        if (geometry != null && geometry.length > 0) {
            return geometry;
        }

        if (!StringUtil.isNull(geom)) {
            try {
                geometry = TYGZipUtils.decompress(TYBase64Encoding.decodeString(geom));
            } catch (Exception e) {
                // Failures are only printed; the method then returns the previous null or empty
                // geometry rather than throwing.
                e.printStackTrace();
            }
        }
        return geometry;
    }

    public void setGeometry(byte[] geometry) {
        this.geometry = geometry;
    }

    /**
     * Prefers resultVirtual; otherwise true only when virtual is non-null and non-zero. Example:
     * virtual 1 gives true, while virtual null gives false although getVirtual would return null.
     */
    public Boolean isResultVirtual() {
        return resultVirtual != null ? resultVirtual : (virtual != null && virtual != 0);
    }

    public void setResultVirtual(Boolean resultVirtual) {
        this.resultVirtual = resultVirtual;
    }
}
