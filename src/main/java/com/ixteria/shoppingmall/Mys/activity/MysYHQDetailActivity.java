/*
 * Shows one coupon's details and, for a usable coupon, a QR-code dialog. initData reads the coupon
 * id from the launching Intent and wires the title bar and use button. initView asks the
 * CouponPresenter to load the coupon. The presenter calls back showYhq, which fills the views,
 * stores the coupon and styles the button by status. A later button click reads that stored coupon
 * to build the dialog, so nothing happens until the load has returned.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.MysYhq;
import com.ixteria.shoppingmall.Mys.presenter.CouponPresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.base.ImageLoader;
import com.ixteria.shoppingmall.utils.CustomDialog;
import com.ixteria.shoppingmall.utils.DateUtils;
import com.ixteria.shoppingmall.utils.QrCodeUtils;
import com.ixteria.shoppingmall.utils.TitleBuilder;

import java.util.List;

public class MysYHQDetailActivity extends BaseActivity implements View.OnClickListener, MysContract.MysYhqView {

    @BindView(R.id.span1_title1)
    TextView span1_title1;
    @BindView(R.id.span1_title2)
    TextView span1_title2;
    @BindView(R.id.span1_title4)
    TextView span1_title4;
    @BindView(R.id.span1_title5)
    TextView span1_title5;
    @BindView(R.id.span1_img)
    ImageView span1_img;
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
    @BindView(R.id.btn_ljsy)
    Button btn_ljsy;
    @BindView(R.id.builder)
    TitleBuilder builder;

    /**
     * Coupon id passed in the Intent extra "codeLibraryId"; it is null if the extra is absent.
     */
    private String codeLibraryId;
    /**
     * Holds the QR image for the open dialog and is dropped when the dialog's close icon is
     * tapped.
     */
    private Bitmap qrBitmap;
    /**
     * The last coupon given to showYhq; it stays null until a non-null coupon arrives, and the
     * click handler checks for that.
     */
    private MysYhq coupon;

    @Override
    protected BasePresenter createPresenter() {
        // Creates the presenter through initCouponPresenter, which also stores it in the inherited
        // presenter field.
        return initCouponPresenter();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.mys_yhq_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The id read here is the one initView sends to the presenter, so the request only carries
        // an id once this method has run.
        codeLibraryId = getIntent().getStringExtra("codeLibraryId");
        btn_ljsy.setOnClickListener(this);
        builder.setLeftIcon(R.mipmap.outdoor_icon_leftflow).setTitle("优惠券详情").setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    protected CouponPresenter initCouponPresenter() {
        // Assigns the base-class presenter field and returns it with a cast, so initView can later
        // cast the same field back to CouponPresenter.
        return (CouponPresenter) (presenter = new CouponPresenter());
    }

    @Override
    protected void initView() {
        ((CouponPresenter) presenter).loadYhq(codeLibraryId);

    }

    @Override
    public void showYhqList(List<MysYhq> items, boolean isLoadMore) {

    }

    @Override
    public void showYhq(MysYhq yhq) {
        // A null coupon leaves every view and the stored coupon unchanged.
        if (yhq != null) {
            this.coupon = yhq;
            span1_title1.setText(yhq.getCouponContent());
            span1_title2.setText(yhq.getCouponName());
            // The validity range is the formatted start date, a hyphen and the formatted end date.
            // It is reused below for the second section.
            String time = DateUtils.formatDate(yhq.getStartTime()) + "-" + DateUtils.formatDate(yhq.getEndTime());
            span1_title4.setText(time);
            // Appends "可用" ("usable") to the condition text, so a condition such as "满100" becomes
            // "满100可用".
            span1_title5.setText(yhq.getCouponCondition() + "可用");

            ImageLoader.with(this).load(yhq.getLink()).placeholder(R.mipmap.shop_icon_nopic).into(span2_img);
            span2_title1.setText(yhq.getPoiName());
            span2_title2.setText(yhq.getShopDesc());
            span4_title1.setText(time);
            // The second range runs from when the coupon was received to its end time.
            String time2 = DateUtils.formatDate(yhq.getReceiveTime()) + "-" + DateUtils.formatDate(yhq.getEndTime());
            span4_title2.setText(time2);

            int status = yhq.getStatus(); //优惠券状态：1-可用，2-已使用，3-已过期
            // Status 2 (used) and 3 (expired) get the same grey style and differ only in their
            // label. Status 1 gets the active style. Any other value leaves the button as the
            // layout defines it.
            if (status == 2) {
                btn_ljsy.setText("已使用");
                btn_ljsy.setBackgroundResource(R.drawable.yhq_btn_ylw);
                btn_ljsy.setTextColor(getResources().getColor(R.color.C_A2A2A2));
            } else if (status == 3) {
                btn_ljsy.setText("已过期");
                btn_ljsy.setBackgroundResource(R.drawable.yhq_btn_ylw);
                btn_ljsy.setTextColor(getResources().getColor(R.color.C_A2A2A2));

            } else if (status == 1) {
                btn_ljsy.setText("立即使用");
                btn_ljsy.setBackgroundResource(R.drawable.yhq_btn_ljsy);
                btn_ljsy.setTextColor(getResources().getColor(R.color.C_E13655));

            }
        }

    }

    @Override
    public void showError(int code) {

    }

    @Override
    public void onClick(View v) {
        // Only the use button is routed here; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.btn_ljsy:
                showQrCodeDialog();
                break;
        }

    }

    private void showQrCodeDialog() {
        // The click does nothing until showYhq has stored a coupon.
        if (coupon == null) {
            return;
        }
        // The dialog opens only for status 1. A used or expired coupon's button does nothing when
        // clicked.
        if (coupon.getStatus() == 1) {
            final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.mys_ptq_2dcode);
            dialog.show();
            ImageView imgPic = (ImageView) dialog.findViewById(R.id.code_img);
            ImageView imgX = (ImageView) dialog.findViewById(R.id.img_x);
            TextView txtTime = (TextView) dialog.findViewById(R.id.txt_time);
            TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
            ImageView logo = (ImageView) dialog.findViewById(R.id.logo_img);
            TextView bianhao = (TextView) dialog.findViewById(R.id.bianhao);

            Glide.with(this).load(coupon.getLink()).into(logo);
            // "使用期限：" means "validity period", followed by the same start-end range as on the
            // page.
            txtTime.setText("使用期限：" + DateUtils.formatDate(coupon.getStartTime()) + "-" + DateUtils.formatDate(coupon.getEndTime()));

            txtTitle.setText(coupon.getCouponName());
            bianhao.setText(coupon.getCodeLibraryId());
            // The QR code encodes the coupon's codeLibraryId at a size of 600. A null result
            // leaves the dialog's image view empty instead of failing.
            qrBitmap = QrCodeUtils.createQrCode(coupon.getCodeLibraryId(), 600);
            if (qrBitmap != null) {
                imgPic.setImageBitmap(qrBitmap);
            }

            // The close icon is the only dismissal path that also clears qrBitmap.
            imgX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    qrBitmap = null;
                }
            });
        }
    }
}
