/*
 * Feeds a home screen from three sources. A ShopRemoteRepository attached as the inherited model
 * supplies banners. FoundRepository and ParkModelImpl instances, reached through getters, supply
 * paged activity lists and car data. Every request adds its subscription to the inherited
 * container, and every view call is guarded by a null check on view. The car flow matches
 * CarParkPresenter: loadCars may pass straight to loadCarInfo when exactly one car is returned.
 * The paged list methods send a null list with a false flag both on a null result and on failure.
 */
package com.ixteria.shoppingmall.main.presenter;

import com.ixteria.shoppingmall.Mys.bean.CarInfoEntity;
import com.ixteria.shoppingmall.Mys.bean.CarsBean;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.found.bean.FoundHDBean;
import com.ixteria.shoppingmall.found.bean.FoundPtBean;
import com.ixteria.shoppingmall.found.model.FoundRepository;
import com.ixteria.shoppingmall.main.contract.MainContract;
import com.ixteria.shoppingmall.main.impl.ParkModelImpl;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;
import com.ixteria.shoppingmall.shopping.bean.BannerBean;
import com.ixteria.shoppingmall.shopping.repository.ShopRemoteRepository;
import com.ixteria.shoppingmall.shopping.contract.ShopContract;

import java.util.List;

public class HomePresenter extends  MainContract.HomePresenter {
    /**
     * Read by getMainModel. While this is null, each call there builds a new ParkModelImpl.
     */
    private ParkModelImpl mainModel;
    /**
     * Read by getFoundModel. While this is null, each call there builds a new FoundRepository.
     */
    private FoundRepository foundModel;
    public HomePresenter() {
        // Only the shop repository becomes the inherited model. Park and found data skip it and
        // use their own getters.
        attachModel(new ShopRemoteRepository());
    }

    private FoundRepository getFoundModel(){
        // Returns the field when it is set, otherwise a new FoundRepository. It is used by both
        // paged list methods.
        return foundModel == null ? new FoundRepository() : foundModel;
    }

    @Override
    public void loadBanners(String companyId) {
        // Only onSuccess is overridden, so failure and finish use BaseSubscriber's default
        // handling. A null banner list is not passed to the view.
        subscription.addSubscription(((ShopContract.ShopModel) model)
                .getBanners(companyId).subscribe(new BaseSubscriber<List<BannerBean>>() {
            @Override
            public void onSuccess(List<BannerBean> resultBean) {
                if(resultBean!=null&&view!=null){
                    ((MainContract.HomeView)view).showBanners(resultBean);
                }
            }
        }));
    }

    @Override
    public void loadFoundHd(String companyId,int page,int size) {
        // page and size go straight to requestHdList. The success handler passes on the bean's own
        // last-page flag.
        subscription.addSubscription( getFoundModel()
                .requestHdList(companyId,page,size)
                .subscribe(new BaseSubscriber<FoundHDBean>() {
            @Override
            public void onSuccess(FoundHDBean resultBean) {
                if(view!=null){
                   // A null bean shows null with false. Otherwise the bean's list and isLastPage
                   // are passed, so the final page sends true.
                   if(resultBean==null)
                       ((MainContract.HomeView)view).showHdItems(null, false);
                    else
                       ((MainContract.HomeView)view).showHdItems(resultBean.getList(), resultBean.isLastPage());
                }

            }

            @Override
            public void onFailure(int status, String msg) {
                if(view!=null){
                    // The failure status code is handed to showCarCount before the list is cleared
                    // with null and false.
                    view.showCarCount(status);
                    ((MainContract.HomeView)view).showHdItems(null, false);
                }

            }
        }));
    }

    @Override
    public void loadFoundPt(String companyId, String groupBuyClassificationId,int  page ,int size) {
        // Same flow as loadFoundHd, with the extra groupBuyClassificationId passed to
        // requestPtList unchanged.
        subscription.addSubscription(getFoundModel()
                .requestPtList(companyId,groupBuyClassificationId,page,size)
                .subscribe(new BaseSubscriber<FoundPtBean>() {
            @Override
            public void onSuccess(FoundPtBean result) {

                // A non-null result is shown with its own last-page flag, and a null result with
                // false. This matches the null handling in loadFoundHd.
                if(result!=null) {
                    if(view!=null)
                        ((MainContract.HomeView) view).showPtItems(result.getList(), result.isLastPage());
                }
                else
                    if(view!=null)
                        ((MainContract.HomeView) view).showPtItems(null,false);
            }

            @Override
            public void onFailure(int status, String msg) {
                if(view!=null){
                    // Same failure handling as loadFoundHd: the status goes to showCarCount, then
                    // showPtItems gets null and false.
                    view.showCarCount(status);
                    ((MainContract.HomeView) view).showPtItems(null,false);
                }

            }
        }));
    }




    private ParkModelImpl getMainModel() {
        // Returns the field when it is set, otherwise a new ParkModelImpl. loadCars and
        // loadCarInfo each call this, so while the field is null they work on separate instances.
        return mainModel == null ? new ParkModelImpl() : mainModel;
    }

    @Override
    public void loadCars() {
        subscription.addSubscription(getMainModel()
                .getCars().subscribe(new BaseSubscriber<List<CarsBean>>() {
                    @Override
                    public void onSuccess(List<CarsBean> resultBean) {

                        // With exactly one car, its details are fetched at once through
                        // loadCarInfo using the current building id, and no list is shown. An empty or
                        // multi-car list goes to showCars. A null list falls back to
                        // attachPresenter, the same as a failure.
                        if(resultBean!=null){
                            if(resultBean.size()==1)
                            {
                                // The building id fills loadCarInfo's userId parameter, and the
                                // plate comes from the only element.
                                loadCarInfo(CoreApp.getInstance().getMapHelper().getZhishiProvider().getBuildingId(),
                                        resultBean.get(0).getCarPlateNo());
                            }else{
                                if(view!=null)
                                    ((MainContract.HomeView) view).showCars(resultBean);
                            }
                        }
                        else
                        {
                            if(view!=null)
                                view.attachPresenter();
                        }
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        if(view!=null)
                            view.attachPresenter();
                    }

                    @Override
                    public void onFinish() {
                        // This dismisses loading even when loadCarInfo has been started.
                        // loadCarInfo also dismisses loading in its own onFinish.
                        if(view!=null)
                            view.dismissLoading();
                    }
                }));
    }

    @Override
    public void loadCarInfo(String userId, final String plateNo) {
        // Fetches details for one plate through the park model getter.
        subscription.addSubscription(getMainModel().getCarInfo(userId, plateNo)
                .subscribe(new BaseSubscriber<CarInfoEntity>() {
                    @Override
                    public void onSuccess(CarInfoEntity resultBean) {
                        if(view!=null)
                            view.showCarInfo(resultBean);
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        // On failure the view gets showCarInfo with null, the same call as a
                        // successful but null result.
                        if(view!=null)
                            view.showCarInfo((CarInfoEntity)null);
                    }

                    @Override
                    public void onFinish() {
                        if(view!=null)
                            view.dismissLoading();
                    }
                }));
    }
    }
