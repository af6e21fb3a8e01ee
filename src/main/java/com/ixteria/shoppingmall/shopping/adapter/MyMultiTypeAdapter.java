/*
 * Mixes two row kinds in one RecyclerView. getItemViewType marks position 0 as an image row and
 * every later position as a text row. onCreateViewHolder inflates the matching layout for each
 * type, and onBindViewHolder picks what to show by checking which holder class it got.
 */
package com.ixteria.shoppingmall.shopping.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;

import java.util.ArrayList;

public class MyMultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<String> items;

    /**
     * Only the ordinals are used, as the int view types RecyclerView passes back to
     * onCreateViewHolder: 0 for the image row, 1 for text.
     */
    private enum ItemType{
        ITEM_TYPE_ONE,
        ITEM_TYPE_TWO
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for any view type other than the two ordinals; getItemViewType only returns
        // those two.
        RecyclerView.ViewHolder holder = null;

        if (viewType == ItemType.ITEM_TYPE_ONE.ordinal()) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);

            holder = new ItemOneViewHolder(view);

        } else if (viewType == ItemType.ITEM_TYPE_TWO.ordinal()) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false);

            holder = new ItemTwoViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Position 0 always gets the fixed headimg picture, so items.get(0) is never shown. With
        // items ["a","b","c"], the list shows the image, then "b" and "c".
        if (holder instanceof ItemOneViewHolder) {

            ((ItemOneViewHolder) holder).imageView.setImageResource(R.mipmap.headimg);

        } else if (holder instanceof ItemTwoViewHolder) {
            ((ItemTwoViewHolder) holder).textView.setText(items.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return ItemType.ITEM_TYPE_ONE.ordinal();
        } else {
            return ItemType.ITEM_TYPE_TWO.ordinal();
        }
    }

    @Override
    public int getItemCount() {

        // The row count equals items.size(), so the image row takes one of those slots rather than
        // adding one.
        return items.size();
    }

    public class ItemOneViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;

        public ItemOneViewHolder(View view) {

            super(view);

            imageView = (ImageView) view.findViewById(R.id.img);
        }
    }

    public class ItemTwoViewHolder extends RecyclerView.ViewHolder{

        TextView textView;

        public ItemTwoViewHolder(View view) {

            super(view);

            textView = (TextView) view.findViewById(R.id.text);
        }
    }
}
