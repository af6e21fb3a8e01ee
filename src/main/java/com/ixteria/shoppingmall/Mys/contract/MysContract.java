/*
 * Groups the Mys screens' contracts into three layers. View interfaces extend ViewCallback, and
 * presenters call them with results. API interfaces are BaseMarkers whose methods return RxJava 1
 * Observables of the parsed beans. Abstract presenter bases each bind one view type to one API
 * type. Four bases go through ModelPresenter, which adds setModel and a disposables set; the other
 * three extend BasePresenter directly. Return types line up with view methods; for example, the
 * MsgCount from UserApi.getMsgCount is what DressView.showMsgCount takes.
 */
package com.ixteria.shoppingmall.Mys.contract;

import com.ixteria.shoppingmall.Mys.bean.CarInfoEntity;
import com.ixteria.shoppingmall.Mys.bean.CarLotItem;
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
import com.ixteria.shoppingmall.Mys.bean.TruePt;
import com.ixteria.shoppingmall.Mys.bean.UserData;
import com.ixteria.shoppingmall.base.BaseBean;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.callback.BaseMarker;
import com.ixteria.shoppingmall.base.callback.ViewCallback;
import com.ixteria.shoppingmall.utils.updateApk.UpdateInfo;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * 我的: views, models and presenter bases of the Mys screens. Loading and toasts go through
 * ViewCallback (showProgress shows the progress dialog, dismissLoading hides it).
 */
public interface MysContract {

    //登录、绑定手机、找回/设置密码
    interface BindPhoneView extends ViewCallback {
        void showSuccess(String msg);

        void showLogin(LoginBean bean);

        void showToast(String msg);

        void onBindSuccess();
    }

    //设置、关于、修改手机号、设置密码
    interface MysAboutView extends ViewCallback {
        void showSuccess(String result);

        void showToast(String msg);

        void showUpdate(UpdateInfo updateInfo);
    }

    //车辆、车位
    interface CarManagerView extends ViewCallback {
        void showToast(String msg);

        void showCars(List<CarsBean> cars);

        void showCarInfo(CarInfoEntity carInfo);

        void showCarPot(CarPot carPot);

        void onBindSuccess();
    }

    //消息
    interface CarLotView extends ViewCallback {
        /**
         * showMessages takes the MessageBean list from MessageApi.getMessageList; showUserMessage
         * takes the CarLotItem list of one category page.
         */
        void showMessages(List<MessageBean> messages);

        void showUserMessage(List<CarLotItem> items);

        void showError(int status);

        void showMessage(Message message);
    }

    //个人信息
    interface DressView extends ViewCallback {
        void showToast(String msg);

        void showUserData(UserData userData);

        void onUpdateSuccess();

        void showPtQuota(PtQBean ptQBean);

        void showMsgCount(MsgCount msgCount);

        void showPhotoUrl(PhotoUrl photoUrl);
    }

    //兑换券
    interface MysYhqView extends ViewCallback {
        /**
         * Takes a page's list and its last-page flag, the two values MysYhqBean carries.
         */
        void showYhqList(List<MysYhq> list, boolean lastPage);

        void showError(int status);

        void showYhq(MysYhq yhq);
    }

    //拼团
    interface PtListView extends ViewCallback {
        void showPtList(List<TruePt> list, boolean lastPage);

        void showError(int status);
    }

    /**
     * Most calls carry their request fields in a raw Map. loginByAuthCode instead takes phone
     * number, code and invite code as separate strings. All four login calls yield a LoginBean.
     */
    interface LoginApi extends BaseMarker {
        Observable<Object> sendVerifyCode(Map map);

        Observable<LoginBean> loginByPassword(Map map);

        Observable<LoginBean> loginByCode(Map map);

        Observable<LoginBean> loginByAuthCode(String phoneNO, String authCode, String inviteCode);

        Observable<LoginBean> loginByWeixin(String code);

