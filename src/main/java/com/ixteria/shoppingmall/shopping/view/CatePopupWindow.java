/*
 * Shows a list of items as a four-column grid inside a popup that starts at full-screen size with
 * a transparent background, so the user can pick one. The constructor inflates the layout and
 * wires the grid and a backdrop that closes the popup on tap; the adapter receives the starting
 * position to mark. A cell tap sends its index to the registered OnPopClickListener and then
 * closes the popup, so setOnPopClickListener should be called before showing. On API 24 and up,
 * showAsDropDown trims the height to the space below the anchor.
 */
package com.ixteria.shoppingmall.shopping.view;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.shopping.adapter.CatePopAdapter;

import java.util.ArrayList;
import java.util.List;

public class CatePopupWindow<T> extends PopupWindow {

    private View contentView;

    private List<T> items = new ArrayList<>();

    private CatePopAdapter adapter;

    private RecyclerView recyclerView;

    private OnPopClickListener popClickListener;

    private LinearLayout popBackground;

    public CatePopupWindow(Activity activity, List<T> items, int currentPosition) {
        this.items = items;
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_layout, null);
        initViews(activity, contentView, currentPosition);

        // Width and height start as the whole display; showAsDropDown may later shrink the height.
        int h = activity.getWindowManager().getDefaultDisplay().getHeight();
        int w = activity.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(w);
        // 设置弹出窗体的高
        this.setHeight(h);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // Together with focusability, this lets a touch outside the popup dismiss it.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }


    private void initViews(Activity activity, View contentView, int currentPosition) {

        // Taps that reach the backdrop layout, rather than a grid cell, close the popup.
        popBackground = (LinearLayout) this.contentView.findViewById(R.id.popbg);
        popBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recyclerView = (RecyclerView) this.contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        adapter = new CatePopAdapter<>(items, currentPosition);
        adapter.setOnCateClickListener(new CatePopAdapter.OnCateClickListener<T>() {
            @Override
            public void onCateClick(int position, T data) {
                // With no listener set, a cell tap does nothing and the popup stays open.
                if (popClickListener != null) {
                    popClickListener.onItemSelected(position);
                    dismiss();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Android 7.0及以上按锚点下方的剩余高度设置弹窗高度
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // This is the screen height left below the anchor. With a 1920 px tall display and an
            // anchor whose visible bottom is at 400 px, the popup gets 1520 px, so it ends at the
            // bottom of the screen.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    public void setOnPopClickListener(OnPopClickListener listener) {
        this.popClickListener = listener;
    }

    public interface OnPopClickListener {
        void onItemSelected(int position);
    }
}
