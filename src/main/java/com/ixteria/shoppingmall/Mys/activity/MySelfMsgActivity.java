/*
 * Lets the user view and change their profile: avatar, nickname, phone number, password, and
 * further rows that open other screens. initData fills the screen at once from the cached "info"
 * preferences, and initView asks the presenter for fresh data, which arrives in showUserData.
 * Changing the avatar runs from camera or album, through a 1:1 crop into cropPhotoFile, then to
 * uploadPhoto; showPhotoUrl stores the returned URL in preferences and in the current GroupSession
 * group. Sub-screens are opened with startActivityForResult, and their results come back to
 * onActivityResult by request code: 18 nickname, 19 more, 20 phone, 21 password, 160 album, 161
 * camera, 162 crop.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.MsgCount;
import com.ixteria.shoppingmall.Mys.bean.PhotoUrl;
import com.ixteria.shoppingmall.Mys.bean.PtQBean;
import com.ixteria.shoppingmall.Mys.bean.UserData;
import com.ixteria.shoppingmall.Mys.presenter.UserPresenter;
import com.ixteria.shoppingmall.Mys.view.PhotoPicker;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.group.session.GroupSession;
import com.ixteria.shoppingmall.utils.ActionSheetDialog;
import com.ixteria.shoppingmall.utils.TitleBuilder;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.view.CircleImageView;
import netty.NettyClient;

import java.io.File;

/**
 * 修改个人信息
 */

public class MySelfMsgActivity extends BaseActivity implements View.OnClickListener,MysContract.DressView {
    //头像
    @BindView(R.id.head_rl)
    RelativeLayout head_rl;
    //昵称
    @BindView(R.id.nick_name_rl)
    RelativeLayout nick_name_rl;
    //手机号
    @BindView(R.id.phone_rl)
    RelativeLayout phone_rl;
    //修改密码
    @BindView(R.id.psd_rl)
    RelativeLayout psd_rl;
    @BindView(R.id.dress_rl)
    RelativeLayout dress_rl;
    //头像
    @BindView(R.id.min_head)
    CircleImageView min_head;
    //昵称
    @BindView(R.id.tv_neck)
    TextView tv_neck;
    //手机号
    @BindView(R.id.tv_number)
    TextView tv_number;
    //更多
    @BindView(R.id.more_rl)
    RelativeLayout more_rl;
    @BindView(R.id.builder)
    TitleBuilder builder;
    private SharedPreferences prefs;
    private String userName;
    private String mobile;
    private String photoUrl;

    /**
     * Content or file URI the camera writes photoFile through; set just before the camera starts
     * so the 161 result can crop the same image.
     */
    private Uri cameraUri;
    /**
     * 跳转到相机用到使用拍照之前 创建一个文件保存照片用于上传
     */
    private File photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    /**
     * 更换头像时，照片保存到此对象中并对其压缩
     */
    private File cropPhotoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    /**
     * 压缩后，上传照片文件保存到此路径
     */
    private Uri cropUri;
    /**
     * Held as a string and parsed to an int only when the "more" screen opens; filled by
     * showUserData or by result 19.
     */
    private String sex;
    private String birthday;
    /**
     * Stays null until showUserData delivers data; until then the password row does nothing.
     */
    private UserData userData;

    @Override
    protected BasePresenter createPresenter() {
        return createMySelfPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mys_self_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        head_rl.setOnClickListener(this);
        nick_name_rl.setOnClickListener(this);
        phone_rl.setOnClickListener(this);
        psd_rl.setOnClickListener(this);
        dress_rl.setOnClickListener(this);
        more_rl.setOnClickListener(this);

        //填充默认数据
        builder.setLeftIcon(R.mipmap.outdoor_icon_leftflow).setTitle("个人信息").setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Cached values from "info" fill the screen at once; showUserData overwrites them when
        // loadUserInfo answers.
        prefs = getSharedPreferences("info", MODE_PRIVATE);
        photoUrl = prefs.getString("userPhotoUrl", "");
        userName = prefs.getString("userName", "");
        mobile = prefs.getString("mobile", "");
        tv_neck.setText(userName);
        tv_number.setText(mobile);

        if (!TextUtils.isEmpty(photoUrl)) {
            Glide.with(CoreApp.getAppContext()).load(photoUrl).into(min_head);
        }

    }

    /**
     * Stores the new presenter in the inherited field, which the rest of the class casts back to
     * UserPresenter for loadUserInfo and uploadPhoto.
     */
    protected UserPresenter createMySelfPresenter() {
        presenter = new UserPresenter();
        return (UserPresenter) presenter;
    }

