/*
 * A horizontally scrolling row of category tabs, each sized so that four tabs and their margins
 * fill the screen width minus the edge padding. setTab rebuilds the row from CateCell titles and
 * marks the first tab selected. Tapping a tab sends its index to the OnTabClickListener and moves
 * the selected state to that tab. setSelectedTab changes the selection from code and can also
 * scroll so the tab before the target sits at the left edge. All tabs share the one LayoutParams
 * instance built in the constructor.
 */
package com.ixteria.shoppingmall.shopping.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.shopping.bean.CateCell;

import java.util.List;

public class TabStrip extends HorizontalScrollView {

    private int tabCount;

    private LinearLayout tabContainer;

    private int tabWidth = 64;

    private int tabMargin = 15;

    private int edgePadding = 50;

    private OnTabClickListener tabClickListener;

    private LinearLayout.LayoutParams tabLayoutParams;
    private int screenWidth;

    public TabStrip(Context context) {
        this(context, null);
    }

    public TabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //标签放在一个横向的LinearLayout中
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);

        addView(tabContainer);

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabStrip);

        // Styled attribute index 1 gives the margin around each tab and index 0 gives the edge
        // padding, both in pixels; when an attribute is absent, the defaults 15 and 50 are kept.
        tabMargin = typedArray.getDimensionPixelSize(1, tabMargin);
        edgePadding = typedArray.getDimensionPixelSize(0, edgePadding);
        typedArray.recycle();

        // With a 1080 px wide screen, 50 px padding and 15 px margins: (1080 - 50 - 120) / 4 = 227
        // after integer division, so four tabs with their 30 px of side margins fit on screen.
        tabWidth = (screenWidth -edgePadding -  4 * 2 * tabMargin) / 4;

        tabLayoutParams = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        tabLayoutParams.setMargins(tabMargin, tabMargin, tabMargin, tabMargin);

    }

    /**
     * Scrolls so that one tab before the target stays in view. For example, with tabWidth 227,
     * tabMargin 15 and position 3, the offset is 257 * 2 = 514. Position 0 or below scrolls to the
     * start.
     */
    public void scrollToTab(int position) {
        if (position > 0)
            scrollTo((tabWidth + 2 * tabMargin) * (position - 1), 0);
        else
            scrollTo(0, 0);
    }

    public void setTab(List<CateCell> cateTitles) {
        tabContainer.removeAllViews();
        // A null list clears the row and leaves zero tabs.
        tabCount = (cateTitles == null ? 0 : cateTitles.size());
        for (int i = 0; i < tabCount; i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.psts_tab, this, false);
            addTabView(tabView, cateTitles.get(i).getTypeName(), i);
        }
    }

    private void addTabView(View view, final String str, final int position) {

        TextView title = (TextView) view.findViewById(R.id.psts_tab_title);
        if (title != null) {
            if (str != null)
                title.setText(str);

        }

        view.setFocusable(true);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabClickListener != null)
                    tabClickListener.onTabClick(position);
                // tabCount equals the number of children setTab added, so every tab is cleared
                // before the tapped one is selected.
                for (int i = 0; i < tabCount; i++) {
                    tabContainer.getChildAt(i).setSelected(false);
                }
                v.setSelected(true);
            }
        });
        if (position == 0) {
            view.setSelected(true);
        }
        tabContainer.addView(view, position, tabLayoutParams);
    }

    public void setSelectedTab(int position, boolean smoothScroll) {
        // The flag only decides whether to scroll, and scrollTo jumps to the offset instead of
        // animating.
        if (smoothScroll)
            scrollToTab(position);
        for (int i = 0; i < tabCount; i++) {
            if (i == position) {
                tabContainer.getChildAt(i).setSelected(true);
            } else
                tabContainer.getChildAt(i).setSelected(false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setOnTabClickLisenter(OnTabClickListener lisenter) {
        this.tabClickListener = lisenter;
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
