/*
 * Declares the mall app's HTTP endpoints as a Retrofit service interface, which Retrofit turns
 * into a working client at runtime. Each method maps one Java signature to a relative path, an
 * HTTP verb and the query, multipart or body values it sends. The paths are resolved against the
 * base URL of whichever Retrofit instance creates the client. Every method returns an RxJava 1
 * Observable wrapping ApiResponse, so no request is sent until something subscribes. The converter
 * on that instance decodes the reply into the generic payload type named in each signature.
 */
package com.ixteria.shoppingmall.api;

import com.ixteria.shoppingmall.Mys.bean.AuthCode;
import com.ixteria.shoppingmall.Mys.bean.CarInfoEntity;
import com.ixteria.shoppingmall.Mys.bean.CarPot;
import com.ixteria.shoppingmall.Mys.bean.CarsBean;
import com.ixteria.shoppingmall.Mys.bean.LoginBean;
import com.ixteria.shoppingmall.Mys.bean.Message;
import com.ixteria.shoppingmall.Mys.bean.MessageBean;
import com.ixteria.shoppingmall.Mys.bean.MsgCount;
import com.ixteria.shoppingmall.Mys.bean.MsgThreeCateBean;
import com.ixteria.shoppingmall.Mys.bean.MysYhq;
import com.ixteria.shoppingmall.Mys.bean.MysYhqBean;
import com.ixteria.shoppingmall.Mys.bean.PhotoUrl;
import com.ixteria.shoppingmall.Mys.bean.PtData;
import com.ixteria.shoppingmall.Mys.bean.PtQBean;
import com.ixteria.shoppingmall.Mys.bean.UserData;
import com.ixteria.shoppingmall.base.BaseBean;
import com.ixteria.shoppingmall.found.bean.FoundHDBean;
import com.ixteria.shoppingmall.found.bean.FoundPtBean;
import com.ixteria.shoppingmall.found.bean.FoundYHQBean;
import com.ixteria.shoppingmall.found.bean.PtDetailBean;
import com.ixteria.shoppingmall.found.bean.PtState;
import com.ixteria.shoppingmall.found.bean.YHQItem;
import com.ixteria.shoppingmall.found.bean.YhqGetBean;
import com.ixteria.shoppingmall.found.bean.ZkBean;
import com.ixteria.shoppingmall.main.bean.ActivityModelEntity;
import com.ixteria.shoppingmall.main.bean.AdvertEntity;
import com.ixteria.shoppingmall.main.bean.FloorGuideBean;
import com.ixteria.shoppingmall.main.bean.FloorGuidePoiBean;
import com.ixteria.shoppingmall.main.bean.MapActivityBean;
import com.ixteria.shoppingmall.main.bean.PoiCategroyBean;
import com.ixteria.shoppingmall.main.bean.ShopZoneEntity;
import com.ixteria.shoppingmall.navigation.entity.CarTotalEntity;
import com.ixteria.shoppingmall.navigation.entity.FreeParkSpotEntity;
import com.ixteria.shoppingmall.navigation.entity.FreeShortParkEntity;
import com.ixteria.shoppingmall.navigation.entity.NearbyInletAndOutletEntity;
import com.ixteria.shoppingmall.navigation.entity.ParkingLotEntity;
import com.ixteria.shoppingmall.navigation.entity.PoiSearch;
import com.ixteria.shoppingmall.navigation.entity.SearchPoiResultEntity;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;
import com.ixteria.shoppingmall.network.response.ApiResponse;
import com.ixteria.shoppingmall.shopping.bean.BannerBean;
import com.ixteria.shoppingmall.shopping.bean.CateCell;
import com.ixteria.shoppingmall.shopping.bean.PoiBean;
import com.ixteria.shoppingmall.shopping.bean.ShopDetail;
import com.ixteria.shoppingmall.utils.updateApk.UpdateInfo;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Retrofit needs only the annotations here, so any change to a path, verb or parameter name
 * changes the request the server receives, even if no Java caller changes. Several endpoints
 * appear under more than one method: login, userCars, park order, getNearBuild and poiCategory.
 * These differ only in the Java map type, the extra parameters or the response type used for
 * decoding; the server cannot tell them apart. Paged methods do not agree on argument order:
 * getPoiSearchPage and getDiscountActivities take pageNumber before pageSize, while the others
 * take pageSize first. Because both are int, a swapped call still compiles and silently asks for
 * the wrong page.
 */
