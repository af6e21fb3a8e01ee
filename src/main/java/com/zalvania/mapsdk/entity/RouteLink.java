/*
 * Serializable record of one routing link between a head node and an end node, with numeric and
 * string ids, length, floor, access flags and the link's geometry. Geometry uses the same lazy
 * pair as MapData: a byte array and the Base64 text of its gzip-compressed form, each derived from
 * the other on demand. The virtual and one-way flags exist both as Integer fields and as Boolean
 * result fields, and each getter falls back to the other form when its own is null. Unlike
 * MapData, its String setters store values untrimmed.
 */
package com.zalvania.mapsdk.entity;

import android.util.Log;

import com.zalvania.mapsdk.utils.StringUtil;
import com.zalvania.mapsdk.utils.database.encryption.TYBase64Encoding;
import com.zalvania.mapsdk.utils.database.encryption.TYGZipUtils;

import java.io.Serializable;

public class RouteLink implements Serializable {
	private static final long serialVersionUID = 7565951807660060943L;
	public static final String TAG = RouteLink.class.getSimpleName();

	private Integer id;

	private String buildingId; // 地图数据所属建筑ID

	private Integer linkId; // 自增的ID

	private String newLinkId; // 对外ID MC10001

	private String newHeadNode; // 开始点 MC10001P10001

	private String newEndNode; // 结束点 MCF0001P0003

	private Double length; // 长度

	private Integer headNode; // 开始点id

	private Integer endNode; // 结束点id

	private Integer reverse; // 反向

	private Integer oneWay; // 是否单行道

	private Integer virtual; // 是否是虚拟道

	private Integer allowSnap;

	private Integer open; // 开放

	private String openTime; // 时间段

	private Integer floor; // 楼层

	private Integer level; // 层级

	/**
	 * Base64 text of the gzip-compressed geometry bytes; getGeom overwrites it whenever bytes
	 * exist.
	 */
	private String geom;

	private byte[] geometry;

	private String roomId; // 对应房间或设备id

	private String linkName; // 名称

	private String linkType; // 类型

	private Integer pageIndex;

	private Integer pageSize;

	private Boolean isOperTable;

	private String tableName;

	/**
	 * Boolean counterparts of virtual and oneWay. A set Integer takes precedence in getVirtual and
	 * getOneWay, and a set Boolean takes precedence in isResultVirtual and isResultOneWay.
	 */
	private Boolean resultVirtual;

	private Boolean resultOneWay;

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

	public String getGeom() {
		// As in MapData.getGeom, the text is recomputed from the bytes on every call, and a
		// failure is logged and stores a fixed error message in geom.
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

	public String getTableName() {
		// Returns null unless isOperTable is TRUE, otherwise the route link table name.
		return isOperTable == null || !isOperTable ? null : String.format(
				"map_route_link", buildingId);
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

	public Integer getLinkId() {
		return linkId;
	}

	public void setLinkId(Integer linkId) {
		this.linkId = linkId;
	}

	public Double getLength() {
		return length;
	}

	public void setLength(Double length) {
		this.length = length;
	}

	public Integer getHeadNode() {
		return headNode;
	}

	public void setHeadNode(Integer headNode) {
		this.headNode = headNode;
	}

	public Integer getEndNode() {
		return endNode;
	}

	public void setEndNode(Integer endNode) {
		this.endNode = endNode;
	}

	public Integer getVirtual() {
		// The Integer field wins when set; otherwise resultVirtual maps true to 1 and false to 0,
		// and both null gives null. E.g. virtual null with resultVirtual true gives 1.
		return virtual == null ? (resultVirtual == null ? null
				: (resultVirtual ? 1 : 0)) : virtual;
	}

	public void setVirtual(Integer virtual) {
		this.virtual = virtual;
	}

	public Integer getOneWay() {
		// Same fallback as getVirtual: oneWay if set, else resultOneWay as 1 or 0, else null.
		return oneWay == null ? (resultOneWay == null ? null
				: (resultOneWay ? 1 : 0)) : oneWay;
	}

	public void setOneWay(Integer oneWay) {
		this.oneWay = oneWay;
	}

	public byte[] getGeometry() {
		// Decodes geom into bytes only when they are null or empty; a failure is printed and the
		// field is kept as it was.
		if (geometry == null || geometry.length <= 0) {
			if (!StringUtil.isNull(geom)) {
				try {
					geometry = TYGZipUtils.decompress(TYBase64Encoding
							.decodeString(geom));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return geometry;
	}

	public void setGeometry(byte[] geometry) {
		this.geometry = geometry;
	}

	public Boolean isResultVirtual() {
		// Never returns null: resultVirtual wins if set, otherwise any non-zero virtual means true
		// and null or 0 means false; e.g. virtual 2 with resultVirtual null gives true.
		return resultVirtual == null ? (virtual == null || virtual == 0 ? false
				: true) : resultVirtual;
	}

	public void setResultVirtual(Boolean resultVirtual) {
		this.resultVirtual = resultVirtual;
	}

	public Boolean isResultOneWay() {
		// Same fallback as isResultVirtual, applied to resultOneWay and oneWay.
		return resultOneWay == null ? (oneWay == null || oneWay == 0 ? false
				: true) : resultOneWay;
	}

	public void setResultOneWay(Boolean resultOneWay) {
		this.resultOneWay = resultOneWay;
	}
}
