/*
 * Shows one coupon's details. initData reads the coupon id from the launching intent and wires the
 * title bar and two claim buttons, initView asks the presenter to load the coupon, and
 * onYhqItemLoaded fills the page from the result. Claiming goes through receiveCoupon, which sends
 * signed-out users to the login screen and otherwise asks the presenter; the reply reaches
 * onYhqGetLoaded, which opens a CouponDialog. The share icon opens a bottom dialog that loads the
 * coupon image as a bitmap on a background thread and shares either a mini-program path or a web
 * link built from couponId. Sharing reuses the name, place and image link saved when the coupon
 * loads.
 */
package com.ixteria.shoppingmall.found.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.ixteria.shoppingmall.Mys.activity.MysLoginActivity;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ImageLoader;
import com.ixteria.shoppingmall.found.contract.FoundContract;
import com.ixteria.shoppingmall.found.bean.PtDetailBean;
import com.ixteria.shoppingmall.found.bean.PtState;
import com.ixteria.shoppingmall.found.bean.YHQItem;
import com.ixteria.shoppingmall.found.bean.YhqGetBean;
import com.ixteria.shoppingmall.found.presenter.PtDetailPresenter;
import com.ixteria.shoppingmall.utils.CouponDialog;
import com.ixteria.shoppingmall.utils.DateUtils;
import com.ixteria.shoppingmall.utils.ToastHelper;
import com.ixteria.shoppingmall.utils.TitleBuilder;

import share.ShareHelper;

import java.util.concurrent.ExecutionException;

