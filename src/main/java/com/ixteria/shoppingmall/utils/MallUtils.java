/*
 * Static helpers used across the mall app. They handle the status bar and soft keyboard, look up
 * category and floor icons, and turn map, parking, search and team-sync entities into Tip objects.
 * They also build ExtendedPack packets for the team channel, format durations, distances and
 * dates, and pick a stopping point from a run of location samples. Several helpers read shared app
 * state through the CoreApp singleton (map helper, activity list, top activity, base URL) or the
 * NettyClient singleton, so those must be set up before the helpers are called. Tips built from
 * indoor x/y values get coordType 1 and geographic ones get 0; convertCoord turns the former into
 * the latter.
 */
package com.ixteria.shoppingmall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.GeometryEngine;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapdata.BRTLocalPoint;
import com.google.gson.Gson;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.ixteria.shoppingmall.Mys.bean.CarInfoEntity;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseGroupActivity;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.found.activity.FoundHdDetailActivity;
import com.ixteria.shoppingmall.group.data.UserIdProvider;
import com.ixteria.shoppingmall.main.bean.MapActivityBean;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.entity.BaseIndoorStoreEntity;
import com.ixteria.shoppingmall.navigation.entity.FreeShortParkEntity;
import com.ixteria.shoppingmall.navigation.entity.IndoorStoreEntity;
import com.ixteria.shoppingmall.navigation.entity.SearchPoiEntity;
import com.ixteria.shoppingmall.network.rx.RequestManager;
import com.ixteria.shoppingmall.shopping.bean.SearchPoi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import map.entity.LocationPoint;
import map.entity.Tip;
import map.zhishi.IndoorMapAdapter;
import netty.NettyClient;
import netty.packet.ExtendedPack;
import netty.packet.TeamInfoPack;

public class MallUtils {
    /**
     * Shared formatter used only by formatDistance. The "#.0" pattern always prints one decimal
     * digit and no leading zero, so 0.5 prints as ".5" and 1.23456 prints as "1.2".
     */
    static DecimalFormat distanceFormat = new DecimalFormat("#.0");

