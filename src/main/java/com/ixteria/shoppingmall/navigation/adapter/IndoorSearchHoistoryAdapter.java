/*
 * Shows history entries as BRTPoiEntity rows labelled "name (floor)", with the indoor-position
 * icon and no address line. A tap on the row reports action 0 and a tap on image_right reports
 * action 1; both pass actionType as the listener's third argument.
 */
package com.ixteria.shoppingmall.navigation.adapter;

import android.view.View;

import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseRvAdapter;
import com.ixteria.shoppingmall.base.BaseRvViewHolder;

import map.entity.Tip;

public class IndoorSearchHoistoryAdapter<T> extends BaseRvAdapter<T> {
    private int actionType;


    /**
     * Passes a null Context and layout id 0 to the base adapter; because the constructor is
     * protected, instances can only be created from this package or from subclasses.
     */
    protected IndoorSearchHoistoryAdapter() {
        super(null,0);
    }

    @Override
    public void convert(BaseRvViewHolder holder, final T item, final int position) {

        BRTPoiEntity brtPoiEntity=(BRTPoiEntity ) item;

        holder.setText(R.id.tv_poi_name, brtPoiEntity.getName()+" ("+brtPoiEntity.getFloorName()+")");
        holder.setImageResource(R.id.image_icon, R.mipmap.outdoor_icon_indoor_position);
        holder.findView(R.id.tv_address).setVisibility(View.GONE);

        holder.findView(R.id.image_right).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The right-hand button does nothing for an item that is a Tip with map_type 2,
                // while the row tap below has no such check.
                if (onItemClickListener != null && !(item instanceof Tip && ((Tip)item).getMap_type()==2)) {
                    onItemClickListener.onItemClick(item, position, actionType, 1);
                }
            }
        });

        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item, position, actionType, 0);
                }
            }
        });

    }
}