    @Override
    protected void initView() {
        //加载用户信息
        ((UserPresenter) presenter).loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        Intent intent ;
        switch (v.getId()) {
            case R.id.head_rl:
                showPhotoPickerDialog();
                break;
            case R.id.nick_name_rl:
                intent = new Intent(this,MysSetNickActivity.class);
                // The key "neckName" is the same key result 18 reads back, so the sub-screen gets
                // and returns the name under one name.
                intent.putExtra("neckName", tv_neck.getText().toString());
                startActivityForResult(intent, 18);
                break;
            case R.id.phone_rl:
                //手机号
                startActivityForResult(new Intent(this, MysPhoneNumActivity.class),20);
                break;
            case R.id.psd_rl:
                // While userData is still null the click does nothing, because the choice of
                // screen depends on whether a password exists.
                if (userData!=null){
                    // An empty or null password picks the set-password screen, otherwise the
                    // modify screen; both use request code 21, so one result case updates userData
                    // for either.
                    if (TextUtils.isEmpty(userData.getPasswd())){
                        //没设置过密码，跳到设置密码
                         intent = new Intent(this,MysSetPsdTwoActivity.class);
                         intent.putExtra("mobile",mobile);
                         startActivityForResult(intent,21);
                    }else {//设置过密码，跳到修改密码
                         intent = new Intent(this,MysModifyPsdActivity.class);
                         intent.putExtra("mobile",mobile);
                         startActivityForResult(intent,21);
                    }
                }
                break;
            case R.id.dress_rl:
                // Started without a request code, so nothing on this screen is refreshed when that
                // screen closes.
                startActivity(new Intent(this,MysDressActivity.class));
                break;
            case R.id.more_rl:
                intent = new Intent(this,MysMoreActivity.class);
                // An empty or null sex is sent as 2; otherwise the string is parsed, e.g. "1"
                // becomes 1, and a non-numeric string makes Integer.parseInt throw
                // NumberFormatException.
                intent.putExtra("sex",TextUtils.isEmpty(sex)?2:Integer.parseInt(sex));
                intent.putExtra("birthday",birthday);
                startActivityForResult(intent,19);
                break;
        }
    }

    @Override
    public void onUpdateSuccess() {

    }

    @Override
    public void showToast(String msg) {
        ToastHelper.getInstance().showToast(activity,msg);
    }

    @Override
    public void showUserData(UserData userData) {
        // A null response is ignored, so the cached values from initData stay on screen.
        if (userData!=null){
            this.userData = userData;
            tv_neck.setText(userData.getUserName());
            mobile = userData.getMobile();
            tv_number.setText(mobile);
            sex = userData.getSex();
            birthday = userData.getBirthday();
            // An empty photo URL leaves whatever avatar is already shown, such as the cached one.
            if (!TextUtils.isEmpty(userData.getUserPhotoUrl())){
                Glide.with(CoreApp.getAppContext()).load(userData.getUserPhotoUrl()).into(min_head);
            }
        }
    }

    @Override
    public void showPtQuota(PtQBean ptqBean) {

    }

    @Override
    public void showMsgCount(MsgCount msgCount) {

    }

    @Override
    public void showPhotoUrl(PhotoUrl photoUrl) {
        // The success toast shows before the path is checked, so it also appears when the returned
        // path is empty.
        ToastHelper.getInstance().showToast(activity, "头像修改成功");
        this.photoUrl = photoUrl.getPath();
        if (!TextUtils.isEmpty(this.photoUrl)) {
            // Saving under "userPhotoUrl" lets the next initData show the new avatar before the
            // server answers.
            prefs.edit().putString("userPhotoUrl", photoUrl.getPath()).apply();
            if (GroupSession.currentGroup !=null){
                //修改自己 自己的信息
                if (GroupSession.currentGroup.getMyTeamMember()!=null){
                    GroupSession.currentGroup.getMyTeamMember().setUrl(this.photoUrl);
                }
                //修改自己在 其他n个的
                if (!GroupSession.currentGroup.getTeamId().equals(CoreApp.getInstance().getUserId())){
                    if (GroupSession.currentGroup.getTeamMembers()!=null){
                        for (int i = 0; i < GroupSession.currentGroup.getTeamMembers().size(); i++) {
                            int memberId = GroupSession.currentGroup.getTeamMembers().get(i).getMemberId();
                            if (memberId == Integer.parseInt(CoreApp.getInstance().getUserId())){
                                GroupSession.currentGroup.getTeamMembers().get(i).setUrl(this.photoUrl);
                                // Stops at the first member whose id matches, so at most one entry
                                // is changed.
                                break;
                            }
                        }
                    }
                }
            }
            Glide.with(CoreApp.getAppContext()).load(this.photoUrl).into(min_head);
        }
    }

