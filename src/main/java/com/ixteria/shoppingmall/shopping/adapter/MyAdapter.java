/*
 * Shows a list of strings in a RecyclerView, one text row per entry of the public items list, and
 * reports row taps by position. onCreateViewHolder inflates the row layout into a ViewHolder
 * holding its TextView. onBindViewHolder copies items.get(position) into it and sets a tap
 * handler, and getItemCount reads items.size(). items must be assigned before the RecyclerView
 * first asks for the count, because it is read with no null check.
 */
package com.ixteria.shoppingmall.shopping.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;

import java.util.List;

/**
 *
 *
 * RecyclerView.Adapter：
 *
 *          Adapter<VH extends RecyclerView.ViewHolder>
 *          RicyclerView.Adapter的作用：为RicyclerView提供Item的布局，添加数据。
 *          下面详细讨论继承Adapter需要复写的三个方法
 *          1.onCreateViewHolder( )
 *              作用：创建View，并绑定给ViewHolder，最终ViewHolder 提交给
 *          onBindViewHolder()函数使用
 *          2.onBindViewHolder ( ViewHolder，int): 将position对应的ViewHOlder提供
 *          给RxcyclerView对应的lm布局管理器，也就是最终显示的holder，也就是我们
 *          所看到的Item的样子。
 *          3.getItemCount()
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    //定义一个存放数据的list
    public List<String> items;

    //点击
    private OnTextClickListener listener;

    public interface OnTextClickListener {
        public void onItemClick(int position);
    }

    /**
     * Only one listener is kept: setting a new one replaces the old, and passing null turns tap
     * reporting off, since bindItem checks for null.
     */
    public void setOnTextClickListener(OnTextClickListener listener) {
        this.listener = listener;
    }

    /**
     *通过LayoutInflater的静态方法from获取一个LayoutInflater的对象
     * 由这个参数的对象去实例化一个布局引入的R.layout.shop_rv_item
     * 用我们自定名称的ViewHolder包装
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);

    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_rv_item,
                parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * ViewHolder是在onCreateViewHolder()中创建的ViewHolder类的对象
     * 在onBindViewHolder中对这个ViewHolder对象所持有的
     * 列表中的每一个item中的控件，进行操作。这个操作都是针对
     * 这Adapter本身所持有的一个String类型的数据集合。
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    public void bindItem(ViewHolder holder, final int position) {
        holder.textView.setText(items.get(position));
        // The listener is looked up when clicked, not at bind time, so a listener set after rows
        // are bound still receives taps. The position passed is the one from this bind.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }

            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // The default implementation forwards to the two-argument onBindViewHolder, so payloads
        // never narrow the update.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * ViewHolder 类继承于 RecyclerView.ViewHolder。
     * 这个方法是必须的，因为RecyclerView.ViewHolder
     * 是一个抽象类，不能直接实例化。
     * 主要是用来为RecyclerView绘制我们我们自定义布局的资源文件，即自定义的item
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        //通过view获得textView的实例化
        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);

        }
    }
}
