/*
 * Shows an indoor building map on top of the Mapbox MapView, one floor at a time. init or load
 * starts an offline loader, plus an online loader in online mode. Their callbacks and the
 * map-ready callback all post to one Handler. After each of those events, checkMapInit runs; once
 * the map, the map source and the loader results the mode needs are all present, initMapSource
 * rebuilds the style's sources, registers icons and installs the click handler. Location, route
 * markers, route lines, passed route, animated arrows and the other routes are each a
 * GeoJsonSource. The update methods rewrite these whole, as features tagged with a "floor"
 * property. Calls that go through getMap() or layersManager expect the map to be ready and, for
 * layersManager, initMapSource to have run.
 */
package com.zalvania.map.map3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vividsolutions.jts.algorithm.Angle;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineSegment;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.layer.BRTVectorTiledMapLayersManager;
import com.zalvania.map.map3d.loader.BRTMapOfflineLoader;
import com.zalvania.map.map3d.loader.BRTMapOfflineResult;
import com.zalvania.map.map3d.loader.BRTMapOnlineLoader;
import com.zalvania.map.map3d.loader.BRTMapOnlineResult;
import com.zalvania.map.map3d.route.BRTDirectionalHint;
import com.zalvania.map.map3d.route.BRTRoutePart;
import com.zalvania.map.map3d.route.BRTRouteResult;
import com.zalvania.map.map3d.utils.AssetsUtils;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.statistic.BRTStatistic;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.R;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.widgets.CompassView;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.BackgroundLayer;
import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.mapboxsdk.style.sources.VectorSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class BRTMapView extends MapView {
	public static final String TAG = BRTMapView.class.getSimpleName();

	static {
		// Runs once, when the class is first loaded; if the native library cannot be found, class
		// initialization fails and no view of this type can be created.
		System.loadLibrary("BRTMapSDK");
	}

	/**
	 * init and load turn any value other than MAP_LOAD_MODE_ONLINE into MAP_LOAD_MODE_OFFLINE.
	 */
	public static final int MAP_LOAD_MODE_OFFLINE = 0; // 离线地图
	public static final int MAP_LOAD_MODE_ONLINE = 1; // 在线地图

	/**
	 * setDisplayMode stores any value other than 2D or 3D-plane as DISPLAY_MODE_3D; the field
	 * starts at 0, which is DISPLAY_MODE_3D.
	 */
	public static final int DISPLAY_MODE_3D = 0; // 3D模式
	public static final int DISPLAY_MODE_3D_PLANE = 1; // 3D平面模式
	public static final int DISPLAY_MODE_2D = 2; // 2D模式

	private CompassView compassView;
	private ImageView logoView;

	private int displayMode;// 显示模式

	/**
	 * Loader callbacks compare their building id with this, ignoring case, and drop any result
	 * that does not match; unload resets it to empty.
	 */
	private String targetBuildingId = "";
	private String targetAppkey = "";

	private BRTMapOfflineLoader mapLoaderOffline;
	private BRTMapOnlineLoader mapLoaderOnline;

	/**
	 * Stays null until the map-ready callback stores it on the handler thread; getMap returns it
	 * as is.
	 */
	private MapboxMap mapboxMap;

	/**
	 * Kept so that a later initMapSource can remove the old click listener before adding a new
	 * one, so each tap notifies listeners once.
	 */
	private MapboxMap.OnMapClickListener mapClickListener = null;

	/**
	 * Created in the constructor, so it posts to the Looper of the thread that built the view;
	 * loader results, map readiness and arrow animation ticks all run through it, which keeps the
	 * fields below on one thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Selects which loader result feeds initBuildingInfo, and whether checkMapInit also waits for
	 * mapOnlineResult.
	 */
	private int mapLoadMode = MAP_LOAD_MODE_OFFLINE;
	private BRTMapOfflineResult mapOfflineResult;
	private BRTMapOnlineResult mapOnlineResult;

	/**
	 * Set by initBuildingInfo from the result for the active mode and cleared by unload; the POI
	 * query methods branch on whether it is a GeoJsonSource or a VectorSource.
	 */
	private Source mapSource = null;

	/**
	 * Becomes true only at the end of initMapSource and false again in unload; checkMapInit uses
	 * it so the style is rebuilt once per load, and init uses it to restart loading even when the
	 * arguments have not changed.
	 */
	private boolean initSuccess = false; // 是否初始化成功
	private BRTBuilding mBuilding;
	private BRTFloorInfo currentFloor = null;// 当前显示的楼层
	/**
	 * Its contents are replaced by initBuildingInfo; every setFloor overload looks floors up here,
	 * so all of them return false before the first load result arrives.
	 */
	private LinkedList<BRTFloorInfo> floorList = new LinkedList<BRTFloorInfo>();

	private BRTPoint locationPoint;// 当前位置点
	/**
	 * Written into each location feature as "image-rotate", cast to float; processDeviceRotation
	 * updates it.
	 */
	private double locationRotate;// 当前位置点方向角

	/**
	 * The GeoJson sources below stay null until initMapSource creates them; until then the setters
	 * only store state and draw nothing.
	 */
	private GeoJsonSource locationSource;// 位置点数据源
	private GeoJsonSource customLabelSource;
	private GeoJsonSource customMarkerSource;

	/**
	 * Created by initMapSource; the highlight, color and category-icon methods call it directly,
	 * so they need initialization to have finished.
	 */
	private BRTVectorTiledMapLayersManager layersManager = null;// 图层控制

	/**
	 * The initial values are the keys that initMapFacilityImageSource registers. A custom bitmap
	 * is stored under a new random key, and the matching setter removes the previous custom key
	 * before replacing it.
	 */
	private String locationImageName = "0bb55ccd-1e00-415d-a615-f5046b5ace70";
	private String routeStartImageName = "7fadf319-a8bd-49af-aa5b-a17a6f894705";
	private String routeEndImageName = "82cc581c-84dc-47fc-a8f3-54032e2cc01d";
	private String routeSwitchImageName = "8c99b79e-1370-4778-a9c6-b59999fe5441";

	private BRTPoint routeStartPoint;// 线路开始点
	private GeoJsonSource routeMarkerSource;
	private BRTPoint routeEndPoint;// 线路终点

	private BRTRouteResult routeResult;
	private GeoJsonSource routeSource;
	private GeoJsonSource routeSymbolSource;
	private GeoJsonSource routePassedSource;

	private GeoJsonSource routeArrowSource;
	/**
	 * Overwritten with the camera zoom on every arrow update, so at zoom 18 arrows sit 18
	 * route-coordinate units apart.
	 */
	private double routeArrowSpacing = 1;
	/**
	 * Distance along the route, in route-coordinate units, from the start of the first segment on
	 * the floor to the first arrow; it grows with elapsed time.
	 */
	private double routeArrowOffset = 0;
	/**
	 * Route units per second that the arrows move: one 200 ms tick at 3 adds 0.6 to the offset.
	 */
	private double routeArrowSpeed = 3;
	private List<BRTMapViewListener> listeners = new LinkedList<BRTMapView.BRTMapViewListener>();

	private LinkedList<String> debugLogs = new LinkedList<String>();

	/**
	 * Holds the POIs from the last highlight call; each call clears it first.
	 */
	private LinkedList<BRTPoi> highlightList = new LinkedList<BRTPoi>();

	/**
	 * Grows across setCatergoryIcons calls; the full merged map is handed to layersManager each
	 * time.
	 */
	private Map<String, Bitmap> catergoryIconMap = new HashMap<String, Bitmap>();

	/**
	 * Decoded from the online result only when both the sprite image and its JSON index are
	 * present; initMapFacilityOnlineImageSource cuts icons from it, and unload recycles it.
	 */
	private Bitmap mapSpriteBitmap = null;
	private JSONObject mapSpriteJson = null;

	/**
	 * Starts at 0, so the first elapsed time is the whole epoch time; this pushes the offset past
	 * the spacing and resets it to 0, and the first frame starts with an arrow at each part's
	 * origin.
	 */
	private long lastRouteArrowUpdateTimeMillis = 0;

	/**
	 * Head of a chain followed through getNextRouteResult; the entry that is the same object as
	 * routeResult is skipped when drawing.
	 */
	private BRTRouteResult multipleRouteResult;
	private GeoJsonSource multipleRouteSource;
	private GeoJsonSource multipleRouteSymbolSource;

	/** 获取地图离线数据回调 */
	private BRTMapOfflineLoader.BRTMapOfflineLoadCallback mapOfflineLoadCallback = new BRTMapOfflineLoader.BRTMapOfflineLoadCallback() {
		@Override
		public void onFinish(final BRTMapOfflineLoader loader, final BRTMapOfflineResult result) {
			handler.post(new Runnable() {
				public void run() {
					if (loader.getBuildingId().equalsIgnoreCase(targetBuildingId)) {
						Log.d(TAG, "地图本地数据加载成功！");
						mapOfflineResult = result;
						if (mapLoadMode == MAP_LOAD_MODE_OFFLINE)// 获取成功
							initBuildingInfo(result.getBuilding(), result.getFloorList(), result.getMapSource());

						checkMapInit();
						for (BRTMapDataLoadListener listener : mapDataLoadListenerList) {
							listener.onLoadDataOfflineFinish();
						}
					}
				}
			});
		}

		@Override
		public void onError(final BRTMapOfflineLoader loader, int paramInt1, int paramInt2, final Exception e) {
			handler.post(new Runnable() {
				public void run() {
					if (loader.getBuildingId().equalsIgnoreCase(targetBuildingId) && mapLoadMode == MAP_LOAD_MODE_OFFLINE) {
						for (BRTMapViewListener listener : listeners) {
							listener.mapViewDidLoad(BRTMapView.this, new Error(e.getMessage()));
						}
					}
				}
			});
		}
	};

	/** 获取地图在线数据回调 */
	private BRTMapOnlineLoader.BRTMapOnlineLoadCallback brtMapOnlineLoadCallback = new BRTMapOnlineLoader.BRTMapOnlineLoadCallback() {
		@Override
		public void onFinish(final BRTMapOnlineLoader loader, final BRTMapOnlineResult result) {
			handler.post(new Runnable() {
				public void run() {
					if (loader.getBuildingId().equalsIgnoreCase(targetBuildingId)) {
						Log.d(TAG, "地图在线数据加载成功！");
						mapOnlineResult = result;
						if (mapLoadMode == MAP_LOAD_MODE_ONLINE)// 获取成功
							initBuildingInfo(result.getBuilding(), result.getFloorList(), result.getMapSource());

						try {
							byte[] mapSpriteImageData = result.mapSpriteImageResult.getData();
							byte[] mapSpriteJsonData = result.mapSpriteJsonResult.getData();
							// Both halves are needed: with only one present, neither field is set
							// and no sprite icons are cut later.
							if (mapSpriteImageData != null && mapSpriteJsonData != null) {
								mapSpriteBitmap = BitmapFactory.decodeByteArray(mapSpriteImageData, 0, mapSpriteImageData.length);
								mapSpriteJson = new JSONObject(new String(mapSpriteJsonData));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						checkMapInit();
					}
				}
			});
		}

		@Override
		public void onError(final BRTMapOnlineLoader loader, int paramInt1, int paramInt2, final Exception e) {
			handler.post(new Runnable() {
				public void run() {
					if (loader.getBuildingId().equalsIgnoreCase(targetBuildingId) && mapLoadMode == MAP_LOAD_MODE_ONLINE) {
						for (BRTMapViewListener listener : listeners) {
							listener.mapViewDidLoad(BRTMapView.this, new Error(e.getMessage()));
						}
					}
				}
			});
		}
	};

	/** 初始化mapbox地图回调 */
	private OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
		@Override
		public void onMapReady(final MapboxMap mapboxMap) {
			Log.d(TAG, "地图初始化成功！");
			handler.post(new Runnable() {
				public void run() {
					BRTMapView.this.mapboxMap = mapboxMap;
					checkMapInit();
				}
			});
		}
	};

	/**
	 * Every constructor runs the same three steps after super: it adjusts the map options that
	 * MapView already holds, replaces the logo, and then sets the style and requests the map.
	 */
	public BRTMapView(@NonNull Context context) {
		super(context);
		initMapboxMapOptions();
		initMapboxLog();
		initBRTMap();
	}

	public BRTMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initMapboxMapOptions();
		initMapboxLog();
		initBRTMap();
	}

	public BRTMapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initMapboxMapOptions();
		initMapboxLog();
		initBRTMap();
	}

	public BRTMapView(@NonNull Context context, @Nullable MapboxMapOptions mapboxMapOptions) {
		super(context, mapboxMapOptions);
		initMapboxMapOptions();
		initMapboxLog();
		initBRTMap();
	}

	/**
	 * Walks up from the runtime class until it reaches MapView, reads MapView's private
	 * mapboxMapOptions field by reflection and changes that object in place: texture mode on,
	 * attribution off, and a local ideograph font. If the field is absent or of another type, the
	 * exception is printed and the options stay as they were.
	 */
	private void initMapboxMapOptions() {
		try {
			Class<?> clazz = this.getClass();

			while (clazz != null) {
				if (clazz == MapView.class) {
					Field mapboxMapOptionsField = clazz.getDeclaredField("mapboxMapOptions");
					mapboxMapOptionsField.setAccessible(true);

					MapboxMapOptions mapboxMapOptions = (MapboxMapOptions) mapboxMapOptionsField.get(this);

					mapboxMapOptions.textureMode(true);
					mapboxMapOptions.attributionEnabled(false);
					mapboxMapOptions.localIdeographFontFamily("Droid Sans");

					break;

				} else {
					clazz = clazz.getSuperclass();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the logo and compass views by the Mapbox layout ids, sets the bundled logo drawable
	 * and fixes its width at 200 pixels; any failure, such as a missing view, is printed and
	 * leaves the fields as they are.
	 */
	private void initMapboxLog() {
		try {
			logoView = (ImageView) findViewById(R.id.logoView);
			compassView = (CompassView) findViewById(R.id.compassView);
			logoView.setImageResource(com.zalvania.map3d.R.drawable.zs_logo);
			logoView.setLayoutParams(new FrameLayout.LayoutParams(200, LayoutParams.WRAP_CONTENT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化
	 * 
	 * @param buildingId 地图ID
	 * @param appKey 地图Key，在线地图必须填写
	 */
	public void init(String buildingId, String appKey) {
		// Uses mode 0, MAP_LOAD_MODE_OFFLINE.
		init(buildingId, appKey, 0);
	}

	/**
	 * 初始化
	 * 
	 * @param buildingId 地图ID
	 * @param appKey 地图Key（在线地图必填）
	 * @param loadMode 地图加载模式 BRTMapView.MAP_LOAD_MODE_OFFLINE =0 离线数据 BRTMapView.MAP_LOAD_MODE_ONLINE
	 *        =1 在线数据
	 */
	public void init(String buildingId, String appKey, int loadMode) {
		// Nulls become empty strings and the mode is normalized. Loading restarts when the
		// building id or key differs, ignoring case, when the mode differs, or when the last load
		// has not succeeded. For example, init("B1","k",1) followed by init("b1","K",1) after
		// success does nothing, but the same repeat during loading restarts both loaders.
		if (buildingId == null) {
			buildingId = "";
		}
		if (appKey == null) {
			appKey = "";
		}
		if (loadMode != MAP_LOAD_MODE_ONLINE) {
			loadMode = MAP_LOAD_MODE_OFFLINE;
		}
		if (!this.targetBuildingId.equalsIgnoreCase(buildingId) || !this.targetAppkey.equalsIgnoreCase(appKey)
				|| this.mapLoadMode != loadMode || !this.initSuccess) {
			// Clears the source, sprite and initSuccess before the new targets are recorded, so
			// checkMapInit waits for fresh results.
			unload();
			this.targetBuildingId = buildingId;
			this.targetAppkey = appKey;
			this.mapLoadMode = loadMode;
			if (this.mapLoadMode != MAP_LOAD_MODE_ONLINE) {
				this.mapLoadMode = MAP_LOAD_MODE_OFFLINE;
			}
			// Online mode starts both loaders, because checkMapInit needs both results; offline
			// mode starts only the offline loader.
			if (loadMode == MAP_LOAD_MODE_ONLINE) {
				mapLoaderOnline = new BRTMapOnlineLoader(getContext(), buildingId, appKey, brtMapOnlineLoadCallback);
				mapLoaderOnline.start();
			}
			mapLoaderOffline = new BRTMapOfflineLoader(getContext(), buildingId, appKey, mapOfflineLoadCallback);
			mapLoaderOffline.start();
		}
	}

	/**
	 * 加载
	 * 
	 * @param buildingId 地图ID
	 * @param appKey 地图Key（在线地图必填）
	 * @param loadMode 地图加载模式 BRTMapView.MAP_LOAD_MODE_OFFLINE =0 离线数据 BRTMapView.MAP_LOAD_MODE_ONLINE
	 *        =1 在线数据
	 */
	public void load(String buildingId, String appKey, int loadMode) {
		// Same as init except that initSuccess is not checked, so repeating the current arguments
		// while loading is still in progress does not restart the loaders.
		if (buildingId == null) {
			buildingId = "";
		}
		if (appKey == null) {
			appKey = "";
		}
		if (loadMode != MAP_LOAD_MODE_ONLINE) {
			loadMode = MAP_LOAD_MODE_OFFLINE;
		}
		if (!this.targetBuildingId.equalsIgnoreCase(buildingId) || !this.targetAppkey.equalsIgnoreCase(appKey)
				|| this.mapLoadMode != loadMode) {
			unload();
			this.targetBuildingId = buildingId;
			this.targetAppkey = appKey;
			this.mapLoadMode = loadMode;
			if (this.mapLoadMode != MAP_LOAD_MODE_ONLINE) {
				this.mapLoadMode = MAP_LOAD_MODE_OFFLINE;
			}
			if (loadMode == MAP_LOAD_MODE_ONLINE) {
				mapLoaderOnline = new BRTMapOnlineLoader(getContext(), buildingId, appKey, brtMapOnlineLoadCallback);
				mapLoaderOnline.start();
			}
			mapLoaderOffline = new BRTMapOfflineLoader(getContext(), buildingId, appKey, mapOfflineLoadCallback);
			mapLoaderOffline.start();
		}
	}

	/**
	 * Resets what the next load must supply: the targets, the source, the sprite bitmap (recycled)
	 * and initSuccess. The stored loader results, building and floor list are left unchanged; both
	 * callers overwrite mapLoadMode right after this call.
	 */
	private void unload() {
		targetBuildingId = "";
		targetAppkey = "";
		mapLoadMode = MAP_LOAD_MODE_ONLINE;
		mapSource = null;
		if (mapSpriteBitmap != null)
			mapSpriteBitmap.recycle();
		mapSpriteBitmap = null;
		mapSpriteJson = null;
		initSuccess = false;
	}

	/**
	 * Null until the map-ready callback has run; methods that go through getMap() expect it to be
	 * non-null.
	 */
	public MapboxMap getMap() {
		return mapboxMap;
	}

	/**
	 * mapViewDidLoad gets a null error after initMapSource succeeds and an Error when the active
	 * mode's loader fails; onFinishLoadingFloor follows each floor switch; the last two come from
	 * the map click handler.
	 */
	public interface BRTMapViewListener {
		void mapViewDidLoad(BRTMapView mapView, Error error);

		void onFinishLoadingFloor(BRTMapView mapView, BRTFloorInfo floor);

		void onClickAtPoint(BRTMapView mapView, BRTPoint point);

		void onPoiSelected(BRTMapView mapView, List<BRTPoi> pois);
	}

	public String getLicense() {
		return "";
	}

	/**
	 * Skips a listener that is already registered, compared by equals, so each registration is
	 * notified once.
	 */
	public void addMapListener(BRTMapViewListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeMapListener(BRTMapViewListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 切换显示模式
	 * 
	 * @param displayMode 显示模式可取值： BRTMapView.DISPLAY_MODE_3D BRTMapView.DISPLAY_MODE_3D_PLANE
	 *        BRTMapView.DISPLAY_MODE_2D
	 */
	public void setDisplayMode(int displayMode) {
		// The raw argument is compared with the stored mode: with the mode already 3D, passing 7
		// still calls updateDisplayMode, which stores 3D again and re-runs the camera change.
		if (this.displayMode != displayMode) {
			if (displayMode == BRTMapView.DISPLAY_MODE_2D)
				this.displayMode = BRTMapView.DISPLAY_MODE_2D;
			else if (displayMode == BRTMapView.DISPLAY_MODE_3D_PLANE)
				this.displayMode = BRTMapView.DISPLAY_MODE_3D_PLANE;
			else
				this.displayMode = BRTMapView.DISPLAY_MODE_3D;
			updateDisplayMode();
		}
	}

	/**
	 * 2D turns off the shove gesture and eases to tilt 0 over 500 ms; the other modes turn it on
	 * and ease to tilt 60. Zoom and bearing are copied from the current camera.
	 */
	private void updateDisplayMode() {
		final CameraPosition oldPosition = getMap().getCameraPosition();
		if (displayMode == DISPLAY_MODE_2D) {
			getMap().getGesturesManager().getShoveGestureDetector().setEnabled(false);
			getMap().easeCamera(
					CameraUpdateFactory.newCameraPosition(new com.mapbox.mapboxsdk.camera.CameraPosition.Builder()
							.zoom(oldPosition.zoom).bearing(oldPosition.bearing).tilt(0).build()), 500);

		} else {
			getMap().getGesturesManager().getShoveGestureDetector().setEnabled(true);
			getMap().easeCamera(
					CameraUpdateFactory.newCameraPosition(new com.mapbox.mapboxsdk.camera.CameraPosition.Builder()
							.zoom(oldPosition.zoom).bearing(oldPosition.bearing).tilt(60).build()), 500);
		}
		// The extrusion layer is hidden with opacity 0 in 3D-plane and 2D and shown with opacity 1
		// in 3D; if the style has no such layer, only the camera changes.
		FillExtrusionLayer mLayer = (FillExtrusionLayer) getMap().getLayer("layer_building_extrusion");
		if (mLayer != null) {
			if (displayMode == DISPLAY_MODE_3D_PLANE || displayMode == DISPLAY_MODE_2D) {
				mLayer.setProperties(PropertyFactory.fillExtrusionOpacity(0f));
			} else {
				mLayer.setProperties(PropertyFactory.fillExtrusionOpacity(1f));
			}
		}
	}

	/**
	 * 获取地图显示模式
	 * 
	 * @return 返回值可取值： BRTMapView.DISPLAY_MODE_3D BRTMapView.DISPLAY_MODE_3D_PLANE
	 *         BRTMapView.DISPLAY_MODE_2D
	 */
	public int getDisplayMode() {
		return this.displayMode;
	}

	/**
	 * 设置地图颜色
	 * 
	 * @param color 地图颜色，色值见android.graphics.Color
	 */
	public void setMapBackground(int color) {
		// Does nothing before the map is ready or when the style has no BackgroundLayer with id
		// "background".
		if (mapboxMap != null) {
			Layer bgLayer = mapboxMap.getLayer("background");
			if (bgLayer != null && bgLayer instanceof BackgroundLayer) {
				BackgroundLayer bg = (BackgroundLayer) bgLayer;
				bg.setProperties(PropertyFactory.backgroundColor(color));
			}
		}
	}

	/**
	 * 获取楼层列表
	 * 
	 * @return 返回楼层信息列表
	 */
	public List<BRTFloorInfo> getFloorList() {
		// Returns a copy, so callers cannot change the list that the setFloor overloads search.
		return new LinkedList<BRTFloorInfo>(floorList);
	}

	/**
	 * 获取当前地图显示的楼层信息
	 * 
	 * @return 返回楼层信息
	 */
	public BRTFloorInfo getCurrentFloor() {
		return currentFloor;
	}

	/**
	 * Sets the floor on layersManager, takes the camera before any change, records the new floor
	 * and limits the camera target to the floor's bounds. It notifies listeners and rebuilds the
	 * arrows.
	 */
	private void _setFloor(BRTFloorInfo floor) {
		if (layersManager != null) {
			layersManager.setFloor(floor);
		}

		BRTFloorInfo oldFloor = currentFloor;
		CameraPosition cameraPosition = new com.mapbox.mapboxsdk.camera.CameraPosition.Builder(mapboxMap.getCameraPosition()).build();
		currentFloor = floor;
		// North and west come from the (xmin, ymax) corner, south and east from the (xmax, ymin)
		// corner, in the north, east, south, west order that LatLngBounds.from takes.
		LatLng min = BRTConvert.toLatLng(floor.getXmax(), floor.getYmin());
		LatLng max = BRTConvert.toLatLng(floor.getXmin(), floor.getYmax());
		LatLngBounds latLngBounds = LatLngBounds.from(max.getLatitude(), min.getLongitude(), min.getLatitude(),
				max.getLongitude());
		mapboxMap.setLatLngBoundsForCameraTarget(latLngBounds);

		CameraPosition position = mapboxMap.getCameraForLatLngBounds(latLngBounds, new int[] { 0, 0, 0, 0 }, 0, 0);
		// The camera is fitted to the floor only for the first floor shown, keeping the earlier
		// bearing and tilt; later switches keep the current view and only apply the new target
		// bounds.
		if (oldFloor == null) {
			mapboxMap.setCameraPosition(new CameraPosition.Builder(position).bearing(cameraPosition.bearing).tilt(cameraPosition.tilt)
					.build());
		}

		// An online building with both zoom limits at 0 is locked to the current zoom, cut to an
		// integer, plus three: at zoom 17.6 the range becomes 17 to 20.
		if (mBuilding.getTdMax() == 0 && mBuilding.getTdMin() == 0 && this.mapLoadMode == MAP_LOAD_MODE_ONLINE) {
			int zoom = (int) mapboxMap.getCameraPosition().zoom;
			mapboxMap.setMinZoomPreference(zoom);
			mapboxMap.setMaxZoomPreference(zoom + 3);
		}

		for (BRTMapViewListener listener : listeners)
			listener.onFinishLoadingFloor(BRTMapView.this, currentFloor);
		// Rebuilds the arrows for the new floor, and (re)starts the 200 ms arrow cycle if a route
		// is set.
		updateRouteArrowSource();
	}

	/**
	 * Removes every polyline on the map, then draws the rectangle spanned by the two corners as
	 * four edges in red, green, blue and magenta.
	 */
	private void addDebugArea(LatLng min, LatLng max) {
		List<Polyline> polylines = getMap().getPolylines();
		for (Polyline oldPolyline : polylines) {
			getMap().removePolyline(oldPolyline);
		}
		LatLng topLeft = new LatLng(min.getLatitude(), max.getLongitude());
		LatLng bottomRight = new LatLng(max.getLatitude(), min.getLongitude());
		polylines.clear();
		getMap().addPolyline(new PolylineOptions().color(Color.RED).add(min, topLeft));
		getMap().addPolyline(new PolylineOptions().color(Color.GREEN).add(topLeft, max));
		getMap().addPolyline(new PolylineOptions().color(Color.BLUE).add(max, bottomRight));
		getMap().addPolyline(new PolylineOptions().color(Color.MAGENTA).add(bottomRight, min));
	}

	/**
	 * @param floor 显示楼层信息
	 * @return 返回true表示设置成功，false表示设置失败 可能原因是参数为null、在线地图未加载完毕，离线地图未加载完毕
	 */
	public boolean setFloor(BRTFloorInfo floor) {
		// indexOf uses equals, so an equal but distinct object is accepted and swapped for the
		// list's own instance. Selecting the current floor again returns true without notifying
		// anyone, and before loading the list is empty, so the result is false.
		if (floor != null) {
			int index = floorList.indexOf(floor);
			if (index != -1) {
				floor = floorList.get(index);
				if (floor == currentFloor) {
					return true;
				}
				_setFloor(floor);
				return true;
			}
		}
		return false;
	}

	/**
	 * @param floorName 显示楼层名称
	 * @return 返回true表示设置成功，false表示设置失败 可能原因是楼层名称为空字符串、找不到有效的楼层名称、在线地图未加载完毕，离线地图未加载完毕
	 */
	public boolean setFloor(String floorName) {
		// Picks the first floor whose name matches exactly, case-sensitive; an empty or null name
		// returns false at once.
		if (!TextUtils.isEmpty(floorName)) {
			BRTFloorInfo matchedFloor = null;
			for (BRTFloorInfo floor : floorList) {
				if (!TextUtils.isEmpty(floor.getFloorName()) && floor.getFloorName().equals(floorName)) {
					matchedFloor = floor;
					break;
				}
			}
			if (matchedFloor == null) {
				return false;

			} else {
				if (matchedFloor == currentFloor) {
					return true;
				}
				_setFloor(matchedFloor);
				return true;
			}
		}
		return false;
	}

	/**
	 * @param floorNumber 显示楼层编号
	 * @return 返回true表示设置成功，false表示设置失败 可能原因是楼层编号不存在、在线地图未加载完毕，离线地图未加载完毕
	 */
	public boolean setFloorByNumber(int floorNumber) {
		// Picks the first floor with that number. Unlike the other overloads, it calls _setFloor
		// even when the match is already the current floor, so listeners are notified again and
		// the arrows are rebuilt.
		BRTFloorInfo matchedFloor = null;
		for (BRTFloorInfo floor : floorList) {
			if (floor.getFloorNumber() == floorNumber) {
				matchedFloor = floor;
				break;
			}
		}
		if (matchedFloor == null) {
			return false;
		} else {
			_setFloor(matchedFloor);
			return true;
		}
	}

	/**
	 * 设置位置图标
	 * 
	 * @param position 位置点信息
	 */
	public void setLocation(BRTPoint position) {
		// A null position clears the stored point and writes a point at 0,0 with no properties
		// rather than an empty collection. Before initMapSource, only locationPoint changes, and
		// nothing is drawn until the next call.
		JsonObject properties = new JsonObject();
		if (position != null) {
			locationPoint = position;
			properties.addProperty("image-normal", locationImageName);
			properties.addProperty("floor", position.getFloorNumber());
			properties.addProperty("image-rotate", (float) locationRotate);
		} else {
			position = new BRTPoint(0, 0, 0);
			locationPoint = null;
		}
		if (locationSource != null) {
			locationSource.setGeoJson(Feature.fromGeometry(
					com.mapbox.geojson.Point.fromLngLat(position.getLongitude(), position.getLatitude()), properties));
		}
	}

	/**
	 * 获取位置点
	 * 
	 * @return 当前位置点
	 */
	public BRTPoint getLocation() {
		return locationPoint;
	}

	/**
	 * 设置位置点
	 * 
	 * @param position 位置点
	 */
	public void setLocalLocation(BRTLocalPoint position) {
		setLocation(BRTPoint.from(position));
	}

	/**
	 * 获取当前位置点的局部坐标
	 * 
	 * @return 位置点坐标
	 */
	public BRTLocalPoint getLocalPoint() {
		// Returns null when no location is set; otherwise converts the stored geographic point
		// back to local coordinates with BRTConvert.
		return locationPoint == null ? null : BRTConvert.toLocalPoint(locationPoint);
	}

	/**
	 * 设置位置图标图片
	 * 
	 * @param bitmap 位置图标为null时使用默认图片
	 */
	public void setLocationImage(Bitmap bitmap) {
		// The default key stays registered for the map's life; only a previous custom image is
		// removed. The call to setLocation then rewrites the feature so it refers to the new key.
		if (!locationImageName.equals("0bb55ccd-1e00-415d-a615-f5046b5ace70"))
			getMap().removeImage(locationImageName);
		if (bitmap == null)
			locationImageName = "0bb55ccd-1e00-415d-a615-f5046b5ace70";
		else {
			locationImageName = UUID.randomUUID().toString();
			getMap().addImage(locationImageName, bitmap);
		}
		setLocation(locationPoint);
	}

	/**
	 * Stores the heading and re-emits the location feature; with no location set, this rewrites
	 * the empty point.
	 */
	public void processDeviceRotation(double direction) {
		locationRotate = direction;
		setLocation(locationPoint);
	}

	/**
	 * Replaces the floor list's contents in place and records the building and source; nothing is
	 * drawn until checkMapInit succeeds.
	 */
	private void initBuildingInfo(BRTBuilding building, List<BRTFloorInfo> floors, Source source) {
		mBuilding = building;
		floorList.clear();
		floorList.addAll(floors);
		this.mapSource = source;
	}

	/**
	 * Property names read from map features by the click handler and the POI queries; FLOOR, LAYER
	 * and POI_ID must be present for a feature to become a BRTPoi.
	 */
	public static final String KEY_ATTRIBUTE_FLOOR_ID = "FLOOR_ID";
	public static final String KEY_ATTRIBUTE_NAME = "NAME";
	public static final String KEY_ATTRIBUTE_POI_ID = "POI_ID";
	public static final String KEY_ATTRIBUTE_GEO_ID = "GEO_ID";
	public static final String KEY_ATTRIBUTE_CATEGORY_ID = "CATEGORY_ID";
	public static final String KEY_ATTRIBUTE_BUILDING_ID = "BUILDING_ID";
	public static final String KEY_ATTRIBUTE_LAYER = "layer";
	public static final String KEY_ATTRIBUTE_FLOOR = "floor";
	public static final String KEY_ATTRIBUTE_EXTRUSION = "extrusion";

	/**
	 * Loads seven bundled asset images under fixed keys. The image-name fields start with four of
	 * these keys. onPrepareMapImages may edit the map before it is registered; any failure, such
	 * as a missing asset, is printed and no images are added.
	 */
	private void initMapFacilityImageSource() {
		try {
			HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
			bitmaps.put("0bb55ccd-1e00-415d-a615-f5046b5ace70", AssetsUtils.getBitmap(getContext(), "default_location.png"));
			bitmaps.put("7fadf319-a8bd-49af-aa5b-a17a6f894705", AssetsUtils.getBitmap(getContext(), "default_route_start.png"));
			bitmaps.put("82cc581c-84dc-47fc-a8f3-54032e2cc01d", AssetsUtils.getBitmap(getContext(), "default_route_end.png"));
			bitmaps.put("8c99b79e-1370-4778-a9c6-b59999fe5441", AssetsUtils.getBitmap(getContext(), "default_route_switch.png"));
			bitmaps.put("d3db4ef0-ab9e-4da7-8a2a-52bbf5400afc", AssetsUtils.getBitmap(getContext(), "default_route_arrow.png"));
			bitmaps.put("930b94ec-31dd-4ac2-91e3-b49398749e43", AssetsUtils.getBitmap(getContext(), "default_route_arrow_1.png"));
			bitmaps.put("48e6a694-89fc-4726-b98a-8877ef528cef", AssetsUtils.getBitmap(getContext(), "default_route_arrow_2.png"));
			onPrepareMapImages(bitmaps);
			mapboxMap.addImages(bitmaps);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initMapFacilityOnlineImageSource() {
		// The sprite JSON maps each icon name to a rectangle in the sprite image. An entry with x
		// 0, y 32, width 16 and height 16 becomes a 16 by 16 bitmap taken from that spot. The
		// bundled defaults are added afterwards and win over sprite icons with the same key;
		// onPrepareMapImages is not called here.
		if (mapSpriteJson != null && mapSpriteBitmap != null) {
			try {
				HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
				Iterator<String> iterator = mapSpriteJson.keys();
				while (iterator.hasNext()) {
					String name = iterator.next();
					JSONObject entry = mapSpriteJson.getJSONObject(name);
					bitmaps.put(name, Bitmap.createBitmap(mapSpriteBitmap, entry.getInt("x"), entry.getInt("y"), entry.getInt("width"),
							entry.getInt("height")));
				}
				bitmaps.put("0bb55ccd-1e00-415d-a615-f5046b5ace70", AssetsUtils.getBitmap(getContext(), "default_location.png"));
				bitmaps.put("7fadf319-a8bd-49af-aa5b-a17a6f894705", AssetsUtils.getBitmap(getContext(), "default_route_start.png"));
				bitmaps.put("82cc581c-84dc-47fc-a8f3-54032e2cc01d", AssetsUtils.getBitmap(getContext(), "default_route_end.png"));
				bitmaps.put("8c99b79e-1370-4778-a9c6-b59999fe5441", AssetsUtils.getBitmap(getContext(), "default_route_switch.png"));
				bitmaps.put("d3db4ef0-ab9e-4da7-8a2a-52bbf5400afc", AssetsUtils.getBitmap(getContext(), "default_route_arrow.png"));
				bitmaps.put("930b94ec-31dd-4ac2-91e3-b49398749e43", AssetsUtils.getBitmap(getContext(), "default_route_arrow_1.png"));
				bitmaps.put("48e6a694-89fc-4726-b98a-8877ef528cef", AssetsUtils.getBitmap(getContext(), "default_route_arrow_2.png"));
				mapboxMap.addImages(bitmaps);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The sprite sheet is recycled once its icons have been cut, whether or not cutting
			// failed; the field still refers to the recycled bitmap.
			mapSpriteBitmap.recycle();
		}
	}

	/**
	 * 图标加载前回调此方法
	 * 
	 * @param images 图标集合
	 */
	protected void onPrepareMapImages(Map<String, Bitmap> images) {
	}

	/**
	 * 设置分类图标
	 * 
	 * @param map 图标名称与图片的集合
	 */
	public void setCatergoryIcons(HashMap<String, Bitmap> map) {
		// The icons are added to the map style at once, so getMap() must be ready; layersManager
		// must also exist, which means initMapSource has run. A null map is ignored.
		if (map != null) {
			getMap().addImages(map);
			catergoryIconMap.putAll(map);
			layersManager.setCategoryIcons(catergoryIconMap);
		}
	}

	/**
	 * 获取当前控件的分类图标集合
	 * 
	 * @return 图标名称与图片的集合
	 */
	public Map<String, Bitmap> getCatergoryIcons() {
		return new HashMap<String, Bitmap>(catergoryIconMap);
	}

	/**
	 * 高亮显示POI
	 * 
	 * @param poi POI信息 POI为null时取消高亮
	 */
	public void highlightPoi(BRTPoi poi) {
		// Passing null clears both the stored list and the highlight in layersManager.
		highlightList.clear();
		if (poi != null)
			highlightList.add(poi);
		layersManager.setHighlight(poi);
	}

	/**
	 * 高亮显示POI
	 * 
	 * @param list POI列表 传入null或空列表时取消高亮
	 */
	public void highlightPois(List<BRTPoi> list) {
		// The same list reference is passed to layersManager, including null.
		highlightList.clear();
		if (list != null)
			highlightList.addAll(list);
		layersManager.setHighlightList(list);
	}

	/**
	 * 高亮显示POI
	 * 
	 * @param list POI列表 传入null或空列表时取消高亮
	 */
	public void highlightPois(List<BRTPoi> list, Map<BRTPoi, Integer> map) {
		// The map argument goes to layersManager unchanged; this class does not read it.
		highlightList.clear();
		if (list != null)
			highlightList.addAll(list);
		layersManager.setHighlightList(list, map);
	}

	/**
	 * 设置路线开始点
	 * 
	 * @param point 路线开始点位置信息 为null时不显示开始点
	 */
	public void setRouteStart(BRTPoint point) {
		// Stored even before initialization, but initMapSource does not redraw markers, so a start
		// set earlier shows only after the next marker update.
		routeStartPoint = point;
		updateRouteMarkerSource();
	}

	/**
	 * 设置路线开始点的图标
	 * 
	 * @param bitmap 路线开始点的图标 为null时使用默认图标
	 */
	public void setRouteStartSymbol(Bitmap bitmap) {
		// Same key scheme as setLocationImage; the markers are rebuilt so the start feature uses
		// the new key.
		if (!routeStartImageName.equals("7fadf319-a8bd-49af-aa5b-a17a6f894705"))
			getMap().removeImage(routeStartImageName);
		if (bitmap == null)
			routeStartImageName = "7fadf319-a8bd-49af-aa5b-a17a6f894705";
		else {
			routeStartImageName = UUID.randomUUID().toString();
			getMap().addImage(routeStartImageName, bitmap);
		}
		updateRouteMarkerSource();
	}

	/**
	 * 设置点击poi的高亮色
	 * 
	 * @param color 色值 可参见android.graphics.Color
	 */
	public void setHighLightColor(int color) {
		// Delegates to layersManager, so it needs initMapSource to have run.
		layersManager.setHighLightColor(color);
	}

	/**
	 * 获取点击poi的高亮色
	 * 
	 * @return 返回色值
	 */
	public int getHighLightColor() {
		return layersManager.getHighLightColor();
	}

	/**
	 * 设置路线终点
	 * 
	 * @param point 路线终点位置信息 为null时不显示终点
	 */
	public void setRouteEnd(BRTPoint point) {
		// Stored like the start point and drawn on the next marker update after the source exists.
		routeEndPoint = point;
		updateRouteMarkerSource();
	}

	/**
	 * 设置路线终点的图标
	 * 
	 * @param bitmap 图标为null时使用默认图标
	 */
	public void setRouteEndSymbol(Bitmap bitmap) {
		// Same key scheme as the start symbol.
		if (!routeEndImageName.equals("82cc581c-84dc-47fc-a8f3-54032e2cc01d"))
			getMap().removeImage(routeEndImageName);
		if (bitmap == null)
			routeEndImageName = "82cc581c-84dc-47fc-a8f3-54032e2cc01d";
		else {
			routeEndImageName = UUID.randomUUID().toString();
			getMap().addImage(routeEndImageName, bitmap);
		}
		updateRouteMarkerSource();
	}

	/**
	 * 设置路线跨楼层点的图标
	 * 
	 * @param bitmap 图标为null时使用默认图标
	 */
	public void setRouteSwitchSymbol(Bitmap bitmap) {
		// Switch icons are drawn in the route symbol source, so that source is rebuilt; the
		// other-routes symbols take the new key only on their next rebuild.
		if (!routeSwitchImageName.equals("8c99b79e-1370-4778-a9c6-b59999fe5441"))
			getMap().removeImage(routeSwitchImageName);
		if (bitmap == null)
			routeSwitchImageName = "8c99b79e-1370-4778-a9c6-b59999fe5441";
		else {
			routeSwitchImageName = UUID.randomUUID().toString();
			getMap().addImage(routeSwitchImageName, bitmap);
		}
		updateRouteResultSource();
	}

	/**
	 * Writes zero, one or two point features, one each for the start and end that are set, each
	 * tagged with its floor number and image key.
	 */
	private void updateRouteMarkerSource() {
		List<Feature> features = new LinkedList<Feature>();
		if (routeStartPoint != null) {
			JsonObject properties = new JsonObject();
			properties.addProperty("image-normal", routeStartImageName);
			properties.addProperty("floor", routeStartPoint.getFloorNumber());
			features.add(Feature.fromGeometry(com.mapbox.geojson.Point.fromLngLat(routeStartPoint.getLongitude(),
					routeStartPoint.getLatitude()), properties));
		}

		if (routeEndPoint != null) {
			JsonObject properties = new JsonObject();
			properties.addProperty("image-normal", routeEndImageName);
			properties.addProperty("floor", routeEndPoint.getFloorNumber());
			features.add(Feature.fromGeometry(com.mapbox.geojson.Point.fromLngLat(routeEndPoint.getLongitude(), routeEndPoint.getLatitude()),
					properties));
		}
		if (routeMarkerSource != null)
			routeMarkerSource.setGeoJson(FeatureCollection.fromFeatures(features));
	}

	/**
	 * 设置路线结果信息
	 * 
	 * @param result 路线结果信息 为null时不显示路线
	 */
	public void setRouteResult(BRTRouteResult result) {
		// Arrows are rebuilt too, which starts or stops their 200 ms cycle. The other-routes
		// overlay is rebuilt because it leaves out whichever result is now routeResult.
		routeResult = result;
		updateRouteResultSource();
		updateRouteArrowSource();
		updateMultipleRouteResultSource();
	}

	/**
	 * 获取路线结果信息
	 * 
	 * @return 路线结果信息
	 */
	public BRTRouteResult getRouteResult() {
		return routeResult;
	}

	/**
	 * 标记参数点已经通过的路线
	 * 
	 * @param point 当前位置点
	 */
	public void showRoutePassed(BRTPoint point) {
		// A null point or a missing route writes an empty passed-route collection.
		updateRoutePassedSource(point);
	}

	/**
	 * Each route part becomes one line feature. A switch icon is placed at its first point when a
	 * part comes before it, and at its last point when a part follows and the line has more than
	 * one point. Parts on floors 1, 2, 1 give three lines and four icons. Both sources are created
	 * together, so checking routeSource alone is enough.
	 */
	private void updateRouteResultSource() {
		if (routeSource != null) {
			List<Feature> lineList = new LinkedList<Feature>();
			List<Feature> symbols = new LinkedList<Feature>();
			if (routeResult != null) {
				Iterator<BRTRoutePart> iterator = routeResult.getAllRouteParts().iterator();
				while (iterator.hasNext()) {
					BRTRoutePart routePart = iterator.next();
					JsonObject properties = new JsonObject();
					properties.addProperty("floor", routePart.getMapInfo().getFloorNumber());
					lineList.add(Feature.fromGeometry(routePart.getRoute(), properties));
					JsonObject properties1 = new JsonObject();
					properties1.addProperty("floor", routePart.getMapInfo().getFloorNumber());
					properties1.addProperty("image-normal", routeSwitchImageName);
					if (routePart.getPreviousPart() != null) {
						symbols.add(Feature.fromGeometry((com.mapbox.geojson.Point) routePart.getRoute().coordinates().get(0), properties1));
					}
					if (routePart.getNextPart() != null && routePart.getRoute().coordinates().size() > 1) {
						symbols.add(Feature.fromGeometry((com.mapbox.geojson.Point) routePart.getRoute().coordinates()
								.get(routePart.getRoute().coordinates().size() - 1), properties1));
					}
				}
			}
			routeSource.setGeoJson(FeatureCollection.fromFeatures(lineList));
			routeSymbolSource.setGeoJson(FeatureCollection.fromFeatures(symbols));
		}
	}

	private Runnable routeArrowTask = new Runnable() {
		@Override
		public void run() {
			updateRouteArrowSource();
		}
	};

	/**
	 * Works only while the view is not destroyed; once destroyed, nothing is published or
	 * rescheduled, and the cycle ends. With a route but no current floor, it publishes an empty
	 * collection and keeps ticking.
	 */
	private void updateRouteArrowSource() {
		if (!isDestroyed()) {
			List<Feature> featureList = new LinkedList<Feature>();
			if (routeResult != null && currentFloor != null) {
				routeArrowSpacing = getMap().getCameraPosition().zoom;
				List<BRTRoutePart> parts = routeResult.getRoutePartsOnFloor(currentFloor.getFloorNumber());
				if (parts != null) {
					// Wall-clock time; a negative difference, as when the clock goes back, counts
					// as 0, so arrows never move backwards.
					long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
					long delta = (currentTimeMillis - lastRouteArrowUpdateTimeMillis);
					if (delta < 0) {
						delta = 0;
					}
					// At 200 ms per tick and speed 3 the offset grows 0.6 per tick; once it
					// reaches the spacing it drops to 0, not to the remainder.
					routeArrowOffset += delta * routeArrowSpeed / 1000;
					if (routeArrowOffset >= routeArrowSpacing) {
						routeArrowOffset = 0;
					}
					lastRouteArrowUpdateTimeMillis = currentTimeMillis;
					
					// One running offset carries across every segment of every part on the floor.
					// For spacing 18, offset 5 and segments of 30 and 20, the first segment gets
					// arrows at 5 and 23; the offset becomes 41-30=11, the second segment gets one
					// at 11, and 9 carries on.
					double offset=routeArrowOffset;
					for (BRTRoutePart part : parts) {
						Coordinate[] coordinates=part.getJtsRoutePart().getRoute().getCoordinates();
						for(int index=0;index<coordinates.length-1;index++){
							LineSegment segment=new LineSegment(coordinates[index], coordinates[index+1]);

							double length=segment.getLength();
							// A zero-length segment gets no arrows and leaves the offset
							// unchanged, which also avoids dividing by zero in pointAlong.
							while(length>0 && length>=offset){
								Coordinate point = segment.pointAlong(offset/length);
								JsonObject properties = new JsonObject();
								properties.addProperty("floor", part.getFloorInfo().getFloorNumber());
								// JTS gives a counterclockwise angle from the +x axis; 90 minus
								// that in degrees is a clockwise angle from +y. A segment along +x
								// gets 90 and one along +y gets 0.
								properties.addProperty("rotate", (90.0 - Angle.toDegrees(segment.angle())));
								LatLng latLng = BRTConvert.toLatLng(point.x, point.y);
								featureList.add(Feature.fromGeometry(
										com.mapbox.geojson.Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude()), properties));
								offset+=routeArrowSpacing;
							}
							
							// After the loop the offset is beyond the segment end, so subtracting
							// the length leaves the distance into the next segment where the next
							// arrow goes.
							offset-=length;
						}
					}

				}
			}

			if (routeArrowSource != null)
				routeArrowSource.setGeoJson(FeatureCollection.fromFeatures(featureList));

			// One cycle at a time: a pending tick is replaced, not joined by another.
			handler.removeCallbacks(routeArrowTask);
			// Rescheduling only while a route is set means that clearing the route publishes an
			// empty collection once and then stops the cycle.
			if (routeResult != null) {
				handler.postDelayed(routeArrowTask, 200);
			}
		}
	}

	/**
	 * Finds the part nearest the position and the nearest point on the route. It draws that part's
	 * line as cut at that point by getSubPolyline, then every earlier part in full. Prepending
	 * keeps the collection in route order. When no part is found, the source is emptied.
	 */
	private void updateRoutePassedSource(BRTPoint position) {
		if (routePassedSource != null) {
			LinkedList<Feature> features = new LinkedList<Feature>();
			if (position != null && routeResult != null) {
				BRTRoutePart part = routeResult.getNearestRoutePart(position, false);
				BRTPoint pointOnRoute = routeResult.getNearestPointOnRoute(position);
				if (part != null) {
					LineString subPolygon = BRTRouteResult.getSubPolyline(part.getRoute(), pointOnRoute);
					if (subPolygon != null) {
						JsonObject properties = new JsonObject();
						properties.addProperty("floor", part.getMapInfo().getFloorNumber());
						features.addFirst(Feature.fromGeometry(subPolygon, properties));
					}

					while (part.getPreviousPart() != null) {
						part = part.getPreviousPart();
						JsonObject properties = new JsonObject();
						properties.addProperty("floor", part.getMapInfo().getFloorNumber());
						features.addFirst(Feature.fromGeometry(part.getRoute(), properties));
					}
				}
			}
			routePassedSource.setGeoJson(FeatureCollection.fromFeatures(features));
		}
	}

	/**
	 * Walks the whole result chain and draws each route except the one that is the same object as
	 * routeResult, so the active route is not drawn twice. Lines and switch icons follow the same
	 * rules as updateRouteResultSource.
	 */
	private void updateMultipleRouteResultSource() {
		if (multipleRouteSource != null) {
			List<Feature> lineList = new LinkedList<Feature>();
			List<Feature> symbols = new LinkedList<Feature>();
			BRTRouteResult route = multipleRouteResult;
			while (route != null) {
				if (routeResult == route) {
					route = route.getNextRouteResult();
					continue;
				}
				Iterator<BRTRoutePart> iterator = route.getAllRouteParts().iterator();
				while (iterator.hasNext()) {
					BRTRoutePart routePart = iterator.next();
					JsonObject properties = new JsonObject();
					properties.addProperty("floor", routePart.getMapInfo().getFloorNumber());
					lineList.add(Feature.fromGeometry(routePart.getRoute(), properties));
					JsonObject properties1 = new JsonObject();
					properties1.addProperty("floor", routePart.getMapInfo().getFloorNumber());
					properties1.addProperty("image-normal", routeSwitchImageName);
					if (routePart.getPreviousPart() != null) {
						symbols.add(Feature.fromGeometry((com.mapbox.geojson.Point) routePart.getRoute().coordinates().get(0), properties1));
					}
					if (routePart.getNextPart() != null && routePart.getRoute().coordinates().size() > 1) {
						symbols.add(Feature.fromGeometry((com.mapbox.geojson.Point) routePart.getRoute().coordinates()
								.get(routePart.getRoute().coordinates().size() - 1), properties1));
					}
				}
				route = route.getNextRouteResult();
			}
			multipleRouteSource.setGeoJson(FeatureCollection.fromFeatures(lineList));
			multipleRouteSymbolSource.setGeoJson(FeatureCollection.fromFeatures(symbols));
		}
	}

	/**
	 * Only the other-routes overlay is rebuilt; the main route and arrows are left as they are.
	 */
	public void setMultipleRouteResult(BRTRouteResult result) {
		multipleRouteResult = result;
		updateMultipleRouteResultSource();
	}

	/**
	 * 获取多目的地路线结果数据
	 * 
	 * @return 多目的地路线结果数据
	 */
	public BRTRouteResult getMultipleRouteResult() {
		return this.multipleRouteResult;
	}

	/**
	 * 获取路线颜色
	 * 
	 * @return 色值，可参见android.graphics.Color
	 */
	public int getRouteColor() {
		// The four route color accessors delegate to layersManager and need initMapSource to have
		// run.
		return layersManager.getRouteColor();
	}

	/**
	 * 设置路线颜色
	 * 
	 * @param routeColor 色值，可参见android.graphics.Color
	 */
	public void setRouteColor(int routeColor) {
		layersManager.setRouteColor(routeColor);
	}

	/**
	 * 获取通过过的路线颜色
	 * 
	 * @return 色值，可参见android.graphics.Color
	 */
	public int getRoutePassedColor() {
		return layersManager.getRoutePassedColor();
	}

	/**
	 * 设置通过过的路线颜色
	 * 
	 * @param routePassedColor 色值，可参见android.graphics.Color
	 */
	public void setRoutePassedColor(int routePassedColor) {
		layersManager.setRoutePassedColor(routePassedColor);
	}

	/**
	 * 获取多目的地路线的颜色
	 * 
	 * @return 色值，可参见android.graphics.Color
	 */
	public int getMultipleRouteColor() {
		return layersManager.getMultipleRouteColor();
	}

	/**
	 * 设置多目的地路线的颜色
	 * 
	 * @param color 色值，可参见android.graphics.Color
	 */
	public void setMultipleRouteColor(int color) {
		layersManager.setMultipleRouteColor(color);
	}

	/**
	 * Loads the bundled style from assets and asks for the map asynchronously; the ready callback
	 * continues through the handler.
	 */
	private void initBRTMap() {
		this.setStyleUrl("asset://BrtMapDefaultStyle.json");
		this.getMapAsync(onMapReadyCallback);
	}

	/**
	 * Offline mode needs the map, mapSource and the offline result; online mode also needs the
	 * online result. It returns true whenever those are present, even if initialization already
	 * ran, and runs setup only while initSuccess is false. Errors from the statistics calls are
	 * swallowed.
	 */
	private boolean checkMapInit() {
		if (isDestroyed()) {
			return false;
		}

		if (mapboxMap != null && mapSource != null && (mapLoadMode != MAP_LOAD_MODE_ONLINE || mapOnlineResult != null)
				&& mapOfflineResult != null) {
			if (!initSuccess) {
				// The annotation layer is adjusted first because initMapSource keeps that layer
				// while removing the other style layers.
				setupDefaultAnnotationPointsLayer();
				initMapSource(mapSource);
				try {
					// 统计地图加载次数
					if (BRTStatistic.enableStatistic) {
						BRTStatistic.setStastisticMapVersion(com.zalvania.mapsdk.BRTMapEnvironment.getSDKVersion());
						BRTStatistic.stastisticMapLoadTimes(getBuilding().getBuildingID());
					}
				} catch (Exception e) {
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Removes all style layers except the background and the annotation points, then removes any
	 * sources left by an earlier load under the same ids, so that adding them again does not
	 * collide.
	 */
	private boolean initMapSource(Source source) {
		for (Layer layer : mapboxMap.getLayers()) {
			if (!"background".equalsIgnoreCase(layer.getId()) && !"com.mapbox.annotations.points".equalsIgnoreCase(layer.getId()))
				mapboxMap.removeLayer(layer);
		}

		mapboxMap.removeSource("vector_tile_map");

		mapboxMap.removeSource("e0afb398-944d-411b-aa96-ded35ba7a0f8");
		mapboxMap.removeSource("0dea1b00-26b4-4030-b8a7-dedb9e13cdb7");
		mapboxMap.removeSource("a71320b0-5a37-4229-8c82-540c661bc2f5");
		mapboxMap.removeSource("64a59030-1ff3-493f-b7c7-e0440c6477ff");
		mapboxMap.removeSource("fc0d5189-f300-44f0-aa29-65a790c57810");
		mapboxMap.removeSource("ebd13828-3787-4505-8933-02bb69cd98c2");
		mapboxMap.removeSource("2819174f-be3c-406b-9887-e2573e247d65");
		mapboxMap.removeSource("08c86b7b-2f71-48c0-89bd-01a9d576b523");

		mapboxMap.addSource(source);

		locationSource = new GeoJsonSource("e0afb398-944d-411b-aa96-ded35ba7a0f8");
		mapboxMap.addSource(locationSource);

		routeMarkerSource = new GeoJsonSource("0dea1b00-26b4-4030-b8a7-dedb9e13cdb7");
		mapboxMap.addSource(routeMarkerSource);

		// A small simplification tolerance so that route and passed-route lines keep their
		// vertices when zoomed out; the point sources use the default.
		GeoJsonOptions options = new GeoJsonOptions();
		options.withTolerance(0.01f);

		routeSource = new GeoJsonSource("a71320b0-5a37-4229-8c82-540c661bc2f5", options);
		mapboxMap.addSource(routeSource);

		routePassedSource = new GeoJsonSource("64a59030-1ff3-493f-b7c7-e0440c6477ff", options);
		mapboxMap.addSource(routePassedSource);

		routeSymbolSource = new GeoJsonSource("fc0d5189-f300-44f0-aa29-65a790c57810");
		mapboxMap.addSource(routeSymbolSource);

		routeArrowSource = new GeoJsonSource("ebd13828-3787-4505-8933-02bb69cd98c2");
		mapboxMap.addSource(routeArrowSource);

		multipleRouteSource = new GeoJsonSource("2819174f-be3c-406b-9887-e2573e247d65");
		mapboxMap.addSource(multipleRouteSource);

		multipleRouteSymbolSource = new GeoJsonSource("08c86b7b-2f71-48c0-89bd-01a9d576b523");
		mapboxMap.addSource(multipleRouteSymbolSource);

		// Bundled images are registered first and sprite icons second, so a sprite icon replaces a
		// bundled one with the same key, though the bundled defaults are re-added after the sprite
		// icons.
		initMapFacilityImageSource();
		initMapFacilityOnlineImageSource();
		layersManager = new BRTVectorTiledMapLayersManager(mapboxMap);

		// If the view was destroyed during setup, it stops before notifying listeners, and
		// initSuccess stays false.
		if (isDestroyed()) {
			return false;
		}
		for (BRTMapViewListener listener : listeners)
			listener.mapViewDidLoad(BRTMapView.this, null);

		if (mapClickListener != null)
			mapboxMap.removeOnMapClickListener(mapClickListener);
		mapClickListener = new MapboxMap.OnMapClickListener() {

			@Override
			public void onMapClick(@NonNull LatLng point) {
				// Taps are ignored until a floor is shown. Each tap is first reported as a point
				// on the current floor, then the rendered features under it are turned into POIs.
				if (currentFloor != null) {
					for (BRTMapViewListener listener : listeners)
						listener.onClickAtPoint(BRTMapView.this,
								new BRTPoint(currentFloor.getFloorNumber(), point.getLatitude(), point.getLongitude()));
					PointF screenPoint = mapboxMap.getProjection().toScreenLocation(point);

					List<Feature> features = mapboxMap.queryRenderedFeatures(screenPoint);
					if (!features.isEmpty()) {
						List<BRTPoi> poiList = new LinkedList<BRTPoi>();
						for (Feature feature : features) {
							try {
								if (feature.hasProperty(KEY_ATTRIBUTE_POI_ID)) {
									BRTPoi poi = new BRTPoi();
									poi.setFloorNumber(feature.getNumberProperty(KEY_ATTRIBUTE_FLOOR).intValue());
									if (feature.hasProperty(KEY_ATTRIBUTE_NAME))
										poi.setName(feature.getStringProperty(KEY_ATTRIBUTE_NAME));
									poi.setPoiID(feature.getStringProperty(KEY_ATTRIBUTE_POI_ID));
									poi.setGeoID(feature.getStringProperty(KEY_ATTRIBUTE_GEO_ID));
									poi.setLayer(feature.getNumberProperty(KEY_ATTRIBUTE_LAYER).intValue());
									// Only layers 2, 3 and 4 become POIs, and features with
									// category "000800" are skipped. A feature missing a needed
									// property throws, is printed and is skipped without ending
									// the loop.
									if (poi.getLayer() == 2 || poi.getLayer() == 3 || poi.getLayer() == 4) {
										poi.setCategoryId(feature.getStringProperty(KEY_ATTRIBUTE_CATEGORY_ID));
										if (poi.getCategoryId().equals("000800"))
											continue;
										// LABEL_X and LABEL_Y are local coordinates; BRTConvert
										// turns them into the POI's geographic point on the
										// current floor.
										LatLng latLng = BRTConvert.toLatLng(feature.getProperty("LABEL_X").getAsDouble(),
												feature.getProperty("LABEL_Y").getAsDouble());
										poi.setPoint(new BRTPoint(currentFloor.getFloorNumber(), latLng.getLatitude(), latLng.getLongitude()));
										poi.setFeature(feature);
										poiList.add(poi);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						if (!poiList.isEmpty()) {
							// Sorts by layer, highest first, so layers [2, 4, 3] are reported as
							// [4, 3, 2]; an empty result is not reported at all.
							Collections.sort(poiList, new Comparator<BRTPoi>() {

								@Override
								public int compare(BRTPoi lhs, BRTPoi rhs) {
									return rhs.getLayer() - lhs.getLayer();
								}
							});
							for (BRTMapViewListener listener : listeners)
								listener.onPoiSelected(BRTMapView.this, poiList);
						}
					}
				}
			}
		};
		mapboxMap.addOnMapClickListener(mapClickListener);

		// Both limits must be non-zero to apply here; when both are zero in online mode, _setFloor
		// derives the range from the camera instead.
		if (mBuilding.getTdMax() != 0 && mBuilding.getTdMin() != 0) {
			mapboxMap.setMinZoomPreference(mBuilding.getTdMin());
			mapboxMap.setMaxZoomPreference(mBuilding.getTdMax());
		}

		initSuccess = true;
		return initSuccess;
	}

	/**
	 * Makes the map's default annotation symbols avoid the view edges; it does nothing if the
	 * style lacks that layer.
	 */
	private void setupDefaultAnnotationPointsLayer() {
		SymbolLayer layer = (SymbolLayer) mapboxMap.getLayer("com.mapbox.annotations.points");
		if (layer != null) {
			layer.setProperties(PropertyFactory.symbolAvoidEdges(true));
		}
	}

	/**
	 * 获取建筑信息
	 * 
	 * @return 建筑信息
	 */
	public BRTBuilding getBuilding() {
		return mBuilding;
	}

	/**
	 * @param zoom 缩放比例，取值范围（0.0,22.0） 按照style.json文件配置
	 * @param duration 伴随缩放动画时长 当动画时长为0则无动画效果
	 * @param animate 地图位置更新时是否应该使用动画过渡
	 */
	public void setZoom(double zoom, int duration, boolean animate) {
		// Accepts zoom from 0 to 22 inclusive and ignores other values; a duration of 0 or less
		// jumps without easing.
		if (!(zoom < 0.0) && !(zoom > 22.0)) {
			CameraPosition oldPosition = getMap().getCameraPosition();
			CameraPosition newPosition = new CameraPosition.Builder().target(oldPosition.target).bearing(oldPosition.bearing)
					.tilt(oldPosition.tilt).zoom(zoom).build();
			if (duration <= 0)
				getMap().setCameraPosition(newPosition);
			else
				getMap().easeCamera(CameraUpdateFactory.newCameraPosition(newPosition), duration, animate);
		}
	}

	/**
	 * @param zoom 缩放比例，取值范围（0.0,22.0） 按照style.json文件配置
	 */
	public void setZoom(double zoom) {
		setZoom(zoom, 0, false);
	}

	/**
	 * 缩小或放大zoom值
	 * 
	 * @param zoomDelta 缩放比例，可以为负，即地图缩小
	 * @param duration 伴随缩放动画时长 当动画时长为0则无动画效果
	 * @param animate 地图位置更新时是否应该使用动画过渡
	 */
	public void setZoomInOut(double zoomDelta, int duration, boolean animate) {
		// Adds the delta to the current zoom without clamping, so zoom 17 with -1 becomes 16; a
		// delta of 0 does nothing.
		if (zoomDelta != 0.0) {
			CameraPosition oldPosition = getMap().getCameraPosition();
			CameraPosition newPosition = new CameraPosition.Builder().target(oldPosition.target).bearing(oldPosition.bearing)
					.tilt(oldPosition.tilt).zoom(oldPosition.zoom + zoomDelta).build();
			if (duration <= 0)
				getMap().setCameraPosition(newPosition);
			else
				getMap().easeCamera(CameraUpdateFactory.newCameraPosition(newPosition), duration, animate);
		}
	}

	/**
	 * 地图缩小
	 * 
	 * @param zoomDelta 缩小的数值
	 * @param duration 伴随缩放动画时长 当动画时长为0则无动画效果
	 * @param animate 地图位置更新时是否应该使用动画过渡
	 */
	public void setZoomOut(double zoomDelta, int duration, boolean animate) {
		// The absolute value fixes the direction: setZoomOut(-2, ...) still zooms out by 2.
		setZoomInOut(-Math.abs(zoomDelta), duration, animate);
	}

	/**
	 * 地图放大
	 * 
	 * @param zoomDelta 放大的数值
	 * @param duration 伴随缩放动画时长 当动画时长为0则无动画效果
	 * @param animate 地图位置更新时是否应该使用动画过渡
	 */
	public void setZoomIn(double zoomDelta, int duration, boolean animate) {
		setZoomInOut(Math.abs(zoomDelta), duration, animate);
	}

	/**
	 * 缩小Zoom值
	 */
	public void setZoomOut() {
		// One zoom level, eased over 500 ms.
		setZoomOut(1, 500, true);
	}

	/**
	 * 放大Zoom值
	 */
	public void setZoomIn() {
		setZoomIn(1, 500, true);
	}

	/**
	 * 获取zoom值
	 * 
	 * @return 缩放比例，取值范围（0.0,22.0） 按照style.json文件配置
	 */
	public double getZoom() {
		return getMap().getCameraPosition().zoom;
	}

	/**
	 * 获取方向角
	 * 
	 * @return 方向角
	 */
	public double getBearing() {
		return getMap().getCameraPosition().bearing;
	}

	/**
	 * 设置地图显示方向
	 * 
	 * @param bearing 地图显示方向
	 * @param duration 方向旋转动画时长 当动画时长为0则无动画效果
	 * @param animate 地图位置更新时是否应该使用动画过渡
	 */
	public void setBearing(double bearing, int duration, boolean animate) {
		// Only the bearing changes; target, tilt and zoom come from the current camera.
		CameraPosition oldPosition = getMap().getCameraPosition();
		CameraPosition newPosition = new CameraPosition.Builder().target(oldPosition.target).bearing(bearing).tilt(oldPosition.tilt)
				.zoom(oldPosition.zoom).build();
		if (duration <= 0)
			getMap().setCameraPosition(newPosition);
		else
			getMap().easeCamera(CameraUpdateFactory.newCameraPosition(newPosition), duration, animate);
	}

	/**
	 * 设置地图显示方向
	 * 
	 * @param bearing 地图显示方向
	 */
	public void setBearing(double bearing) {
		setBearing(bearing, 0, false);
	}

	/**
	 * 获取地图的倾斜角度
	 * 
	 * @return 值为[0,90] 值90完全水平倾斜角，值0用于平坦地图。
	 */
	public double getTilt() {
		return getMap().getCameraPosition().tilt;
	}

	/**
	 * 设置地图的倾斜角度
	 * 
	 * @param tilt 值为[0,90] 值90完全水平倾斜角，值0用于平坦地图。
	 * @param duration 倾斜动画时长 当动画时长为0则无动画效果
	 * @param animate 地图位置更新时是否应该使用动画过渡
	 */
	public void setTilt(double tilt, int duration, boolean animate) {
		// The tilt is passed to the camera without a range check.
		CameraPosition oldPosition = getMap().getCameraPosition();
		CameraPosition newPosition = new CameraPosition.Builder().target(oldPosition.target).bearing(oldPosition.bearing).tilt(tilt)
				.zoom(oldPosition.zoom).build();
		if (duration <= 0)
			getMap().setCameraPosition(newPosition);
		else
			getMap().easeCamera(CameraUpdateFactory.newCameraPosition(newPosition), duration, animate);
	}

	/**
	 * 设置地图的倾斜角度
	 * 
	 * @param tilt 值为[0,90] 值90完全水平倾斜角，值0用于平坦地图。
	 */
	public void setTilt(double tilt) {
		setTilt(tilt, 0, false);
	}

	/**
	 * 重置拍摄地图状态：将当前楼层范围居中显示
	 * 
	 * @param duration 伴随动画时长 当动画时长为0则无动画效果
	 */
	public void resetCamera(int duration) {
		// Builds the same bounds as _setFloor, applies them as the target limit and fits the
		// camera to them, easing only when the duration is positive. It does nothing before a
		// floor is shown.
		if (currentFloor != null) {
			BRTFloorInfo floorInfo = currentFloor;
			LatLng min = BRTConvert.toLatLng(floorInfo.getXmax(), floorInfo.getYmin());
			LatLng max = BRTConvert.toLatLng(floorInfo.getXmin(), floorInfo.getYmax());
			LatLngBounds latLngBounds = LatLngBounds.from(max.getLatitude(), min.getLongitude(), min.getLatitude(), max.getLongitude());

			mapboxMap.setLatLngBoundsForCameraTarget(latLngBounds);
			CameraPosition position = mapboxMap.getCameraForLatLngBounds(latLngBounds, new int[] { 0, 0, 0, 0 });
			if (duration > 0)
				mapboxMap.easeCamera(CameraUpdateFactory.newCameraPosition(position), duration, true);
			else
				mapboxMap.setCameraPosition(position);
		}
	}

	/**
	 * 重置拍摄地图状态：将当前楼层范围居中显示
	 */
	public void resetCamera() {
		resetCamera(0);
	}

	/**
	 * 设定地图的视图方向
	 * 
	 * @param position 视图点位置
	 * @param directionalHint 视图方向，设置为null没有方向
	 * @param duration 伴随动画时长 当动画时长为0则无动画效果
	 */
	public void lookAt(BRTPoint position, BRTDirectionalHint directionalHint, int duration) {
		double angle = 0;
		if (directionalHint != null) {
			// The hint angle is measured 90 degrees away from the map bearing: a hint of 30 gives
			// bearing 60, and no hint gives bearing 0.
			angle = 90 - directionalHint.getCurrentAngle();// 与地图方向差90度
		}

		CameraPosition oldPosition = getMap().getCameraPosition();
		CameraPosition newPosition = new CameraPosition.Builder().target(new LatLng(position.getLatitude(), position.getLongitude()))
				.bearing(angle).tilt(oldPosition.tilt).zoom(oldPosition.zoom).build();
		if (duration <= 0)
			getMap().setCameraPosition(newPosition);
		else
			getMap().easeCamera(CameraUpdateFactory.newCameraPosition(newPosition), duration, true);
	}

	/**
	 * 设定地图的视图方向
	 * 
	 * @param position 视图点位置信息
	 * @param duration 伴随动画时长 当动画时长为0则无动画效果
	 */
	public void lookAt(BRTPoint position, int duration) {
		// Moves only the target; bearing, tilt and zoom stay as they are.
		CameraPosition oldPosition = getMap().getCameraPosition();
		CameraPosition newPosition = new CameraPosition.Builder().target(new LatLng(position.getLatitude(), position.getLongitude()))
				.bearing(oldPosition.bearing).tilt(oldPosition.tilt).zoom(oldPosition.zoom).build();
		if (duration <= 0)
			getMap().setCameraPosition(newPosition);
		else
			getMap().easeCamera(CameraUpdateFactory.newCameraPosition(newPosition), duration, true);
	}

	/**
	 * 获取当前显示楼层内指定Poi信息
	 * 
	 * @param POIID Poi的ID
	 * @param layerId Poi图层ID
	 * @return Poi信息（为null时表示未找到）
	 */
	public BRTPoi getPoiOnCurrentFloorWithPoiID(String POIID, int layerId) {
		// Returns the first feature on the current floor with that layer and POI id. A vector
		// source is searched in its facility, fill and label source layers, and any other source
		// type or an empty result gives null.
		BRTPoi poi = null;
		if (mapSource != null && currentFloor != null) {
			List<Feature> list = new ArrayList<Feature>();
			if (mapSource instanceof GeoJsonSource) {
				list = ((GeoJsonSource) mapSource).querySourceFeatures(
						Expression.all(Expression.eq(Expression.get(KEY_ATTRIBUTE_FLOOR), currentFloor.getFloorNumber()),
								Expression.eq(Expression.get(KEY_ATTRIBUTE_LAYER), layerId),
								Expression.eq(Expression.get(KEY_ATTRIBUTE_POI_ID), POIID)));

			} else if (mapSource instanceof VectorSource) {

				list = ((VectorSource) mapSource)
						.querySourceFeatures(new String[] { "facility", "fill", "label" },
								Expression.all(Expression.eq(Expression.get(KEY_ATTRIBUTE_FLOOR), currentFloor.getFloorNumber()),
										Expression.eq(Expression.get(KEY_ATTRIBUTE_LAYER), layerId),
										Expression.eq(Expression.get(KEY_ATTRIBUTE_POI_ID), POIID)));

			}

			if (!list.isEmpty()) {
				poi = converFeatureToPoi(list.get(0));
			}
		}
		return poi;
	}

	/**
	 * 获取当前楼层的所有停车位
	 */
	public List<BRTPoi> getParkingSpacesOnCurrentFloor() {
		// Reads currentFloor before getPoiUsingPredicate checks it, so a floor must be shown; it
		// selects features on that floor with one fixed category id.
		List<BRTPoi> poiList = getPoiUsingPredicate(Expression.all(Expression.eq(Expression.get(KEY_ATTRIBUTE_FLOOR), currentFloor.getFloorNumber()),
				Expression.eq(Expression.get(KEY_ATTRIBUTE_CATEGORY_ID), "110601")));
		return poiList;
	}

	/**
	 * 获取当前楼层的所有设施
	 */
	public List<BRTPoi> getAllFacilityOnCurrentFloor() {
		// Selects every layer-4 feature on the current floor, with the same need for a shown
		// floor.
		List<BRTPoi> poiList = getPoiUsingPredicate(Expression.all(Expression.eq(Expression.get(KEY_ATTRIBUTE_FLOOR), currentFloor.getFloorNumber()),
				Expression.eq(Expression.get(KEY_ATTRIBUTE_LAYER), 4)));
		return poiList;
	}

	/**
	 * The caller's predicate is used as given, with no floor filter added. The result is empty
	 * before initialization or with no floor shown, and a vector source is searched in the same
	 * three source layers.
	 */
	public List<BRTPoi> getPoiUsingPredicate(Expression predicate) {
		List<BRTPoi> poiList = new ArrayList<BRTPoi>();
		if (mapSource != null && currentFloor != null) {
			List<Feature> list = new ArrayList<Feature>();
			if (mapSource instanceof GeoJsonSource) {
				list = ((GeoJsonSource) mapSource).querySourceFeatures(predicate);

			} else if (mapSource instanceof VectorSource) {

				list = ((VectorSource) mapSource).querySourceFeatures(new String[] { "facility", "fill", "label" }, predicate);

			}

			for (Feature feature : list) {
				poiList.add(converFeatureToPoi(feature));
			}
		}
		return poiList;
	}

	/**
	 * FLOOR, LAYER, LABEL_X and LABEL_Y must exist, because a missing one throws out of the query
	 * methods. The point always uses the current floor number, not the feature's own FLOOR value.
	 */
	private BRTPoi converFeatureToPoi(Feature feature) {
		BRTPoi poi = new BRTPoi();
		poi.setFloorNumber(feature.getNumberProperty(KEY_ATTRIBUTE_FLOOR).intValue());
		if (feature.hasProperty(KEY_ATTRIBUTE_NAME))
			poi.setName(feature.getStringProperty(KEY_ATTRIBUTE_NAME));
		poi.setPoiID(feature.getStringProperty(KEY_ATTRIBUTE_POI_ID));
		poi.setLayer(feature.getNumberProperty(KEY_ATTRIBUTE_LAYER).intValue());
		poi.setCategoryId(feature.getStringProperty(KEY_ATTRIBUTE_CATEGORY_ID));
		poi.setFeature(feature);
		poi.setBuildingID(mBuilding.getBuildingID());
		LatLng latLng = BRTConvert.toLatLng(feature.getProperty("LABEL_X").getAsDouble(), feature.getProperty("LABEL_Y").getAsDouble());
		poi.setPoint(new BRTPoint(currentFloor.getFloorNumber(), latLng.getLatitude(), latLng.getLongitude()));
		return poi;
	}

	/**
	 * 查找给定位置对应的Poi信息
	 * 
	 * @param point 地理位置
	 * @return Poi信息列表
	 */
	public List<BRTPoi> extractPoiOnCurrentFloorWithPoint(BRTPoint point) {

		// Uses the same filters as the click handler, but it does not sort, notify listeners or
		// set the building id. With no floor shown, each matching feature throws inside the try
		// and is skipped, so the list comes back empty.
		PointF screenPoint = mapboxMap.getProjection().toScreenLocation(new LatLng(point.getLatitude(), point.getLongitude()));

		List<Feature> features = mapboxMap.queryRenderedFeatures(screenPoint);
		List<BRTPoi> poiList = new ArrayList<BRTPoi>();
		if (!features.isEmpty()) {
			for (Feature feature : features) {
				try {
					if (feature.hasProperty(KEY_ATTRIBUTE_POI_ID)) {
						BRTPoi poi = new BRTPoi();
						poi.setFloorNumber(feature.getNumberProperty(KEY_ATTRIBUTE_FLOOR).intValue());
						if (feature.hasProperty(KEY_ATTRIBUTE_NAME))
							poi.setName(feature.getStringProperty(KEY_ATTRIBUTE_NAME));
						poi.setPoiID(feature.getStringProperty(KEY_ATTRIBUTE_POI_ID));
						poi.setLayer(feature.getNumberProperty(KEY_ATTRIBUTE_LAYER).intValue());
						if (poi.getLayer() == 2 || poi.getLayer() == 3 || poi.getLayer() == 4) {
							poi.setCategoryId(feature.getStringProperty(KEY_ATTRIBUTE_CATEGORY_ID));
							if (poi.getCategoryId().equals("000800"))
								continue;
							LatLng latLng = BRTConvert.toLatLng(feature.getProperty("LABEL_X").getAsDouble(),
									feature.getProperty("LABEL_Y").getAsDouble());
							poi.setPoint(new BRTPoint(currentFloor.getFloorNumber(), latLng.getLatitude(), latLng.getLongitude()));
							poi.setFeature(feature);
							poiList.add(poi);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return poiList;
	}

	/**
	 * 获取标签图层的样式
	 * 
	 * @return 图层样式设置对象
	 */
	public SymbolLayer getLabelLayer() {
		// Casts whatever layer has that id; the result is null when the style has no such layer.
		return (SymbolLayer) getMap().getLayer("layer_label");
	}

	/**
	 * 获取设施图层的样式
	 * 
	 * @return Poi图层样式设置对象
	 */
	public SymbolLayer getFacilityLayer() {
		return (SymbolLayer) getMap().getLayer("layer_facility");
	}

	/**
	 * 为地图设置logo图全显隐
	 * 
	 * @param visibility logo图全显隐值。 有效值为GONE , INVISIBLE , and VISIBLE.
	 */
	public void setLogoVisible(int visibility) {
		// Hiding also drops the drawable, and making it visible reloads the bundled logo; other
		// values are applied without reloading it.
		if (logoView != null) {
			logoView.setVisibility(visibility);
			if (visibility != VISIBLE) {
				logoView.setImageDrawable(null);
			} else {
				logoView.setImageResource(com.zalvania.map3d.R.drawable.zs_logo);
			}
		}
	}

	/**
	 * 获取地图logo图标显隐
	 * 
	 * @return logo图全显隐值。 有效值为GONE , INVISIBLE , and VISIBLE.
	 */
	public int getLogoVisible() {
		// -1 means the logo view was not found when the view was built.
		if (logoView != null) {
			return logoView.getVisibility();
		} else
			return -1;
	}

	/**
	 * Fired after an offline result for the current building has been applied, in either load
	 * mode.
	 */
	public interface BRTMapDataLoadListener {
		void onLoadDataOfflineFinish();
	}

	/**
	 * 获取指南针
	 */
	public CompassView getCompassView() {
		return compassView;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		handler.removeCallbacksAndMessages(null);

		BRTBuilding building = getBuilding();
		if (building != null) {
			try {
				// 上传统计数据
				if (BRTStatistic.enableStatistic) {
					BRTStatistic.stastisticMapLoadTimes(building.getBuildingID());
					BRTStatistic.uploadTodayStatistic();
					BRTStatistic.resetPersonID();
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * 当前是否初始化成功。
	 */
	public boolean isInitSuccess() {
		return initSuccess;
	}

	/**
	 * Public and mutable; the offline load callback walks it on the handler thread.
	 */
	public List<BRTMapDataLoadListener> mapDataLoadListenerList = new LinkedList<BRTMapDataLoadListener>();

	/**
	 * Ignores a listener that is already registered, compared by equals.
	 */
	public void addMapDataLoadListener(BRTMapDataLoadListener listener) {
		if (!mapDataLoadListenerList.contains(listener))
			mapDataLoadListenerList.add(listener);
	}

	public void removeMapDataLoadListener(BRTMapDataLoadListener listener) {
		mapDataLoadListenerList.remove(listener);
	}
}
