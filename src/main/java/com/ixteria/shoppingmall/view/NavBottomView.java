/*
 * Builds and drives a bottom navigation panel as a vertical LinearLayout whose children are
 * created in code or inflated once, then shown or hidden. showNaviState(0, ...) assembles the
 * route-planning stack: title, route container, offer cards, dividers, detail container and a
 * three-button bar. It has to run before the methods that read those views, such as updateTip,
 * updateNaviMode, updatePathOptions and showFuliPoi. Route lists fill either a three-option
 * chooser or a single-route summary. Action buttons are dispatched by comparing their visible text
 * to ACTION_LABELS, results go out through a NavActionListener, and a detail panel slides open or
 * shut by animating its height.
 */
package com.ixteria.shoppingmall.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.services.core.LatLonPoint;
import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ImageLoader;
import com.ixteria.shoppingmall.main.bean.MapFuliPoiBean;
import com.ixteria.shoppingmall.navigation.location.NavActionListener;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.ScreenUtils;
import com.ixteria.shoppingmall.utils.ToastUtils;

import java.util.List;

import map.MapCallback;
import map.entity.Tip;
import map.gaode.navigation.AddressHelper;
import map.zhishi.IndoorMapAdapter;

/**
 * description：导航底层控制view
 */
public class NavBottomView extends LinearLayout implements View.OnClickListener {


    private TextView nameText;
    private TextView indoorDisText;
    private TextView distanceText;
    private TextView addressText;

    /**
     * Nine texts inflated by showModeViews, three per route option in the order label, duration,
     * distance, so option n starts at index n * 3; null until the first multi-route update.
     */
    private TextView[] modeTexts = null;
    /**
     * One clickable row per route option, indexed 0 to 2; their clicks map to modeTexts start
     * indexes 0, 3 and 6 in onClick.
     */
    private LinearLayout[] modeLayouts = null;
    private Context context;
    private LinearLayout contentLayout;
    private LinearLayout modeBar;
    /**
     * The three bottom-bar buttons built by ensureModeBar; their text decides what a click does,
     * so each slot can take different roles over time.
     */
    private TextView[] actionButtons = new TextView[3];
    private TextView timeText;
    private TextView kilometreText;

    private View dividerLine;
    private View detailDivider;
    private LinearLayout detailContainer;
    private NavActionListener navActionListener;

    /**
     * Parallel to ACTION_LABELS: entry i is the icon shown next to label i, and both arrays are
     * always read with the same index.
     */
    private static final int[] ACTION_ICONS = new int[]{R.mipmap.outdoor_icon_indoor_route,
            R.mipmap.outdoor_icon_gohere,
            R.mipmap.outdoor_icon_share,
            R.mipmap.outdoor_icon_navigation,
            R.mipmap.outdoor_icon_indoor_route,
            R.mipmap.icon_map,
            R.mipmap.icon_routedetails};

    /**
     * Button captions that double as action keys: handleActionClick matches a clicked button's
     * text against these entries with exact equality, so the text set through setButton must be
     * one of these strings as written, including any padding spaces.
     */
    private static final String[] ACTION_LABELS = new String[]{
            "室内地图",
            "到这去   ",
            "分享位置",
            "开始导航",
            "室外地图",
            "查看地图",
            "路线详情"
    };


    /**
     * True while the indoor map is being shown; set by the indoor and outdoor actions, and read by
     * updateNaviMode to choose which map-switch label goes on the middle button.
     */
    private boolean switchState = false;
    /**
     * Edge length in pixels for every button icon, taken from the first icon's intrinsic width and
     * then reused so that all icons share one square size.
     */
    private int iconSize = 0;
    /**
     * Start index in modeTexts of the selected route option (0, 3 or 6), or -1 before anything has
     * been selected.
     */
    private int drivingMode = -1;
    private LinearLayout containerLayout = null;
    TextView poiDetailText;
    private View titleView;
    private LayoutInflater inflater;
    private View modeView;
    private View singleInfoView;
    private View poiChooseView;
    /**
     * Cached open height of the detail panel; 0 means it is recomputed on the next showDetail, and
     * the close animation resets it to 0.
     */
    private int detailHeight = 0;
    private ValueAnimator detailAnimator;
    /**
     * Destination, route type and mode saved by updateNaviMode so that buildLineDetail can later
     * label the route-detail view.
     */
    private Tip targetTip;
    private int routeType;
    private int naviMode;
    /**
     * Chooses whether updateTip and updateNaviMode show or hide the offer cards after they run.
     */
    private boolean showFuliPoi = true;
    private MapFuliPoiBean fuliPoi;
    private TextView zkNameText, zkDescText, ptNameText;
    private View zkView;
    private View ptView;
    private ImageView zkLogoView;
    private ImageView ptLogoView;

    public NavBottomView(Context context) {
        super(context);
        init(context);
    }

