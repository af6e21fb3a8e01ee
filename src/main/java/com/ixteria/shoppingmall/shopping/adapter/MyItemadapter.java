/*
 * Displays an array of strings as text rows and routes all row taps through the adapter itself,
 * which implements View.OnClickListener. Each inflated row gets the adapter as its tap handler.
 * bindItem stores the row's string as the view tag, and onClick reads that tag back to tell the
 * OnItemViewClickListener which text was tapped.
 */
package com.ixteria.shoppingmall.shopping.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;

public class MyItemadapter extends RecyclerView.Adapter<MyItemadapter.ViewHolder> implements View.OnClickListener{

    /**
     * Starts as an empty array, so getItemCount returns 0 and no rows are created.
     */
    private String[] items = new String[0];

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(ViewHolder holder, int position) {
        holder.textView.setText(items[position]);
        // The tag is reset on every bind, so a recycled row always reports the string it currently
        // shows, not the one it was created with.
        holder.itemView.setTag(items[position]);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }



    /**
     * 定义回调接口
     */
    public interface OnItemViewClickListener{
        void onItemClick(View v, String data);
    }

    private OnItemViewClickListener listener;

    @Override
    public void onClick(View v) {
        if(listener!=null){
            listener.onItemClick(v , (String) v.getTag());
        }
    }
    /**
     * 设置监听方法
     */
    public void setOnItemClickListener(OnItemViewClickListener listener){
        this.listener = listener;
    }
}
