/*
 * Serializable record of one map geometry feature, tagged with a layer number and carrying ids,
 * names, extrusion and label attributes plus paging and batch parameters. Geometry is held in two
 * forms that convert lazily: the geometry byte array, and geom, the Base64 text of those bytes
 * after gzip compression. getGeom derives the text from the bytes, and getGeometry decodes the
 * text when the bytes are missing. initGeometryData and initGeometryType parse the bytes into a
 * JTS Geometry and cache it.
 */
package com.zalvania.mapsdk.entity;

import android.util.Log;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import com.zalvania.mapsdk.utils.StringUtil;
import com.zalvania.mapsdk.utils.database.encryption.TYBase64Encoding;
import com.zalvania.mapsdk.utils.database.encryption.TYEncryption;
import com.zalvania.mapsdk.utils.database.encryption.TYGZipUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 地图图形数据信息
 * 
 */
public class MapData implements Serializable
{
	private static final long serialVersionUID = 8674128169700810357L;
	public static final String TAG = MapData.class.getSimpleName();

	/** 楼层多边形 */
	public static int LAYER_FLOOR = 1;

	/** 楼层房间信息多边形 */
	public static int LAYER_ROOM = 2;

	/** 楼层点信息 */
	public static int LAYER_ASSET = 3;

	/** 图标信息 */
	public static int LAYER_FACILITY = 4;

	/** 楼层标注 */
	public static int LAYER_LABEL = 5;

	public static int LAYER_SHADE = 6;

	private Integer id;

	private String objectId; // 地图几何数据ID

	private String geoId; // 关联geo表的objectId

	/**
	 * Base64 text of the gzip-compressed geometry bytes; getGeom rebuilds it whenever geometry is
	 * non-null.
	 */
	private String geom;

	/**
	 * Raw geometry bytes, which readGeometry passes through TYEncryption.encryptBytes before
	 * parsing the result as WKB.
	 */
	private byte[] geometry;

	private String roomNum;

	private String englishName;

	private Double extrusionBase;

	private Integer extrusion; // 复合面

	private Double extrusionHeight;

	private Double extrusionOpacity;

	private String retrieval; // 检索类型

	private String color;

	private String poiId; // POI信息的objectId

	private String floorId; // 对应'楼层信息表'的objectId

	private String buildingId; // 建筑ID

	private String categoryId; // 分类ID

	private String name; // 名称

	private Integer symbolId; // 图标 id

	private Integer floorNumber; // 楼层数字

	private String floorName; // 楼层名称

	private Double shapeLength; // 周长

	private Double shapeArea; // 面积

	private Double labelX; // 标签点X坐标

	private Double labelY; // 标签点Y坐标

	private Integer layer; // 图层

	private Integer levelMax; // 显示范围上限

	private Integer levelMin; // 显示范围下限

	private Integer pageIndex;

	private Integer pageSize;

	/**
	 * Cache filled by readGeometry; it stays null when the bytes are absent or fail to parse.
	 */
	private Geometry geometryData;

	private String geometryType;

	/** 批量插入数据 */
	private List<MapData> mapdatas;

	private Map<String, Object> mapPoint;

	/**
	 * Nullable; getIsFirst reports null as 0.
	 */
	private Integer isFirst;

	/**
	 * A single WKBReader shared by every MapData instance for readGeometry.
	 */
	public static WKBReader reader = new WKBReader();

	/**
	 * Gate for getTableName: only TRUE yields a table name, while null or FALSE yields null.
	 */
	private Boolean isOperTable;

	private String tableName;

	public MapData()
	{
		super();
	}

	/**
	 * Assigns the point fields directly, so unlike the setters it does not trim the strings.
	 */
	public MapData(String poiId, String floorId, String categoryId, String name,
			Integer floorNumber, String floorName, Double labelX, Double labelY,
			Integer layer)
	{
		super();
		this.poiId = poiId;
		this.floorId = floorId;
		this.categoryId = categoryId;
		this.name = name;
		this.floorNumber = floorNumber;
		this.floorName = floorName;
		this.labelX = labelX;
		this.labelY = labelY;
		this.layer = layer;
	}

