/*
 * Holds one MapManager and one IndoorMapManager and routes map lifecycle calls between them by an
 * int type. The standard lifecycle methods reach only the provider that mapType selects. start,
 * stop and reset act on both providers, while prepare and release act on the selected one through
 * its numbered variants. getRouteData prefers the indoor map's current location and falls back to
 * the other provider's position.
 */
package map;

import android.os.Bundle;

import map.gaode.MapManager;
import map.zhishi.IndoorMapManager;

/**
 * 地图切换器：在高德地图和室内地图间切换
 */

public class MapSwitcher implements MapCallback {
	public static final int MAP_TYPE_GAODE = 1;// 使用高德地图
	public static final int MAP_TYPE_ZHISHI = 2; // 使用zhishi地图
	private int mapType;// 地图类型
	// 高德地图和zhishi地图的实例，延迟创建
	private MapManager gaodeProvider;
	private IndoorMapManager zhishiProvider;

	/**
	 * Both providers are created here, so the lazy getters already hold instances from
	 * construction on; the starting type is the indoor one.
	 */
	public MapSwitcher() {
		getGaodeProvider();
		getZhishiProvider();
		mapType = MAP_TYPE_ZHISHI;
	}

	/**
	 * 设置使用地图
	 */
	public void setMapType(int type) {
		// The value is not checked; anything other than the two constants makes getProvider fall
		// back to MapManager and makes prepare and release do nothing.
		mapType = type;
	}

	/**
	 * 获取当前使用的地图
	 */
	public int getMapType() {
		return mapType;
	}

	public MapCallback getProvider() {
		MapCallback provider;
		switch (mapType) {
			case MAP_TYPE_GAODE:
				provider = getGaodeProvider();
				break;
			case MAP_TYPE_ZHISHI:
				provider = getZhishiProvider();
				break;
			default:
				provider = getGaodeProvider();
				break;
		}
		return provider;
	}

	public MapManager getGaodeProvider() {
		if (gaodeProvider == null) {
			gaodeProvider = new MapManager();
		}
		return gaodeProvider;
	}

	public IndoorMapManager getZhishiProvider() {
		if (zhishiProvider == null) {
			zhishiProvider = new IndoorMapManager();
		}
		return zhishiProvider;
	}

	@Override
	public void onResume() {
		// Paired calls such as onResume and onPause go to different providers if mapType changes
		// between them.
		getProvider().onResume();
	}

	@Override
	public void onPause() {
		getProvider().onPause();
	}

	@Override
	public void onDestroy() {
		getProvider().onDestroy();
	}

	@Override
	public void onStart() {
		getProvider().onStart();
	}

	@Override
	public void onStop() {
		getProvider().onStop();
	}

	public void reset() {
		getGaodeProvider().onStop();
		getZhishiProvider().refreshByPrefix();
	}

	public void start() {
		getGaodeProvider().onStart2();
		getZhishiProvider().onStart3();
	}

	public void stop() {
		getGaodeProvider().onStop2();
		getZhishiProvider().onLowMemory();
	}

	public void prepare() {
		switch (mapType) {
			case MAP_TYPE_GAODE:
				getGaodeProvider().onResume2();
				break;
			case MAP_TYPE_ZHISHI:
				getZhishiProvider().onResume3();
				break;
			default:
				break;
		}
	}

	public void release() {
		switch (mapType) {
			case MAP_TYPE_GAODE:
				getGaodeProvider().onPause2();
				break;
			case MAP_TYPE_ZHISHI:
				getZhishiProvider().onPause3();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getProvider().onCreate(savedInstanceState);
	}

	public Object getRouteData() {
		Object routeData = null;
		// The indoor location is used when a current map exists and its location is not null;
		// otherwise the MapManager position is returned instead.
		if (getZhishiProvider() != null && getZhishiProvider().getCurrentMap() != null) {
			routeData = getZhishiProvider().getCurrentMap().getCurrentLocation();
		}
		if (routeData == null) {
			routeData = getGaodeProvider().getCurrentLatLng();
		}
		return routeData;
	}
}