    /**
     * Looks up the framework's status_bar_height dimension by name. getIdentifier returns 0 when
     * no such resource exists, and then this method returns 0 instead of throwing.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }


    /**
     * Reports the view's height once, after the next global layout pass, when the measured height
     * is known. The listener removes itself after that first call, so later size changes are not
     * reported.
     */
    public static void watchViewHeight(final View view, final HeightCallback callback) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (callback != null) {
                    callback.onHeightChanged(view.getHeight());
                }
                // Removal happens even when callback is null, so the listener never stays
                // registered past the first layout.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Focus is requested before showSoftInput because the input method shows only for the view
     * that holds input focus. When the system service is unavailable, nothing happens.
     */
    public static void showKeyboard(View editView) {
        InputMethodManager imm = (InputMethodManager) editView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            editView.requestFocus();
            imm.showSoftInput(editView, 0);
        }
    }

    public static void hideKeyboard(View editView) {
        InputMethodManager imm = (InputMethodManager) editView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding goes through the view's window token, so editView must be attached to a
            // window. Flags 0 put no condition on the hide.
            imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
        }
    }

    public static void toggleKeyboard(View editView) {
        InputMethodManager imm = (InputMethodManager) editView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // editView is used only to reach the service; toggleSoftInput flips the keyboard state
            // of whatever window currently has it.
            imm.toggleSoftInput(0, 0);
        }
    }

    /**
     * On API 21 and above, content is laid out under the status bar and the bar is painted
     * transparent. On API 19–20 only the translucent flag exists, so the system still tints the
     * bar. Below 19 nothing changes.
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {//5.0及以上
            // The translucent flag is cleared first because while it is set, the color given to
            // setStatusBarColor is not applied.
            activity.getWindow().clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {//4.4到5.0
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Maps a category display name to an icon resource by exact match, tested in the order
     * written; the first match wins and -1 means no match. Any name ending in 门 also gets the exit
     * icon, but only after all earlier names fail. Both spellings in each restroom pair share one
     * icon. A null name throws NullPointerException.
     */
    public static int getCategoryIcon(String category_name) {
        return category_name.equals("美食") ? R.mipmap.outdoor_icon_food :
                category_name.equals("生活") ? R.mipmap.indoor_icon_life :
                        category_name.equals("数码") ? R.mipmap.outdoor_icon_digital :
                                category_name.equals("家居") ? R.mipmap.outdoor_icon_household :
                                        category_name.equals("服装") ? R.mipmap.outdoor_icon_clothing :
                                                category_name.equals("箱包") ? R.mipmap.indoor_icon_leather :
                                                        category_name.equals("鞋履") ? R.mipmap.indoor_icon_shoe_crawler :
                                                                category_name.equals("配饰") ? R.mipmap.indoor_icon_orna :
                                                                        category_name.equals("美妆") ? R.mipmap.outdoor_icon_beauty :
                                                                                category_name.equals("亲子") ? R.mipmap.indoor_icon_parent :
                                                                                        category_name.equals("出入口")||category_name.endsWith("门") ? R.mipmap.indoor_icon_eiext :
                                                                                                category_name.equals("楼梯") ? R.mipmap.indoor_icon_stairs :
                                                                                                        category_name.equals("电梯") ? R.mipmap.indoor_icon_elevator :
                                                                                                                category_name.equals("扶梯") ? R.mipmap.indoor_icon_ladder :
                                                                                                                        category_name.equals("服务台") ? R.mipmap.indoor_icon_service :
                                                                                                                                category_name.equals("男洗手间") || category_name.equals("男卫生间") ? R.mipmap.indoor_icon_man :
                                                                                                                                        category_name.equals("女洗手间") || category_name.equals("女卫生间") ? R.mipmap.indoor_icon_woman :
                                                                                                                                                category_name.equals("无障碍洗手间") || category_name.equals("无障碍卫生间") ? R.mipmap.icon_wza :
                                                                                                                                                        category_name.equals("残障卫生间") || category_name.equals("残障洗手间") ? R.mipmap.icon_wza :
                                                                                                                                                                category_name.equals("母婴室") ? R.mipmap.indoor_icon_baby :
                                                                                                                                                                        category_name.equals("升降梯") ? R.mipmap.outdoor_icon_elevator :
                                                                                                                                                                                -1;

    }

    /**
     * 获取楼层符号
     */
    public static int getFloorIcon(String floor_name) {
        // Default for the special building when the floor name is none of its five known floors.
        int res = R.mipmap.hlha_g;
        // Each link of the CoreApp map-helper chain is null-checked before the building id is
        // read. The hlha_ icon set is used only when the current map's building id equals
        // "07550070".
        if (CoreApp.getInstance().getMapHelper() != null && CoreApp.getInstance().getMapHelper().getZhishiProvider() != null && CoreApp.getInstance().getMapHelper().getZhishiProvider().getCurrentMap() != null && CoreApp.getInstance().getMapHelper().getZhishiProvider().getCurrentMap().getBuildingId().equals("07550070")) {
            if (floor_name.equals("F3")) {
                res = R.mipmap.hlha_f3;
            } else if (floor_name.equals("F2")) {
                res = R.mipmap.hlha_f2;
            } else if (floor_name.equals("F1")) {
                res = R.mipmap.hlha_f1;
            } else if (floor_name.equals("G")) {
                res = R.mipmap.hlha_g;
            } else if (floor_name.equals("B1")) {
                res = R.mipmap.hlha_b1;
            }
        } else {
            // Every other case, including no loaded map, uses the generic floor icons. An
            // unrecognised floor name falls back to the L1 icon, not to -1.
            res = floor_name.equals("L6") ? R.mipmap.l6 :
                    floor_name.equals("L5") ? R.mipmap.l5 :
                            floor_name.equals("L4") ? R.mipmap.l4 :
                                    floor_name.equals("L3") ? R.mipmap.l3 :
                                            floor_name.equals("L2") ? R.mipmap.l2 :
                                                    floor_name.equals("L1") ? R.mipmap.l1 :
                                                            floor_name.equals("BM") ? R.mipmap.bm :
                                                                    floor_name.equals("B1") ? R.mipmap.b1 :
                                                                            floor_name.equals("B2") ? R.mipmap.b2 :
                                                                                    floor_name.equals("B3") ? R.mipmap.b3 :  R.mipmap.l1;

        }
        return res;
    }

    /**
     * Encodes how map_type changes from preTip to tip. A null preTip gives 4 and is checked first,
     * so two nulls also give 4; a null tip alone gives 5. Otherwise 1→0 gives 1, 0→1 gives 2, 0→0
     * gives 3, 1→1 gives 0, and any other pair of values gives -1.
     */
    public static int compareMapType(Tip preTip, Tip tip) {
        int ret = -1;
        if (preTip == null) {
            ret = 4;
        } else if (tip == null) {
            ret = 5;
        } else {
            if (preTip.getMap_type() == 1 && tip.getMap_type() == 0) {
                ret = 1;
            } else if (preTip.getMap_type() == 0 && tip.getMap_type() == 1) {
                ret = 2;
            } else if (preTip.getMap_type() == 0 && tip.getMap_type() == 0) {
                ret = 3;
            } else if (preTip.getMap_type() == 1 && tip.getMap_type() == 1) {
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * Changes the tip in place and returns the same instance. Only coordType 1 tips are converted:
     * they go through the current indoor map's toLatLng and are then marked coordType 0, so a
     * second call leaves them unchanged. With a null tip or no current map, the input is returned
     * untouched.
     */
    public static Tip convertCoord(Tip tip) {
        IndoorMapAdapter indoorMapAdapter = CoreApp.getInstance().getMapHelper().getZhishiProvider().getCurrentMap();
        if (indoorMapAdapter != null && tip != null && tip.getCoordType() == 1) {
            //如果是室内坐标
            LatLng latLng = indoorMapAdapter.toLatLng(tip.getLat(), tip.getLng());
            tip.setLat(latLng.getLatitude());
            tip.setLng(latLng.getLongitude());
            tip.setCoordType(0);
        }
        return tip;
    }

    /**
     * Reads the whole asset named by entity as UTF-8, joins its lines without separators, parses
     * it into BaseIndoorStoreEntity and returns its data list. It returns null when the asset is
     * missing, when reading or parsing fails (the stack trace is printed), and when the file is
     * empty, since Gson yields null for empty input.
     */
    public static List<IndoorStoreEntity> loadIndoorStores(Context context, String entity) {
        try {
            InputStreamReader isr = new InputStreamReader(context.getAssets().open(entity), "UTF-8");
            BufferedReader bufReader = new BufferedReader(isr);
            String line = "";
            StringBuilder Result = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                Result.append(line);
            }
            bufReader.close();
            isr.close();
            BaseIndoorStoreEntity indoorStoreEntityList = new Gson().fromJson(Result.toString(), BaseIndoorStoreEntity.class);
            if (indoorStoreEntityList != null) {
                return indoorStoreEntityList.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies an indoor POI's label position: labelX goes into lat and labelY into lng. coordType 1
     * marks these as indoor x/y values, not degrees, so convertCoord is needed before geographic
     * use.
     */
    public static Tip tipFromBrtPoiEntity(BRTPoiEntity brtPoiEntity) {
        Tip tip = new Tip();
        tip.setLat(brtPoiEntity.getLabelX());
        tip.setLng(brtPoiEntity.getLabelY());
        tip.setCoordType(1);
        tip.setAddrName(brtPoiEntity.getName());
        tip.setPoiID(brtPoiEntity.getPoiId());
        tip.setCategoryId(brtPoiEntity.getCategoryId());
        tip.setFloorId(brtPoiEntity.getFloorId());
        tip.setFloorName(brtPoiEntity.getFloorName());
        tip.setFloorNumber(brtPoiEntity.getFloorNumber());
        tip.setHistory_type(0);
        tip.setMap_type(0);
        return tip;
    }

    /**
     * Builds a geographic tip (coordType 0, action type 6) from the POI's point. An empty category
     * id is skipped; a non-numeric one is caught, the category stays at Tip's default, and the
     * other fields are still filled.
     */
    public static Tip tipFromBrtPoi(BRTPoi brtPoi) {
        Tip tip = new Tip();
        tip.setAction_type(6);
        try {
            if (!TextUtils.isEmpty(brtPoi.getCategoryId())) {
                tip.setCategoryId(Integer.parseInt(brtPoi.getCategoryId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tip.setLat(brtPoi.getPoint().getLatLng().getLatitude());
        tip.setLng(brtPoi.getPoint().getLatLng().getLongitude());
        tip.setMap_type(0);
        tip.setAddrName(brtPoi.getName());
        tip.setFloorNumber(brtPoi.getPoint().getFloorNumber());
        tip.setPoiID(brtPoi.getPoiID());
        tip.setCoordType(0);
        return tip;
    }

    /**
     * Turns a parking record into an indoor tip (coordType 1, action type 21). xlng goes into lat
     * and ylat into lng, matching the x-into-lat order of the other indoor converters. The plate
     * number is stored with setToDefault.
     */
    public static Tip tipFromCarInfo(CarInfoEntity carInfoEntity) {
        Tip tip = new Tip();
        tip.setAction_type(21);
        tip.setLat(carInfoEntity.getXlng());
        tip.setLng(carInfoEntity.getYlat());
        tip.setMap_type(0);
        tip.setAddrName(carInfoEntity.getParkSpotNumber());
        try {
            if (!TextUtils.isEmpty(carInfoEntity.getCategoryId())) {
                tip.setCategoryId(Integer.parseInt(carInfoEntity.getCategoryId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty floor number becomes 0. Unlike the category id, a non-numeric value here
        // is not caught, so NumberFormatException reaches the caller.
        tip.setFloorNumber(TextUtils.isEmpty(carInfoEntity.getFloorNum()) ? 0 : Integer.parseInt(carInfoEntity.getFloorNum()));
        tip.setPoiID(carInfoEntity.getParkSpotId());
        tip.setToDefault(carInfoEntity.getCarPlateNo());
        tip.setFloorId(carInfoEntity.getFloorId());
        tip.setFloorName(carInfoEntity.getFloorName());
        tip.setAddrDetail(carInfoEntity.getAreaName());
        tip.setCoordType(1);
        tip.setExpireDate(carInfoEntity.getExpireDate());
        return tip;
    }


    /**
     * Bare position tip: only coordinates and floor are set, with no name, poi id or category.
     */
    public static Tip tipFromBrtPoint(BRTPoint brtPoint) {
        Tip tip = new Tip();
        tip.setAction_type(6);
        tip.setLat(brtPoint.getLatitude());
        tip.setLng(brtPoint.getLongitude());
        tip.setMap_type(0);
        tip.setFloorNumber(brtPoint.getFloorNumber());
        tip.setCoordType(0);
        return tip;
    }

    /**
     * Uses the POI's geographic latLng instead of the label x/y that tipFromBrtPoiEntity uses, so
     * the tip is coordType 0. It shares action type 21 with parking tips.
     */
    public static Tip tipFromBrtPoiLatLng(BRTPoiEntity poi) {
        Tip tip = new Tip();
        tip.setAction_type(21);
        tip.setLat(poi.getLatLng().getLatitude());
        tip.setLng(poi.getLatLng().getLongitude());
        tip.setMap_type(0);
        tip.setAddrName(poi.getName());
        tip.setFloorNumber(poi.getFloorNumber());
        tip.setFloorName(poi.getFloorName());
        tip.setPoiID(poi.getPoiId());
        tip.setFloorId(poi.getFloorId());
        tip.setCoordType(0);
        return tip;
    }

    /**
     * Rebuilds a tip from a team-sync packet; the group manager resolves the packet's two ids into
     * a coordinate pair. Flag 0 gives map_type 1 with the pair converted through toGeoLatLng. Any
     * other flag gives map_type 0, uses the raw pair as indoor x/y (coordType 1), parses the
     * remark as the floor number and takes the title as the poi id.
     */
    public static Tip tipFromNavPoint(TeamInfoPack teamInfoPack) {
        Tip tip = new Tip();
        double[] latlng = NettyClient.getInstance().getGroupManager().toLatLngArray(teamInfoPack.getFirstId(), teamInfoPack.getSecondId());

        if (teamInfoPack.getFlag() == 0) {
            tip.setMap_type(1);
            // A null pair leaves lat and lng at their defaults but still returns a tip with
            // map_type set.
            if (latlng != null) {
                GeoPoint geoPoint = NettyClient.getInstance().getGroupManager().toGeoLatLng(latlng);
                tip.setLat(geoPoint.getLatitude());
                tip.setLng(geoPoint.getLongitude());
            }
        } else {
            tip.setMap_type(0);
            if (latlng != null) {
                tip.setLat(latlng[0]);
                tip.setLng(latlng[1]);
            }
            if (!TextUtils.isEmpty(teamInfoPack.getRemark())) {
                // A non-numeric remark throws NumberFormatException here; an empty one leaves the
                // floor number at its default.
                tip.setFloorNumber(Integer.parseInt(teamInfoPack.getRemark()));
            }
            tip.setPoiID(teamInfoPack.getTitle());
            tip.setCoordType(1);
        }
        return tip;
    }

    /**
     * Turns a free short-term parking spot into an indoor tip (coordType 1, action type 6). The
     * floor number is copied as an int, so no parsing is needed, unlike tipFromCarInfo.
     */
    public static Tip tipFromFreePark(FreeShortParkEntity freeShortParkEntity) {
        Tip tip = new Tip();
        tip.setLat(freeShortParkEntity.getXlng());
        tip.setLng(freeShortParkEntity.getYlat());
        tip.setCoordType(1);
        tip.setMap_type(0);
        tip.setAddrName(freeShortParkEntity.getParkSpotNumber());
        tip.setFloorNumber(freeShortParkEntity.getFloorNum());
        tip.setFloorId(freeShortParkEntity.getFloorId());
        tip.setFloorName(freeShortParkEntity.getFloorName());
        tip.setAddrDetail(freeShortParkEntity.getAreaName());
        tip.setAction_type(6);
        return tip;
    }

    /**
     * Wraps the user's current indoor position as a tip: X goes into lat, Y into lng, coordType 1,
     * action type 8, with a fixed address label.
     */
    public static Tip tipFromLocalPoint(BRTLocalPoint brtLocalPoint) {
        Tip tip = new Tip();
        tip.setLat(brtLocalPoint.getX());
        tip.setLng(brtLocalPoint.getY());
        tip.setMap_type(0);
        tip.setAddrName("我的位置");
        tip.setFloorNumber(brtLocalPoint.getFloor());
        tip.setCoordType(1);
        tip.setAction_type(8);
        return tip;
    }

    /**
     * Builds a location packet (flag 0) for the current user. The latitude and longitude fields
     * carry the input coordinates unchanged.
     */
    public static ExtendedPack buildLocationPacket(com.amap.api.maps.model.LatLng aMapLatlng) {
        ExtendedPack extendedPack = new ExtendedPack();
        extendedPack.setMsgVersion((byte) 1);
        extendedPack.setFlag((byte) 0);//构造位置包
        extendedPack.setUserId(UserIdProvider.getUserId());
        extendedPack.setDeviceType((byte) 0);
        extendedPack.setLatitude(aMapLatlng.latitude);
        extendedPack.setLongitude(aMapLatlng.longitude);
        GeoPoint gcj2wgs = CoordinateUtils.gcj02ToWgs84(aMapLatlng.latitude, aMapLatlng.longitude);

        // The int timestamp and groupId fields are reused to carry the WGS-84 coordinates,
        // multiplied by 1,000,000 and truncated toward zero: 22.5220459 is sent as 22522045. The
        // largest value, 180 × 10^6, fits in an int.
        extendedPack.setTimestamp((int) (gcj2wgs.getLatitude() * 1000000)); //传输的时候转换成wgs84
        extendedPack.setGroupId((int) (gcj2wgs.getLongitude() * 1000000));//传输的时候转换成wgs84

        extendedPack.setItemCount((byte) 0);
        return extendedPack;
    }

    /**
     * Builds a navigation-point packet (flag 1). Unlike buildLocationPacket, the given coordinates
     * go into timestamp and groupId scaled by 1,000,000 with no datum conversion. The point type
     * is sent as a decimal string in name and the current building id in address.
     */
    public static ExtendedPack buildPointPacket(LatLng latlng, int pointType) {
        // 构造导航点数据包
        ExtendedPack extendedPack = new ExtendedPack();
        extendedPack.setMsgVersion((byte) 1);
        extendedPack.setFlag((byte) 1);
        extendedPack.setUserId(UserIdProvider.getUserId());
        extendedPack.setDeviceType((byte) 0);
        extendedPack.setTimestamp((int) (latlng.getLatitude() * 1000000));
        extendedPack.setGroupId((int) (latlng.getLongitude() * 1000000));

        extendedPack.setName(String.valueOf(pointType));
        extendedPack.setAddress(CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId());
        extendedPack.setItemCount((byte) 0);
        return extendedPack;
    }

    /**
     * Turns a search result into an indoor tip (coordType 1, action type 24). An empty category id
     * becomes -1, while a non-numeric one throws NumberFormatException. The customer value is
     * stored as the distance.
     */
    public static Tip tipFromSearchPoi(SearchPoiEntity searchPoiEntity) {
        Tip tip = new Tip();
        tip.setLat(searchPoiEntity.getXlng());
        tip.setLng(searchPoiEntity.getYlat());
        tip.setMap_type(0);
        tip.setAddrName(searchPoiEntity.getPoiName());
        tip.setFloorNumber(searchPoiEntity.getFloorNum());
        tip.setCategoryId(TextUtils.isEmpty(searchPoiEntity.getCategoryId()) ? -1 : Integer.parseInt(searchPoiEntity.getCategoryId()));
        tip.setFloorName(searchPoiEntity.getFloorName());
        tip.setPoiID(searchPoiEntity.getPoiId());
        tip.setBuildingId(searchPoiEntity.getBuildingId());
        tip.setPreCost(searchPoiEntity.getPreCost());
        tip.setShopProperty(searchPoiEntity.getShopProperty());
        tip.setDistance(searchPoiEntity.getCustomerValue());
        tip.setCoordType(1);
        tip.setAction_type(24);
        return tip;
    }

    /**
     * Same source fields as tipFromSearchPoi, but the category id stays a string, the category
     * name is kept, and customerValue goes into dis.
     */
    public static SearchPoi toSearchPoi(SearchPoiEntity searchPoiEntity) {
        SearchPoi searchPoi = new SearchPoi();
        searchPoi.setXlng(searchPoiEntity.getXlng());
        searchPoi.setYlat(searchPoiEntity.getYlat());
        searchPoi.setPoiName(searchPoiEntity.getPoiName());
        searchPoi.setFloorNum(searchPoiEntity.getFloorNum());
        searchPoi.setCategoryId(searchPoiEntity.getCategoryId());
        searchPoi.setCategoryName(searchPoiEntity.getCategoryName());
        searchPoi.setFloorName(searchPoiEntity.getFloorName());
        searchPoi.setPoiId(searchPoiEntity.getPoiId());
        searchPoi.setPreCost(searchPoiEntity.getPreCost());
        searchPoi.setShopProperty(searchPoiEntity.getShopProperty());
        searchPoi.setDis(searchPoiEntity.getCustomerValue());
        return searchPoi;
    }

    /**
     * Checks whether id is one of the comma-separated integers in listString. Entries are not
     * trimmed, so " 5" fails to parse. Any parse failure ends the scan with false: for "1,x,5", id
     * 1 gives true but id 5 gives false. A null or empty list gives false.
     */
    public static boolean isIdInList(int id, String listString) {
        boolean isIn = false;
        try {
            if (!TextUtils.isEmpty(listString)) {
                String[] ids = listString.split(",");
                for (int i = 0; i < ids.length; i++) {
                    if (Integer.parseInt(ids[i]) == id) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isIn;
    }

    public static long millisSince(long startMillis) {
        // Uses wall-clock time, so a change to the system clock can make the result negative or
        // too large.
        return System.currentTimeMillis() - startMillis;
    }

    public static String getCurrentDateTime() {
        // Creates a new formatter on each call, using the default locale and time zone, so no
        // formatter state is shared between callers.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return timeFormat.format(new Date());
    }

    /**
     * 根据给定的格式返回当前时间
     *
     * @param pattern "yyyy-MM-dd"
     */
    public static String formatDateWithPattern(String pattern) {
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(new Date());
    }

    /**
     * dur is in seconds; zero or negative gives zero minutes. Under an hour, whole minutes are
     * shown, truncated and unpadded: 125 gives "2分钟". From an hour up, minutes are padded to two
     * digits: 3725 gives "1小时02分钟". At 100 hours or more (360000 s and above), the text is capped
     * at 99 hours 59 minutes.
     */
    public static String formatDuration(int dur) {
        String durString;
        if (dur <= 0) {
            durString = "0" + "分钟";
        } else {
            if (dur < 3600) {
                durString = dur / 60 + "分钟";
            } else {
                int hour = (dur / 3600);
                if (hour > 99) {
                    durString = "99" + "小时" + "59" + "分钟";
                } else {
                    durString = hour + "小时" + padTwoDigits((dur % 3600) / 60) + "分钟";
                }

            }
        }
        return durString;
    }

    /**
     * Pads 0–9 with a leading zero (7 → "07"); negatives and values of 10 or more are unchanged
     * (-3 → "-3", 42 → "42").
     */
    public static String padTwoDigits(int digit) {
        if (digit >= 0 && digit < 10)
            return "0" + Integer.toString(digit);
        else
            return digit + "";
    }


    public static String formatDistance(double distance) {
        String distStr;
        if (distance < 1000.00) {
            distStr = distanceFormat.format(distance) + "m";
        } else {
            distStr = distanceFormat.format(distance / 1000) + "km";
        }
        return distStr;
    }

    public static void handleTipClick(Tip tip, RequestManager requestManager,final Context context) {
        if (tip != null && tip.getMap_type() == 1) {
        }
    }

    /**
     * Dismisses the loading indicator on the top activity held by CoreApp, but only when it is a
     * BaseGroupActivity; the activity itself stays open. A missing reference or a cleared activity
     * does nothing.
     */
    public static void finishTopGroupActivity() {
        Activity preActivity = CoreApp.getInstance().getTopActivity() != null ? CoreApp.getInstance().getTopActivity().get() : null;
        if (preActivity != null && preActivity instanceof BaseGroupActivity) {
            ((BaseGroupActivity) preActivity).dismissLoading();
        }
    }

    /**
     * Scans the tracked activities in list order and returns the first MainActivity, or null when
     * there is none or the list is null.
     */
    public static MainActivity getMainActivity() {
        List<Activity> activityList = CoreApp.getInstance().getActivities();
        MainActivity rootActivity = null;
        if (activityList != null) {
            for (int i = 0; i < activityList.size(); i++) {
                if (activityList.get(i) instanceof MainActivity) {
                    rootActivity = (MainActivity) activityList.get(i);
                    break;
                }
            }
        }
        return rootActivity;
    }

    /**
     * Makes a relative URL absolute by adding the base URL. Anything starting with "http",
     * including "https", is kept as it is. One leading slash is stripped, so "/img/a.png" becomes
     * base + "img/a.png", but a lone "/" is kept. Null or empty input returns "".
     */
    public static String toAbsoluteUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                if (url.startsWith("/") && url.length() > 1) {
                    url = url.substring(1, url.length());
                }
                url = CoreApp.getInstance().getBaseUrl() + url;
            }
        } else {
            url = "";
        }
        return url;
    }

    /**
     * 获取分类对应的code
     *
     * @param categoryName
     * @return
     */
    public static String getCategoryCode(String categoryName) {

        // Maps a category name to its fixed code string; any other name gets "130". The order of
        // tests differs from getCategoryIcon, but each name matches only one branch. A null name
        // throws.
        return categoryName.equals("美食") ? "131" :
                categoryName.equals("生活") ? "132" :
                        categoryName.equals("数码") ? "133" :
                                categoryName.equals("家居") ? "134" :
                                        categoryName.equals("服装") ? "135" :
                                                categoryName.equals("鞋履") ? "136" :
                                                        categoryName.equals("箱包") ? "137" :
                                                                categoryName.equals("配饰") ? "138" :
                                                                        categoryName.equals("美妆") ? "139" :
                                                                                categoryName.equals("亲子") ? "140" : "130";

    }

    /**
     * Picks the point where a sequence of location samples appears to settle; distances come from
     * GeometryEngine and are compared against minDistToStop. Fewer than two samples gives null.
     * Close consecutive pairs go into samePointList until the first far jump. After that jump,
     * close pairs go into validPointList, unless the first cluster already holds more than two
     * points, in which case the scan stops.
     */
    public static LocationPoint findNearestPoint(List<LocationPoint> pointList, int minDistToStop, LatLng position, int minItemsForCal) {
        LocationPoint toTip = null;
        if (pointList.size() < 2) return null;
        List<LocationPoint> samePointList = new ArrayList<>();
        List<LocationPoint> validPointList = null;
        for (int i = 0; i < pointList.size() - 1; i++) {
            //遍历找出连续两个以上相同地点
            LocationPoint preLocation = pointList.get(i);
            LocationPoint tibLocation = pointList.get(i + 1);

            // Example with threshold 3 and pair distances 1, 1, 10, 2: pairs (0,1) and (1,2) fill
            // samePointList with P0–P2, then the jump of 10 breaks the loop because the size 3 is
            // above 2, and P2 is returned.
            double distance = GeometryEngine.distance(BRTConvert.toPoint(preLocation.getLatLng()), BRTConvert.toPoint(tibLocation.getLatLng()));
            if (distance < minDistToStop) {
                if (validPointList != null) {
                    if (!validPointList.contains(preLocation))
                        validPointList.add(preLocation);
                    if (!validPointList.contains(tibLocation))
                        validPointList.add(tibLocation);
                } else {
                    if (!samePointList.contains(preLocation))
                        samePointList.add(preLocation);
                    if (!samePointList.contains(tibLocation))
                        samePointList.add(tibLocation);
                }
            } else if (samePointList.size() > 2) {//超过两个点就算数
                // Stops only once the first cluster has at least three distinct points; with two
                // or fewer, the jump instead starts collecting the second cluster.
                break;
            } else {
                // Once created, validPointList stays non-null, so every later close pair is routed
                // into it instead of samePointList.
                validPointList = validPointList == null ? new ArrayList<LocationPoint>() : validPointList;
            }
        }
        // A first cluster of three or more wins right away, even when there are fewer samples than
        // minItemsForCal; in the remaining cases, too few samples gives null.
        if (samePointList.size() > 2) {
            toTip = samePointList.get(samePointList.size() - 1);
        } else if (pointList.size() < minItemsForCal) {
        } else {
            // Example with distances 1, 10, 1: samePointList is P0,P1 and validPointList is P2,P3,
            // so P3 is returned. If the second cluster does not hold exactly two points, the first
            // cluster's last point is used.
            if (samePointList.size() == 2) {
                if (validPointList != null && validPointList.size() == 2) {
                    toTip = validPointList.get(validPointList.size() - 1);
                } else {
                    toTip = samePointList.get(samePointList.size() - 1);
                }
            } else {
                // With no cluster, toTip is reassigned on every pass, so only the last pair (i =
                // size - 2) decides the result.
                for (int i = 0; i < pointList.size() - 1; i++) {//没有连续相同点的情况（摇摆）
                    double curdist = GeometryEngine.distance(BRTConvert.toPoint(position), BRTConvert.toPoint(pointList.get(i).getLatLng()));
                    double nextdist = GeometryEngine.distance(BRTConvert.toPoint(position), BRTConvert.toPoint(pointList.get(i + 1).getLatLng()));
                    // The allowance grows with the index: with threshold 5 at i = 1, a current
                    // distance of 12 against a next distance of 20 compares 12 > 10 and picks
                    // point 2, while 8 would pick point 1.
                    if (curdist > nextdist - minDistToStop * (i + 1)) {//当前位置距离i点距离>距离i+1点距离-i+1*距离阈值
                        toTip = pointList.get(i + 1);
                    } else {
                        toTip = pointList.get(i);
                    }
                }
            }
        }
        return toTip;
    }

    public static int getRssiThreshold() {
        // Returns -75 when the device brand or model matches the listed values, ignoring case, and
        // -80 for all other devices.
        return DeviceInfo.getBrand().equalsIgnoreCase("HONOR") || DeviceInfo.getModel().equalsIgnoreCase("EML-TL00") ? -75 : -80;
    }

    /**
     * Builds an outdoor (map_type 1) tip for the mall whose building id appears anywhere in poiId,
     * with a fixed name, address, poi id, coordinates and adcode. Any other poiId returns a blank
     * Tip with default fields, and a null poiId throws.
     */
    public static Tip tipForMall(String poiId) {
        Tip tip = new Tip();
        if (poiId.contains("07550070")) {
            tip.setMap_type(1);
            tip.setAddrName("示例商场一");
            tip.setAddrDetail("示例省示例市示例区示例路1号");
            tip.setPoiID("B0FFK26S0Y");
            tip.setLat(22.522045);
            tip.setLng(113.992749);
            tip.setAdcode("440305");
        } else if (poiId.contains("07550035")) {
            tip.setMap_type(1);
            tip.setAddrName("示例商场二");
            tip.setAddrDetail("示例省示例市示例区示例路2号");
            tip.setPoiID("B0FFFCRDQX");
            tip.setLat(22.542762);
            tip.setLng(114.082908);
            tip.setAdcode("440304");
        }
        return tip;
    }

    public static Tip fixMallTip(Tip tip,String poiId) {
        // The tip is returned unchanged when it is already map_type 1 or its poi id contains
        // poiId. Otherwise it is overwritten in place with the same fixed mall data as tipForMall,
        // matched by building id, and the same instance is returned.
        if (tip.getMap_type() == 1 || tip.getPoiID().contains(poiId)) {
            return tip;
        } else {
            if (tip.getPoiID().contains("07550070")) {
                tip.setMap_type(1);
                tip.setAddrName("示例商场一");
                tip.setAddrDetail("示例省示例市示例区示例路1号");
                tip.setPoiID("B0FFK26S0Y");
                tip.setLat(22.522045);
                tip.setLng(113.992749);
                tip.setAdcode("440305");
            } else if (tip.getPoiID().contains("07550035")) {
                tip.setMap_type(1);
                tip.setAddrName("示例商场二");
                tip.setAddrDetail("示例省示例市示例区示例路2号");
                tip.setPoiID("B0FFFCRDQX");
                tip.setLat(22.542762);
                tip.setLng(114.082908);
                tip.setAdcode("440304");
            }
        }
        return tip;
    }

    public static void openActivityPage(Context context, MapActivityBean.SpecBean itemBean) {
        // The timestamp query parameter makes each opened URL distinct; id and fromApp=2 are fixed
        // parts of the query. context must be able to start an activity without the new-task flag,
        // as an Activity can.
        String url = CoreApp.getInstance().getBaseUrl() + "smartmall/activity/index.html" + "?id=" + itemBean.getActId()
                + "&fromApp=2" + "&timestamp=" + System.currentTimeMillis();
        Intent intent = new Intent(context, FoundHdDetailActivity.class);
        intent.putExtra("activityId", itemBean.getActId());
        intent.putExtra("url", url);
        intent.putExtra("title", itemBean.getActTitle());
        context.startActivity(intent);
    }

    /**
     * 打开活动优惠详情
     */
    public static void navigateToDiscount(BaseMapActivity context, MapActivityBean.DiscBean discBean) {
        // Action type 66 tells openPage how to handle this tip, and only the poi id and name are
        // filled in.
        Tip tip = new Tip();
        tip.setAction_type(66);
        tip.setPoiID(discBean.getPoiId());
        tip.setAddrName(discBean.getPoiName());
        context.openPage(tip);
    }

    /**
     * Callback used by watchViewHeight; the value passed is the watched view's getHeight result in
     * pixels.
     */
    public interface HeightCallback {
        void onHeightChanged(int keyboardHeight);
    }
}