	public String getRoomNum()
	{
		return roomNum;
	}

	public void setRoomNum(String roomNum)
	{
		this.roomNum = roomNum;
	}

	public String getEnglishName()
	{
		return englishName;
	}

	public void setEnglishName(String englishName)
	{
		this.englishName = englishName;
	}

	public Integer getExtrusion()
	{
		return extrusion;
	}

	public void setExtrusion(Integer extrusion)
	{
		this.extrusion = extrusion;
	}

	public Double getExtrusionBase()
	{
		return extrusionBase;
	}

	public void setExtrusionBase(Double extrusionBase)
	{
		this.extrusionBase = extrusionBase;
	}

	public Double getExtrusionHeight()
	{
		return extrusionHeight;
	}

	public void setExtrusionHeight(Double extrusionHeight)
	{
		this.extrusionHeight = extrusionHeight;
	}

	public Double getExtrusionOpacity()
	{
		return extrusionOpacity;
	}

	public void setExtrusionOpacity(Double extrusionOpacity)
	{
		this.extrusionOpacity = extrusionOpacity;
	}

	public String getRetrieval()
	{
		return retrieval;
	}

	public void setRetrieval(String retrieval)
	{
		this.retrieval = retrieval;
	}

	public String getColor()
	{
		return color;
	}

	public void setColor(String color)
	{
		this.color = color;
	}

	public Map<String, Object> getMapPoint()
	{
		return mapPoint;
	}

	public void setMapPoint(Map<String, Object> mapPoint)
	{
		this.mapPoint = mapPoint;
	}

	public Integer getIsFirst()
	{
		return isFirst == null ? 0 : isFirst;
	}

	public void setIsFirst(Integer isFirst)
	{
		this.isFirst = isFirst;
	}

	public Integer getPageIndex()
	{
		return pageIndex;
	}

	public void setPageIndex(Integer pageIndex)
	{
		this.pageIndex = pageIndex;
	}

	public Integer getPageSize()
	{
		return pageSize;
	}

	public void setPageSize(Integer pageSize)
	{
		this.pageSize = pageSize;
	}

	/**
	 * Parses only while the cache is null; if the bytes were null or failed to parse, the cache
	 * stays null and each later call tries again.
	 */
	public Geometry initGeometryData()
	{
		if (geometryData == null)
		{
			readGeometry();
		}
		return geometryData;
	}

	/**
	 * Shares readGeometry with initGeometryData, so calling either one fills both cached values.
	 */
	public String initGeometryType()
	{
		if (geometryType == null)
		{
			readGeometry();
		}
		return geometryType;
	}

	/**
	 * Reads the geometry field directly rather than through getGeometry(), so bytes held only as
	 * geom text are not decoded here unless getGeometry ran first. A ParseException is printed and
	 * leaves both caches as they were.
	 */
	private void readGeometry(){
		if (geometry != null)
		{
			try
			{
				geometryData = reader.read(TYEncryption.encryptBytes(geometry));
				geometryType = geometryData.getGeometryType();
			} catch (ParseException parseException)
			{
				parseException.printStackTrace();
			}
		}
	}

	public List<MapData> getMapdatas()
	{
		return mapdatas;
	}

	public void setMapdatas(List<MapData> mapdatas)
	{
		this.mapdatas = mapdatas;
	}

	public String getGeom()
	{
		// When bytes exist, the text is recomputed on every call and replaces any value given to
		// setGeom. A compression or encoding failure is logged and stores a fixed error message in
		// geom in place of data, and with null bytes the stored text is returned unchanged.
		if (geometry != null) {
			try {
				geom = TYBase64Encoding.encodeBytes(TYGZipUtils.compress(geometry));
			}catch (Exception e) {
				Log.e(TAG,"geometry [BYTE -> STRING ] error!",e);
				geom = "数据异常！";
			}
		}
		return geom;
	}

