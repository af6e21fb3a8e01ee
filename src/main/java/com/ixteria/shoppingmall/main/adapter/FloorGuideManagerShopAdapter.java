/*
 * Displays a paged list of shop entries, each showing name, a price/property line, category,
 * floor, room number, a promotion tag and a logo. setShops replaces the list, and appendShops adds
 * a further page to it, with both redrawing all rows. Taps on a row call
 * OnManagerShopClickListener with the position and the shop.
 */
package com.ixteria.shoppingmall.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.main.bean.FloorGuidePoiBean;

import java.util.List;

public class FloorGuideManagerShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Package-visible and held by reference, so appendShops grows whatever list was last given to
     * setShops.
     */
    List<FloorGuidePoiBean.ListBean> shops;
    private OnManagerShopClickListener listener;

    public FloorGuideManagerShopAdapter(Context context) {
        this.context = context;
    }

    public void setShops(List<FloorGuidePoiBean.ListBean> shops) {
        this.shops = shops;
        notifyDataSetChanged();
    }

    public void appendShops(List<FloorGuidePoiBean.ListBean> shops) {
        // Adds in place to the list object passed to setShops, so the caller's list grows too.
        this.shops.addAll(shops);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_floor_guide_manager, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        final FloorGuidePoiBean.ListBean shop = shops.get(position);
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        ItemViewHolder holder = (ItemViewHolder) holder1;
        holder.shopName.setText(shop.getPoiName());
        // Builds the property and per-person cost line. For example, property "Cafe" and cost "50"
        // give "Cafe  ¥50/人", cost alone gives "¥50/人", and both empty give "".
        String dis = "";
        if (!TextUtils.isEmpty(shop.getShopProperty()))
            dis = shop.getShopProperty() + "  ";
        if (!TextUtils.isEmpty(shop.getPreCost())) {
            dis += "¥" + shop.getPreCost() + "/人";
        }
        holder.discountText.setText(dis);
        holder.shopType.setText(shop.getCategoryName());
        holder.floorNum.setText(shop.getFloorName());
        // The poiName view shows the room number, not the shop name.
        holder.poiName.setText(shop.getRoomNum());

        //优惠
        if (TextUtils.isEmpty(shop.getShortDesc()))
            holder.discountType.setVisibility(View.GONE);
        else
            holder.discountType.setVisibility(View.VISIBLE);
        // The text is set even when the view is hidden, so an empty description just clears it.
        holder.discountType.setText(shop.getShortDesc());
        //图片
        if (TextUtils.isEmpty(shop.getShopLogo()))
            holder.shopLogo.setImageResource(R.mipmap.img_default);
        else
            Glide.with(context).load(shop.getShopLogo()).into(holder.shopLogo);

        //点击事件
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the position and shop captured at bind time.
                    listener.onShopClick(position, shop);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shops == null ? 0 : shops.size();
    }

    public void setListener(OnManagerShopClickListener listener) {
        this.listener = listener;
    }

    public interface OnManagerShopClickListener {
        void onShopClick(int position, FloorGuidePoiBean.ListBean shop);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the adapter.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView shopName, discountText, floorNum, shopType, poiName, discountType;
        ImageView shopLogo;
        View container;

        public ItemViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.container);
            shopName = v.findViewById(R.id.tv_shop_name);
            discountText = v.findViewById(R.id.tv_yh);
            shopType = v.findViewById(R.id.tv_shop_type);
            floorNum = v.findViewById(R.id.tv_floor_num);
            poiName = v.findViewById(R.id.tv_poi_name);
            discountType = v.findViewById(R.id.tv_yh_type);
            shopLogo = v.findViewById(R.id.image_shop_logo);
        }
    }
}
