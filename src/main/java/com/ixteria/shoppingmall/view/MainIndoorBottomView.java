/*
 * A bottom panel for a selected map point: it shows the point's address and an extra info line,
 * optional discount and special-offer cards, and a row of action buttons, and it forwards every
 * tap to one ActionListener. The constructors only set a vertical orientation. rebuild must run
 * before showTip, hideOffers or any action-button method, because createView is what inflates the
 * layout and fills every view field. showTip stores the tip and any MapFuliPoiBean extras, and
 * later clicks hand these back to the listener. Action taps are told apart by comparing a button's
 * text with actionLabels, so the labels also serve as dispatch keys.
 */
package com.ixteria.shoppingmall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.ImageLoader;
import com.ixteria.shoppingmall.main.bean.MapActivityBean;
import com.ixteria.shoppingmall.main.bean.MapFuliPoiBean;

import map.entity.Tip;

public class MainIndoorBottomView extends LinearLayout implements View.OnClickListener{

    private Context context;
    private TextView addressView;
    private TextView extraView;

    private View discView;
    private View specView;
    private TextView discNameView;
    private TextView discDescView;
    private TextView specTitleView;
    private ImageView discLogoView;
    private ImageView specLogoView;

    /**
     * Three cells are created, but only indices 1 and 2 ever receive a label; index 0 stays blank
     * and updateActionButtons hides it.
     */
    private TextView[] actionViews = new TextView[3];

    /**
     * onClick matches these strings exactly, trailing spaces included, so editing a label changes
     * which callback its button fires; each label pairs by index with actionIcons.
     */
    private static final String[] actionLabels = {"到这去   ", "分享位置"};
    private static final int[] actionIcons = {R.mipmap.outdoor_icon_gohere, R.mipmap.outdoor_icon_share};

    /**
     * Last tip given to showTip, passed back in the go-here and share callbacks; it may be null.
     */
    private Tip tip;
    private ActionListener listener = null;
    /**
     * Set only when showTip receives a MapFuliPoiBean and reset to null otherwise; while it is
     * null, taps on the offer cards do nothing.
     */
    private MapFuliPoiBean selectedBean;

    public MainIndoorBottomView(Context context) {
        super(context);
        initView(context);
    }

