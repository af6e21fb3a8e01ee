/*
 * Shows four full-screen guide images in a ViewPager and, once the user is on the last one, opens
 * GuideActivity, forwarding the userName and password extras and finishing itself. currentPage is
 * set by the page-change listener and by page taps. The open button, the tap handler and the swipe
 * detector all read it, so none of them can leave before the last page.
 */
package com.ixteria.shoppingmall.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixteria.shoppingmall.R;

import java.util.ArrayList;
import java.util.List;

/*
 *导航引导页
 */
public class GuideNavigationActivity extends Activity {

    private ViewPager viewPager;// 定义viewpager
    private Context context;// 定义上下文

    /**
     * The page count and the last index (length - 1, here 3) both come from this array.
     */
    private int[] guideImages = { R.mipmap.guide_2, R.mipmap.guide_3, R.mipmap.guide_4, R.mipmap.guide_5 };// 引导页图片

    /**
     * Built once in onCreate and reused by the adapter, which adds and removes these same views.
     */
    private List<View> guidePages = new ArrayList<View>();// 引导页容器

    private ImageView openButton;// 进入按钮

    private int currentPage = 0;// 当前页数
    /**
     * X position of the last ACTION_DOWN, read on ACTION_UP to measure the swipe.
     */
    private int touchStartX = 0;

    private LinearLayout dotLayout = null;
    private ArrayList<ImageView> dotImages = new ArrayList<ImageView>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide_navigation);
        context = this;


        dotLayout = (LinearLayout) findViewById(R.id.adddot_layout);
        openButton = (ImageView) findViewById(R.id.open);


        for (int i = 0; i < guideImages.length; i++) {
            ImageView image = new ImageView(this);
            image.setImageResource(guideImages[i]);
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            guidePages.add(image);
        }
        openButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button acts only on the last page; taps on earlier pages do nothing.
                if (currentPage == guideImages.length - 1) {
                    goToGuide();
                }
            }
        });
        GuideAdapter guideAdapter = new GuideAdapter(guidePages);
        viewPager = (ViewPager) findViewById(R.id.contentPager);
        viewPager.setAdapter(guideAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if(position == guideImages.length - 1){
                }else{
                    if (currentPage == guideImages.length - 1) {
                    }

                }
                // Keeps currentPage in step with pages reached by swiping.
                currentPage = position;
                if(position == guideImages.length - 1){
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Detects a leftward drag on the last page. Example: down at x=600 and up at x=450 gives
        // 150 > 100 pixels, so on page 3 the guide opens, while a 60-pixel drag does nothing.
        // Returning false lets the ViewPager still handle the touch.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (touchStartX - event.getX() > 100) {
                            if (currentPage == guideImages.length - 1) {
                                goToGuide();
                            }
                        }
                        break;
                }
                return false;
            }

        });
    }

    // 引导页的适配器
    public class GuideAdapter extends PagerAdapter {

        private List<View> pages;

        /**
         * Before the last page, a tap on a page moves forward one page; on the last page it opens
         * the guide. currentPage is set before setCurrentItem, and the page-change listener then
         * sets it to the same value.
         */
        public GuideAdapter(List<View> pages) {
            this.pages = pages;
            for (int i = 0; i < pages.size(); i++) {
                pages.get(i).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (currentPage < guideImages.length - 1) {
                            currentPage++;
                            viewPager.setCurrentItem(currentPage);
                        } else if (currentPage == guideImages.length - 1) {
                            goToGuide();
                        }
                    }
                });
            }
        }

        // 获取当前页面view的个数
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Removes the view that instantiateItem added, so it can be added again when the page
         * comes back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        /**
         * The page view itself is returned as the key, which is why isViewFromObject can compare
         * by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position), 0);
            return pages.get(position);
        }

    }


    /**
     * Forwards the login extras and finishes, so back does not return to the image pages.
     */
    private void goToGuide(){
        Intent intent = getIntent();
        Intent intent2 = new Intent(context,GuideActivity.class);
        if(intent != null){
            intent2.putExtra("userName",intent.getStringExtra("userName"));
            intent2.putExtra("password",intent.getStringExtra("password"));
        }
        startActivity(intent2);
        finish();
    }

}