	public void setGeom(String geom)
	{
		this.geom = geom;
	}

	public Boolean getIsOperTable()
	{
		return isOperTable;
	}

	public void setIsOperTable(Boolean isOperTable)
	{
		this.isOperTable = isOperTable;
	}

	public String getTableName()
	{
		// Returns null unless isOperTable is TRUE, otherwise the map data table name.
		return isOperTable == null || !isOperTable ? null : String.format(
				"map_mapdata", buildingId);
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getObjectId()
	{
		return objectId;
	}

	public void setObjectId(String objectId)
	{
		// Like the other String setters here that end in trim, it strips surrounding whitespace
		// and passes null through unchanged.
		this.objectId = objectId == null ? null : objectId.trim();
	}

	public String getGeoId()
	{
		return geoId;
	}

	public void setGeoId(String geoId)
	{
		this.geoId = geoId == null ? null : geoId.trim();
	}

	public String getPoiId()
	{
		return poiId;
	}

	public void setPoiId(String poiId)
	{
		this.poiId = poiId == null ? null : poiId.trim();
	}

	public String getFloorId()
	{
		return floorId;
	}

	public void setFloorId(String floorId)
	{
		this.floorId = floorId == null ? null : floorId.trim();
	}

	public String getBuildingId()
	{
		return buildingId;
	}

	public void setBuildingId(String buildingId)
	{
		this.buildingId = buildingId == null ? null : buildingId.trim();
	}

	public String getCategoryId()
	{
		return categoryId;
	}

	public void setCategoryId(String categoryId)
	{
		this.categoryId = categoryId == null ? null : categoryId.trim();
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name == null ? null : name.trim();
	}

	public Integer getSymbolId()
	{
		return symbolId;
	}

	public void setSymbolId(Integer symbolId)
	{
		this.symbolId = symbolId;
	}

	public Integer getFloorNumber()
	{
		return floorNumber;
	}

	public void setFloorNumber(Integer floorNumber)
	{
		this.floorNumber = floorNumber;
	}

	public String getFloorName()
	{
		return floorName;
	}

	public void setFloorName(String floorName)
	{
		this.floorName = floorName == null ? null : floorName.trim();
	}

	public Double getShapeLength()
	{
		return shapeLength;
	}

	public void setShapeLength(Double shapeLength)
	{
		this.shapeLength = shapeLength;
	}

	public Double getShapeArea()
	{
		return shapeArea;
	}

	public void setShapeArea(Double shapeArea)
	{
		this.shapeArea = shapeArea;
	}

	public Double getLabelX()
	{
		return labelX;
	}

	public void setLabelX(Double labelX)
	{
		this.labelX = labelX;
	}

	public Double getLabelY()
	{
		return labelY;
	}

	public void setLabelY(Double labelY)
	{
		this.labelY = labelY;
	}

	public Integer getLayer()
	{
		return layer;
	}

	public void setLayer(Integer layer)
	{
		this.layer = layer;
	}

	public Integer getLevelMax()
	{
		return levelMax;
	}

	public void setLevelMax(Integer levelMax)
	{
		this.levelMax = levelMax;
	}

	public Integer getLevelMin()
	{
		return levelMin;
	}

	public void setLevelMin(Integer levelMin)
	{
		this.levelMin = levelMin;
	}

	public byte[] getGeometry(){
		// Fills the bytes from geom only when they are null or empty, Base64-decoding and then
		// gzip-decompressing, the reverse of getGeom. A geom that StringUtil.isNull rejects, or a
		// decoding failure, leaves the field as it was, so null or an empty array can be returned.
		if (geometry == null || geometry.length <= 0) {
			if (!StringUtil.isNull(geom)) {
				try {
					geometry = TYGZipUtils.decompress(TYBase64Encoding.decodeString(geom));
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}
		return geometry;
	}

	public void setGeometry(byte[] geometry)
	{
		// New bytes make the next getGeom rebuild the text from them, but cached geometryData and
		// geometryType are not cleared.
		this.geometry = geometry;
	}

}
