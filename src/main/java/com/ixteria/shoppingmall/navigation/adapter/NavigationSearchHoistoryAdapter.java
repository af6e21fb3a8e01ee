/*
 * Shows search history and suggestions as Tip rows whose label, icon and address line depend on
 * map_type: 0, 1, or any other value. listMode decides whether the right-hand button is shown, and
 * addItem puts a new entry at the top. Both the row and the button report to onItemClickListener
 * with actionType, using 0 for the row and 1 for the button. Items with map_type 2 never reach the
 * listener from either one.
 */
package com.ixteria.shoppingmall.navigation.adapter;

import android.content.Context;
import android.view.View;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseRvAdapter;
import com.ixteria.shoppingmall.base.BaseRvViewHolder;
import com.ixteria.shoppingmall.utils.MallUtils;

import java.util.ArrayList;
import java.util.List;

import map.entity.Tip;

public class NavigationSearchHoistoryAdapter<T> extends BaseRvAdapter<T> {
    private   int  actionType;
    private    int  listMode;
    /**
     * Added in brackets to the label of map_type 0 rows.
     */
    private    String  cityName;



    public NavigationSearchHoistoryAdapter(Context mContext, int layoutId, List<T> datas,int actionType,int listMode,String cityName) {
        super(mContext, layoutId, datas);
        this.actionType=actionType;
        this.listMode=listMode;
        this.cityName=cityName;

    }

    /**
     * Builds a new list with the item first and the old items after it, so the list passed to the
     * constructor is not changed. Adding to null data gives a one-item list, and duplicates are
     * kept.
     */
    public void  addItem(T item){
        List<T> datas=new ArrayList<>();
        datas.add(item);
        if(this.data!=null){
            datas.addAll(this.data);
        }
        this.data=datas;
        notifyDataSetChanged();
    }


    @Override
    public void convert(BaseRvViewHolder holder, final T item, final int position) {

        Tip tip = (Tip) item;

        // A map_type 0 row shows name, floor and city in brackets. Its address line shows the
        // distance only when the distance is non-zero, and is hidden otherwise.
        if(tip.getMap_type()==0){

            holder.setText(R.id.tv_poi_name, tip.getAddrName()+"  "+ tip.getFloorName()+"  ("+cityName+")");
            holder.setImageResource(R.id.image_icon, R.mipmap.outdoor_icon_indoor_position);


            if(tip.getDistance()==0){
                holder.findView(R.id.tv_address).setVisibility(View.GONE);
            }
            else {
                String dis= MallUtils.formatDistance(tip.getDistance());
                holder.setText(R.id.tv_address, dis);
                holder.findView(R.id.tv_address).setVisibility(View.VISIBLE);
            }

        }
        else  if(tip.getMap_type()==1){
            holder.setText(R.id.tv_poi_name, tip.getAddrName());
            holder.setImageResource(R.id.image_icon, R.mipmap.outdoor_icon_outdoor_position);

            if(tip.getDistance()==0){
                holder.setText(R.id.tv_address, tip.getAddrDetail());
            }
            else {
              String distance=  MallUtils.formatDistance(tip.getDistance());
                holder.setText(R.id.tv_address, distance+"  "+ tip.getAddrDetail());
            }
            holder.findView(R.id.tv_address).setVisibility(View.VISIBLE);
        }
        else {
            holder.setText(R.id.tv_poi_name, tip.getAddrName());
            holder.setImageResource(R.id.image_icon, R.mipmap.outdoor_icon_list_search);
            holder.findView(R.id.tv_address).setVisibility(View.GONE);
        }
        // Only modes 1 and 9 set the button's visibility; with any other mode the button keeps
        // whatever state the recycled view had.
        switch (listMode){
            case 1:
                holder.findView(R.id.image_right).setVisibility(View.VISIBLE);
                break;
            case 9:
                holder.findView(R.id.image_right).setVisibility(View.GONE);
                break;

        }

        holder.findView(R.id.image_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null && ((Tip)item).getMap_type()!=2) {
                    onItemClickListener.onItemClick(item, position, actionType, 1);
                }
            }
        });

        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null && ((Tip)item).getMap_type()!=2 ) {
                    onItemClickListener.onItemClick(item, position, actionType, 0);
                }
            }
        });

    }
}
