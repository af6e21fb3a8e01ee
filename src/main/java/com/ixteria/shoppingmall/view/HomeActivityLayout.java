/*
 * Builds a horizontal row of activity cards, one inflated item per HdItem, each showing a logo, a
 * name and a date range. Clicks on a card go to a shared listener. Card widths are computed once
 * from the screen width in init, and a list with a single item gets one wider card.
 */
package com.ixteria.shoppingmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.ImageLoader;
import com.ixteria.shoppingmall.found.bean.HdItem;
import com.ixteria.shoppingmall.utils.ScreenUtils;

import java.util.List;

/**
 * 活动
 *
 */
public class HomeActivityLayout extends LinearLayout{

    private Context context;
    private List<HdItem> data;
    int itemWidth;
    int padding;
    int lastWidth;

    /**
     * Declared with the raw ItemSelectListener type from HomeGoodValueLayout, so it receives
     * HdItem objects as its item argument.
     */
    HomeGoodValueLayout.ItemSelectListener listener;


    public HomeActivityLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeActivityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeActivityLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        setOrientation(HORIZONTAL);//水平显示

        this.context = context;
        padding = getResources().getDimensionPixelOffset(R.dimen.dp_10);
        // A card takes nine tenths of the screen width less three paddings, with integer division,
        // e.g. 1080 px and 30 px padding give (990/10)*9 = 891.
        itemWidth = (ScreenUtils.getScreenWidth(context)- padding*3)/10*9;
        // With the same numbers this gives (1080 - 891 - 60)/2 = 64.
        lastWidth = (ScreenUtils.getScreenWidth(context) - itemWidth -2*padding)/2;
    }

    public List<HdItem> getData() {
        return data;
    }

    /**
     * Old cards are removed first, so repeated calls replace the row rather than append to it; a
     * one-item list uses the wider single-card width.
     */
    public void setItems(List<HdItem> data){
        removeAllViews();
        this.data = data;
        if(data.size()==1)
            addView(createItemView(data.get(0),true));
        else {
            for (int i = 0; i < data.size(); i++) {
                addView(createItemView(data.get(i),false));
            }
        }
    }

    private View createItemView(HdItem item,boolean isOneItem){
        View itemView = LayoutInflater.from(context).inflate(R.layout.fragment_home_activity_item,null);
        View view = itemView.findViewById(R.id.activity_item);
        FrameLayout.LayoutParams params;
        if(isOneItem){//只有一个专场模式
            // A lone card spans the screen less four paddings, e.g. 1080 - 120 = 960.
            int oneItemWidth = ScreenUtils.getScreenWidth(context)- padding*4;
            params = new FrameLayout.LayoutParams(oneItemWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

        }else{
            params  = new FrameLayout.LayoutParams(itemWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A small left margin and full padding on the other sides space adjacent cards apart.
        params.setMargins((int) getResources().getDimension(R.dimen.dp_2),padding, padding, padding);
        view.setLayoutParams(params);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.image_activity);
        ImageLoader.with(getContext()).load(item.getLogoUrl()).placeholder(R.mipmap.img_default).into(imageView);

        TextView tvName = (TextView) itemView.findViewById(R.id.tv_activity_name);
        TextView tvDate = (TextView) itemView.findViewById(R.id.tv_activity_date);
        tvName.setText(item.getActivityName());
        // Only the first space-separated field of the start and end times is shown, joined by " -
        // ".
        tvDate.setText(item.getStartTime().split(" ")[0]+" - "+item.getEndTime().split(" ")[0]);

        view.setOnClickListener(new ActivityClickListener(item));

        return itemView;
    }

    public void setListener(HomeGoodValueLayout.ItemSelectListener listener) {
        this.listener = listener;
    }

    class ActivityClickListener implements OnClickListener {
        HdItem item;

        public ActivityClickListener(HdItem item){
            this.item = item;
        }
        @Override
        public void onClick(View view) {
            // Clicks are dropped until a listener is set.
            if(listener != null){
                listener.onItemSelected(item);
            }
        }
    }
}
