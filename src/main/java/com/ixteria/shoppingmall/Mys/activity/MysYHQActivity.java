/*
 * Shows the user's coupons in a pull-to-refresh list loaded page by page through CouponPresenter.
 * The loading listener sets page and the refreshing flag before each request. showYhqList and
 * showError read that flag to decide whether to replace or append items and whether to roll the
 * page back. yhqList is shared with the adapter, so it is cleared and filled in place, followed by
 * notifyDataSetChanged. Tapping an item opens the detail screen, and tapping the state of an item
 * with status 1 shows a dialog with its QR code.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.adapter.MysYHQAdapter;
import com.ixteria.shoppingmall.Mys.bean.MysYhq;
import com.ixteria.shoppingmall.Mys.presenter.CouponPresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.utils.CustomDialog;
import com.ixteria.shoppingmall.utils.DateUtils;
import com.ixteria.shoppingmall.utils.QrCodeUtils;
import com.ixteria.shoppingmall.utils.TitleBuilder;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MysYHQActivity extends BaseActivity implements MysContract.MysYhqView {
    @BindView(R.id.builder)
    TitleBuilder builder;
    @BindView(R.id.rcView)
    XRecyclerView rcView;
    @BindView(R.id.empty_data)
    View empty_data;
    /**
     * The same list object the adapter was built with; replacing it instead of editing it would
     * leave the adapter showing old data.
     */
    private List<MysYhq> yhqList;
    private MysYHQAdapter adapter;
    /**
     * Starts at 1. onRefresh resets it to 1 and onLoadMore raises it before the request.
     */
    private int page = 1;
    private String userId;
    /**
     * True for a refresh and false for a load-more. It is set in the listener before the request
     * and read when the answer arrives.
     */
    private boolean refreshing = true;
    /**
     * Sent as the first argument of every list request and never changed in this class.
     */
    private int status =1;
    private Bitmap qrBitmap;

    @Override
    protected BasePresenter createPresenter() {
        return createCouponPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mys_yhq_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userId = CoreApp.getInstance().getUserId();
        builder.setLeftIcon(R.mipmap.outdoor_icon_leftflow)
                .setTitle("我的优惠券")
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        yhqList = new ArrayList<>();
        initRecyclerView();
    }
    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcView.setLayoutManager(manager);
        rcView.setRefreshProgressStyle(22);
        rcView.setLoadingMoreProgressStyle(7);
        rcView.setPullRefreshEnabled(true);
        rcView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Each request asks for 15 items of the given page.
                page = 1;
                refreshing = true;
                ((CouponPresenter) presenter).loadYhqList(status,userId, 15, page);
            }

            @Override
            public void onLoadMore() {
                page++;
                // For example, after page 1 a load-more asks for page 2, and if that fails
                // showError sets page back to 1.
                refreshing = false;
                ((CouponPresenter) presenter).loadYhqList(status,userId, 15, page);
            }
        });
        adapter = new MysYHQAdapter(yhqList);
        adapter.setOnCouponClickListener(new MysYHQAdapter.OnCouponClickListener() {

            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(MysYHQActivity.this, MysYHQDetailActivity.class);
                intent.putExtra("codeLibraryId", yhqList.get(position).getCodeLibraryId());
                startActivity(intent);
            }

            @Override
            public void onStateClick(int position) {
                // Items with any other status ignore the state tap.
                if (yhqList.get(position).getStatus() == 1) {
                    final CustomDialog dialog = new CustomDialog(MysYHQActivity.this, R.style.customDialog, R.layout.mys_ptq_2dcode);
                    dialog.show();
                    ImageView img_code = (ImageView) dialog.findViewById(R.id.code_img);
                    ImageView img_x = (ImageView) dialog.findViewById(R.id.img_x);
                    TextView txt_time = (TextView) dialog.findViewById(R.id.txt_time);
                    TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
                    ImageView img_logo = (ImageView) dialog.findViewById(R.id.logo_img);
                    TextView tv_id = (TextView) dialog.findViewById(R.id.bianhao);
                    Glide.with(MysYHQActivity.this).load(yhqList.get(position).getLink())
                            .into(img_logo);
                    txt_time.setText("使用期限：" + DateUtils.formatDate(yhqList.get(position).getStartTime()) + "-" + DateUtils.formatDate(yhqList.get(position).getEndTime()));
                    txt_title.setText(yhqList.get(position).getCouponName());
                    tv_id.setText(yhqList.get(position).getCodeLibraryId());

                    // The same codeLibraryId shown as text is encoded at size 600. If no bitmap
                    // comes back, the image keeps its layout content.
                    qrBitmap = QrCodeUtils.createQrCode(yhqList.get(position).getCodeLibraryId(),600);
                    if(qrBitmap!=null){
                        img_code.setImageBitmap(qrBitmap);
                    }
                    img_x.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Drops the field's reference when the dialog is closed with the close
                            // icon.
                            qrBitmap = null;
                        }
                    });
                }
            }
        });
        rcView.setAdapter(adapter);
    }

    protected CouponPresenter createCouponPresenter() {
        return (CouponPresenter) (presenter = new CouponPresenter());
    }

    @Override
    protected void initView() {
        // The only load calls in this class are in the loading listener, so the first page depends
        // on this refresh reaching onRefresh.
        rcView.refresh();
    }

    @Override
    public void showYhqList(List<MysYhq> list,boolean more) {
        if (refreshing) {
            // A null or empty first page shows the empty view, and anything else hides it.
            if (list == null || list.size() == 0) {
                empty_data.setVisibility(View.VISIBLE);
            }else{
                empty_data.setVisibility(View.GONE);}
           // Cleared even on an empty result, so a refresh that returns nothing empties the list.
           this.yhqList.clear();
            if (list != null) {
                yhqList.addAll(list);
            }
            adapter.notifyDataSetChanged();
            rcView.refreshComplete();
        } else {
            yhqList.addAll(list);
            adapter.notifyDataSetChanged();
            // A true value of more marks the list as having no further pages; otherwise the footer
            // is released for the next load.
            if (more) {
                rcView.setNoMore(true);
            } else {
                rcView.loadMoreComplete();
            }

        }
        // Runs on both paths, so after a refresh the no-more state also follows more.
        rcView.setNoMore(more);
    }

    @Override
    public void showYhq(MysYhq yhq) {

    }

    @Override
    public void showError(int page) {
        if (!refreshing) {
            // Only load-more rolls back. A failed refresh keeps page at 1, while a failed page 3
            // sets it to 2, so the next load-more asks for page 3 again.
            this.page--;
        }
        // Both are called because the failed request could have been either kind.
        rcView.refreshComplete();
        rcView.loadMoreComplete();
    }
}