    public NavBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    public NavBottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * All three constructors funnel here; it only stores the context and inflater, so the panel
     * stays empty until showNaviState adds children.
     */
    public void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Type 0 rebuilds the route-planning stack and type 1 shows the POI chooser. Type 2 only shows
     * a toast, leaving the panel empty after removeAllViews.
     */
    public void showNaviState(int type, Tip t) {

        // Detaches every child so each state starts clean; reusable views such as the title,
        // containers and mode bar keep their fields and are re-added below, while dividers and the
        // offer view are created fresh on each call.
        removeAllViews();
        switch (type) {
            case 0://路线规划
                addView(createDivider());
                ensureTitleView();
                addView(ensureContainerLayout());
                addView(createFuliView());
                dividerLine = createDivider();
                addView(dividerLine);
                addView(ensureDetailContainer());
                detailDivider = createDivider();
                addView(detailDivider);
                // The mode bar goes last so it sits at the bottom; it also sets up the initial
                // destination buttons, which need titleView and dividerLine to exist already.
                ensureModeBar(t);
                // The detail divider stays hidden until the detail panel opens; isDetailShown
                // reads its visibility as the open flag.
                detailDivider.setVisibility(GONE);
                break;
            case 1://poi
                // An empty description keeps whatever text the chooser showed before, because
                // setPoiText ignores empty input.
                showPoi("");
                break;
            case 2://屏蔽
                ToastUtils.showToast(getContext(), "已屏蔽!");
                break;
        }

    }

    /**
     * poi选择
     *
     * @param des
     */
    public void showPoi(String des) {
        showPoiChoose(des);
    }

    /**
     * Hides whichever route summary is showing and the divider beneath the title; dividerLine must
     * already exist from showNaviState(0, ...).
     */
    public void hideSecondaryViews() {
        if (singleInfoView != null && singleInfoView.getVisibility() == VISIBLE) {
            singleInfoView.setVisibility(GONE);
        }
        if (modeView != null && modeView.getVisibility() == VISIBLE) {
            modeView.setVisibility(GONE);
        }
        dividerLine.setVisibility(GONE);
    }

    /**
     * Fills one option row per path and hides the rest. With two paths, rows 0 and 1 are visible
     * and row 2 is gone; with null or empty input all three are hidden. Supports at most three
     * paths, since modeTexts holds nine entries.
     */
    public void showPathOptions(List<AMapNaviPath> paths) {
        int count = paths == null ? 0 : paths.size();
        for (int i = 0; i < count; i++) {
            setPathLabels(i, paths.get(i));
        }
        for (int j = 0; j < modeLayouts.length; j++) {
            if (j > count - 1) {
                modeLayouts[j].setVisibility(GONE);
            } else {
                modeLayouts[j].setVisibility(VISIBLE);
            }
        }
        // Selects the first option; if option 0 is already selected, selectMode does nothing and
        // no change event is sent.
        selectMode(0);
    }

    public void setPathLabels(int i, AMapNaviPath naviPath) {
        // Path i writes to texts i*3 through i*3+2; for i = 1 that is indexes 3, 4 and 5.
        modeTexts[i * 3].setText(naviPath.getLabels());
        modeTexts[i * 3 + 1].setText(AddressHelper.formatDuration(naviPath.getAllTime()));
        modeTexts[i * 3 + 2].setText(AddressHelper.formatDistance((float) naviPath.getAllLength()));
    }

    /**
     * Exactly one path goes to the single-route summary; null, empty or several paths go to the
     * multi-option chooser, which is inflated on first use and re-shown afterwards.
     */
    public void updatePathOptions(List<AMapNaviPath> paths) {
        if (paths == null || paths.size() != 1) {
            if (singleInfoView != null && singleInfoView.getVisibility() == VISIBLE) {
                singleInfoView.setVisibility(GONE);
            }
            if (modeView == null) {
                // First multi-route result: inflates the chooser and fills it through
                // showModeViews, which also shows the divider.
                showModeViews(paths);
            } else {
                modeView.setVisibility(VISIBLE);
                dividerLine.setVisibility(VISIBLE);
                showPathOptions(paths);
            }
        } else {
            showSinglePath(paths.get(0));
        }
    }

    /**
     * Shows one route's distance and duration, creating the summary view on first use; reversed by
     * showSinglePathText, which hides the distance field.
     */
    public void showSinglePath(AMapNaviPath path) {
        if (modeView != null && modeView.getVisibility() == VISIBLE) {
            modeView.setVisibility(GONE);
        }
        if (singleInfoView == null) {
            showSingleInfo(path);
            kilometreText.setVisibility(VISIBLE);
        } else {
            singleInfoView.setVisibility(VISIBLE);
            dividerLine.setVisibility(VISIBLE);
            setPathInfo(path);
            kilometreText.setVisibility(VISIBLE);
        }
    }

    /**
     * Inflates the title view once and caches its text fields, then attaches it again on every
     * call, since showNaviState has just removed all children.
     */
    private void ensureTitleView() {
        if (titleView == null) {
            titleView = inflater.inflate(R.layout.fragment_natigation_search_result_title_item, null);
            nameText = (TextView) titleView.findViewById(R.id.tv_poi_name);
            indoorDisText = (TextView) titleView.findViewById(R.id.tv_indoor_dis);
            distanceText = (TextView) titleView.findViewById(R.id.tv_poi_kilometre);
            addressText = (TextView) titleView.findViewById(R.id.tv_poi_address);
            contentLayout = (LinearLayout) titleView.findViewById(R.id.linear_content);
        }
        addView(titleView);
    }

