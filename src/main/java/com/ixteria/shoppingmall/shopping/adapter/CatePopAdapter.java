/*
 * Fills a RecyclerView of category or floor labels, one TextView row per entry of items.
 * onCreateViewHolder inflates a row and wraps its title view in ViewHolder. onBindViewHolder sets
 * the title, marks the row selected when its position equals the selectedPosition given to the
 * constructor, and wires a tap that hands the position and item to the registered
 * OnCateClickListener.
 */
package com.ixteria.shoppingmall.shopping.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.shopping.bean.CateCell;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *
 * RecyclerView.Adapter：
 *
 *          Adapter<VH extends RecyclerView.ViewHolder>
 *          RicyclerView.Adapter的作用：为RicyclerView提供Item的布局，添加数据。
 *          下面详细讨论继承Adapter需要复写的几个方法
 *          1.onCreateViewHolder( )
 *              作用：创建View，并绑定给ViewHolder，最终ViewHolder 提交给
 *          onBindViewHolder()函数使用
 *          2.onBindViewHolder ( ViewHolder，int): 将position对应的ViewHOlder提供
 *          给RxcyclerView对应的lm布局管理器，也就是最终显示的holder，也就是我们
 *          所看到的Item的样子。
 *          3.getItemCount()
 */
public class CatePopAdapter<T> extends RecyclerView.Adapter<CatePopAdapter.ViewHolder> {

    /**
     * The constructor stores the caller's list by reference. Entries should be CateCell or
     * BRTFloorInfo, since bindItem only knows how to read a title from those two types.
     */
    public List<T> items = new ArrayList<>();
    /**
     * Set only by the constructor, so the highlighted row stays fixed for the life of this
     * adapter.
     */
    private int selectedPosition;

    //点击
    private OnCateClickListener listener;

    // 接口回调
    public void setOnCateClickListener(OnCateClickListener listener) {
        this.listener = listener;
    }

    public interface OnCateClickListener<T> {
        public void onCateClick(int position, T item);
    }


    public CatePopAdapter(List<T> items, int selectedPosition) {
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);

    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_cate_tiem,
                parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    public void bindItem(ViewHolder holder, final int position) {
        // An item of any other type leaves the title untouched, so a recycled row would keep the
        // text it showed before.
        if (items.get(position) instanceof CateCell) {
            holder.titleView.setText(((CateCell) items.get(position)).getTypeName());
        } else if (items.get(position) instanceof BRTFloorInfo) {
            holder.titleView.setText(((BRTFloorInfo) items.get(position)).getFloorName());
        }

        // Both branches are needed because holders are recycled: a row that was selected must be
        // cleared when it is rebound to another position.
        if (selectedPosition == position) {
            holder.titleView.setSelected(true);
        } else {
            holder.titleView.setSelected(false);
        }

        // The tap reports the position captured at this bind and reads the item from items again
        // when clicked.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCateClick(position, items.get(position));
                }

            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView's default forwards to the two-argument onBindViewHolder, so payloads are
        // ignored and a partial update rebinds the whole row.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.cate_title);

        }
    }
}
