/*
 * Serves a map and navigation view through a NavModelImpl attached in the constructor. Search,
 * user and update requests instead use repositories built on each call. Most methods subscribe to
 * an observable, add it to the inherited subscription container and pass the result to one view
 * method. loadCarPosition uses a model callback, and setRegion only records an event. A few entry
 * points return early, or skip the request, when the subscription container or model is null. The
 * requests cover shop detail, free parking spots, car position state, message counts, the app
 * version check, activity models, map activities and a single-result POI search.
 */
package com.ixteria.shoppingmall.main.presenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.Mys.bean.MsgCount;
import com.ixteria.shoppingmall.Mys.repository.MiscRepository;
import com.ixteria.shoppingmall.Mys.repository.UserRepository;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.main.bean.ActivityModelEntity;
import com.ixteria.shoppingmall.main.bean.MapActivityBean;
import com.ixteria.shoppingmall.main.contract.MainContract;
import com.ixteria.shoppingmall.main.impl.NavModelImpl;
import com.ixteria.shoppingmall.navigation.entity.CarPositionStateEntity;
import com.ixteria.shoppingmall.navigation.entity.FreeParkSpotEntity;
import com.ixteria.shoppingmall.navigation.entity.SearchPoiEntity;
import com.ixteria.shoppingmall.navigation.entity.SearchPoiResultEntity;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;
import com.ixteria.shoppingmall.navigation.repository.SearchRepository;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;
import com.ixteria.shoppingmall.utils.PackageUtils;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.utils.updateApk.UpdateInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapPresenter  extends MainContract.NavPresenter {

    public MapPresenter() {
        // Each nav request casts the inherited model to NavModel, so the model must be attached
        // before any of them runs.
        attachModel(new NavModelImpl());
    }

    @Override
    public void loadShopDetail(double shopLat, double shopLng) {
        // Returns quietly when either inherited field is null, so no request is made and the view
        // is not told.
        if (subscription == null || model == null) {
            return;
        }
        subscription.addSubscription(((MainContract.NavModel) model)
                .getShopDetail(shopLat, shopLng)
                .subscribe(new BaseSubscriber<ShopDetailEntity>() {
                    @Override
                    public void onSuccess(ShopDetailEntity resultBean) {
                        // A failure shows a null ShopDetailEntity, so the view treats a failed
                        // lookup and a missing shop the same way.
                        if (view != null)
                            view.showShopDetail(resultBean);
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        if (view != null)
                            view.showShopDetail((ShopDetailEntity) null);
                    }

                    @Override
                    public void onFinish() {

                    }
                }));

    }

    @Override
    public void setRegion(String regionName) {
        // Only records an event with a fixed code. regionName is not used.
        CoreApp.getInstance().recordEvent("156");

    }


    /**
     * 查找空车位
     *
     * @param parkId
     */
    @Override
    public void loadFreeParkSpot(String parkId, final String plateNo) {
        // plateNo is final so the subscriber can hand it back to showSpot along with the spot
        // result.
        subscription.addSubscription(((MainContract.NavModel) model)
                .getFreeParkSpot(parkId, plateNo)
                .subscribe(new BaseSubscriber<FreeParkSpotEntity>() {
                    @Override
                    public void onSuccess(FreeParkSpotEntity resultBean) {
                        if (view != null)
                            view.showSpot(resultBean, plateNo);
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        // Failure is reported through onDeleteKey instead of showSpot.
                        view.onDeleteKey();
                    }

                    @Override
                    public void onFinish() {

                    }
                }));
    }


    /**
     * 查找车位
     *
     * @param resultBean
     */
    @Override
    public void loadCarPosition(FreeParkSpotEntity resultBean, int carId) {
        ((MainContract.NavModel) model).getCarPositionState(resultBean, carId, new ResultCallback<CarPositionStateEntity>() {
            // Uses the model's callback API instead of an observable, so nothing is added to the
            // subscription container. Failures are dropped, and the view only hears back on
            // success.
            @Override
            public void onSuccess(CarPositionStateEntity o) {
                if (view != null)
                    view.showCarPositions(o);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    public void loadMsgCount(){
        // A new UserRepository is built on each call. onFailure only defers to BaseSubscriber, so
        // the view receives nothing on failure.
        UserRepository userRepository = new UserRepository();
        subscription.addSubscription(userRepository.getMsgCount().subscribe(new BaseSubscriber<MsgCount>() {
                    @Override
                    public void onSuccess(MsgCount resultBean) {
                        view.showMsgCount(resultBean);
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        super.onFailure(status, msg);
                    }
                }));
    }

    @Override
    public void checkAppVersion(){
        PackageInfo packageInfo = PackageUtils.getPackageInfo(CoreApp.getAppContext());
        // The version sent to getAppVersion is the installed versionName. When package info cannot
        // be read it falls back to this literal.
        String localVersion = "1.0.0";
        if(packageInfo != null){
            localVersion = packageInfo.versionName;
        }
        MiscRepository repository = new MiscRepository();
        subscription.addSubscription(repository.getAppVersion(localVersion).subscribe(new BaseSubscriber<UpdateInfo>() {
            @Override
            public void onSuccess(UpdateInfo resultBean) {
               // The server's update info goes to showUpdate as returned, and the view decides
               // what to show.
               view.showUpdate(resultBean);
            }

            @Override
            public void onFailure(int status, String msg) {
                // The view is cast to Context for the toast, so this path needs the view to be a
                // Context.
                ToastUtils.showToast((Context)view, msg);
            }
        }));
    }


    public void loadActivityModel(String placeId){
        // The filter sends the platform as the string "1", the status as the integer 1, and
        // placeId under buildId. These mixed types reach the model as built here.
        Map<String,Object>params=new HashMap<>();
        params.put("activityPlatform","1");
        params.put("activityStatus",1);
        params.put("buildId",placeId);
        // The request is made only when view, subscription container and model are all set.
        // Otherwise the method does nothing.
        if(view!=null&&subscription!=null&&model!=null)
            subscription.addSubscription(((MainContract.NavModel) model)
                    .getActivityModel(params)
                    .subscribe(new BaseSubscriber<ActivityModelEntity>() {
                        @Override
                        public void onSuccess(ActivityModelEntity resultBean) {
                            if (view != null)
                                view.showActivity(resultBean);
                        }

                        @Override
                        public void onFailure(int status, String msg) {
                        }

                        @Override
                        public void onFinish() {

                        }
                    }));
    }


    public void loadMapActivities(String buildingId){
        // Unlike loadActivityModel, a view is not required before the request. It is checked only
        // when results arrive.
        if(subscription==null||model==null)
            return;
        subscription.addSubscription(((MainContract.NavModel) model).getMapActivities(buildingId)
        .subscribe(new BaseSubscriber<List<MapActivityBean>>() {
            @Override
            public void onSuccess(List<MapActivityBean> resultBean) {
                if(view!=null){
                    ((MainContract.NavView)view).showMapActivities(resultBean);
                }
            }

            @Override
            public void onFailure(int status, String msg) {
            }

            @Override
            public void onFinish() {

            }
        }));

    }
    @Override
    public void searchPoi(String poiId, String buildingId, BRTLocalPoint location, final Object tag) {
        Map<String,Object> params=new HashMap<String,Object>();
        // buildingId is added only when it is non-empty, while poiId is always added, even when
        // null.
        if(!TextUtils.isEmpty(buildingId))
            params.put("buildingId",buildingId);
        params.put("poiId",poiId);
        // Coordinates and floor are added only when location is non-null and both x and y are
        // strictly positive. A point with x of 0, or a negative y, searches without position.
        if(location!=null&&location.getX()>0&&location.getY()>0){
            params.put("mx",location.getX());
            params.put("my",location.getY());
            params.put("floorNum",location.getFloor());
        }
        // Asks for page 1 with size 1, so at most the first match comes back.
        params.put("pageNumber",1);
        params.put("pageSize",1);
        SearchRepository repository = new SearchRepository();
        subscription.addSubscription(repository.searchPoi(params)
                .subscribe(new BaseSubscriber<SearchPoiResultEntity>() {
            @Override
            public void onSuccess(SearchPoiResultEntity resultBean) {
                // The first element goes to showSearchResult with the caller's tag, which lets the
                // view match the answer to its request. A null bean, a null list or an empty list
                // sends null with the same tag.
                if(resultBean!=null&&resultBean.getList()!=null&&resultBean.getList().size()!=0){
                    if(view!=null)
                    view.showSearchResult(tag,resultBean.getList().get(0));
                }
                else
                    if(view!=null)
                    view.showSearchResult(tag,(SearchPoiEntity) null);
            }

            @Override
            public void onFailure(int status, String msg) {
                if(view!=null)
                view.showMessage(TextUtils.isEmpty(msg)?"搜索失败"+"##status="+status:msg);
            }

            @Override
            public void onFinish() {

            }
        }));
    }

}
