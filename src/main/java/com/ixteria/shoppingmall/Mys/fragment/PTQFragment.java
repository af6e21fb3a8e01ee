/*
 * Lists group-buy vouchers in pages from PtListPresenter and, on tap, shows one voucher's QR code
 * in a dialog. The loading listener sets the page and the refresh flag, and the presenter then
 * calls showPtList or showError, which update the single list the adapter holds. The first load
 * waits until the view is set up and the fragment is visible to the user, and it happens once per
 * setup. The QR bitmap made for the dialog is kept in a field so it can be recycled when the
 * fragment is destroyed.
 */
package com.ixteria.shoppingmall.Mys.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.adapter.MysPTQuanListAdapter;
import com.ixteria.shoppingmall.Mys.bean.TruePt;
import com.ixteria.shoppingmall.Mys.presenter.PtListPresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.utils.CustomDialog;
import com.ixteria.shoppingmall.utils.QrCodeUtils;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PTQFragment extends BaseFragment implements MysContract.PtListView, MysPTQuanListAdapter.OnItemClickListener {
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.empty_data)
    View empty_data;
    private MysPTQuanListAdapter adapter;
    private List<TruePt> truePtList;
    /**
     * Fifteen vouchers are requested per page.
     */
    private int pageSize = 15;
    private int pageNum = 1;
    private boolean isRefreshing = true;

    /**
     * Set once initData has built the list; together with isVisibleToUser it gates the single
     * deferred first load.
     */
    private boolean isPrepared;
    private boolean isVisibleToUser;
    /**
     * Bitmap for the dialog currently open, if any; the reference is dropped when the dialog
     * closes and the bitmap is recycled in onDestroy.
     */
    private Bitmap qrBitmap;

    public static PTQFragment newInstance(int index){
        PTQFragment fragment = new PTQFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mys_pt_recyle_containt;
    }

    @Override
    protected void initData(Bundle bundle) {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setPullRefreshEnabled(true);
        // Refresh asks for page 1 and load-more for the next one, both through loadPtListNext.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                isRefreshing = true;
                ((PtListPresenter) presenter).loadPtListNext(pageSize, pageNum);
            }

            @Override
            public void onLoadMore() {
                pageNum++;
                isRefreshing = false;
                ((PtListPresenter) presenter).loadPtListNext(pageSize, pageNum);
            }
        });
        truePtList = new ArrayList<>();
        adapter = new MysPTQuanListAdapter(truePtList);
        mRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);

        // If visibility was already reported before the view existed, this call performs the first
        // load.
        isPrepared = true;
        tryLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility that arrives after setup triggers the first load here; hiding only clears the
        // flag.
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            tryLoadData();
        } else {
            this.isVisibleToUser = false;
        }
    }

    private void tryLoadData() {
        // Both flags are cleared after the refresh, so isPrepared stays false and later visibility
        // changes do not reload until initData runs again; until then only pull-to-refresh and
        // load-more fetch data.
        if (isPrepared && isVisibleToUser) {
            mRecyclerView.refresh();
            isPrepared = false;
            isVisibleToUser = false;
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected BasePresenter createPresenter() {
        return attachPresenter();
    }

    protected PtListPresenter attachPresenter(){
        return (PtListPresenter) (presenter = new PtListPresenter());
    }

    /**
     * 拼团券列表加载
     * @param list
     */
    @Override
    public void showPtList(List<TruePt> list,boolean lastPage) {
        // On refresh the rows are replaced, and the empty view shows when the result is null or
        // empty; on load-more the rows are appended.
        if (isRefreshing){
            if (list == null || list.size() == 0){
                empty_data.setVisibility(View.VISIBLE);
            } else {
                empty_data.setVisibility(View.GONE);
            }
            truePtList.clear();
            if (list != null){
                truePtList.addAll(list);
            }
            adapter.notifyDataSetChanged();
            mRecyclerView.refreshComplete();
        } else {
            truePtList.addAll(list);
            adapter.notifyDataSetChanged();
            mRecyclerView.loadMoreComplete();
        }
        mRecyclerView.setNoMore(lastPage);
    }

    @Override
    public void showError(int status) {
        // A failed load-more restores the page number so a retry requests the same page; a failed
        // refresh leaves it at 1.
        if (!isRefreshing){
            pageNum--;
        }
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
    }


    /**
     * 点击拼团券显示二维码
     * @param pos
     */
    @Override
    public void onItemClick(final int pos) {
        // Null entries are ignored.
        if (truePtList.get(pos) == null){return;};
        // The same URL string becomes the QR image, at size 600, and is also shown as the code
        // text below it.
        qrBitmap = QrCodeUtils.createQrCode(truePtList.get(pos).getQrCodeUrl(),600);
        final CustomDialog dialog = new CustomDialog(getContext(),R.style.customDialog, R.layout.mys_ptq_2dcode);
        dialog.show();
        final ImageView codeImg = dialog.findViewById(R.id.code_img);
        final ImageView logoImg = dialog.findViewById(R.id.logo_img);
        final TextView tv_title = dialog.findViewById(R.id.txt_title);
        final TextView bian_hao = dialog.findViewById(R.id.bianhao);
        final TextView tv_time = dialog.findViewById(R.id.txt_time);
        final ImageView img_x = dialog.findViewById(R.id.img_x);

        tv_title.setText(truePtList.get(pos).getGoodName());
        bian_hao.setText(truePtList.get(pos).getQrCodeUrl());
        // Validity is shown as the start and deadline values joined by a dash.
        tv_time.setText(truePtList.get(pos).getStartLine()+"-"+truePtList.get(pos).getDeadLine());
        Glide.with(getContext()).load(truePtList.get(pos).getGoodPhotoUrl()).into(logoImg);
        // The image view keeps its layout default when no bitmap was produced.
        if (qrBitmap != null){
            codeImg.setImageBitmap(qrBitmap);
        }
        img_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing drops the bitmap reference without recycling it; only onDestroy recycles
                // a bitmap that is still referenced.
                if (dialog != null){
                    dialog.dismiss();
                    qrBitmap = null;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap of a dialog still open at destruction, which frees its pixel memory.
        if (qrBitmap != null){
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }
}