public interface MallApi {
    //    //登录
    @POST("app/system-service/v1/login")
    Observable<ApiResponse<LoginBean>> login(@Body Map<String, Object> params);

    //    //登录
    @POST("app/system-service/v1/login")
    Observable<ApiResponse<LoginBean>> loginWithParams(@Body Map<String, String> params);


    //    //获取验证码
    @POST("app/system-service/v1/sendAuthCode")
    Observable<ApiResponse<AuthCode>> sendAuthCode(@Body Map<String, Object> params);

    //    //上传头像
    @Multipart
    @POST("app/system-service/v1/uploadUserLogo")
    Observable<ApiResponse<PhotoUrl>> uploadUserLogo(@Part MultipartBody.Part file);

    //    //获取用户信息
    @GET("app/system-service/v1/appUserInfo")
    Observable<ApiResponse<UserData>> getUserInfo();

    //    //更新用户信息
    @POST("app/system-service/v1/userInfo")
    Observable<ApiResponse<UserData>> updateUserInfo(@Body Map<String, String> info);


    //    //上报分析数据
    @POST("app/analysis-service/v1/report")
    Observable<ApiResponse<Object>> reportAnalytics(@Body Map<String, Object> datas);


    /**
     * Takes no parameters, so the request has no query string. Unlike getNearBuild, the payload is
     * decoded as a list of ShopDetailEntity rather than a single one. An empty building list
     * therefore arrives as an empty List inside the envelope, not as a missing object, provided
     * the server sends an empty array.
     */
    @GET("app/system-service/v1/getAllBuilding")
    Observable<ApiResponse<List<ShopDetailEntity>>> getAllBuildings();

    //    //获取消息数量
    @GET("app/message-service/v1/messagesCount")
    Observable<ApiResponse<MsgCount>> getMessagesCount();

    //    //获取消息列表
    @GET("app/message-service/v1/messages")
    Observable<ApiResponse<List<MessageBean>>> getMessages();

    //    //获取消息详情
    @GET("app/message-service/v1/details")
    Observable<ApiResponse<Message>> getMessageDetails(@Query("msgId") String id);

    //    //按类型获取消息
    @GET("app/message-service/v1/messagesByType")
    Observable<ApiResponse<MsgThreeCateBean>> getMessagesByType(@Query("msgType") String type, @Query("pageSize") int pageSize,
                                                                @Query("pageNumber") int pageNumber);

    //    //获取用户车辆信息
    @GET("app/system-service/v1/userCars")
    Observable<ApiResponse<List<CarsBean>>> getUserCars();

    //    //获取用户车辆信息
    @GET("app/system-service/v1/userCars")
    Observable<ApiResponse<List<CarsBean>>> getUserCarsList();

    //    //获取停车位汇总信息
    @GET("app/park-service/v1/parkSpotSum")
    Observable<ApiResponse<CarTotalEntity>> getParkSpotSummary(@Query("buildingId") String buildingId);

    //    //获取空闲停车位
    @GET("app/park-service/v1/freeParkSpot")
    Observable<ApiResponse<FreeParkSpotEntity>> getFreeParkSpots(@Query("buildingId") String buildingId,
                                                                 @Query("floorId") String floorId);

    //    //获取附近空闲停车位
    @GET("app/park-service/v1/freeShortParkSpot")
    Observable<ApiResponse<FreeShortParkEntity>> getFreeShortParkSpots(@Query("buildingId") String buildingId,
                                                                       @Query("ylat") double latitude, @Query("xlng") double longitude,
                                                                       @Query("floorNum") int floor);

