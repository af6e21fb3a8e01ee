/*
 * Offers two asynchronous AMap searches through a lazily created shared instance. Keyword input
 * tips pass through AddressHelper before reaching a map DataCallback. A POI lookup by id builds a
 * map.entity.Tip for a ResultCallback. Any result code other than 1000 ends in a null result or
 * onFailure rather than an exception.
 */
package map.gaode;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ResultCallback;
import map.gaode.navigation.AddressHelper;

import java.util.List;

public class TipSearcher {
    private  Context context;
    private  InputtipsQuery           inputtipsQuery;
    private  Inputtips                inputTips;

    /**
     * Public and volatile for double-checked locking; the volatile write is what lets other
     * threads see a fully built instance.
     */
    public static volatile TipSearcher instance;

    private TipSearcher() {
        this.context = CoreApp.getAppContext();
    }

    public static TipSearcher getInstance() {
        if (instance == null) {
            // The lock is the LocationService class object, so this creation is serialised with
            // any other code that synchronises on that class.
            synchronized(LocationService.class)  {
                if (instance == null) {
                    instance = new TipSearcher();
                }
            }
        }
        return instance;
    }

    /**
     * 根据keyword搜索提示
     *
     * @param keyword  关键词
     */
    public  void searchTips(final String keyword, String city, final LatLonPoint location, final map.MapCallback.DataCallback callback) {

        // Every 市 is removed before querying, so 北京市 becomes 北京; city must be non-null, or this
        // line throws.
        city = city.replace("市", "");

        // Each call replaces both fields, so only the latest query is held here, while an earlier
        // request still reports to its own listener.
        inputtipsQuery = new InputtipsQuery(keyword, city);
        inputtipsQuery.setLocation(location);
        inputTips = new Inputtips(this.context, inputtipsQuery);
        inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> tips, int result) {
                // 1000 is the success code. Any other code gives a null result, as does a failure
                // inside AddressHelper, so callers see null for every kind of error.
                if (result == 1000) {
                    if(callback != null ) {
                        // The raw tips and the search location are handed on, and the converted
                        // list reaches the caller through AddressHelper's callback.
                        AddressHelper.searchTips(tips, location, new ResultCallback<List<map.entity.Tip>>() {
                            @Override
                            public void onSuccess(List<map.entity.Tip> data) {
                                callback.onResult(data);
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                 callback.onResult(null);
                            }
                        });
                    }
                } else {
                    if(callback != null ) {
                        callback.onResult(null);
                    }
                }
            }
        });
        inputTips.requestInputtipsAsyn();
    }

    public void searchPoiById(final String poiId, final ResultCallback callback) {
        PoiSearch poiSearch;
        try {
            // An id lookup needs no query. Creation can throw, and that is reported through
            // onFailure before any request is sent.
            poiSearch = new PoiSearch(context, null);
        } catch (AMapException e) {
            callback.onFailure(e.getErrorMessage());
            return;
        }
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            // Left empty because only searchPOIIdAsyn is issued, which reports through
            // onPoiItemSearched.
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int rCode) {
                // A failed lookup or a null `item` is reported through onFailure.
                if (rCode == 1000 && item != null) {
                    String name        = item.getTitle();
                    String address     = item.getSnippet();
                    LatLonPoint poiPoint = item.getLatLonPoint();
                    // Title and snippet become the tip's name and address. Map type 1 and the
                    // requested id are set before delivery, and the raw ResultCallback receives
                    // the tip as an Object.
                    map.entity.Tip tip = new map.entity.Tip(name, address, poiPoint.getLatitude(), poiPoint.getLongitude());
                    tip.setMap_type(1);
                    tip.setPoiID(poiId);
                    callback.onSuccess(tip);
                } else {
                    callback.onFailure("POI search failed, code " + rCode);
                }
            }
        });
        poiSearch.searchPOIIdAsyn(poiId);
    }
}