    public MainIndoorBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressLint("NewApi")
    public MainIndoorBottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
    }

    /**
     * Replaces all children with a freshly inflated panel and repoints every view field at it, so
     * previously shown text and offers are gone until showTip runs again.
     */
    public void rebuild() {
        removeAllViews();
        addView(createView());
    }

    /**
     * Both cards are hidden at the start of every showTip and reappear only for a bean that
     * carries them.
     */
    public void hideOffers() {
        discView.setVisibility(GONE);
        specView.setVisibility(GONE);
    }

    /**
     * With a null tip the address and extra line keep their previous text, but the offer cards are
     * still reset and selectedBean is cleared.
     */
    public void showTip(Tip tip, Object extras) {
        this.tip = tip;
        if (tip != null) {
            addressView.setText(tip.getAddrName());
            String shopProperty = this.tip.getShopProperty();
            // Example: shop property "Cafe" with pre-cost "30" gives "Cafe  ¥30/人"; an empty
            // property gives "  ¥30/人"; an empty cost leaves the property unchanged.
            if (!TextUtils.isEmpty(this.tip.getPreCost())) {
                if (!TextUtils.isEmpty(shopProperty)) {
                    shopProperty += ("  ¥" + this.tip.getPreCost() + "/人");
                } else {
                    shopProperty = "  ¥" + this.tip.getPreCost() + "/人";
                }
            }
            // The extra line is hidden only when both the property and the cost are empty.
            if (TextUtils.isEmpty(shopProperty)) {
                extraView.setVisibility(GONE);
            } else {
                extraView.setVisibility(VISIBLE);
            }
            extraView.setText(shopProperty);
        }
        selectedBean = null;
        hideOffers();
        if (extras != null && extras instanceof MapFuliPoiBean) {
            MapFuliPoiBean poiBean = (MapFuliPoiBean) extras;
            selectedBean = poiBean;
            if (poiBean.getSpecBean() != null) {
                specTitleView.setText(poiBean.getSpecBean().getActTitle());
                ImageLoader.with(context).load(poiBean.getSpecBean().getActUrl()).placeholder(R.mipmap.img_default).into(specLogoView);
                specView.setVisibility(VISIBLE);
            }
            if (poiBean.getDiscBean() != null) {
                discNameView.setText(poiBean.getDiscBean().getPoiName());
                discDescView.setText(poiBean.getDiscBean().getDesc());
                ImageLoader.with(context).load(poiBean.getDiscBean().getLogo()).placeholder(R.mipmap.img_default).into(discLogoView);
                discView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Inflated with no parent, so the root's own XML layout params are not applied; rebuild adds
     * it with this LinearLayout's default params.
     */
    public View createView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.main_indoor_bottom, null);
        addressView = (TextView) rootView.findViewById(R.id.tv_poi_name);
        extraView = (TextView) rootView.findViewById(R.id.tv_poi_parms);

        View dialogClose = rootView.findViewById(R.id.image_dialog_close);
        dialogClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });

        discNameView = (TextView) rootView.findViewById(R.id.tv_zk_name);
        discDescView = (TextView) rootView.findViewById(R.id.tv_yh);
        specTitleView = (TextView) rootView.findViewById(R.id.tv_pt_name);

        discView = rootView.findViewById(R.id.view_zk);
        specView = rootView.findViewById(R.id.view_pt);
        discLogoView = (ImageView) rootView.findViewById(R.id.image_zk_logo);
        specLogoView = (ImageView) rootView.findViewById(R.id.image_pt_logo);

        // The offer cards share this class's onClick; they are not TextViews, so they reach the id
        // switch there.
        discView.setOnClickListener(this);
        specView.setOnClickListener(this);

        // action list content
        LinearLayout actionLayout = (LinearLayout) rootView.findViewById(R.id.linear_bottom_action);
        // The cells must exist before updateActionButtons, which reads actionViews directly.
        actionLayout.addView(createActionCell(0));
        actionLayout.addView(createActionCell(1));
        actionLayout.addView(createActionCell(2));

        updateActionButtons();

        return rootView;
    }

    /**
     * Resulting layout: cell 1 is share, cell 2 is go-here and selected, and cell 0 is gone.
     */
    public void updateActionButtons() {
        setActionButton(actionLabels[0],
                getResources().getDrawable(actionIcons[0]), actionViews[2]);
        setActionButton(actionLabels[1],
                getResources().getDrawable(actionIcons[1]), actionViews[1]);
        actionViews[1].setSelected(false);
        actionViews[2].setSelected(true);
        actionViews[0].setVisibility(View.GONE);
        actionViews[1].setVisibility(View.VISIBLE);
    }

    /**
     * Hides the share cell and relabels cell 2 as share, unselected, leaving a single visible
     * action; calling updateActionButtons brings back both.
     */
    public void switchActionButtons() {
        actionViews[1].setVisibility(View.GONE);
        actionViews[2].setSelected(false);
        setActionButton(actionLabels[1],
                getResources().getDrawable(actionIcons[1]), actionViews[2]);
    }

    public void setActionButton(String text, Drawable icon, TextView tView) {
        tView.setText(text);
        tView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dp_3));
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // intrinsic size first, otherwise the icon could have empty bounds.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        tView.setCompoundDrawables(icon, null, null, null);
    }

    private TextView createActionText() {
        TextView view = new TextView(context);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int dp_10 = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int dp_7 = getResources().getDimensionPixelSize(R.dimen.dp_7);
        params.setMargins(0, dp_10, 0, dp_10);

        view.setLayoutParams(params);
        view.setBackgroundResource(R.drawable.navi_bottom_action_selector);
        view.setTextColor(getResources().getColorStateList(R.color.navi_bottom_action_text_color));
        view.setTextSize(14);
        view.setPadding(dp_10, dp_7, dp_10, dp_7);
        view.setGravity(Gravity.CENTER);

        view.setOnClickListener(this);

        return view;
    }

    private LinearLayout createActionRow() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 on every cell row lets the parent LinearLayout share its space equally among
        // the three cells.
        params.weight = 1;
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CENTER);
        return layout;
    }

    /**
     * id is the slot in actionViews and must be 0, 1 or 2.
     */
    private View createActionCell(int id) {
        LinearLayout layout = createActionRow();
        actionViews[id] = createActionText();
        layout.addView(actionViews[id]);
        return layout;
    }

    @Override
    public void onClick(View v) {
        // Only the action cells are TextViews wired to this listener; the blank cell 0 matches no
        // label and fires nothing.
        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString();
            if (text.equals(actionLabels[0])) {
                if (listener != null) {
                    listener.onGoHereClick(tip);
                }
            } else if (text.equals(actionLabels[1])) {
                if (listener != null) {
                    listener.onShareClick(tip);
                }
            }
        } else {
            switch (v.getId()) {
                case R.id.view_zk:
                    // The bean is checked again at click time because showTip may have replaced it
                    // or set it to null.
                    if (selectedBean != null && selectedBean.getDiscBean() != null) {
                        if (listener != null) {
                            listener.onDiscClick(selectedBean.getDiscBean());
                        }
                    }
                    break;
                case R.id.view_pt:
                    if (selectedBean != null && selectedBean.getSpecBean() != null) {
                        if (listener != null) {
                            listener.onSpecClick(selectedBean.getSpecBean());
                        }
                    }
                    break;
            }
        }

    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        void onGoHereClick(Tip tip);
        void onShareClick(Tip tip);
        void onCloseClick();

        void onDiscClick(MapActivityBean.DiscBean discbean);
        void onSpecClick(MapActivityBean.SpecBean specBean);
    }
}
