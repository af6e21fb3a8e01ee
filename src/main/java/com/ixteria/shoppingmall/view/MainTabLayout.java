/*
 * A four-button tab bar that tracks one selected index and reports changes to a TabChangeListener.
 * Each button's tag holds its index, and onClick reads that tag back. While the public loading
 * flag is true, taps only show a toast and the selection stays put. selectNavigationTab sets index
 * 1 directly and is not blocked by loading. applySelection moves the selected state and notifies
 * the listener only when the index actually changes.
 */
package com.ixteria.shoppingmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.utils.ToastUtils;

public class MainTabLayout extends LinearLayout implements View.OnClickListener {

    private Button[] tabButtons = new Button[4];
    /**
     * selectedIndex is the requested tab and currentIndex the shown one; the two are equal after
     * every applySelection.
     */
    private int selectedIndex = 0, currentIndex = 0;
    private TabChangeListener listener = null;

    /**
     * Starts true, so tab taps are refused until a caller sets it to false.
     */
    public boolean loading = true;

    public MainTabLayout(Context context) {
        super(context);
        initView(context);
    }

    public MainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View root = layoutInflater.inflate(R.layout.main_tabs_layout, null);

        tabButtons[0] = (Button) root.findViewById(R.id.btn_home);
        tabButtons[1] = (Button) root.findViewById(R.id.btn_navigation);
        tabButtons[2] = (Button) root.findViewById(R.id.btn_shopping);
        tabButtons[3] = (Button) root.findViewById(R.id.btn_me);

        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setOnClickListener(this);
            tabButtons[i].setTag(i);
        }
        // Matches the initial currentIndex of 0.
        tabButtons[0].setSelected(true);

        addView(root);
    }

    public void setListener(TabChangeListener listener) {
        this.listener = listener;
    }

    public void selectNavigationTab() {
        selectedIndex = 1;
        applySelection();
    }

    @Override
    public void onClick(View v) {
        if (loading) {
            ToastUtils.showToast(getContext(), "正在获取附近商场信息,请稍后...");
        } else {
            selectedIndex = (Integer) v.getTag();
            applySelection();
        }
    }

    private void applySelection() {
        // Example: tapping tab 2 while on tab 0 deselects 0, selects 2 and calls onTabChanged(0,
        // 2); tapping 2 again changes nothing and sends no callback.
        if (currentIndex != selectedIndex) {
            tabButtons[currentIndex].setSelected(false);
            tabButtons[selectedIndex].setSelected(true);
            if (listener != null) {
                listener.onTabChanged(currentIndex, selectedIndex);
            }
        }
        currentIndex = selectedIndex;
    }

    public int getCurrentItem() {
        return currentIndex;
    }

    public interface TabChangeListener {
        void onTabChanged(int from, int to);
    }
}