    /**
     * Fills the title from the tip (possibly later, via an async lookup), updates the distance
     * text, then shows or hides the offer cards according to showFuliPoi.
     */
    public void updateTip(Tip tip, double distance) {
        resolveTip(tip);
        updateDistance(tip, distance);
        if (showFuliPoi) {
            showFuliPoi();
        } else {
            hideFuliPoi();
        }
    }

    /**
     * A tip named "我的位置" (my location) holds no shop details, so a nearby place is looked up
     * first: map type 0 searches the current indoor map on the tip's floor, map type 1
     * reverse-geocodes the coordinates. Any other tip is bound at once. Lookups answer through
     * callbacks that call bindTip later, and an empty result leaves the title as it was.
     */
    private void resolveTip(Tip tip) {
        if (tip != null) {
            if (!TextUtils.isEmpty(tip.getAddrName()) && tip.getAddrName().equals("我的位置")) {
                if (tip.getMap_type() == 0) {
                    IndoorMapAdapter indoorMap = CoreApp.getInstance().getMapHelper().getZhishiProvider().getCurrentMap();
                    if (indoorMap != null) {
                        // Coordinate type 1 is converted through the indoor map's toLatLng; other
                        // types are used directly as latitude and longitude.
                        LatLng position = tip.getCoordType() == 1 ? indoorMap.
                                toLatLng(tip.getLat(), tip.getLng()) : new LatLng(tip.getLat(), tip.getLng());
                        indoorMap.searchNearby(position, tip.getFloorNumber(),
                                new MapCallback.DataCallback<BRTPoiEntity>() {
                                    @Override
                                    public void onResult(List<BRTPoiEntity> list) {
                                        if (list != null && list.size() > 0) {
                                            // Only the first, closest match from the nearby search
                                            // is used as the title.
                                            Tip poiTip = MallUtils.tipFromBrtPoiLatLng(list.get(0));
                                            bindTip(poiTip);
                                        }
                                    }
                                });
                    }
                } else if (tip.getMap_type() == 1) {
                    // A zero latitude or longitude skips reverse geocoding, so the title is left
                    // unchanged.
                    if (tip.getLat() != 0 && tip.getLng() != 0) {
                        AddressHelper.reverseGeocode(new LatLonPoint(tip.getLat(), tip.getLng()),
                                CoreApp.getAppContext(), new AddressHelper.TipCallback() {
                                    @Override
                                    public void onResult(Tip tip) {
                                        if (tip != null) {
                                            bindTip(tip);
                                        }
                                    }
                                });
                    }
                }
            } else {
                bindTip(tip);
            }
        }
    }