    //    //添加车辆
    @POST("app/system-service/v1/userCars")
    Observable<ApiResponse<Object>> addUserCar(@Body Map<String, String> params);

    //删除车辆
    @DELETE("app/system-service/v1/userCars")
    Observable<ApiResponse<Object>> deleteUserCar(@Query("carPlateNo") String carPlateNo);


    //拼团
    //    //获取个人拼团数量
    @GET("app/other-service/v1/userPurCount")
    Observable<ApiResponse<PtQBean>> getUserPurchaseCount();

    //    //获取拼团列表
    @GET("app/other-service/v1/purchases")
    Observable<ApiResponse<FoundPtBean>> getPurchases(@Query("buildingId") String buildingId,
                                                      @Query("type") String type, @Query("pageSize") int pageSize,
                                                      @Query("pageNumber") int pageNumber);

    //    //获取个人拼团记录
    @GET("app/other-service/v1/userPurchases")
    Observable<ApiResponse<PtData>> getUserPurchases(@Query("pageSize") int pageSize,
                                                     @Query("pageNumber") int pageNumber);

    //    //获取个人优惠券
    @GET("app/other-service/v1/userCoupons")
    Observable<ApiResponse<PtData>> getUserCoupons(@Query("pageSize") int pageSize,
                                                   @Query("pageNumber") int pageNumber);

    //    //拼团详情
    @GET("app/other-service/v1/purDetails")
    Observable<ApiResponse<PtDetailBean>> getPurchaseDetails(@Query("groupBuyId") String groupBuyId);

    //    //个人拼团详情
    @GET("app/other-service/v1/userPurDetails")
    Observable<ApiResponse<PtDetailBean>> getUserPurchaseDetails(@Query("groupRecordId") String groupRecordId);

    //    //发起拼团
    @POST("app/other-service/v1/startPurchase")
    Observable<ApiResponse<PtState>> startPurchase(@Body Map<String, String> info);

    //    //参加拼团
    @POST("app/other-service/v1/joinPurchase")
    Observable<ApiResponse<PtState>> joinPurchase(@Body Map<String, String> info);

    /**
     * The raw ApiResponse type gives the converter no payload type, so only the envelope's own
     * fields are usable in a typed way. That suits a call whose caller needs just success or
     * failure. The cancel is sent as PUT with a string-to-string body map. Every value must
     * therefore already be a String; numeric ids have to be converted by the caller first.
     */
    @PUT("app/other-service/v1/cancelPurchases")
    Observable<ApiResponse> cancelPurchase(@Body Map<String, String> info);


    //优惠券
    //    //优惠券列表
    @POST("app/other-service/v1/couponEntityQueryPage")
    Observable<ApiResponse<FoundYHQBean>> queryCoupons(@Body Map<String, String> info);

    //    //优惠券详情
    @GET("app/other-service/v1/findCouponEntityInfoById")
    Observable<ApiResponse<YHQItem>> getCouponInfo(@Query("couponId") String couponId);

    //    //领取兑换券
    @GET("app/other-service/v1/receiveCodeLibrary")
    Observable<ApiResponse<YhqGetBean>> receiveCoupon(@Query("activityId") String couponId, @Query("type") int type,
                                                      @Query("userId") String userId);

    //     兑换券码
    @GET("app/other-service/v1/codeLibraryEntityPage")
    Observable<ApiResponse<MysYhqBean>> getCodeLibraryPage(@Query("type") int type, @Query("userId") String userId,
                                                           @Query("pageSize") int pageSize,
                                                           @Query("pageNumber") int pageNumber);

    //     兑换券码详情
    @GET("app/other-service/v1/findCodeLibraryEntityInfoById")
    Observable<ApiResponse<MysYhq>> findCodeLibraryById(@Query("codeLibraryId") String codeLibraryId);

