/*
 * A route-point editor with a start row, a container for way-point rows and an end row, which
 * reports taps to a WayPointListener. myTip and goTip keep their roles while the swapped flag
 * records whether the displayed start and end are exchanged; the getters and setters translate
 * through it, so callers should use them rather than the fields. setTips must run before setGoTip,
 * swapTips, setStartTip or setEndTip, because it creates startView and endView. Way points live in
 * three parallel lists sharing one index, and each way row's tag is its index plus 2.
 */
package com.ixteria.shoppingmall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;

import java.util.ArrayList;
import java.util.List;

import map.entity.Tip;

public class PointSwitchView extends LinearLayout {

    private LayoutInflater inflater;
    private Context context;

    private Tip myTip, goTip;
    private TextView startView, endView;

    private LinearLayout wayContainer;
    private WayPointListener listener;

    /**
     * These three lists grow and shrink together and share indices.
     */
    private List<View> wayPointViews = new ArrayList<>();
    private List<View> wayPointTextViews = new ArrayList<>();
    private List<Tip> wayTips = new ArrayList<>();

    private boolean hideEndDivider = false;
    /**
     * When true, startView shows goTip and endView shows myTip.
     */
    private boolean swapped = false;

    public PointSwitchView(Context context) {
        super(context);
        init(context);
    }