    /**
     * Map type 1 shows the address detail and hides the indoor distance. Other types show the
     * floor name and a price line in distanceText: property "火锅" with cost "80" gives "火锅  ¥80/人",
     * cost alone gives "  ¥80/人", and with both empty the line is hidden.
     */
    public void bindTip(Tip tip) {
        nameText.setText(tip.getAddrName());
        contentLayout.setVisibility(VISIBLE);
        if (tip.getMap_type() == 1) {
            addressText.setText(tip.getAddrDetail());
            indoorDisText.setVisibility(GONE);
        } else {
            String type = tip.getShopProperty();
            if (!TextUtils.isEmpty(tip.getPreCost())) {
                if (!TextUtils.isEmpty(type)) {
                    type += "  ¥" + tip.getPreCost() + "/人";
                } else {
                    type = "  ¥" + tip.getPreCost() + "/人";
                }
            }
            addressText.setText(tip.getFloorName());
            if (TextUtils.isEmpty(type)) {
                distanceText.setVisibility(GONE);
            } else {
                int color;
                // This orange price colour must be set each time, because updateDistance gives the
                // same field a dark colour for map type 1.
                color = context.getResources().getColor(R.color.C_FF900B);
                distanceText.setTextColor(color);
                distanceText.setText(type);
                distanceText.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Shows a single-route summary with only a time string and hides the distance field; path is
     * null here, so showSingleInfo skips setPathInfo.
     */
    public void showSinglePathText(String time) {
        if (modeView != null && modeView.getVisibility() == VISIBLE) {
            modeView.setVisibility(GONE);
        }
        if (singleInfoView == null) {
            showSingleInfo(null);
            timeText.setText(time);
            kilometreText.setVisibility(GONE);
        } else {
            singleInfoView.setVisibility(VISIBLE);
            dividerLine.setVisibility(VISIBLE);
            timeText.setText(time);
            kilometreText.setVisibility(GONE);
        }
    }

    /**
     * Map type 1 writes the distance into distanceText in the dark colour; other types use
     * indoorDisText with a trailing space. A distance of exactly 0 shows two blank spaces instead
     * of a number. Nothing happens while the title view is GONE, and titleView must already exist.
     */
    public void updateDistance(Tip tip, double distance) {
        if (tip != null && titleView.getVisibility() != GONE) {
            if (tip.getMap_type() == 1) {
                int color;
                color = context.getResources().getColor(R.color.C_131313);
                distanceText.setTextColor(color);
                distanceText.setText((distance == 0) ? "  " : (MallUtils.formatDistance(distance)));
                distanceText.setVisibility(VISIBLE);
            } else {
                indoorDisText.setText((distance == 0) ? "  " : (MallUtils.formatDistance(distance) + " "));
                indoorDisText.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Builds the three equal-width button rows once and applies the initial destination state only
     * then; later calls just re-attach the existing bar.
     */
    private void ensureModeBar(Tip t) {
        if (modeBar == null) {
            modeBar = new LinearLayout(context);
            modeBar.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            modeBar.setLayoutParams(params);

            modeBar.addView(createButtonRow(0));
            modeBar.addView(createButtonRow(1));
            modeBar.addView(createButtonRow(2));

            showTargetState(t);
        }
        addView(modeBar);
    }

    /**
     * Initial state for a chosen destination: title shown, route summaries hidden, button 2
     * becomes the selected "go here" action and button 1 the share action, with button 0 hidden. A
     * null destination only shows a toast, leaving the buttons unchanged.
     */
    private void showTargetState(Tip t) {
        titleView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        hideSecondaryViews();
        if (t == null) {
            ToastUtils.showToast(getContext(), "目的地不能为空!");
        } else {
            setButton(ACTION_LABELS[1], getResources().getDrawable(ACTION_ICONS[1]), actionButtons[2]);
            actionButtons[1].setSelected(false);
            actionButtons[2].setSelected(true);
            actionButtons[0].setVisibility(GONE);
            actionButtons[1].setVisibility(VISIBLE);
            setButton(ACTION_LABELS[2], getResources().getDrawable(ACTION_ICONS[2]), actionButtons[1]);
        }
    }

    /**
     * 路线控制
     *
     * @param tip
     * @param tip1
     * @param type
     * @param b
     * @param mode
     */
    public void updateNaviMode(Tip tip,
                               Tip tip1,
                               int type,
                               boolean b,
                               int mode) {
        // Saved for buildLineDetail, which reads the destination name and picks a layout from
        // routeType and naviMode.
        targetTip = tip1;
        routeType = type;
        naviMode = mode;
        // Modes 0 and 3 offer only the main button; modes 1 and 2 add route details and a map
        // switch; modes 4 and 5 return to the destination state. The flag b selects the route view
        // (title hidden, route container shown, main button starts navigation) versus the place
        // view (title shown, main button "go here").
        switch (mode) {
            case 0:
            case 3:
                if (b) {
                    titleView.setVisibility(View.GONE);
                    containerLayout.setVisibility(View.VISIBLE);
                    // The route divider is shown only if neither divider is visible, which keeps
                    // it hidden while the detail panel's divider is up.
                    if (dividerLine.getVisibility() == GONE
                            && detailDivider.getVisibility() == GONE) {
                        dividerLine.setVisibility(View.VISIBLE);
                    }
                    setButton(ACTION_LABELS[3], getResources().getDrawable(ACTION_ICONS[3]), actionButtons[2]);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    containerLayout.setVisibility(View.GONE);
                    detailDivider.setVisibility(GONE);
                    dividerLine.setVisibility(GONE);
                    setButton(ACTION_LABELS[1], getResources().getDrawable(ACTION_ICONS[1]), actionButtons[2]);
                }
                actionButtons[0].setVisibility(GONE);
                actionButtons[1].setVisibility(GONE);
                break;
            case 1:
            case 2:
                if (b) {
                    titleView.setVisibility(View.GONE);
                    containerLayout.setVisibility(View.VISIBLE);
                    setButton(ACTION_LABELS[3], getResources().getDrawable(ACTION_ICONS[3]), actionButtons[2]);
                    // Route details are drawn without the button background, and the middle button
                    // shows the switch back to the outdoor map when switchState is true, otherwise
                    // the indoor-map action.
                    setButtonStyled(ACTION_LABELS[6], getResources().getDrawable(ACTION_ICONS[6]), actionButtons[0], false);
                    if (switchState) {
                        setButton(ACTION_LABELS[4], getResources().getDrawable(ACTION_ICONS[4]), actionButtons[1]);
                    } else {
                        setButton(ACTION_LABELS[0], getResources().getDrawable(ACTION_ICONS[0]), actionButtons[1]);
                    }
                    actionButtons[1].setSelected(true);
                    actionButtons[2].setSelected(true);
                    actionButtons[0].setVisibility(VISIBLE);
                    actionButtons[1].setVisibility(VISIBLE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    containerLayout.setVisibility(View.GONE);
                    detailDivider.setVisibility(GONE);
                    dividerLine.setVisibility(GONE);
                    actionButtons[0].setVisibility(GONE);
                    setButton(ACTION_LABELS[1], getResources().getDrawable(ACTION_ICONS[1]), actionButtons[2]);
                    // In place view, the middle button shows only while the indoor map is active,
                    // to offer the way back outdoors.
                    if (switchState) {
                        setButton(ACTION_LABELS[4], getResources().getDrawable(ACTION_ICONS[4]), actionButtons[1]);
                        actionButtons[1].setVisibility(VISIBLE);
                    } else {
                        actionButtons[1].setVisibility(GONE);
                    }
                }
                break;
            case 4:
            case 5:
                showTargetState(targetTip);
                break;
        }
        if (showFuliPoi) {
            showFuliPoi();
        } else {
            hideFuliPoi();
        }
    }

    /**
     * Changes only the middle button's text, not its icon, to the outdoor-map label, so a later
     * click is handled as the outdoor action.
     */
    public void enableSwitch(boolean enableSwitch) {
        actionButtons[1].setVisibility(View.VISIBLE);
        actionButtons[1].setText(ACTION_LABELS[4]);
        this.switchState = enableSwitch;
    }

    public void hideSwitch() {
        // INVISIBLE keeps the button's space in the bar, so the other buttons do not shift.
        actionButtons[1].setVisibility(View.INVISIBLE);
    }

    public void setSwitchState(boolean state) {
        this.switchState = state;
    }

    public boolean getSwitchState() {
        return switchState;
    }

    /**
     * Weight 1 lets the three rows in the horizontal mode bar split its width equally, each
     * centering its one button.
     */
    private LinearLayout createModeRow() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        row.setLayoutParams(params);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    /**
     * Code-built buttons have no id, so onClick sends them to the default branch and
     * handleActionClick matches them by text.
     */
    private TextView createModeButton() {
        TextView buttonText = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = this.getResources().getDimensionPixelSize(R.dimen.dp_10);
        int portraitPad = this.getResources().getDimensionPixelSize(R.dimen.dp_7);
        params.setMargins(0, margin, 0, margin);
        buttonText.setLayoutParams(params);
        buttonText.setBackgroundResource(R.drawable.navi_bottom_action_selector);
        buttonText.setTextColor(getResources().getColorStateList(R.color.navi_bottom_action_text_color));
        buttonText.setTextSize(14);
        buttonText.setPadding(margin, portraitPad, margin, portraitPad);
        buttonText.setGravity(Gravity.CENTER);
        buttonText.setOnClickListener(this);
        return buttonText;
    }

    /**
     * Stores the new button in actionButtons[idx]; ensureModeBar calls it for 0, 1 and 2 in that
     * order, which fixes the left-to-right order.
     */
    private View createButtonRow(int idx) {
        LinearLayout row = createModeRow();
        actionButtons[idx] = createModeButton();
        row.addView(actionButtons[idx]);
        return row;
    }

    public void setButton(String label, Drawable icon, TextView button) {
        setButtonStyled(label, icon, button, true);
    }

    /**
     * withBg false clears the background so the button reads as plain text with an icon; the icon
     * goes on the left and is sized to the cached iconSize square.
     */
    public void setButtonStyled(String label, Drawable icon, TextView button, boolean withBg) {
        if (withBg) {
            button.setBackgroundResource(R.drawable.navi_bottom_action_selector);
        } else {
            button.setBackground(null);
        }

        button.setText(label);
        button.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dp_3));
        // Only the first icon sets the size; an icon whose intrinsic width differs is still drawn
        // at that first size.
        if (iconSize == 0) {
            iconSize = icon.getIntrinsicWidth();
        }
        icon.setBounds(0, 0, iconSize, iconSize);
        button.setCompoundDrawables(icon, null, null, null);
    }

    /**
     * Created once and reused across showNaviState calls, so the route summary views inside it
     * stay attached between rebuilds.
     */
    private LinearLayout ensureContainerLayout() {
        if (containerLayout == null) {
            containerLayout = new LinearLayout(context);
            containerLayout.setOrientation(LinearLayout.VERTICAL);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            containerLayout.setLayoutParams(params);
        }
        return containerLayout;
    }

    private View createDivider() {
        View line = new View(context);
        // -1 is MATCH_PARENT, so the divider spans the full width at a height of dp_2.
        line.setLayoutParams(new LayoutParams(-1, (int) this.getResources().getDimension(R.dimen.dp_2)));
        line.setAlpha(0.5f);
        line.setBackgroundResource(R.drawable.gradual_change_line);
        line.setVisibility(VISIBLE);
        return line;
    }

    /**
     * Requires containerLayout; the caller runs it only while modeView is null, so the chooser is
     * inflated and added a single time.
     */
    private void showModeViews(List<AMapNaviPath> paths) {
        if (containerLayout != null) {
            modeView = inflater.inflate(R.layout.fragment_natigation_mode_item, null);
            modeTexts = new TextView[9];
            modeTexts[0] = (TextView) modeView.findViewById(R.id.tv_mode1);
            modeTexts[1] = (TextView) modeView.findViewById(R.id.tv_mode2);
            modeTexts[2] = (TextView) modeView.findViewById(R.id.tv_mode3);
            modeTexts[3] = (TextView) modeView.findViewById(R.id.tv_mode4);
            modeTexts[4] = (TextView) modeView.findViewById(R.id.tv_mode5);
            modeTexts[5] = (TextView) modeView.findViewById(R.id.tv_mode6);
            modeTexts[6] = (TextView) modeView.findViewById(R.id.tv_mode7);
            modeTexts[7] = (TextView) modeView.findViewById(R.id.tv_mode8);
            modeTexts[8] = (TextView) modeView.findViewById(R.id.tv_mode9);
            modeLayouts = new LinearLayout[3];
            modeLayouts[0] = (LinearLayout) modeView.findViewById(R.id.linear_mode1);
            modeLayouts[1] = (LinearLayout) modeView.findViewById(R.id.linear_mode2);
            modeLayouts[2] = (LinearLayout) modeView.findViewById(R.id.linear_mode3);
            for (int i = 0; i < modeLayouts.length; i++) {
                modeLayouts[i].setOnClickListener(this);
            }
            containerLayout.addView(modeView);
            showPathOptions(paths);
            dividerLine.setVisibility(VISIBLE);
        }
    }

    /**
     * Creates the summary view on the first call and fills it when a path is given; later calls
     * just refresh it from the path, which then must not be null.
     */
    private void showSingleInfo(AMapNaviPath path) {
        if (containerLayout != null) {
            if (singleInfoView != null) {
                setPathInfo(path);
            } else {
                singleInfoView = inflater.inflate(R.layout.fragment_natigation_mode_item2, null);
                kilometreText = (TextView) singleInfoView.findViewById(R.id.tv_poi_kilometre);
                timeText = (TextView) singleInfoView.findViewById(R.id.tv_poi_time);
                containerLayout.addView(singleInfoView);
                dividerLine.setVisibility(VISIBLE);
                if (path != null) {
                    setPathInfo(path);
                }
            }
        }
    }

    /**
     * Both fields come from the single-route summary, so it must already exist.
     */
    public void setPathInfo(AMapNaviPath path) {
        kilometreText.setText(AddressHelper.formatDistance((float) path.getAllLength()));
        timeText.setText(AddressHelper.formatDuration(path.getAllTime()));
    }

    /**
     * Reuses the chooser once inflated and re-attaches it when showNaviState has detached it; the
     * confirm button reports through onConfirm.
     */
    private void showPoiChoose(String des) {
        if (poiChooseView != null) {
            if (poiChooseView.getParent() == null) {
                addView(poiChooseView);
            }
            setPoiText(des);
        } else {
            poiChooseView = inflater.inflate(R.layout.fragment_natigation_bottom_chooise_poi, null);
            poiDetailText = (TextView) poiChooseView.findViewById(R.id.tv_poi_detail);
            poiChooseView.findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (navActionListener != null) {
                        navActionListener.onConfirm();
                    }
                }
            });
            addView(poiChooseView);
            setPoiText(des);
        }
    }

    private void setPoiText(String text) {
        if (!TextUtils.isEmpty(text)) {
            poiDetailText.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // The ids come from inflated layouts: the route-option rows, the offer cards and the
        // indoor action inside the route-detail view; the three bar buttons fall to default.
        switch (v.getId()) {
            case R.id.tv_action_indoor:
                if (navActionListener != null) {
                    navActionListener.onIndoorActionClick();
                }
                break;
            case R.id.linear_mode1:
                selectMode(0);
                break;
            case R.id.linear_mode2:
                // Row ids map to modeTexts start indexes: row 2 to 3 and row 3 to 6, i.e. option
                // index times three.
                selectMode(3);
                break;
            case R.id.linear_mode3:
                selectMode(6);
                break;
            case R.id.view_zk:
                if (navActionListener != null) {
                    // An offer click is forwarded only when both a listener and that offer's data
                    // are present.
                    if (null != fuliPoi && null != fuliPoi.getDiscBean()) {
                        navActionListener.onDiscountClick(fuliPoi.getDiscBean());
                    }
                }
                break;
            case R.id.view_pt:
                if (navActionListener != null) {
                    if (null != fuliPoi && null != fuliPoi.getSpecBean()) {
                        navActionListener.onSpecClick(fuliPoi.getSpecBean());
                    }
                }
                break;
            default:
                if (v instanceof TextView) {
                    handleActionClick((TextView) v);
                }
        }
    }

    /**
     * Dispatches on the button's current caption, so the same button performs whichever action its
     * label shows. The indoor and outdoor actions also flip switchState, but only when a listener
     * is set. The route-details action rebuilds the detail content before opening the panel, and
     * "view map" closes it.
     */
    public void handleActionClick(TextView view) {
        String label = view.getText().toString();
        if (!TextUtils.isEmpty(label)) {
            if (label.equals(ACTION_LABELS[0])) {
                if (navActionListener != null) {
                    setSwitchState(true);
                    navActionListener.showIndoorMap();
                }
            } else if (label.equals(ACTION_LABELS[1])) {
                CoreApp.getInstance().recordEventWithDetail("123", "", "");
                if (navActionListener != null) {
                    navActionListener.navigateHere();
                }
            } else if (label.equals(ACTION_LABELS[2])) {
                if (navActionListener != null) {
                    navActionListener.shareLocation();
                }
            } else if (label.equals(ACTION_LABELS[3])) {
                CoreApp.getInstance().recordEventWithDetail("124", "", "");
                if (navActionListener != null) {
                    navActionListener.startNavigation();
                }
            } else if (label.equals(ACTION_LABELS[4])) {
                if (navActionListener != null) {
                    setSwitchState(false);
                    navActionListener.showOutdoorMap();
                }
            } else if (label.equals(ACTION_LABELS[5])) {
                showDetail(false);
            } else if (label.equals(ACTION_LABELS[6])) {
                if (navActionListener != null) {
                    navActionListener.showRouteDetail();
                }
                // Stale detail content is cleared first so that only one freshly built line view
                // sits in the container.
                detailContainer.removeAllViews();
                detailContainer.addView(buildLineDetail());
                showDetail(true);
            }
        }
    }

    /**
     * Marks the three texts of the new option selected and clears the old ones. Example: moving
     * from 0 to 3 selects indexes 3 to 5, deselects 0 to 2 and reports option 1. The first
     * selection from -1 is not reported, and re-selecting the current option does nothing.
     */
    private void selectMode(int idx) {
        if (drivingMode != idx) {
            for (int i = 0; i < 3; i++) {
                modeTexts[idx + i].setSelected(true);
                if (drivingMode >= 0 && modeTexts.length > drivingMode + i) {
                    modeTexts[drivingMode + i].setSelected(false);
                }
            }
            if (navActionListener != null && drivingMode >= 0) {
                navActionListener.onDrivingModeChanged(idx / 3);
            }
            drivingMode = idx;
        }
    }


    /**
     * Converts the stored start index to an option number, treating no selection as option 0; for
     * example 6 gives 2.
     */
    public int getDrivingMode1Index() {
        return drivingMode == -1 ? 0 : drivingMode / 3;
    }

    public void setNavActionListener(NavActionListener li) {
        navActionListener = li;
    }

    /**
     * Created once with a zero-growth wrap height; its height is then driven by animateDetail.
     */
    private LinearLayout ensureDetailContainer() {
        if (detailContainer == null) {
            detailContainer = new LinearLayout(context);
            detailContainer.setOrientation(LinearLayout.VERTICAL);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            detailContainer.setLayoutParams(params);
            detailContainer.setBackgroundColor(getResources().getColor(R.color.C_F1F2F9));
        }
        return detailContainer;
    }

    /**
     * Open height is computed once: screen height minus this panel's height, the status bar and
     * dp_3. With a 1920 screen, a 600 panel, a 72 status bar and a dp_3 of 9, that gives 1239.
     * Closing animates down from the same value.
     */
    public void showDetail(boolean isOpen) {
        if (detailHeight == 0) {
            detailHeight = ScreenUtils.getScreenHeight(getContext()) - getHeight() - MallUtils.getStatusBarHeight(context) - getContext().getResources().getDimensionPixelSize(R.dimen.dp_3);
        }
        animateDetail(detailHeight, isOpen);
    }

    /**
     * Animates the detail container's height over 300 ms. Opening shows the detail divider at the
     * start; when closing ends, the content is cleared, the divider hidden, the height cache reset
     * and the listener told, and button 0 goes back to route details. When opening ends, button 0
     * becomes "view map".
     */
    private void animateDetail(int height, final boolean isOpen) {
        if (isOpen) {
            detailAnimator = ValueAnimator.ofInt(0, height);
            detailDivider.setVisibility(VISIBLE);
        } else {
            detailAnimator = ValueAnimator.ofInt(height, 0);
        }
        detailAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Writing the layout height and requesting layout on each frame is what makes the
                // panel grow or shrink.
                detailContainer.getLayoutParams().height = value;
                detailContainer.requestLayout();
            }

        });
        detailAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isOpen) {
                    detailHeight = 0;
                    setButtonStyled(ACTION_LABELS[6], getResources().getDrawable(ACTION_ICONS[6]), actionButtons[0], false);
                    detailDivider.setVisibility(GONE);
                    detailContainer.removeAllViews();
                    if (null != navActionListener) {
                        navActionListener.onDetailClosed();
                    }
                } else {
                    setButtonStyled(ACTION_LABELS[5], getResources().getDrawable(ACTION_ICONS[5]), actionButtons[0], false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        detailAnimator.setDuration(300);
        detailAnimator.start();
    }

    /**
     * Picks a detail layout from naviMode (1 来程 inbound, 2 离程 outbound) and routeType, then labels
     * the middle stop from the current indoor map's shop name. Example: shop "A商场" on the driving
     * inbound route gives "A停车场入口". Other mode and type combinations return null. Needs targetTip
     * from updateNaviMode and a current indoor map.
     */
    private View buildLineDetail() {
        View view = null;
        int firstLogo = 0;
        int endLogo = 0;
        String shopName = CoreApp.getInstance().getMapHelper().getZhishiProvider().getCurrentMap().getShopName();
        String centerName = "";
        String endName = targetTip.getAddrName();
        switch (naviMode) {
            case 1://来程
                switch (routeType) {
                    case 1://驾车+步行+室内
                        view = LayoutInflater.from(context).inflate(R.layout.fragment_natigation_line_detial3, null);
                        centerName = shopName.replace("商场", "") + "停车场入口";
                        firstLogo = R.mipmap.icon_car_on;
                        endLogo = R.mipmap.icon_walk_off;
                        break;
                    case 2://步行+室内
                        view = LayoutInflater.from(context).inflate(R.layout.fragment_natigation_line_detial2, null);
                        centerName = shopName + "入口";
                        // Layouts whose inflation gives an indoor-action view route that click
                        // back through onClick to onIndoorActionClick.
                        if (view != null) {
                            view.findViewById(R.id.tv_action_indoor).setOnClickListener(this);
                        }
                        endLogo = R.mipmap.icon_walk_off;
                        firstLogo = R.mipmap.icon_walk_on;
                        break;
                }
                break;
            case 2://离程
                view = LayoutInflater.from(context).inflate(R.layout.fragment_natigation_line_detial, null);
                switch (routeType) {
                    case 1://室内+车
                        centerName = shopName.replace("商场", "") + "停车场出口";
                        firstLogo = R.mipmap.icon_car_off;
                        endLogo = R.mipmap.icon_car_on;
                        break;
                    case 2://室内+步行
                        centerName = shopName + "出口";
                        firstLogo = R.mipmap.icon_walk_off;
                        endLogo = R.mipmap.icon_walk_on;
                        break;
                }
                if (view != null) {
                    view.findViewById(R.id.tv_action_indoor).setOnClickListener(this);
                }
                break;
        }
        if (view != null) {
            ImageView iconImage = (ImageView) view.findViewById(R.id.image_frist_left);
            ImageView iconImage2 = (ImageView) view.findViewById(R.id.image_second_left);
            iconImage.setBackgroundResource(firstLogo);
            iconImage2.setBackgroundResource(endLogo);
            TextView centerText = (TextView) view.findViewById(R.id.tv_center_name);
            TextView endText = (TextView) view.findViewById(R.id.tv_end_name);
            centerText.setText(centerName);
            endText.setText(endName);
        }
        return view;
    }


    /**
     * The detail divider is visible from the start of opening until the end of closing, so it
     * serves as the open flag.
     */
    public boolean isDetailShown() {
        return detailDivider.getVisibility() == VISIBLE;
    }


    public void setIsShowMapFuliPoi(boolean isShowMapFuli) {
        this.showFuliPoi = isShowMapFuli;
    }

    public void setFuliPoi(MapFuliPoiBean fuliBean) {
        fuliPoi = fuliBean;
    }

    /**
     * Needs the offer views from createFuliView, which showNaviState(0, ...) creates.
     */
    public void hideFuliPoi() {
        zkView.setVisibility(View.GONE);
        ptView.setVisibility(View.GONE);
    }

    /**
     * Hides both cards first, then shows each one whose data is present: the spec card with title
     * and image, and the discount card with name, description and logo; a null bean leaves both
     * hidden.
     */
    public void showFuliPoi() {
        hideFuliPoi();
        if (fuliPoi != null) {
            if (fuliPoi.getSpecBean() != null) {
                ptNameText.setText(fuliPoi.getSpecBean().getActTitle());
                ImageLoader.with(context).load(fuliPoi.getSpecBean().getActUrl())
                        .placeholder(R.mipmap.img_default).into(ptLogoView);
                ptView.setVisibility(View.VISIBLE);
            }
            if (fuliPoi.getDiscBean() != null) {
                zkNameText.setText(fuliPoi.getDiscBean().getPoiName());
                zkDescText.setText(fuliPoi.getDiscBean().getDesc());
                ImageLoader.with(context).load(fuliPoi.getDiscBean().getLogo())
                        .placeholder(R.mipmap.img_default).into(zkLogoView);
                zkView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflated again on each route-planning rebuild, replacing the cached offer fields with the
     * new view's children; both cards forward clicks to onClick.
     */
    private View createFuliView() {
        View view = LayoutInflater.from(context).inflate(R.layout.main_indoor_new_activity, null);
        zkNameText = (TextView) view.findViewById(R.id.tv_zk_name);
        zkDescText = (TextView) view.findViewById(R.id.tv_yh);
        ptNameText = (TextView) view.findViewById(R.id.tv_pt_name);
        zkView = view.findViewById(R.id.view_zk);
        ptView = view.findViewById(R.id.view_pt);
        zkLogoView = (ImageView) view.findViewById(R.id.image_zk_logo);
        ptLogoView = (ImageView) view.findViewById(R.id.image_pt_logo);
        zkView.setOnClickListener(this);
        ptView.setOnClickListener(this);

        return view;
    }
}