    //发现
    //    //获取活动列表
    @GET("app/other-service/v1/activityEntityPage")
    Observable<ApiResponse<FoundHDBean>> getActivityPage(@Query("buildingId") String buildingId,
                                                         @Query("pageSize") int pageSize,
                                                         @Query("pageNumber") int pageNumber);

    //退出登录
    @POST("app/system-service/v1/logout")
    Observable<ApiResponse<Object>> logout();

    /**
     * Like cancelPurchase, this uses PUT with a Map<String, String> body and a raw ApiResponse, so
     * the reply carries no typed payload. The body map is serialized as given. Retrofit sends
     * exactly the keys the caller puts in, and the interface enforces no required key.
     */
    @PUT("app/system-service/v1/updateClientId")
    Observable<ApiResponse> updateClientId(@Body Map<String, String> info);

    /**
     * Unlike the neighbouring string maps, the body here is Map<String, Object>. Values may be
     * numbers, booleans or nested maps, and the converter serializes each by its runtime type. A
     * Double coordinate, for example, stays numeric in the JSON instead of becoming a quoted
     * string. The reply is decoded as BaseBean rather than a feature-specific bean.
     */
    @POST("app/system-service/v1/userAddr")
    Observable<ApiResponse<BaseBean>> saveUserAddress(@Body Map<String, Object> info);

    //修改密码
    @POST("app/system-service/v1/userPasswd")
    Observable<ApiResponse<AuthCode>> changePassword(@Body Map<String, String> params);

    //停车
    //    //获取车辆位置
    @GET("app/park-service/v1/carPosition")
    Observable<ApiResponse<CarInfoEntity>> getCarPosition(@Query("buildingId") String buildingId,
                                                          @Query("carPlateNo") String carPlateNo);

    //    //获取停车订单
    @GET("app/park-service/v1/order")
    Observable<ApiResponse<CarPot>> getParkOrder(@Query("buildingId") String buildingId);

    //    //获取预定车位
    @GET("app/park-service/v1/orderSpot")
    Observable<ApiResponse> getOrderSpot(@Query("poiId") String poiId);

    //    //获取停车订单
    @GET("app/park-service/v1/order")
    Observable<ApiResponse<ParkingLotEntity>> getParkingLot(@Query("buildingId") String buildingId);

    //取消停车订单
    @DELETE("app/park-service/v1/order")
    Observable<ApiResponse<Object>> cancelParkOrder(@Query("buildingId") String buildingId);

    //    //获取停车记忆
    @GET("app/park-service/v1/selectParkMark")
    Observable<ApiResponse<Object>> getParkMark();


    //    //存储停车记忆
    @POST("app/park-service/v1/saveParkMark")
    Observable<ApiResponse<Object>> saveParkMark(@Body Map<String, Object> data);

    //上报日志
    @GET("app/slog")
    Observable<ApiResponse<Object>> uploadLog(@Query("platform") String platform, @Query("uuid") String uuid,
                                              @Query("et") String et);

    //分页获取POI
    @POST("app/navigation-service/v1/poiEntityPage")
    Observable<ApiResponse<PoiBean>> getPoiPage(@Body Map<String, String> params);

    //分页获取POI搜索信息
    @GET("app/navigation-service/v1/findPoiSearchInfoByPage")
    Observable<ApiResponse<PoiSearch>> getPoiSearchPage(@Query("buildingId") String buildingId,
                                                        @Query("pageNumber") int pageNumber,
                                                        @Query("pageSize") int pageSize,
                                                        @Query("variableTime") String variableTime);

    @POST("app/navigation-service/v1/shortMallEntry")
    Observable<ApiResponse<NearbyInletAndOutletEntity>> getNearbyInletOutlet(@Body Map<String, Object> params);

    //折扣活动
    @GET("app/other-service/v1/shopAct/common/selectDiscAct")
    Observable<ApiResponse<ZkBean>> getDiscountActivities(@Query("buildId") String buildingId,
                                                          @Query("pageNumber") int pageNumber,
                                                          @Query("pageSize") int pageSize);