        Observable<BaseBean> uploadLocation(Map map);
    }

    interface MiscApi extends BaseMarker {
        Observable<Object> sendSmsCode(Map map);

        Observable<Object> resetPassword(Map map);

        Observable<Object> postMiscByParams(Map map);

        Observable<Object> logout();

        /**
         * Takes the running version name; the UpdateInfo it yields is the type
         * MysAboutView.showUpdate takes.
         */
        Observable<UpdateInfo> getAppVersion(String currentVersionName);
    }

    interface CarApi extends BaseMarker {
        Observable<CarPot> getCarPot(String id);

        Observable<List<CarsBean>> getCarList();

        Observable<Object> deleteCar(String id);

        Observable<Object> saveCar(Map map);

        Observable<CarInfoEntity> getCarInfo(String oid, String cid);
    }

    interface MessageApi extends BaseMarker {
        Observable<List<MessageBean>> getMessageList();

        /**
         * type is passed as text, although MessageCategory stores it as an int. The resulting
         * MsgThreeCateBean holds the userMessage list that CarLotView.showUserMessage takes.
         */
        Observable<MsgThreeCateBean> getMessageCategory(String type, int page, int all);

        Observable<Message> getMessage(String id);
    }

    interface PtApi extends BaseMarker {
        Observable<PtData> getPtData(int pageNum, int all);

        /**
         * Both calls yield the same PtData page type, whose list and isLastPage fit
         * PtListView.showPtList.
         */
        Observable<PtData> getPtDataAlt(int pageNum, int all);
    }

    interface UserApi extends BaseMarker {
        Observable<UserData> getUserData();

        Observable<Object> postUserMap(Map map);

        Observable<PtQBean> getPtQuery();

        Observable<MsgCount> getMsgCount();

        /**
         * Sends one okhttp multipart file part and yields the PhotoUrl that DressView.showPhotoUrl
         * takes.
         */
        Observable<PhotoUrl> uploadPhoto(MultipartBody.Part file);

        Observable<Object> postUserMapAlt(Map map);
    }

    interface YhqApi extends BaseMarker {
        /**
         * Yields a MysYhqBean page; its list and isLastPage become the two arguments of
         * MysYhqView.showYhqList.
         */
        Observable<MysYhqBean> getYhqList(int pageNum, String tag, int all, int user);

        Observable<MysYhq> getYhq(String id);
    }

    /**
     * setModel attaches the repository; the requests added to disposables are cancelled with the
     * presenter's others in onDeleteKey.
     */
    abstract class ModelPresenter<V extends ViewCallback, M extends BaseMarker> extends BasePresenter<V, M> {
        /**
         * Null until setModel runs, so a subclass must call setModel before adding requests to it.
         */
        protected CompositeSubscription disposables;

        public void setModel(M model) {
            attachModel(model);
            // The assignment happens inside the call: the new set becomes disposables and is also
            // registered with the inherited subscription. Calling setModel again replaces
            // disposables with a fresh set.
            subscription.addSubscription(disposables = new CompositeSubscription());
        }
    }

    abstract class AbstractLoginPresenter extends ModelPresenter<BindPhoneView, LoginApi> {
    }

    abstract class AbstractMiscPresenter extends ModelPresenter<MysAboutView, MiscApi> {
    }

    abstract class AbstractCarPresenter extends ModelPresenter<CarManagerView, CarApi> {
    }

    abstract class AbstractMessagePresenter extends ModelPresenter<CarLotView, MessageApi> {
    }

    /**
     * Unlike the four bases above, these three extend BasePresenter directly, so they have no
     * setModel and no disposables set.
     */
    abstract class UserBase extends BasePresenter<DressView, UserApi> {
    }

    abstract class CouponBase extends BasePresenter<MysYhqView, YhqApi> {
    }

    abstract class PtListBase extends BasePresenter<PtListView, PtApi> {
    }
}