    /**
     * 拍照或是使用图片选择照片
     */
    private void showPhotoPickerDialog() {
        // The sheet cannot be dismissed by a cancel or an outside touch, so leaving it goes
        // through one of its items.
        new ActionSheetDialog(this).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onItemClick(int which) {
                openCamera();
            }
        }).addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onItemClick(int which) {
                openAlbum();
            }
        }).show();
    }

    /**
     * 申请拍照的权限
     */
    private void openCamera() {
        // The camera path needs both CAMERA and READ_EXTERNAL_STORAGE; if either is missing, both
        // are requested under code 3 and the camera starts from onRequestPermissionsResult
        // instead.
        if (ContextCompat.checkSelfPermission(MySelfMsgActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED|| ContextCompat.checkSelfPermission(MySelfMsgActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // This is true after the user has denied once before; the toast only informs, and the
            // request below still runs.
            if (ActivityCompat.shouldShowRequestPermissionRationale(MySelfMsgActivity.this, Manifest.permission.CAMERA)) {
                Toast.makeText(MySelfMsgActivity.this, "您已经拒绝过一次", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
        } else {
            if (isSdCardMounted()) {
                cameraUri = Uri.fromFile(photoFile);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraUri = FileProvider.getUriForFile(this,
                            "com.ixteria.shoppingmall",//与清单文件中的authorities要一致
                            photoFile);
                }
                PhotoPicker.takePhoto(this, cameraUri, 161);// 启动相机程序
            } else {
                Toast.makeText(MySelfMsgActivity.this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 申请访问相册的权限
     */
    private void openAlbum() {
        // Without storage permission the album opens later from onRequestPermissionsResult under
        // code 4.
        if (ContextCompat.checkSelfPermission(MySelfMsgActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MySelfMsgActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
        } else {
            PhotoPicker.pickFromAlbum(this, 160);
        }
    }

    /**
     * 拍照或是从相册选择照片返回个人首页后调用此方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is dropped for every request code, including the
        // sub-screens.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 160:// 相册
                    if (MySelfMsgActivity.isSdCardMounted()) {
                        cropUri = Uri.fromFile(cropPhotoFile);
                        // The picked content URI is turned into a path string by PhotoPicker, then
                        // wrapped again, so from Android 7.0 it can go through FileProvider like
                        // the camera file.
                        Uri uri = Uri.parse(PhotoPicker.getRealPath(this, data.getData()));
                        Uri imageContentUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                FileProvider.getUriForFile(this, "com.ixteria.shoppingmall", new File(uri.getPath())) :
                                uri;
                        // The crop is fixed to a 1:1 aspect and 400 by 400 output, written to
                        // cropUri, and returns under 162.
                        PhotoPicker.cropPhoto(this,imageContentUri,
                                cropUri,
                                1,
                                1,
                                400,
                                400,
                                162);
                    } else {
                        Toast.makeText(MySelfMsgActivity.this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 161:// 拍照
                    // If cameraUri is null here, it is built again from photoFile the same way
                    // openCamera builds it, so the crop still reads the camera's output.
                    if (cameraUri == null) {
                        cameraUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                FileProvider.getUriForFile(this, "com.ixteria.shoppingmall", photoFile) :
                                Uri.fromFile(photoFile);
                    }
                    // Every crop writes to cropPhotoFile, so case 162 can upload from the same
                    // file.
                    cropUri = Uri.fromFile(cropPhotoFile);
                    PhotoPicker.cropPhoto(MySelfMsgActivity.this,
                                            cameraUri,
                                            cropUri,
                                            1, 1,
                                            400,
                                            400,
                                            162);// 裁剪图片

                    break;
                case 162:// 裁剪图片
                    // If cropUri is null, it is rebuilt from cropPhotoFile; the upload result
                    // arrives in showPhotoUrl.
                    if (cropUri == null) {
                        cropUri = Uri.fromFile(cropPhotoFile);
                    }
                    ((UserPresenter) presenter).uploadPhoto(cropUri);

                    break;
                case 18:
                    //修改昵称
                    if (data!=null){
                        String neckName = data.getStringExtra("neckName");
                        tv_neck.setText(neckName);
                        // The new name is also sent over NettyClient, with an empty string as the
                        // second argument.
                        NettyClient.getInstance().sendNameAndUrl(neckName,"");
                    }
                    break;
                case 19:
                    if (data!=null){
                        // Only stored, not shown; the next click on the more row passes these
                        // values back to that screen.
                        sex = data.getStringExtra("sex");
                        birthday = data.getStringExtra("birthday");
                    }
                    break;
                case 20:
                    //修改手机
                    if (data!=null) {
                        mobile = data.getStringExtra("mobile");
                        tv_number.setText(mobile);
                    }
                    break;
                case 21://修改、添加个人密码
                    if (data!=null){
                        if (userData !=null){
                            // Storing the returned password makes the next password-row click open
                            // the modify screen when it is non-empty.
                            userData.setPasswd(data.getStringExtra("pwd"));
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Codes 3 and 4 match the requests made in openCamera and openAlbum.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                // Only the first result is checked, which for code 3 is CAMERA, the first
                // permission in that request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (MySelfMsgActivity.isSdCardMounted()) {
                        cameraUri = Uri.fromFile(photoFile);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            cameraUri = FileProvider.getUriForFile(this, "com.ixteria.shoppingmall", photoFile);
                        }
                        PhotoPicker.takePhoto(this, cameraUri, 161);// 启动相机程序
                    } else {
                        Toast.makeText(MySelfMsgActivity.this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MySelfMsgActivity.this, "请允许打开相机！", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoPicker.pickFromAlbum(this, 160);
                } else {
                    Toast.makeText(MySelfMsgActivity.this, "请允许打操作SDCard！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * @return sd卡是否挂载上
     */
    public static boolean isSdCardMounted() {
        // True only for MEDIA_MOUNTED; a read-only mount or an absent card gives false.
        boolean result = false;
        String sdcardState = Environment.getExternalStorageState();
        if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            result = true;
        }
        return result;
    }
}
