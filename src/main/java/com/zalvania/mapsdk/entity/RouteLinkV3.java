/*
 * Holds one route link as a serializable bean, mostly plain get/set pairs, carrying a head and an
 * end RouteNodeV3 plus a list of ZalvaniaPointBean coordinates. Its geometry is kept in two linked
 * forms: raw bytes in geometry, and Base64 text of the gzip-compressed bytes in geom. getGeom
 * derives the text from the bytes, and getGeometry lazily derives and caches the bytes from the
 * text. The one-way flag likewise has an Integer form and a Boolean form, and each getter falls
 * back to the other when its own field is null. getTableName yields a name only when isOperTable
 * is TRUE.
 */
package com.zalvania.mapsdk.entity;

import android.util.Log;

import com.zalvania.mapsdk.bean.ZalvaniaPointBean;
import com.zalvania.mapsdk.utils.StringUtil;
import com.zalvania.mapsdk.utils.database.encryption.TYBase64Encoding;
import com.zalvania.mapsdk.utils.database.encryption.TYGZipUtils;

import java.io.Serializable;
import java.util.List;

public class RouteLinkV3 implements Serializable {

    public static final String TAG = RouteLinkV3.class.getSimpleName();

    private static final long serialVersionUID = 7565951807660060943L;

    private String buildingId;
    private List<ZalvaniaPointBean> coordinates;
    /**
     * Base64 text of the gzip-compressed geometry bytes; getGeom replaces it whenever geometry is
     * non-null, so a value passed to setGeom survives only while geometry is null.
     */
    private String geom;
    /**
     * Raw geometry bytes; getGeometry fills this from geom when it is null or empty.
     */
    private byte[] geometry;
    private Integer id;
    private Integer open;
    private Integer level;
    private String linkName;
    private Integer virtual;
    private Integer allowSnap;
    private RouteNodeV3 headNode;
    private RouteNodeV3 endNode;

    private Integer reverse;

    private String linkType;

    private Integer pageIndex;

    private Integer pageSize;

    /**
     * Only TRUE makes getTableName return a name; null and FALSE both give null.
     */
    private Boolean isOperTable;

    private Double length; // 线长度
    private Integer oneWay; // 单双向

    private String newHeadNode;
    private String newEndNode;
    private String newLinkId;
    private String roomId;
    private Integer floor; // 楼层
    private String openTime; // 开放时间

    private Boolean resultVirtual;
    /**
     * Boolean view of the one-way flag; getOneWay reads it only when oneWay is null.
     */
    private Boolean resultOneWay;

    private String tableName;

    public RouteNodeV3 getHeadNode() {
        return headNode;
    }

    public void setHeadNode(RouteNodeV3 headNode) {
        this.headNode = headNode;
    }

    public RouteNodeV3 getEndNode() {
        return endNode;
    }

    public void setEndNode(RouteNodeV3 endNode) {
        this.endNode = endNode;
    }

    public List<ZalvaniaPointBean> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<ZalvaniaPointBean> coordinates) {
        this.coordinates = coordinates;
    }

    public String getNewHeadNode() {
        return newHeadNode;
    }

    public void setNewHeadNode(String newHeadNode) {
        this.newHeadNode = newHeadNode;
    }

    public String getNewEndNode() {
        return newEndNode;
    }

    public void setNewEndNode(String newEndNode) {
        this.newEndNode = newEndNode;
    }

    public String getNewLinkId() {
        return newLinkId;
    }

    public void setNewLinkId(String newLinkId) {
        this.newLinkId = newLinkId;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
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

    public Integer getReverse() {
        return reverse;
    }

    public void setReverse(Integer reverse) {
        this.reverse = reverse;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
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

    public Integer getAllowSnap() {
        return allowSnap;
    }

    public void setAllowSnap(Integer allowSnap) {
        this.allowSnap = allowSnap;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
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
     * Rebuilds geom from geometry on every call by gzip-compressing the bytes and Base64-encoding
     * the result, so the text always follows the current bytes; with no bytes it returns whatever
     * geom already holds, possibly null.
     */
    public String getGeom() {
        // A non-null but empty array still goes through compression here, although getGeometry
        // treats an empty array as missing.
        if (geometry != null) {
            try {
                geom = TYBase64Encoding.encodeBytes(TYGZipUtils.compress(geometry));
            } catch (Exception e) {
                Log.e(TAG, "geometry [BYTE -> STRING ] error!", e);
                // On failure the field itself is replaced by a fixed error text, so later reads
                // return that text until geometry or geom changes.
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

    public String getTableName() {
        // The null check comes first because unboxing a null Boolean would throw a
        // NullPointerException.
        if (isOperTable != null && isOperTable) {
            return String.format("map_route_link", buildingId);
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

    public Double getLength() {
        return length;
    }

    public void setLength(Double length) {
        this.length = length;
    }

    public Integer getVirtual() {
        return virtual;
    }

    public void setVirtual(Integer virtual) {
        this.virtual = virtual;
    }

    /**
     * Prefers oneWay; when it is null, maps resultOneWay TRUE to 1 and FALSE to 0, and gives null
     * when both are null. Example: oneWay null and resultOneWay TRUE gives 1; oneWay 0 and
     * resultOneWay TRUE gives 0, because oneWay wins.
     */
    public Integer getOneWay() {
        return oneWay != null ? oneWay : (resultOneWay == null ? null : (resultOneWay ? 1 : 0));
    }

    public void setOneWay(Integer oneWay) {
        this.oneWay = oneWay;
    }

    /**
     * Returns the cached bytes when present and non-empty; otherwise decodes geom back to bytes
     * and caches them, reversing the steps in getGeom.
     */
    public byte[] getGeometry() {
        if (geometry != null && geometry.length > 0) {
            return geometry;
        }

        // Decoding is attempted only when StringUtil.isNull does not flag geom; otherwise the
        // method returns the null or empty array it already had.
        if (!StringUtil.isNull(geom)) {
            try {
                // Base64 decoding must come before decompression, the reverse of the order getGeom
                // uses to encode.
                geometry = TYGZipUtils.decompress(TYBase64Encoding.decodeString(geom));
            } catch (Exception e) {
                // The exception is only printed, so a bad geom leaves geometry unchanged and the
                // caller gets null or the empty array back.
                e.printStackTrace();
            }
        }
        return geometry;
    }

    public void setGeometry(byte[] geometry) {
        this.geometry = geometry;
    }

    public Boolean isResultVirtual() {
        return resultVirtual;
    }

    public void setResultVirtual(Boolean resultVirtual) {
        this.resultVirtual = resultVirtual;
    }

    /**
     * Prefers resultOneWay; when it is null, any non-null, non-zero oneWay counts as true.
     * Example: oneWay 2 gives true, oneWay 0 gives false, and both fields null gives false,
     * whereas getOneWay would give null.
     */
    public Boolean isResultOneWay() {
        return resultOneWay != null ? resultOneWay : (oneWay != null && oneWay != 0);
    }

    public void setResultOneWay(Boolean resultOneWay) {
        this.resultOneWay = resultOneWay;
    }
}