    @GET("app/navigation-service/v1/poiCategory")
    Observable<ApiResponse<List<CateCell>>> getPoiCategory(@Query("buildingId") String buildingId,
                                                           @Query("parentId") String topId);

    //    //获取开屏广告
    @GET("app/other-service/v1/findAdvertStartByApp")
    Observable<ApiResponse<AdvertEntity>> getStartAdvert();

    //    //获取附近商场
    @GET("app/system-service/v1/common/getNearBuild")
    Observable<ApiResponse<ShopDetailEntity>> getNearBuild();

    /**
     * This is the same path as getNearBuild, with the outdoor coordinates added. Because the
     * parameters are primitive doubles they can never be null, so both keys are always sent, and
     * 0.0 goes out as "0.0" rather than being omitted. Retrofit formats each value with its string
     * form, so 31.23 becomes outdoorLat=31.23. Wire keys are not always the Java names: elsewhere
     * buildingId is sent as "buildId" and threeElemCode as "buildingId", so renaming a Java
     * parameter alone never changes the request.
     */
    @GET("app/system-service/v1/common/getNearBuild")
    Observable<ApiResponse<ShopDetailEntity>> getNearBuildByLocation(@Query("outdoorLat") double outdoorLat,
                                                                     @Query("outdoorLng") double outdoorLng);

    //    //获取商场轮播广告
    @GET("app/other-service/v1/findAdvertBannerByApp")
    Observable<ApiResponse<List<BannerBean>>> getBanners(@Query("buildingId") String threeElemCode);

    //POI详情
    @GET("app/navigation-service/v1/poiDetail")
    Observable<ApiResponse<ShopDetail>> getPoiDetail(@Query("poiId") String poiId);

    //    //获取App最新版本
    @GET("app/system-service/v1/appVersion/getLastVersion")
    Observable<ApiResponse<UpdateInfo>> getLastVersion(@Query("appType") String appType,
                                                       @Query("curVersion") String curVersion);


    //    //通过第三方授权登录
    @POST("app/system-service/v1/common/loginByThirdParty")
    Observable<ApiResponse<LoginBean>> loginByThirdParty(@Body Map<String, Object> params);

    //    //绑定手机号
    @POST("app/system-service/v1/common/bindMobile")
    Observable<ApiResponse<LoginBean>> bindMobile(@Body Map<String, Object> params);

    //获取楼层导览
    @GET("app/navigation-service/v1/common/selectFloorGuide")
    Observable<ApiResponse<List<FloorGuideBean>>> getFloorGuides(@Query("buildId") String buildId);

    //获取活动模型
    @POST("app/other-service/v1/getActivityModels")
    Observable<ApiResponse<ActivityModelEntity>> getActivityModels(@Body Map<String, Object> params);

    //获取地图活动列表
    @GET("app/other-service/v1/common/selectActModel")
    Observable<ApiResponse<List<MapActivityBean>>> getMapActivities(@Query("buildId") String buildId);

    //获取商铺区域列表
    @POST("app/navigation-service/v1/common/listZone")
    Observable<ApiResponse<List<ShopZoneEntity>>> listShopZones(@Body Map<String, Object> params);


    //搜索POI
    @POST("app/navigation-service/v1/searchPois")
    Observable<ApiResponse<SearchPoiResultEntity>> searchPois(@Body Map<String, Object> params);

    //分页获取楼层导览
    @GET("app/navigation-service/v1/common/selectFloorGuidebyPage")
    Observable<ApiResponse<FloorGuidePoiBean>> getFloorGuidePage(@QueryMap Map<String, Object> params);

    //获取POI分类
    @GET("app/navigation-service/v1/poiCategory")
    Observable<ApiResponse<List<PoiCategroyBean>>> getPoiCategories(@QueryMap Map<String, Object> params);
}
