/*
 * Builds a horizontal row of discounted product cards, one inflated item per PtItem. Each card has
 * a square image sized to the card width, a name, the discount price and a struck-through original
 * price. setItems picks the card width from the item count before inflating: fewer than three
 * items share the screen in two equal columns, and longer lists use narrower cards. Clicking a
 * card passes its PtItem to the shared ItemSelectListener.
 */
package com.ixteria.shoppingmall.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.ImageLoader;
import com.ixteria.shoppingmall.found.bean.PtItem;
import com.ixteria.shoppingmall.utils.ScreenUtils;

import java.util.List;

/**
 * 超值商品
 *
 */
public class HomeGoodValueLayout extends LinearLayout{

    private Context context;
    private List<PtItem> data;
    int itemWidth;
    int padding;

    ItemSelectListener listener;


    public HomeGoodValueLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeGoodValueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeGoodValueLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        setOrientation(HORIZONTAL);//水平显示

        this.context = context;
        padding = getResources().getDimensionPixelOffset(R.dimen.dp_10);
        itemWidth = (ScreenUtils.getScreenWidth(context)- padding*3)/10*9;
        // Half of the activity-card width less one padding, e.g. 1080 px and 30 px padding give
        // (891 - 30)/2 = 430.
        itemWidth = (itemWidth - padding)/2;
    }

    public List<PtItem> getData() {
        return data;
    }

    public void setItems(List<PtItem> data){
        this.data = data;
        // Clearing first makes each call replace the current cards.
        removeAllViews();
        // Fewer than three items give, e.g., (1080 - 150)/2 = 465, and more give 430 as in init.
        // The width is set before inflating because createItemView reads it for every card.
        if(data.size()<3)
            itemWidth= (ScreenUtils.getScreenWidth(context) - padding*5)/2;//如果小于三个item，等分
        else
            itemWidth = ((ScreenUtils.getScreenWidth(context)- padding*3)/10*9 - padding)/2;
        for (int i = 0; i < data.size(); i++) {
            addView(createItemView(data.get(i)));
        }
    }

    private View createItemView(PtItem item){
        View itemView = LayoutInflater.from(context).inflate(R.layout.fragment_home_good_value_item,null);
        View view = itemView.findViewById(R.id.good_item);
        RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(
                itemWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) getResources().getDimension(R.dimen.dp_2), padding, padding, padding);
        view.setLayoutParams(params);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.image_good);
        // The image is square, its side equal to the card width.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,itemWidth));
        ImageLoader.with(getContext()).load(item.getGoodPhotoUrl()).placeholder(R.mipmap.img_default).into(imageView);

        TextView tvName = (TextView) itemView.findViewById(R.id.tv_good_name);
        TextView tvPrice = (TextView) itemView.findViewById(R.id.tv_good_price);
        TextView tvOldPrice = (TextView) itemView.findViewById(R.id.tv_good_old_price);
        tvName.setText(item.getGoodName());
        // Prices appear exactly as the bean returns them, with a yuan sign in front and no
        // formatting.
        tvPrice.setText("¥"+item.getDiscountPrice());
        tvOldPrice.setText("¥"+item.getOriginalPrice());
        // Adds strike-through while keeping the paint's other flags.
        tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        view.setOnClickListener(new ItemClickListener(item));

        return itemView;
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    class ItemClickListener implements OnClickListener {
        PtItem item;

        public ItemClickListener(PtItem item){
            this.item = item;
        }
        @Override
        public void onClick(View view) {
            if(listener != null){
                listener.onItemSelected(item);
            }
        }
    }

    /**
     * A generic callback also used by HomeActivityLayout; implementers receive whichever bean the
     * row holds.
     */
    public interface ItemSelectListener<T> {
        void onItemSelected(T item);
    }
}
