/*
 * Lays out a list of PtItem products in a RecyclerView whose first row is a head showing the first
 * two products side by side, followed by one full-width row per remaining product. getItemViewType
 * gives the head type to position 0 and the body type to every other position, and
 * onCreateViewHolder inflates the matching layout. getItemCount and onBindViewHolder share one
 * mapping: body row i shows items[i + 1], so for body rows the list index reported to the listener
 * differs from the adapter position. setItems replaces the list and addItems appends to it, each
 * followed by a full refresh.
 */
package com.ixteria.shoppingmall.found.adapter;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.found.bean.PtItem;

import java.util.ArrayList;
import java.util.List;

public class FoundQTMultiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The ordinals serve as the view type values: 0 for the head row and 1 for body rows.
     */
    private enum ItemType {
        ITEM_TYPE_ONE,
        ITEM_TYPE_TWO
    }

    public  interface OnQtItemClickListener{
        void onItemClick(int position);
    }

    private  OnQtItemClickListener listener;
    public  void setListener(OnQtItemClickListener listener) {
        this.listener = listener;
    }

    public List<PtItem> items = new ArrayList<>();

    /**
     * The list is kept by reference, so a later addItems appends into the caller's list.
     */
    public void setItems(List<PtItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever list setItems last supplied and redraws every row; it needs a non-null
     * list.
     */
    public void addItems(List<PtItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Would stay null only for a view type other than the two ordinals, which getItemViewType
        // never returns.
        RecyclerView.ViewHolder holder = null;
        View view;

        if (i == ItemType.ITEM_TYPE_ONE.ordinal()) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.found_pt_fail_head, viewGroup, false);
            holder = new ItemOneViewHolder(view);
        } else if (i == ItemType.ITEM_TYPE_TWO.ordinal()) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.found_pt_fail_body, viewGroup, false);
            holder = new ItemTwoViewHolder(view);
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        if (i == 0) {
            ((ItemOneViewHolder) viewHolder).titleOne.setText(items.get(0).getGoodName());
            ((ItemOneViewHolder) viewHolder).descOne.setText(items.get(0).getDiscountDesc());
            ((ItemOneViewHolder) viewHolder).oldPriceOne.setText("¥" + items.get(0).getOriginalPrice());
            ((ItemOneViewHolder) viewHolder).newPriceOne.setText("¥" + items.get(0).getDiscountPrice());
            // Counts above 10000 are shown in units of ten thousand with one decimal: 12345 gives
            // 12345 / 10000f = 1.2345, formatted as 1.2. A count of exactly 10000 takes the else
            // branch and is shown whole.
            if (items.get(0).getPerchaseTotal() > 10000) {
                String  str = String.format("%.1f", items.get(0).getPerchaseTotal() / 10000f);
                ((ItemOneViewHolder) viewHolder).discountOne.setText("已拼" + str + "万件");
            } else {
                ((ItemOneViewHolder) viewHolder).discountOne.setText("已拼" + items.get(0).getPerchaseTotal() + "件");
            }
            ((ItemOneViewHolder) viewHolder).oldPriceOne.getPaint().setFlags(((ItemOneViewHolder) viewHolder).oldPriceOne.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
            Glide.with(CoreApp.getAppContext()).load(items.get(0).getGoodPhotoUrl()).into( ((ItemOneViewHolder) viewHolder).imageOne);
            ((ItemOneViewHolder) viewHolder).containerOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The head slots report indexes 0 and 1, which are also the list indexes of
                    // the items they show.
                    if (listener != null) {
                        listener.onItemClick(0);
                    }
                }
            });

            // With a single item the second slot is hidden and its click handler cleared.
            if (items.size() > 1) {
                ((ItemOneViewHolder) viewHolder).containerTwo.setVisibility(View.VISIBLE);
                ((ItemOneViewHolder) viewHolder).titleTwo.setText(items.get(1).getGoodName());
                ((ItemOneViewHolder) viewHolder).descTwo.setText(items.get(1).getDiscountDesc());
                ((ItemOneViewHolder) viewHolder).oldPriceTwo.setText("¥" +items.get(1).getOriginalPrice());
                ((ItemOneViewHolder) viewHolder).newPriceTwo.setText("¥" + items.get(1).getDiscountPrice());
                // Same count formatting as the first slot. The slot was set VISIBLE just above
                // because a recycled head row may have been hidden by an earlier bind with only
                // one item.
                if (items.get(1).getPerchaseTotal() > 10000) {
                    String str = String.format("%.1f", items.get(1).getPerchaseTotal() / 10000f);

                    ((ItemOneViewHolder) viewHolder).discountTwo.setText("已拼" + str+ "万件");
                } else {
                    ((ItemOneViewHolder) viewHolder).discountTwo.setText("已拼" + items.get(1).getPerchaseTotal() + "件");
                }
                ((ItemOneViewHolder) viewHolder).oldPriceTwo.getPaint().setFlags(((ItemOneViewHolder) viewHolder).oldPriceTwo.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
                Glide.with(CoreApp.getAppContext()).load(items.get(1).getGoodPhotoUrl()).into( ((ItemOneViewHolder) viewHolder).imageTwo);
                ((ItemOneViewHolder) viewHolder).containerTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(1);
                        }
                    }
                });
            } else {
                ((ItemOneViewHolder) viewHolder).containerTwo.setVisibility(View.INVISIBLE);
                ((ItemOneViewHolder) viewHolder).containerTwo.setOnClickListener(null);
            }
        } else {
            ((ItemTwoViewHolder) viewHolder).titleText.setText(items.get(i + 1).getGoodName());
            ((ItemTwoViewHolder) viewHolder).descText.setText(items.get(i + 1).getDiscountDesc());
            ((ItemTwoViewHolder) viewHolder).oldPriceText.setText("¥" +items.get(i + 1).getOriginalPrice());
            ((ItemTwoViewHolder) viewHolder).newPriceText.setText("¥" + items.get(i + 1).getDiscountPrice());
            // Body row i shows items[i + 1] because the head row already used items 0 and 1: with
            // five items, rows 1 to 3 show items 2 to 4. The count formatting matches the head
            // slots.
            if (items.get(i + 1).getPerchaseTotal() > 10000) {
                String str = String.format("%.1f", items.get(i + 1).getPerchaseTotal() / 10000f);

                ((ItemTwoViewHolder) viewHolder).discountText.setText("已拼" + str + "万件");
            } else {
                ((ItemTwoViewHolder) viewHolder).discountText.setText("已拼" + items.get(i + 1).getPerchaseTotal() + "件");
            }
            ((ItemTwoViewHolder) viewHolder).oldPriceText.getPaint().setFlags(((ItemTwoViewHolder) viewHolder).oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
            Glide.with(CoreApp.getInstance().getApplicationContext()).load(items.get(i + 1).getGoodPhotoUrl()).into(((ItemTwoViewHolder) viewHolder).image);
            ((ItemTwoViewHolder) viewHolder).body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Reports i + 1, the index into items, not the adapter position i, so the
                        // listener can pass the value straight to items.get.
                        listener.onItemClick(i + 1);
                    }
                }
            });
        }
    }


    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ItemType.ITEM_TYPE_ONE.ordinal() : ItemType.ITEM_TYPE_TWO.ordinal();
    }

    @Override
    public int getItemCount() {
        // Maps the list size to a row count matching onBindViewHolder: 0 items give 0 rows, 1 or 2
        // items fit in the head alone for 1 row, and n >= 3 items give the head plus n - 2 body
        // rows, n - 1 in all; for 5 items that is 4 rows.
        int count = 1;
        // A null list, possible after setItems(null), shows no rows.
        if (items == null || items.size() == 0) {
            count = 0;
        } else if (items.size() == 1 || items.size() == 2) {
            count = 1;
        } else {
            count = items.size() - 1;
        }
        return count;
    }

    /**
     * Holds the views for both head slots; the One fields belong to the first product and the Two
     * fields to the second. As an inner class, each holder keeps a reference to its adapter.
     */
    public class ItemOneViewHolder extends RecyclerView.ViewHolder {
        TextView titleOne;
        TextView titleTwo;
        ImageView imageOne;
        ImageView imageTwo;
        TextView descOne;
        TextView descTwo;

        TextView oldPriceOne;
        TextView oldPriceTwo;

        TextView newPriceOne;
        TextView newPriceTwo;

        TextView discountOne;
        TextView discountTwo;

        LinearLayout containerOne;
        LinearLayout containerTwo;

        public ItemOneViewHolder(View view) {
            super(view);
            titleOne = view.findViewById(R.id.title1);
            titleTwo = view.findViewById(R.id.title2);
            imageOne = view.findViewById(R.id.head_img1);
            imageTwo = view.findViewById(R.id.head_img2);
            descOne = view.findViewById(R.id.desc1);
            descTwo = view.findViewById(R.id.desc2);
            oldPriceOne = view.findViewById(R.id.old_money1);
            oldPriceTwo = view.findViewById(R.id.old_money2);
            newPriceOne = view.findViewById(R.id.new_money1);
            newPriceTwo = view.findViewById(R.id.new_money2);
            discountOne = view.findViewById(R.id.jian1);
            discountTwo = view.findViewById(R.id.jian2);
            containerOne = view.findViewById(R.id.ll_head_1);
            containerTwo = view.findViewById(R.id.ll_head_2);
        }
    }

    /**
     * Holds the views of one full-width body row, looked up once when the row is inflated.
     */
    public class ItemTwoViewHolder extends RecyclerView.ViewHolder {


        ImageView image;
        TextView titleText;
        TextView descText;
        TextView oldPriceText;
        TextView newPriceText;
        TextView discountText;
        ConstraintLayout body;

        public ItemTwoViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.big_iv);
            titleText = view.findViewById(R.id.tv_title);
            descText = view.findViewById(R.id.tv_dec);
            oldPriceText = view.findViewById(R.id.tv_cancle_money);
            newPriceText = view.findViewById(R.id.tv_money);
            discountText = view.findViewById(R.id.jian);
            body = view.findViewById(R.id.cons_body);
        }
    }

}
