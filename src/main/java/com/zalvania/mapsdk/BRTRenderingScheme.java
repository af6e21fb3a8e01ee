/*
 * Loads a rendering scheme from a symbol database: fill-symbol and icon-symbol maps keyed by
 * integer, plus default and highlight fill colours. The constructor delegates to
 * parseRenderingSchemeFromDBFile, which opens the adapter, copies both maps into this object's
 * maps and closes it. The getters hand out those live maps, so changes made by callers affect the
 * scheme.
 */
package com.zalvania.mapsdk;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zalvania.mapdata.BRTBuilding;

import java.util.HashMap;
import java.util.Map;

/**
 * 渲染方案
 * 
 *
 */

public class BRTRenderingScheme {

	static final String TAG = BRTRenderingScheme.class.getSimpleName();

	Context context;

	private String defaultFillColor;
	private String defaultHighlightFillColor;
	private int defaultLineWidth;
	private Map<Integer, Map<String, Object>> fillSymbolDictionary;
	private Map<Integer, String> iconSymbolDictionary;

	@SuppressLint("UseSparseArrays")
	BRTRenderingScheme(Context context, String schemeDatabasePath) {
		super();

		this.context = context;

		fillSymbolDictionary = new HashMap<Integer, Map<String, Object>>();
		iconSymbolDictionary = new HashMap<Integer, String>();

		this.parseRenderingSchemeFromDBFile(schemeDatabasePath);
	}

	/**
	 * @param brtBuilding 地图配置
     */
	public BRTRenderingScheme(Context context, BRTBuilding brtBuilding) {
		// Resolves the scheme database path for the building and delegates to the package-private
		// constructor.
		this(context, IPHPMapFileManager.getMapDataDBPath(brtBuilding));
	}

	public String getDefaultFillColor() {
		return defaultFillColor;
	}

	public void setDefaultFillColor(String defaultFillColor) {
		this.defaultFillColor = defaultFillColor;
	}

	public String getDefaultHighlightFillColor() {
		return defaultHighlightFillColor;
	}

	public void setDefaultHighlightFillColor(String defaultHighlightFillColor) {
		this.defaultHighlightFillColor = defaultHighlightFillColor;
	}

	/**
	 * The line width is not read from the database; it stays 0 until setDefaultLineWidth is
	 * called.
	 */
	public int getDefaultLineWidth() {
		return defaultLineWidth;
	}

	public void setDefaultLineWidth(int defaultLineWidth) {
		this.defaultLineWidth = defaultLineWidth;
	}

	public Map<Integer, String> getIconSymbolDictionary() {
		return iconSymbolDictionary;
	}

	public Map<Integer, Map<String, Object>> getFillSymbolDictionary() {
		return fillSymbolDictionary;
	}

	public void parseRenderingSchemeFromDBFile(String filePath) {

		IPDBSymbolDBAdapter symbolDBAdapter = new IPDBSymbolDBAdapter(filePath);

		symbolDBAdapter.open();

		Map<Integer, Map<String, Object>> fillSymbolDictionary = symbolDBAdapter.getFillSymbolDictionary();
		Map<Integer, String> iconSymbolDictionary = symbolDBAdapter.getIconSymbolDictionary();

		// The entries keyed 9999 and 9998 must exist; if either key is missing, get returns null
		// and this line throws NullPointerException.
		defaultFillColor = (String) fillSymbolDictionary.get(9999).get("FILL");
		defaultHighlightFillColor = (String) fillSymbolDictionary.get(9998).get("FILL");

		// putAll merges rather than replaces, so parsing a second file overwrites matching keys
		// and keeps all other entries.
		this.fillSymbolDictionary.putAll(fillSymbolDictionary);
		this.iconSymbolDictionary.putAll(iconSymbolDictionary);

		symbolDBAdapter.close();

	}

}