public class FoundYhqDetailActivity extends BaseActivity<PtDetailPresenter> implements OnClickListener, FoundContract.DetailView {

    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.span1_img)
    ImageView span1_img;
    @BindView(R.id.span1_title1)
    TextView span1_title1;
    @BindView(R.id.span1_title2)
    TextView span1_title2;
    @BindView(R.id.span1_title4)
    TextView span1_title4;
    @BindView(R.id.span1_title5)
    TextView span1_title5;
    @BindView(R.id.span1_title6)
    TextView span1_title6;
    @BindView(R.id.span2_img)
    ImageView span2_img;
    @BindView(R.id.span2_title1)
    TextView span2_title1;
    @BindView(R.id.span2_title2)
    TextView span2_title2;
    @BindView(R.id.span4_title1)
    TextView span4_title1;
    @BindView(R.id.span4_title2)
    TextView span4_title2;
    @BindView(R.id.span4_title3)
    TextView span4_title3;
    @BindView(R.id.span4_title4)
    TextView span4_title4;

    @BindView(R.id.btn_zlyz)
    Button btn_zlyz;
    @BindView(R.id.btn_ljlq)
    Button btn_ljlq;
    @BindView(R.id.stock_progress)
    ProgressBar stock_progress;

    @BindView(R.id.builder)
    TitleBuilder builder;
    /**
     * Set in onYhqItemLoaded and used as the share title, so it stays null until the coupon has
     * loaded.
     */
    private String couponName;
    private String poiName;
    //优惠券ID
    private String couponId;
    /**
     * Image URL from the loaded coupon, loaded into span2_img and loaded again as the share
     * bitmap.
     */
    private String imageLink;
    private Dialog shareDialog;
    private ImageView wechatImage;
    private ImageView friendImage;
    /**
     * Written by the background thread in showShareDialog and read by the share listeners at the
     * moment they are tapped.
     */
    private Bitmap shareBitmap;

    @SuppressWarnings("unchecked")
    @Override
    protected PtDetailPresenter createPresenter() {
        // Stores the new presenter in the inherited presenter field as well as returning it.
        return createPtDetailPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.found_hyq_detail;
    }

    @Override
    protected void initView() {
        // Needs couponId, which initData reads from the intent.
        presenter.loadYhqItem(couponId);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Null if the launching intent carries no "couponId" extra.
        couponId = getIntent().getStringExtra("couponId");

        btn_zlyz.setOnClickListener(this);
        btn_ljlq.setOnClickListener(this);
        builder.setLeftIcon(R.mipmap.outdoor_icon_leftflow).setTitle("优惠券详情").setRightIcon(R.mipmap.find_icon_share).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        }).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Records event "147" with both detail values empty each time initData runs.
        CoreApp.getInstance().recordEventWithDetail("147","","");

    }

    protected PtDetailPresenter createPtDetailPresenter() {
        presenter = new PtDetailPresenter();
        return (PtDetailPresenter) presenter;
    }

    @Override
    public void onYhqItemLoaded(YHQItem item) {
        // A null item leaves the page, scrollView included, as the layout set it.
        if(item!=null){
            scrollView.setVisibility(View.VISIBLE);
            span1_title1.setText(item.getCouponContent());

            couponName = item.getCouponName();
            span1_title2.setText(item.getPoiName());
            poiName = item.getPoiName();

            // Both dates pass through DateUtils.formatDate and are joined by a dash, and the same
            // text fills the summary and the detail section.
            String ptDuringTime = DateUtils.formatDate(item.getStartTime()) + "-"
                    + DateUtils.formatDate(item.getEndTime());
            span1_title4.setText(ptDuringTime);
            span4_title1.setText(ptDuringTime);

            span1_title5.setText(item.getCouponCondition()+"可用");
            span4_title3.setText(item.getCouponCondition()+"可用");
            span4_title4.setText(item.getRule());

            span2_title2.setText(item.getCouponContent());

            // The claim period runs from the receive start time to the same end time as the
            // coupon's own period.
            String yhqDuringTime = DateUtils.formatDate(item.getReceiveStartTime()) + "-"
                    + DateUtils.formatDate(item.getEndTime());
            span4_title2.setText(yhqDuringTime);

            // Example: 30 of 100 claimed sets the bar to 30 of a maximum of 100 and the text to
            // "30/100张". At 100/100 or more, span1_img is shown as well.
            int current = item.getReceiveNum();
            int max = item.getTotal();
            stock_progress.setMax(max);
            stock_progress.setProgress(current);
            String progress = current + "/" + max + "张";
            span1_title6.setText(progress);

            if (current >= max) {
                span1_img.setVisibility(View.VISIBLE);
            }

            // Status 0 shows btn_ljlq and status 2 shows btn_zlyz. Any other value leaves both
            // buttons as the layout set them.
            int status = item.getReceiveStatus();
            if (status == 0) {
                btn_ljlq.setVisibility(View.VISIBLE);
            } else if (status == 2) {
                btn_zlyz.setVisibility(View.VISIBLE);
            }

            span2_title1.setText(item.getPoiName());
            imageLink = item.getLink();
            // Skips Glide when the link is null or empty, which leaves span2_img unchanged.
            if(!TextUtils.isEmpty(imageLink)){
                Glide.with(this).load(imageLink).into(span2_img);
            }
        }
    }

    @Override
    public void onPtDetailLoaded(PtDetailBean item) {
    }

    @Override
    public void onPtStateLoaded(PtState item, int key) {
    }

    @Override
    public void onYhqGetLoaded(YhqGetBean item) {
        // A null result opens no dialog.
        if (item != null) {
            new CouponDialog(this, R.layout.mys_ptq_2dcode).bindCoupon(item).show();
        }
    }

    @Override
    public void showMessage(String message) {
        ToastHelper.getInstance().showToast(activity, message);
    }

    @Override
    public void showWarning(String message) {

    }

    @Override
    public void onClick(View view) {
        // Both buttons take the same claim path, and the receive status decides which one is
        // visible.
        switch (view.getId()) {
            case R.id.btn_zlyz:
                receiveCoupon();
                break;
            case R.id.btn_ljlq:
                receiveCoupon();
                break;
        }
    }

    private void receiveCoupon() {
        String userId = CoreApp.getInstance().getUserId();
        // TextUtils.isEmpty treats null and "" alike, so either one sends the user to login
        // instead of calling the presenter.
        if (TextUtils.isEmpty(userId)) {
            //跳转到登陆页面
            startActivity(new Intent(this, MysLoginActivity.class));
        } else {
            // The reply comes back through onYhqGetLoaded.
            presenter.receiveYhq(couponId, 1, userId);
        }
    }


    private void showShareDialog() {
        // Each tap of the share icon builds a new dialog and replaces the previous reference.
        shareDialog = new Dialog(this, R.style.TimePickerDialog);
        shareDialog.setCancelable(true);
        shareDialog.setContentView(R.layout.found_share_dialog);
        wechatImage = (ImageView) shareDialog.findViewById(R.id.img_wechat);
        friendImage = (ImageView) shareDialog.findViewById(R.id.img_friend);
        // future.get() blocks, so the load runs off the main thread and requests a 500x400
        // centre-cropped bitmap from imageLink. On an interrupt or a load failure the stack trace
        // is printed and shareBitmap keeps its earlier value.
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    FutureTarget<Bitmap> future = ImageLoader.with(FoundYhqDetailActivity.this).asBitmap().load(imageLink).centerCrop().submit(500, 400);
                    shareBitmap = future.get();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        wechatImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                // Example: couponId "42" gives the path "pages/find/discount?couponId=42".
                String ptPath = "pages/find/discount?couponId=" + couponId;
                ShareHelper.with(FoundYhqDetailActivity.this).shareMiniProgram(ptPath, couponName, poiName, "http://www.qq.com", shareBitmap, 0);
            }
        });

        friendImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareDialog.dismiss();
                // The current time is appended as timestamp, so each share of the same coupon
                // yields a different link.
                String shareLink = CoreApp.getInstance().getBaseUrl() + "smartmall/dist/#/discount?couponId=" + couponId + "&timestamp=" + System.currentTimeMillis();
                ShareHelper.with(FoundYhqDetailActivity.this).shareWebPage(couponName, poiName, 1, shareBitmap, shareLink);
            }
        });

        Window win = shareDialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        WindowManager.LayoutParams lp = win.getAttributes();
        // Stretches the dialog to the full screen width, for example 1080 pixels on a 1080-wide
        // display, while the gravity keeps it at the bottom.
        lp.width = dm.widthPixels;// 设置宽度
        win.setAttributes(lp);

        shareDialog.show();

    }
}
