/*
 * Looks up points of interest for one building in a SQLite file named after the building ID and
 * turns each row into a PoiEntity. The public query methods build SQL for a name match, a floor, a
 * list of categories or a radius, and all of them end in querySql. querySql opens the shared db
 * handle, reads the rows, and closes both the cursor and the database before returning. When the
 * tolerance is zero or more, it then drops near-duplicate results.
 */
package com.zalvania.mapsdk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvania.statistic.BRTStatistic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * pois查询Adapter
 *
 */
public class BRTSearchAdapter {
	/**
	 * Opened by open() at the start of each query and closed again in querySql's finally block, so
	 * no handle stays open between calls.
	 */
	private SQLiteDatabase db;
	Context context;
	private String dbPath;
	private String buildingID;
	/**
	 * Stays at -1 when the one-argument constructor is used, which turns de-duplication off; a
	 * value of 0 de-duplicates only identical coordinates.
	 */
	private double distinctTolerance = -1;

	/**
	 * 按容差去重：同一楼层、同名且坐标差都不超过容差的POI只保留一个。
	 * @param buildingId
	 * @param distinctTolerance 小于0表示不去重
	 */
	public BRTSearchAdapter(String buildingId, double distinctTolerance) {
		this.buildingID = buildingId;
		this.distinctTolerance = distinctTolerance;
		// The first four characters of the ID are the first directory argument, so an ID shorter
		// than four characters throws StringIndexOutOfBoundsException.
		dbPath = BRTMapEnvironment.getDirectoryForBuilding(buildingId.substring(0, 4), buildingId) + File.separator + buildingId + "_POI.db";
	}

	/**
	 * 不去重
	 * @param buildingId
	 */
	public BRTSearchAdapter(String buildingId) {
		this.buildingID = buildingId;
		dbPath = BRTMapEnvironment.getDirectoryForBuilding(buildingId.substring(0, 4), buildingId) + File.separator + buildingId + "_POI.db";
	}

	/**
	 * Reuses a handle that is still open; openOrCreateDatabase creates the file if it does not
	 * exist yet.
	 */
	private void open() {
		if (db == null || !db.isOpen()) {
			db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		}
	}

	/**
	 * Expects open() to have run first, because db is dereferenced without a null check.
	 */
	private void close() {
		if (db.isOpen()) {
			db.close();
		}
	}

	public List<PoiEntity> querySql(String sql) {
		return querySql(sql, null);
	}