    public PointSwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    public PointSwitchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context cxt) {
        context = cxt;
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(context);
    }

    public void setTips(Tip my, Tip goo, boolean hideDiv) {
        myTip = my;
        goTip = goo;
        hideEndDivider = hideDiv;
        rebuildViews();
    }

    /**
     * Writes whichever field currently backs the end row; the tip must be non-null because its
     * name is read.
     */
    public void setGoTip(Tip tip) {
        if(!swapped) {
            goTip = tip;
            endView.setText(goTip.getAddrName());
        } else {
            myTip = tip;
            endView.setText(myTip.getAddrName());
        }
    }

    /**
     * wayContainer is created once and re-added on every rebuild, so existing way-point rows
     * survive setTips; removeAllViews detaches it first so it can be added again.
     */
    private void rebuildViews() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        if (myTip != null) {
            addView(createPointView(R.mipmap.outdoor_icon_myadd, myTip.getAddrName(), 0));
        } else {
            addView(createPointView(R.mipmap.outdoor_icon_myadd, "", 0));
        }
        addView(getWayContainer());
        if (goTip != null) {
            addView(createPointView(R.mipmap.outdoor_icon_endadd, goTip.getAddrName(), 1));
        } else {
            addView(createPointView(R.mipmap.outdoor_icon_endadd, "", 1));
        }
    }

    private View createPointView(int leftImgId, String text, int type) {
        View view = inflater.inflate(R.layout.fragment_natigation_set_poi, null);
        // For a way point (type 2) this is the list size before adding plus 2, that is its index
        // plus 2; the third way point gets tag 4.
        view.setTag(wayPointTextViews.size() + type);
        View splits = view.findViewById(R.id.view);
        ImageView removeBtn = (ImageView) view.findViewById(R.id.image_action);
        switch (type) {
            case 0:
                startView = (TextView) view.findViewById(R.id.tv_location);
                startView.setHint("请选择起点");
                startView.setText(text);
                startView.setHintTextColor(getResources().getColor(R.color.gray));
                startView.setOnClickListener(new PointClickListener(type));
                break;
            case 1:
                endView = (TextView) view.findViewById(R.id.tv_location);
                endView.setHint("请选择终点");
                endView.setText(text);
                endView.setHintTextColor(getResources().getColor(R.color.gray));
                endView.setOnClickListener(new PointClickListener(type));
                if (hideEndDivider) {
                    splits.setVisibility(GONE);
                }
                break;
            case 2:
                TextView pointView = (TextView) view.findViewById(R.id.tv_location);
                pointView.setTextColor(getResources().getColor(R.color.C_171717));
                pointView.setHint(text);
                pointView.setTag(view.getTag());
                pointView.setHintTextColor(getResources().getColor(R.color.gray));
                // The handler is built with the row's first tag, but any value of 2 or more falls
                // to the default branch, which reads the current tag that retagWayPoints keeps up
                // to date.
                pointView.setOnClickListener(new PointClickListener(
                        (int) view.getTag()
                ));
                removeBtn.setOnClickListener(new WayPointRemoveListener(view));
                wayPointViews.add(view);
                wayPointTextViews.add(pointView);
                // Adds a null placeholder tip so the three lists keep the same length.
                wayTips.add(null);
                break;
        }
        // All types get the icon, but only way rows get a remove listener.
        removeBtn.setImageResource(leftImgId);
        return view;
    }

    private View getWayContainer() {
        if (wayContainer == null) {
            wayContainer = new LinearLayout(context);
            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            wayContainer.setLayoutParams(params);
            wayContainer.setOrientation(LinearLayout.VERTICAL);
        }
        return wayContainer;
    }

    /**
     * Both tips must be non-null since each one's name is read; the way-point order is reversed as
     * well.
     */
    public void swapTips() {
        if (!swapped) {
            endView.setText(myTip.getAddrName());
            startView.setText(goTip.getAddrName());
            swapped = true;
        } else {
            endView.setText(goTip.getAddrName());
            startView.setText(myTip.getAddrName());
            swapped = false;
        }

        refreshWayTexts();
    }

    // Reverses the way point order and updates their texts
    private void refreshWayTexts() {
        List<Tip> tmptips = new ArrayList<>();
        for (int i = wayTips.size() - 1 ; i >= 0; i --) {
            tmptips.add(wayTips.get(i));
            if (wayPointTextViews.get(i) instanceof TextView) {
                ((TextView) wayPointTextViews.get(wayPointTextViews.size() - 1 - i)).setText(wayTips.get(i).getAddrName());
            }
        }
        // The originals are replaced only when there was something to copy.
        if (tmptips.size() > 0) {
            wayTips.clear();
            wayTips.addAll(tmptips);
        }
    }

    // Way point tags start at 2, after the start (0) and end (1) types
    private void retagWayPoints() {
        // Example: after removing the middle one of tags 2, 3 and 4, the two remaining rows are
        // retagged 2 and 3.
        for (int i = 0; i < wayPointTextViews.size(); i++) {
            wayPointTextViews.get(i).setTag(i + 2);
            wayPointViews.get(i).setTag(i + 2);
        }
    }

    public void setEndpoints(Tip my, Tip goo) {
        // The shown end is captured before swapped is cleared, so the end row keeps its displayed
        // tip when goo is null, since setEndTip ignores null.
        Tip shownEnd = getGoTip();
        swapped = false;
        setStartTip(my);
        goTip = shownEnd;
        setEndTip(goo);
    }

    /**
     * A null tip clears the start text but is still stored in the backing field.
     */
    public void setStartTip(Tip tip) {
        if(!swapped) {
            myTip = tip;
        } else {
            goTip = tip;
        }
        if (tip != null) {
            if (!swapped) {
                startView.setText(myTip.getAddrName());
            } else {
                startView.setText(goTip.getAddrName());
            }
        } else {
            startView.setText("");
        }
    }

    /**
     * A null tip leaves both the field and the end row unchanged.
     */
    public void setEndTip(Tip tip) {
        if (tip != null) {
            if (!swapped) {
                goTip = tip;
                endView.setText(goTip.getAddrName());
            } else {
                myTip = tip;
                endView.setText(myTip.getAddrName());
            }
        }
    }

    public Tip getMyTip() {
        // Example: after one swapTips the start row shows goTip, and this returns goTip.
        return swapped ? goTip : myTip;
    }

    public Tip getGoTip() {
        return !swapped ? goTip : myTip;
    }

    public List<Tip> getWayTips() {
        return wayTips;
    }

    public void setListener(WayPointListener listener) {
        this.listener = listener;
    }

    public class PointClickListener implements OnClickListener {
        private int type;
        public PointClickListener(int id) {
            type = id;
        }
        @Override
        public void onClick(View v) {
            if (listener != null) {
                switch (type) {
                    case 0:
                        listener.onStartClick(getMyTip());
                        break;
                    case 1:
                        listener.onEndClick(getGoTip());
                        break;
                    default:
                        // Subtracting 2 from the tag gives the way-point list index; the bounds
                        // check skips tags beyond wayTips.
                        int index = (int) v.getTag() - 2;
                        if (index < wayTips.size()) {
                            listener.onWayPointClick(wayTips.get(index), index);
                        }
                        break;
                }
            }
        }
    }

    public class WayPointRemoveListener implements OnClickListener {
        private View view;
        public WayPointRemoveListener(View view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            wayContainer.removeView(view);
            wayPointViews.remove(view);
            // The index comes from the tag before retagWayPoints renumbers the rows that remain.
            int index = (int) view.getTag() - 2;
            wayPointTextViews.remove(index);
            wayTips.remove(index);
            retagWayPoints();
            if (listener != null) {
                listener.onWayPointRemoved();
            }
        }
    }

    public interface WayPointListener {
        void onWayPointClick(Tip tip, int index);
        void onStartClick(Tip tip);
        void onEndClick(Tip tip);
        void onWayPointRemoved();
    }
}
