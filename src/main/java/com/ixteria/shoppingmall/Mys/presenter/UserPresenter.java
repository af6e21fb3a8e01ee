/*
 * Drives the user-profile view through a UserRepository. It loads user data, submits updates,
 * loads the Pt quota and message count, uploads a photo and registers a client id. Methods that
 * call showProgress before the request pair it with dismissLoading in onFinish. Every request adds
 * its subscription to the shared container. After a successful upload, the part of the returned
 * path after Constants.pathPrefix is also passed to NettyClient.
 */
package com.ixteria.shoppingmall.Mys.presenter;

import android.net.Uri;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.MsgCount;
import com.ixteria.shoppingmall.Mys.bean.PhotoUrl;
import com.ixteria.shoppingmall.Mys.bean.PtQBean;
import com.ixteria.shoppingmall.Mys.bean.UserData;
import com.ixteria.shoppingmall.Mys.repository.UserRepository;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;

import netty.NettyClient;
import netty.constants.Constants;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserPresenter extends MysContract.UserBase {
    public UserPresenter() {
        attachModel(new UserRepository());
    }

    public void loadUserInfo() {
        // The progress indicator is shown before the request and hidden in onFinish, so it closes
        // after either success or failure.
        view.showProgress("请稍后");
        subscription.addSubscription(((MysContract.UserApi) model).getUserData()
                .subscribe(new BaseSubscriber<UserData>() {
                    @Override
                    public void onSuccess(UserData userData) {
                        view.showUserData(userData);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        view.showToast(msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Skips dismissing when view is null; onFinish in the other methods calls
                        // view without this check.
                        if(view != null){
                            view.dismissLoading();
                        }
                    }
                }));
    }

    /**
     * The raw map goes to postUserMap unchanged; success is signalled through onUpdateSuccess with
     * no data.
     */
    public void updateUser(Map map) {
        view.showProgress("请稍后");
        subscription.addSubscription(((MysContract.UserApi) model).postUserMap(map)
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        view.onUpdateSuccess();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        view.showToast(msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        view.dismissLoading();
                    }
                }));
    }

    /**
     * Runs without a progress indicator; failures surface only as a toast.
     */
    public void loadPtQuota() {
        subscription.addSubscription(((MysContract.UserApi) model).getPtQuery()
                .subscribe(new BaseSubscriber<PtQBean>() {

                    @Override
                    public void onSuccess(PtQBean ptQBean) {
                        view.showPtQuota(ptQBean);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        view.showToast(msg);
                    }
                }));
    }

    /**
     * No failure override, so errors are left to BaseSubscriber's default handling and the view
     * hears nothing.
     */
    public void loadMsgCount() {
        subscription.addSubscription(((MysContract.UserApi) model).getMsgCount()
                .subscribe(new BaseSubscriber<MsgCount>() {
                    @Override
                    public void onSuccess(MsgCount msgCount) {
                        view.showMsgCount(msgCount);
                    }
                }));
    }

    public void uploadPhoto(Uri uri){
        File file = null;
        try {
            // new File(URI) accepts only absolute file: URIs and throws IllegalArgumentException
            // otherwise, for example for a content: URI; both caught exceptions leave file null.
            file = new File(new URI(uri.toString()));
        } catch (URISyntaxException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        // A null file or a path that is not a regular file makes the method return without showing
        // progress or calling the view.
        if(file != null && file.isFile()){
            view.showProgress("上传图片中,请稍后.");
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Sends the file as the multipart field "file", using the file's own name as the file
            // name.
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            subscription.addSubscription(((MysContract.UserApi) model).uploadPhoto(body).subscribe(new BaseSubscriber<PhotoUrl>() {
                @Override
                public void onSuccess(PhotoUrl photoUrl) {
                    if(photoUrl != null){
                        view.showPhotoUrl(photoUrl);
                        // String.split treats Constants.pathPrefix as a regular expression; for a
                        // path "a" + prefix + "b", path[1] is "b", and a path without the prefix
                        // gives length 1 and skips the send.
                        String[] path = photoUrl.getPath().split(Constants.pathPrefix);
                        if(path != null && path.length > 1){
                            NettyClient.getInstance().sendNameAndUrl("",path[1]);
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    view.showToast(msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    view.dismissLoading();
                }
            }));
        }
    }

    public void registerClient(String clientId) {
        // Posts a raw map with the single key "clientId"; the response is ignored, and with no
        // onFailure override, errors go to BaseSubscriber's default handling.
        Map map = new HashMap();
        map.put("clientId",clientId);
        subscription.addSubscription(((MysContract.UserApi) model).postUserMapAlt(map)
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                    }
                }));
    }
}
