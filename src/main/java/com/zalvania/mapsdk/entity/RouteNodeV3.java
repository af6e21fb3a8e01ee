/*
 * Holds one route node in the form RouteLinkV3 uses for its head and end, carrying a
 * ZalvaniaPointBean position in place of a numeric nodeId. Geometry converts between raw bytes and
 * Base64 text of gzip-compressed bytes: getGeom rebuilds the text from the bytes on every call,
 * and getGeometry decodes and caches the bytes from the text only when they are missing. Unlike
 * RouteNode, virtual and resultVirtual are independent fields, and each getter returns only its
 * own value.
 */
package com.zalvania.mapsdk.entity;

import android.util.Log;

import com.zalvania.mapsdk.bean.ZalvaniaPointBean;
import com.zalvania.mapsdk.utils.StringUtil;
import com.zalvania.mapsdk.utils.database.encryption.TYBase64Encoding;
import com.zalvania.mapsdk.utils.database.encryption.TYGZipUtils;

import java.io.Serializable;

public class RouteNodeV3 implements Serializable {

    public static final String TAG = RouteNodeV3.class.getSimpleName();

    private String buildingId;
    private String categoryId;
    private Integer direction;
    private Integer floor; // 楼层
    /**
     * Base64 of the gzip-compressed geometry; getGeom replaces it whenever geometry is non-null.
     */
    private String geom;
    /**
     * Raw geometry bytes; getGeometry fills them from geom when null or empty.
     */
    private byte[] geometry;
    private Integer id;
    private Integer level;
    private Integer isSwitching;
    private Integer switchingId;
    private String nodeName;
    /**
     * Position of the node as a ZalvaniaPointBean, passed through as-is by its getter and setter.
     */
    private ZalvaniaPointBean point;
    private Integer nodeType;
    private String newNodeId;
    private Integer open; // 是否开放
    private Integer virtual; // 是否为虚拟点
    private String openTime; // 开放时间
    private String roomId; // 房间ID

    private Integer pageIndex;

    private Integer pageSize;

    /**
     * Only TRUE lets getTableName return a name.
     */
    private Boolean isOperTable;

    private String tableName;

    private Boolean resultVirtual;

    public ZalvaniaPointBean getPoint() {
        return point;
    }

    public void setPoint(ZalvaniaPointBean point) {
        this.point = point;
    }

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
     * Derives geom from geometry by gzip compression and then Base64 encoding, overwriting any
     * text set earlier; a conversion error logs and leaves a fixed error text in geom.
     */
    public String getGeom() {
        if (geometry != null) {
            try {
                geom = TYBase64Encoding.encodeBytes(TYGZipUtils.compress(geometry));
            } catch (Exception e) {
                Log.e(TAG, "geometry [BYTE -> STRING ] error!", e);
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
     * Yields map_route_node when isOperTable is TRUE, else null; the null test guards the Boolean
     * unboxing.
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

    public Integer getVirtual() {
        return virtual;
    }

    public void setVirtual(Integer virtual) {
        this.virtual = virtual;
    }

    /**
     * Cached bytes win when non-empty; otherwise geom is Base64-decoded and decompressed, and the
     * result is kept in geometry for later calls.
     */
    public byte[] getGeometry() {
        if (geometry != null && geometry.length > 0) {
            return geometry;
        }

        if (!StringUtil.isNull(geom)) {
            try {
                geometry = TYGZipUtils.decompress(TYBase64Encoding.decodeString(geom));
            } catch (Exception e) {
                // The exception is printed and swallowed, so the caller receives the earlier null
                // or empty array.
                e.printStackTrace();
            }
        }
        return geometry;
    }

    public void setGeometry(byte[] geometry) {
        this.geometry = geometry;
    }

    /**
     * Returns the raw field, so null stays null here, unlike RouteNode, which falls back to
     * virtual.
     */
    public Boolean isResultVirtual() {
        return resultVirtual;
    }

    public void setResultVirtual(Boolean resultVirtual) {
        this.resultVirtual = resultVirtual;
    }
}
