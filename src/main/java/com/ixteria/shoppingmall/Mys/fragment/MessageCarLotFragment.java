/*
 * Shows one message in detail and lets the user jump from it to a place on the map. initData reads
 * "title" and "msgId" from the arguments and sets up the title bar. initView asks the
 * CarLotPresenter to load that message, and the presenter answers through showMessage, which fills
 * the text views and stores poiId. Tapping go_iv uses the stored poiId to query the current map
 * through the hosting BaseMapActivity, then opens a page for the first hit. Until showMessage has
 * delivered a non-empty poiId, the button does nothing.
 */
package com.ixteria.shoppingmall.Mys.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.CarLotItem;
import com.ixteria.shoppingmall.Mys.bean.Message;
import com.ixteria.shoppingmall.Mys.bean.MessageBean;
import com.ixteria.shoppingmall.Mys.presenter.CarLotPresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.utils.MallUtils;

import java.util.List;

import map.MapCallback;
import map.entity.Tip;
import map.zhishi.geo.PoiSqlTemplates;

public class MessageCarLotFragment extends BaseFragment implements View.OnClickListener, MysContract.CarLotView {
    private static final String TAG = MessageCarLotFragment.class.getSimpleName();
    @BindView(R.id.title_left_imageview)
    ImageView title_left_imageview;
    @BindView(R.id.title_middle_textview)
    TextView title_middle_textview;
    @BindView(R.id.tv_top)
    TextView tv_top;
    @BindView(R.id.tv_bott)
    TextView tv_bott;
    @BindView(R.id.go_iv)
    ImageView go_iv;
    @BindView(R.id.tv_time)
    TextView tv_time;

    private String title;
    private String msgId;
    /**
     * Set only in showMessage, so it stays null until the message has loaded, and onClick ignores
     * go_iv taps until then.
     */
    private String poiId;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to attachPresenter, which stores the new CarLotPresenter in the inherited
        // presenter field and also returns it, so both references point to the same object.
        return attachPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mys_car_lot_tuijian_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Needs a non-null arguments Bundle, as newInstance provides; a missing "title" or "msgId"
        // key yields null here rather than an exception.
        title = getArguments().getString("title");
        msgId = getArguments().getString("msgId");
        setStatusBarColor(getResources().getColor(R.color.nav_title));
        title_middle_textview.setText(title);
        title_left_imageview.setImageResource(R.mipmap.outdoor_icon_leftflow);
        title_left_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        go_iv.setOnClickListener(this);

    }

    /**
     * Callers are expected to pass a Bundle carrying "title" and "msgId", which initData reads
     * back.
     */
    public static MessageCarLotFragment newInstance(Bundle arguments) {
        MessageCarLotFragment fragment = new MessageCarLotFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Requests the message for msgId; the answer arrives asynchronously in showMessage, not as a
     * return value.
     */
    @Override
    protected void initView() {
        ((CarLotPresenter)presenter).loadMessage(msgId);
    }

    protected CarLotPresenter attachPresenter() {
        presenter = new CarLotPresenter();
        return (CarLotPresenter) presenter;
    }

    /**
     * This screen uses only showMessage from the shared view contract, so list, error and
     * user-item callbacks do nothing here.
     */
    @Override
    public void showMessages(List<MessageBean> messages) {

    }

    @Override
    public void showMessage(Message message) {
        // A null message leaves the views and poiId as they were, so go_iv stays inactive.
        if(message != null){
            tv_top.setText(message.getMsgContent());
            tv_time.setText(message.getCreateTime());
            tv_bott.setText(message.getPoiDetail());
            poiId = message.getPoiId();
        }
    }

    @Override
    public void showError(int errorCode) {

    }

    @Override
    public void showUserMessage(List<CarLotItem> list) {

    }

    private void searchPoi(String poiId,final MapCallback.DataCallback<BRTPoiEntity> PoiListener){
        // Builds the query by replacing every occurrence of the literal text "parameter" in the
        // template with poiId; the cast below requires the host activity to be a BaseMapActivity.
        String sql = PoiSqlTemplates.SQL_BY_ID.replace("parameter",poiId);
        ((BaseMapActivity)activity).getMapHelper().getZhishiProvider().getCurrentMap().searchPoi(sql, PoiListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.go_iv:
                // Null or empty means no message has been shown yet, so the tap is ignored.
                if(!TextUtils.isEmpty(poiId)){
                    searchPoi(poiId, new MapCallback.DataCallback<BRTPoiEntity>() {
                        @Override
                        public void onResult(List<BRTPoiEntity> list) {
                            // Only the first result is used; a null or empty result list opens
                            // nothing.
                            if(list != null && list.size() > 0){
                                Tip tip = MallUtils.tipFromBrtPoiEntity(list.get(0));
                                tip.setAction_type(6);
                                activity.openPage(tip);
                            }
                        }
                    });
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends navigation event 8 with this class's simple name each time the fragment resumes,
        // not only on first display.
        activity.onNavigationEvent(8,TAG);
    }
}
