/*
 * Wraps MallApi parking calls as Observables, each composed with RxUtils.applySchedulers and
 * handleResult. getParkingLot, getParkingFloors and getParkingSpots each pass the floor id to a
 * different MallApi endpoint. loadParkingLot makes no network call. It builds a ParkingLotEntity
 * from a BRTPoi and returns both the entity and the Tip it was built from.
 */
package com.ixteria.shoppingmall.navigation.repository;

import com.zalvania.map.map3d.entity.BRTPoi;
import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.base.TipPairCallback;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.ParkingLotEntity;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.ixteria.shoppingmall.network.rx.RxUtils;
import com.ixteria.shoppingmall.utils.MallUtils;

import map.entity.Tip;

public class ParkingLotRepository implements NavigationContract.ParkingLotModel {
    @Override
    public rx.Observable<ParkingLotEntity> getParkingLot(String floorId) {

        // Nothing is requested until the returned Observable is subscribed.
        return RetrofitFactory.create(MallApi.class)
                .getParkingLot(floorId)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    @Override
    public rx.Observable getParkingFloors(String floorId) {

        // handleResult turns a refused grab (status 102/103/104) into the subscriber's onFailure.
        return RetrofitFactory.create(MallApi.class)
                .getOrderSpot(floorId)
                .compose(RxUtils.applySchedulers())
                .compose((rx.Observable.Transformer) RxUtils.handleResult());
    }

    @Override
    public rx.Observable<Object> getParkingSpots(String floorId) {

        return RetrofitFactory.create(MallApi.class)
                .cancelParkOrder(floorId)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult());
    }

    @Override
    public void loadParkingLot(final BRTPoi poi, final String floorId, final TipPairCallback<ParkingLotEntity, Tip> callback) {
        // Runs on a new thread, so callback.onSuccess is called off the main thread. Any UI work in
        // it must switch threads itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Floor name, spot number and spot id all come from the Tip built from the POI.
                // The Tip's address name serves as the spot number.
                Tip brtTip = MallUtils.tipFromBrtPoi(poi);
                // Action type 23 is stored on the Tip that goes back to the caller with the
                // entity.
                brtTip.setAction_type(23);
                ParkingLotEntity entity = new ParkingLotEntity();
                entity.setFloorName(brtTip.getFloorName());
                entity.setParkSpotNumber(brtTip.getAddrName());
                entity.setParkSpotId(brtTip.getPoiID());
                // Only the floor id comes from the argument; every other field comes from the POI.
                entity.setFloorId(floorId);
                callback.onSuccess(entity, brtTip);

            }
        }).start();
    }


}
