/*
 * Shows one group-buy offer and the signed-in user's place in it. A subType extra of -1 means the
 * screen loads by groupBuyId; any other value means it loads one group record. onPtDetailLoaded
 * fills the views, the member or group list and the three state buttons. It also records the
 * user's groupId and groupLeader, which the exit button and the toasts depend on. Start, join and
 * exit go through PtDetailPresenter, and each successful callback reloads the detail. The share
 * dialog downloads a thumbnail on a background thread and reads it later from its click handlers.
 */
package com.ixteria.shoppingmall.found.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.ixteria.shoppingmall.Mys.activity.MysLoginActivity;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ImageLoader;
import com.ixteria.shoppingmall.found.contract.FoundContract;
import com.ixteria.shoppingmall.found.adapter.PtDetailAdapter;
import com.ixteria.shoppingmall.found.bean.PtDetailBean;
import com.ixteria.shoppingmall.found.bean.PtGroups;
import com.ixteria.shoppingmall.found.bean.PtMembers;
import com.ixteria.shoppingmall.found.bean.PtState;
import com.ixteria.shoppingmall.found.bean.YHQItem;
import com.ixteria.shoppingmall.found.bean.YhqGetBean;
import com.ixteria.shoppingmall.found.presenter.PtDetailPresenter;
import com.ixteria.shoppingmall.utils.TitleBuilder;
import com.ixteria.shoppingmall.utils.ToastHelper;

