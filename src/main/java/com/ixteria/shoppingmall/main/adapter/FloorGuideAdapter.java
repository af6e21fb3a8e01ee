/*
 * Renders a floor guide as a vertical list in which each row shows a floor name, a flow-wrapped
 * list of that floor's categories, and a horizontal list of its shops. Each bind builds fresh
 * inner adapters from the matching FloorGuideBean and forwards their clicks to one
 * OnFloorActionListener. Category clicks and "more" clicks carry the floor name, and shop clicks
 * carry the shop bean. The data comes from setFloorList, and the listener from setListener, which
 * is optional because every callback is skipped while it is null.
 */
package com.ixteria.shoppingmall.main.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseRvAdapter;
import com.ixteria.shoppingmall.main.bean.FloorGuideBean;
import com.ixteria.shoppingmall.navigation.adapter.FloorGuideTypeAdapter;
import com.ixteria.shoppingmall.utils.FlowLayoutManager;
import com.ixteria.shoppingmall.view.OnLoadMoreListener;

import java.util.List;

public class FloorGuideAdapter extends RecyclerView.Adapter<FloorGuideAdapter.ViewHolder> {
    private Context context;
    /**
     * Holds the caller's list by reference. It stays null until setFloorList is called, and
     * getItemCount reports 0 in that state.
     */
    private List<FloorGuideBean> floorList;
    private OnFloorActionListener listener;

    public FloorGuideAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnFloorActionListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_floor_guide, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Every field below is read from the same floorList element, so one row always reflects
        // one floor.
        holder.floorNameText.setText(floorList.get(position).getFloorName());

        //分类列表
        holder.floorTypeList.setLayoutManager(new FlowLayoutManager(context, false));
        // A new category adapter and layout manager are created on every bind, so a recycled row
        // never keeps a previous floor's categories or click handler.
        FloorGuideTypeAdapter floorGuideTypeAdapter = new FloorGuideTypeAdapter(context, R.layout.adapter_floor_type);
        floorGuideTypeAdapter.setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<FloorGuideBean.CategoryBean>() {
            @Override
            public void onItemClick(FloorGuideBean.CategoryBean data, int categoryPosition, int viewType, int clickId) {
                if (listener != null) {
                    // Adds the floor name from the outer row to the inner category callback, so
                    // the listener knows which floor the category belongs to without searching for
                    // it.
                    listener.onCategoryClick(categoryPosition, data, floorList.get(position).getFloorName());
                }
            }
        });
        holder.floorTypeList.setAdapter(floorGuideTypeAdapter);
        // The data is supplied after the adapter is attached, and setData is expected to refresh
        // the attached list.
        floorGuideTypeAdapter.setData(floorList.get(position).getCategory());

        //商店列表
        holder.shopList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The shop adapter receives the floor's poi list directly and only relays its clicks,
        // dropping the inner position and passing just the shop.
        holder.shopList.setAdapter(new FloorShopAdapter(floorList.get(position).getPoi(), context, new FloorShopAdapter.OnShopClickListener() {
            @Override
            public void onShopClick(int shopPosition, FloorGuideBean.PoiBean shop) {
                if (listener != null) {
                    listener.onShopClick(shop);
                }
            }
        }));
        //监听分页
        holder.shopList.setOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });

        //更多
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The "more" action passes an empty string as poiId together with the floor's
                    // full category list.
                    listener.onFloorClick(floorList.get(position).getFloorName(), "", floorList.get(position).getCategory());
                }
            }
        });
    }

    /**
     * Stores the list without copying and redraws every row. Later changes to the same list object
     * appear only after another notify.
     */
    public void setFloorList(List<FloorGuideBean> list) {
        floorList = list;
        notifyDataSetChanged();
    }

    public List<FloorGuideBean> getFloorList() {
        return floorList;
    }

    /**
     * Delegates to the base implementation, which calls the two-argument bind, so payload updates
     * rebind the whole row.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return floorList == null ? 0 : floorList.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView floorNameText;
        public RecyclerView floorTypeList;
        public ImageView moreIcon;
        public RecyclerView shopList;

        public ViewHolder(View itemView) {
            super(itemView);
            floorNameText = itemView.findViewById(R.id.tv_floor_num);
            floorTypeList = itemView.findViewById(R.id.floor_type);
            moreIcon = itemView.findViewById(R.id.image_more);
            shopList = itemView.findViewById(R.id.floor_shop);
        }
    }

    /**
     * Every callback runs on the click path and only when a listener has been set.
     */
    public interface OnFloorActionListener {
        void onCategoryClick(int categoryPosition, FloorGuideBean.CategoryBean category, String floorName);

        void onShopClick(FloorGuideBean.PoiBean shop);

        void onFloorClick(String floorName, String poiId, List<FloorGuideBean.CategoryBean> categoryList);
    }
}