	private List<PoiEntity> querySql(String sql, String[] selectionArgs) {
		List<PoiEntity> poiEntitys = new ArrayList<>();
		open();
		Cursor cursor = null;
		try {
		// selectionArgs fills the ? placeholders in order; a null array means the SQL has none.
		cursor = db.rawQuery(sql, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					PoiEntity currentPoiRegion = new PoiEntity();
					currentPoiRegion.setBuildingId(cursor.getString(cursor.getColumnIndex("BUILDING_ID")));
					currentPoiRegion.setCategoryId(cursor.getInt(cursor.getColumnIndex("CATEGORY_ID")));
					currentPoiRegion.setFloorId(cursor.getString(cursor.getColumnIndex("FLOOR_ID")));
					currentPoiRegion.setFloorName(cursor.getString(cursor.getColumnIndex("FLOOR_NAME")));
					currentPoiRegion.setFloorNumber(cursor.getInt(cursor.getColumnIndex("FLOOR_NUMBER")));
					currentPoiRegion.setGeoId(cursor.getString(cursor.getColumnIndex("GEO_ID")));
					currentPoiRegion.setLabelX(cursor.getDouble(cursor.getColumnIndex("LABEL_X")));
					currentPoiRegion.setLabelY(cursor.getDouble(cursor.getColumnIndex("LABEL_Y")));
					currentPoiRegion.setLayer(cursor.getInt(cursor.getColumnIndex("POI_LAYER")));
					currentPoiRegion.setName(cursor.getString(cursor.getColumnIndex("NAME")));
					currentPoiRegion.setPoiId(cursor.getString(cursor.getColumnIndex("POI_ID")));
					currentPoiRegion.setSymbolID(cursor.getInt(cursor.getColumnIndex("SYMBOL_ID")));
					// A database without an EXTRUSION column leaves the five extrusion-related
					// fields at their defaults; only EXTRUSION is checked, so the other four
					// columns are expected whenever it exists.
					int extrusion_index = cursor.getColumnIndex("EXTRUSION");
					if (extrusion_index != -1) {
						currentPoiRegion.setExtrusion(cursor.getInt(cursor.getColumnIndex("EXTRUSION")));
						currentPoiRegion.setExtrusionBase(cursor.getDouble(cursor.getColumnIndex("EXTRUSION_BASE")));
						currentPoiRegion.setExtrusionHeight(cursor.getDouble(cursor.getColumnIndex("EXTRUSION_HEIGHT")));
						currentPoiRegion.setNameEn(cursor.getString(cursor.getColumnIndex("NAME_EN")));
						currentPoiRegion.setRetrieval(cursor.getString(cursor.getColumnIndex("RETRIEVAL")));
					}				
					poiEntitys.add(currentPoiRegion);
				} while (cursor.moveToNext());
			}
		}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Runs in finally, so the database is released even when a column read throws partway
			// through the rows.
			close();
		}
		List<PoiEntity> result = poiEntitys;
		// Written as !(x < 0) so that 0 enables de-duplication. A NaN tolerance also enters
		// distinct, but every <= NaN comparison is false, so nothing is removed.
		if (!(distinctTolerance < 0)) {
			result = distinct(poiEntitys);
		}
		return result;
	}

	public List<PoiEntity> queryPoi(String name) {
		// Single quotes are stripped before binding, so an input of "'" becomes empty; it then
		// returns every POI and records no search statistic.
		String name_new = name.replace("'", "");
		String sql = "select * from POI ";
		String[] args = null;
		if (name_new.length() > 0) {
			BRTStatistic.stastisticKeySearch(buildingID, name_new);
			sql="select * from POI where name like ? order by name,floor_number";
			args = new String[] { "%" + name_new + "%" };
		}
		return querySql(sql, args);
	}

	public List<PoiEntity> queryPoi(String name, Integer floor) {
		String name_new = name.replace("'", "");
		String sql;
		String[] args = null;

		if (name_new.length() > 0) {
			BRTStatistic.stastisticKeySearch(buildingID, name_new);
			// floor is concatenated into the SQL; a null floor produces "= null", which matches no
			// rows.
			sql = "select * from POI where floor_number =" + floor + " and name like ? order by name";
			args = new String[] { "%" + name_new + "%" };
		} else {
			sql = "select * from POI where floor_number =" + floor;
		}

		return querySql(sql, args);
	}
	
	
	/**
	 * @param categoryIds 类别编号（一个或者多个）。如果输入多个，请用（,）隔开。
	 * @return
	 */
	public List<PoiEntity> queryPoiByCategoryID( String categoryIds) {
		List<String> args = new ArrayList<>();
		// For " 3, ,5" the helper yields "?,?" and args ["3","5"]: blank entries are skipped and
		// each ID is bound, not inlined.
		String sql = "select * FROM POI where CATEGORY_ID in (" + categoryPlaceholders(categoryIds, args) + ")";
		return querySql(sql, args.toArray(new String[0]));
	}

	private static String categoryPlaceholders(String categoryIds, List<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String id : categoryIds.split(",")) {
			String trimmed = id.trim();
			if (trimmed.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append("?");
			args.add(trimmed);
		}
		return sb.toString();
	}
	
	
	/**
	 * @param categoryIds 类别编号（一个或者多个）。如果输入多个，请用（,）隔开。
	 * @param floor 楼层编号
	 * */
	public List<PoiEntity> queryPoiByCategoryID( String categoryIds, Integer floor) {
		List<String> args = new ArrayList<>();
		String sql = "select * FROM POI where floor_number=" + floor + " and CATEGORY_ID in (" + categoryPlaceholders(categoryIds, args) + ")";
		return querySql(sql, args.toArray(new String[0]));
	}

	public List<PoiEntity> queryPoiByRadius(IPRTRouteVector2 pt, double radius, Integer floor) {

		String sql = "";
		if (pt != null) {
			// Compares squared distance with radius*radius, so no square root is needed, and sorts
			// nearest first. With pt (10,20) and radius 5, a label at (13,24) gives 9+16=25 <= 25
			// and is included.
			sql = "select * from POI where floor_number =" + floor + " and (LABEL_X-" + pt.getX() + ")*(LABEL_X-" + pt.getX() + ")+(LABEL_Y-" + pt.getY() + ")*(LABEL_Y-" + pt.getY() + ")<= "
					+ radius
					* radius + " order by (LABEL_X-" + pt.getX() + ")*(LABEL_X-" + pt.getX() + ")+(LABEL_Y-" + pt.getY() + ")*(LABEL_Y-" + pt.getY() + ")";
			return querySql(sql);
		} else {
			// With no centre point, every POI on the floor is returned without any distance
			// filter.
			sql = "select * from POI where floor_number =" + floor;
		}
		return querySql(sql);
	}

	public List<PoiEntity> queryPoiByRadius(double[] xy, double radius, Integer floor) {
		// xy must hold at least two values: x at index 0 and y at index 1.
		return queryPoiByRadius(new IPRTRouteVector2(xy[0], xy[1]), radius, floor);
	}

	/**
	 * Keeps the first of each near-duplicate group and preserves query order, at O(n²) cost. Each
	 * candidate is compared only against kept entries, so with tolerance 1, same-named points at x
	 * = 0, 0.8 and 1.6 keep 0 and 1.6 but drop 0.8.
	 */
	private List<PoiEntity> distinct(List<PoiEntity> poiList) {
		List<PoiEntity> result = new ArrayList<>();
		for (PoiEntity poi : poiList) {
			boolean ignorePoi = false;

			for (PoiEntity r : result) {
				if (r.getFloorNumber() == poi.getFloorNumber()
						&& r.getName().equals(poi.getName())
						&& Math.abs(r.getLabelX() - poi.getLabelX()) <= distinctTolerance
						&& Math.abs(r.getLabelY() - poi.getLabelY()) <= distinctTolerance) {
					ignorePoi = true;
					break;
				}
			}
			if (!ignorePoi) {
				result.add(poi);
			}
		}

		return result;
	}

}
