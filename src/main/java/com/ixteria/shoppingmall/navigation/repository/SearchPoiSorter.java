/*
 * Orders search results so that POIs on the given floor come first, then converts each one to a
 * Tip and returns the list through a ResultCallback. Sorting and conversion run on the rx io
 * scheduler. The result or error is delivered on the Android main thread. Collections.sort works
 * in place, so the caller's pois list is reordered too.
 */
package com.ixteria.shoppingmall.navigation.repository;

import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.entity.SearchPoiEntity;
import com.ixteria.shoppingmall.utils.MallUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import map.entity.Tip;

import rx.Observer;
import rx.Subscriber;

public class SearchPoiSorter implements NavigationContract.SearchModel {
    @Override
    public void sortPois(final List<SearchPoiEntity> pois, final ResultCallback<List<Tip>> callback, final int floorNum) {
        // Nothing here runs until subscribe is reached at the end of the chain. The raw
        // OnSubscribe casts its subscriber before sorting.
        rx.Observable.create(new rx.Observable.OnSubscribe() {

            @Override
            public void call(Object h) {
                subscribeSorted((Subscriber<? super List<Tip>>) h);
            }

            public void subscribeSorted(Subscriber<? super List<Tip>> hh) {
                // 当前楼层优先，其余按顾客值排序，顾客值都为0时按楼层排序
                Collections.sort(pois, new Comparator() {


                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByFloor((SearchPoiEntity) o1, (SearchPoiEntity) o2);
                    }

                    public int compareByFloor(SearchPoiEntity o1, SearchPoiEntity o2) {

                        // Two POIs on the current floor sort by ascending customer value, so 2.0
                        // comes before 5.0.
                        if ((o1.getFloorNum() == floorNum) && (o2.getFloorNum() == floorNum)) {
                            // The values are compared directly, so fractional differences also
                            // decide the order.
                            return Double.compare(o1.getCustomerValue(), o2.getCustomerValue());
                        } else if (o1.getFloorNum() == floorNum) {
                            // When exactly one side is on the current floor, that side goes first
                            // whatever its customer value.
                            return -1;
                        } else if (o2.getFloorNum() == floorNum) {
                            return 1;
                        } else {
                            // Off the current floor, two zero values fall back to floor number, so
                            // floor 1 comes before floor 3. If either value is non-zero, customer
                            // value decides, so 0 still sorts ahead of 4.5 on any floor.
                            if (o1.getCustomerValue() == 0 && o2.getCustomerValue() == 0) {
                                // This is plain int subtraction. Floors -2 and 3 give -5, which
                                // puts -2 first.
                                return o1.getFloorNum() - o2.getFloorNum();
                            } else {
                                return Double.compare(o1.getCustomerValue(), o2.getCustomerValue());
                            }

                        }


                    }


                });
                // Tips are built after sorting, so their order matches the sorted pois one to one.
                List<Tip> list = new ArrayList<>();
                for (int i = 0; i < pois.size(); i++) {

                    list.add(MallUtils.tipFromSearchPoi(pois.get(i)));
                }

                // Exactly one list is emitted before completion, so onCompleted has nothing left
                // to deliver.
                hh.onNext(list);
                hh.onCompleted();

            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Tip>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors are passed to the callback's onFailure.
                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(e.getMessage());
                    }

                    @Override
                    public void onNext(List<Tip> tips) {
                        deliver(tips);
                    }

                    public void deliver(List<Tip> tips) {
                        callback.onSuccess(tips);
                    }
                });
    }
}