import share.ShareHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class FoundPtDetailActivity extends BaseActivity implements View.OnClickListener, FoundContract.DetailView {

    /**
     * Signed-in user's id when the screen opened. An empty value sends start and join taps to the
     * login screen, and onResume compares it with the current id to notice a new login.
     */
    private String userId;
    /**
     * Key for loadPtDetail, joining, the state query, cancelling and both share links.
     */
    private String groupBuyId;

    @BindView(R.id.span1_img)
    ImageView span1_img;
    @BindView(R.id.span1_title)
    TextView span1_title;
    @BindView(R.id.span1_dec1)
    TextView span1_dec1;
    @BindView(R.id.span1_dec2)
    TextView span1_dec2;
    @BindView(R.id.dele_money)
    TextView dele_money;
    @BindView(R.id.true_money)
    TextView true_money;
    @BindView(R.id.tog_btn)
    Button tog_btn;
    @BindView(R.id.pls_btn)
    Button pls_btn;
    @BindView(R.id.state_btn)
    Button state_btn;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.good_detail)
    TextView good_detail;
    @BindView(R.id.big_img)
    ImageView big_img;
    @BindView(R.id.sb_img)
    ImageView sb_img;
    @BindView(R.id.sb_title)
    TextView sb_title;
    @BindView(R.id.bottom_ll)
    LinearLayout bottom_ll;
    /**
     * -1 is the default when the extra is absent and means group-buy mode. Any other value is
     * copied onto the loaded data and chooses the state button.
     */
    private int subType;
    @BindView(R.id.out_pt)
    Button out_pt;
    @BindView(R.id.groupRules)
    TextView groupRules;
    @BindView(R.id.title_aaaaaa)
    TextView title_aaaaaa;
    /**
     * Taken from the user's own member entry. 0 selects the exit wording and toasts, any other
     * value the cancel wording. It is also sent to cancelGroup as a string such as "0".
     */
    private int groupLeader;
    @BindView(R.id.text_ccccccc)
    TextView text_ccccccc;
    @BindView(R.id.builder)
    TitleBuilder builder;
    private String goodName;
    private List<PtMembers> membersList;
    private List<PtGroups> groupList;
    /**
     * Mirrors the loaded data's join flag, after the group-record override, and is passed to the
     * adapter as its mode. It is 0 until data arrives.
     */
    private int isJoin = 0;
    private PtDetailAdapter adapter;
    private String detailName;
    private String type;
    private String goodPhotoUrl;
    /**
     * The user's group, found by scanning members. The exit button does nothing while this is
     * empty.
     */
    private String groupId;
    private Dialog shareDialog;
    /**
     * Written by the download thread in showShareDialog and read on the UI thread by the share
     * handlers. It stays null if the user shares before the first download finishes.
     */
    private volatile Bitmap shareBitmap;
    private ImageView wechatImg;
    private ImageView friendImg;

    @Override
    protected BasePresenter createPresenter() {
        // providePresenter also stores the instance in the inherited presenter field that the
        // casts below rely on.
        return providePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.found_pt_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        pls_btn.setOnClickListener(this);
        tog_btn.setOnClickListener(this);
        out_pt.setOnClickListener(this);
        type = getIntent().getStringExtra("type");
        // Only type "1" gets the share icon in the title bar; every other type gets just the back
        // arrow.
        if (type.equals("1")) {
            builder.setLeftIcon(R.mipmap.outdoor_icon_leftflow)
                    .setRightIcon(R.mipmap.find_icon_share)
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showShareDialog();
                        }
                    })
                    .setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
        } else {
            builder.setLeftIcon(R.mipmap.outdoor_icon_leftflow)
                    .setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
        }
        CoreApp.getInstance().recordEventWithDetail("145", "", "");

        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        membersList = new ArrayList<>();
        groupList = new ArrayList<>();
        // Both lists are created once here and later cleared and refilled in place, never
        // reassigned.
        adapter = new PtDetailAdapter(membersList, groupList, isJoin);
        adapter.setOnButtonClickListener(new PtDetailAdapter.OnButtonClickListener() {
            @Override
            public void onButtonClick(int pos) {
                // Row buttons act only in group-buy mode with groups loaded. pos indexes
                // groupList, so pos 2 joins the third listed group. A logged-out user is sent to
                // login instead, and onResume picks up the new id on return.
                if (subType == -1 && groupList.size() > 0) {
                    String groupId = groupList.get(pos).getGroupId();
                    if (TextUtils.isEmpty(userId)) {
                        Intent intent = new Intent(FoundPtDetailActivity.this, MysLoginActivity.class);
                        startActivity(intent);
                    } else {
                        ((PtDetailPresenter) presenter).joinGroup(groupBuyId, groupId);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Creates a fresh presenter on each call and assigns it to the inherited field before
     * returning it.
     */
    protected PtDetailPresenter providePresenter() {
        presenter = new PtDetailPresenter();
        return (PtDetailPresenter) presenter;
    }

    @Override
    protected void initView() {
        groupBuyId = getIntent().getStringExtra("groupBuyId");
        goodName = getIntent().getStringExtra("goodName");
        // Missing extra yields -1, which puts the screen in group-buy mode.
        subType = getIntent().getIntExtra("subType", -1);
        userId = CoreApp.getInstance().getUserId();
        builder.setTitle(goodName);
        loadGroupDetail();
    }

    /**
     * In group-buy mode it loads by groupBuyId. Otherwise it loads the record named by the
     * "groupRecordId" extra and hides the exit button.
     */
    private void loadGroupDetail() {
        String groupRecordId = getIntent().getStringExtra("groupRecordId");
        if (subType == -1) {
            ((PtDetailPresenter) presenter).loadPtDetail(groupBuyId);
        } else {
            ((PtDetailPresenter) presenter).loadGroupDetail(groupRecordId);
            out_pt.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when a non-empty id differs from the stored one, as after returning from
        // login. A logout leaves both the stored id and the screen unchanged.
        if (!TextUtils.isEmpty(CoreApp.getInstance().getUserId())) {
            if (!CoreApp.getInstance().getUserId().equals(userId)) {
                userId = CoreApp.getInstance().getUserId();
                // 根据会话号变化重新查询团详情
                loadGroupDetail();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onPtDetailLoaded(PtDetailBean data) {
        // Lists are cleared before the null check, so a null result empties them but leaves every
        // other view as it was.
        groupList.clear();
        membersList.clear();
        if (data != null) {
            // Members take precedence: when a member list is present, groupList stays empty even
            // if the data also carries groups.
            if (data.getMembersList() != null) {
                title_aaaaaa.setVisibility(View.VISIBLE);
                title_aaaaaa.setText("拼团成员");
                membersList.addAll(data.getMembersList());
                // In group-record mode the data is forced to joined, so the state branch below
                // always runs there.
                if (subType != -1) {
                    data.setIsJoin(1);
                }
            } else if (data.getGroupList() != null) {
                title_aaaaaa.setVisibility(View.VISIBLE);
                title_aaaaaa.setText("参与拼团");
                groupList.addAll(data.getGroupList());
                if (subType != -1) {
                    data.setIsJoin(1);
                }
            } else {
                title_aaaaaa.setVisibility(View.GONE);
            }
            isJoin = data.getIsJoin();
            adapter.setMode(isJoin);
            if (!TextUtils.isEmpty(data.getLogoUrl())) {
                Glide.with(this).load(data.getLogoUrl()).into(sb_img);
            }
            if (!TextUtils.isEmpty(data.getGoodPhotoUrl())) {
                Glide.with(this).load(data.getGoodPhotoUrl()).into(big_img);
                Glide.with(this).load(data.getGoodPhotoUrl()).into(span1_img);
                goodPhotoUrl = data.getGoodPhotoUrl();
            }
            detailName = data.getDetailName();
            span1_title.setText(goodName);
            span1_dec1.setText(data.getDiscountDesc());
            // The two-argument Html.fromHtml needs API 24, which is why the method suppresses
            // NewApi.
            good_detail.setText(Html.fromHtml(data.getDetails(), Html.FROM_HTML_MODE_LEGACY));
            text_ccccccc.setText(data.getDescription());
            sb_title.setText(detailName);
            // The ptstr format receives the group size first and the purchase total second.
            String str = String.format(getResources().getString(R.string.ptstr), data.getGroupSize(), data.getPerchaseTotal());
            span1_dec2.setText(str);
            dele_money.setText("¥" + data.getGriginalPrice());
            // ORs the strike-through flag into the existing paint flags so the other flags are
            // kept.
            dele_money.getPaint().setFlags(dele_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            true_money.setText("¥" + data.getDiscountPrice());
            groupRules.setText(data.getGroupRules());
            // In group-record mode the intent's subType overrides the server's when choosing the
            // state button; in group-buy mode the data's own value is used.
            if (subType != -1) {
                data.setSubType(subType);
            }
            // Not joined shows only the start button and hides the bottom bar. Joined shows the
            // bottom bar plus one button by subType: 1 gives the share button, 2 the success image
            // and 3 the failure image. Other subType values leave the buttons as they were.
            if (data.getIsJoin() == 0) {//显示tog_btn
                updateButtons(1);
                bottom_ll.setVisibility(View.GONE);
            } else if (data.getIsJoin() == 1) {
                if (data.getMembersList() != null && data.getMembersList().size() > 0) {
                    if (subType == -1) {
                        // Scans every member and the last match wins. If nobody matches userId, or
                        // in group-record mode, groupId and groupLeader keep their earlier values.
                        for (int x = 0; x < data.getMembersList().size(); x++) {
                            if (data.getMembersList().get(x).getUserId().equals(userId)) {
                                groupId = data.getMembersList().get(x).getGroupId();
                                groupLeader = data.getMembersList().get(x).getGroupLeader();
                            }
                        }
                    }
                }
                bottom_ll.setVisibility(View.VISIBLE);
                if (groupLeader == 0) {
                    out_pt.setText("退出拼团");
                } else {
                    out_pt.setText("取消拼团");
                }
                if (data.getSubType() == 1) {
                    updateButtons(2);
                } else if (data.getSubType() == 2) {
                    state_btn.setBackgroundResource(R.mipmap.shop_icon_teamsucess);
                    updateButtons(3);
                } else if (data.getSubType() == 3) {
                    state_btn.setBackgroundResource(R.mipmap.shop_icon_teamfail);
                    updateButtons(3);
                }
            }
        }
    }

    /**
     * The parameter shadows the subType field. Values 1, 2 and 3 each show exactly one button, and
     * INVISIBLE keeps the layout space of the others. Any other value changes nothing.
     */
    private void updateButtons(int subType) {
        switch (subType){
            case 1 : {
                tog_btn.setVisibility(View.VISIBLE);
                pls_btn.setVisibility(View.INVISIBLE);
                state_btn.setVisibility(View.INVISIBLE);
                break;
            }
            case 2 : {
                tog_btn.setVisibility(View.INVISIBLE);
                pls_btn.setVisibility(View.VISIBLE);
                state_btn.setVisibility(View.INVISIBLE);
                break;
            }
            case 3 : {
                tog_btn.setVisibility(View.INVISIBLE);
                pls_btn.setVisibility(View.INVISIBLE);
                state_btn.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Coupon callbacks are part of the view contract and ignored on this screen.
     */
    @Override
    public void onYhqItemLoaded(YHQItem data) {
    }

    @Override
    public void onYhqGetLoaded(YhqGetBean data) {
    }

    @Override
    public void onPtStateLoaded(PtState data, int flag) {
        // For flag 10086 only state 0 switches to the share button, reloads and toasts. Flag 10000
        // does so without checking state, and any other flag is ignored.
        if (flag == 10086) {
            if (data.getState() == 0) {
                updateButtons(2);
                // 刷新团详情
                ((PtDetailPresenter) presenter).loadPtDetail(groupBuyId);
                ToastHelper.getInstance().showToast(activity, "发起拼团成功.");
            }
        } else if (flag == 10000){
            updateButtons(2);
            // 刷新团详情
            ((PtDetailPresenter) presenter).loadPtDetail(groupBuyId);
            ToastHelper.getInstance().showToast(activity, "加入拼团成功.");
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastHelper.getInstance().showToast(activity, msg);
    }

    /**
     * Any warning is treated as a finished exit or cancel: the toast follows groupLeader, the
     * bottom bar hides, and the detail reloads by groupBuyId even in group-record mode.
     */
    @Override
    public void showWarning(String msg) {
        if (groupLeader == 0) {
            ToastHelper.getInstance().showToast(activity, "退出拼团成功");
        } else {
            ToastHelper.getInstance().showToast(activity, "取消拼团成功");
        }
        bottom_ll.setVisibility(View.GONE);
        ((PtDetailPresenter) presenter).loadPtDetail(groupBuyId);
    }

    @Override
    public void onClick(View view) {
        // The start button needs a login before it queries the state. The share button opens the
        // dialog. The exit button cancels only when groupId is known.
        switch (view.getId()) {
            case R.id.tog_btn:
                if (TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(this, MysLoginActivity.class);
                    startActivity(intent);
                } else {
                    ((PtDetailPresenter) presenter).queryPtState(groupBuyId);
                }
                break;
            case R.id.pls_btn:
                showShareDialog();
                break;
            case R.id.out_pt:
                if (!TextUtils.isEmpty(groupId)) {
                    ((PtDetailPresenter) presenter).cancelGroup(groupId, groupLeader + "", groupBuyId);
                }
                break;
        }
    }

    private void showShareDialog() {
        // Builds a new dialog on each call and replaces the previous reference.
        shareDialog = new Dialog(this, R.style.TimePickerDialog);
        shareDialog.setCancelable(true);
        shareDialog.setContentView(R.layout.found_share_dialog);
        wechatImg = shareDialog.findViewById(R.id.img_wechat);
        friendImg = shareDialog.findViewById(R.id.img_friend);
        // 需要一张图片用来显示摘要图片
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    FutureTarget<Bitmap> bitmapFutureTarget = ImageLoader.with(FoundPtDetailActivity.this).asBitmap().load(goodPhotoUrl).centerCrop().submit(500, 400);
                    shareBitmap = bitmapFutureTarget.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        wechatImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
                // Uri.encode escapes the goodName text, so a space becomes %20; groupBuyId is
                // appended as-is.
                String path = "pages/find/shopDetail?goodName=" + Uri.encode(goodName) + "&groupBuyId=" + groupBuyId;
                ShareHelper.with(FoundPtDetailActivity.this).shareMiniProgram(path, goodName, detailName, "http://www.qq.com", shareBitmap, 0);
            }
        });
        friendImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
                // Each share builds its link with the current millisecond time in the timestamp
                // parameter.
                long t = System.currentTimeMillis();
                String linkUrl = CoreApp.getInstance().getBaseUrl() + "smartmall/dist/#/spellDetail?" + "groupBuyId=" + groupBuyId + "&timestamp=" + t;
                ShareHelper.with(FoundPtDetailActivity.this).shareWebPage(goodName, detailName, 1, shareBitmap, linkUrl);
            }
        });
        // Anchors the dialog to the bottom and sets its width to the full display width in pixels
        // before showing it.
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = outMetrics.widthPixels;
        window.setAttributes(lp);
        shareDialog.show();
    }
}
