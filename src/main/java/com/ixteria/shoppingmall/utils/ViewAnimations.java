/*
 * Shows and hides views with short animations. expand and collapse drive the layout height through
 * the shared animateHeight helper, while the fade and slide methods use the view's own property
 * animator. Both height animations end with the height set back to wrap-content, so later content
 * changes resize the view normally. Every animation uses the same duration constant.
 */
package com.ixteria.shoppingmall.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Short view animations: height expand/collapse, fade out, slide in/out from the top.
 */
public class ViewAnimations {

    private static final long DURATION = 300;

    /**
     * Shows the view, growing its height from 0 to its measured height.
     */
    public static void expand(final View view) {
        // Measuring at most the parent's width with an unbounded height gives the full height the
        // view wants before it is shown. The parent must already be laid out, or its width is 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Setting the height to 0 before VISIBLE keeps the view from flashing at full size on the
        // first frame.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        animateHeight(view, 0, view.getMeasuredHeight(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Dropping the fixed pixel height lets the view follow later changes to its
                // content.
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.requestLayout();
            }
        });
    }

    /**
     * Shrinks the view's height to 0, then hides it.
     */
    public static void collapse(final View view) {
        animateHeight(view, view.getHeight(), 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                // The reset comes after GONE, so a later layout or expand does not start from a
                // stale height of 0.
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        });
    }

    public static void fadeOut(View view, Animator.AnimatorListener listener) {
        view.animate().alpha(0f).setDuration(DURATION).setListener(listener);
    }

    public static void showWithSlide(View view, Animator.AnimatorListener listener) {
        view.setVisibility(View.VISIBLE);
        // The view starts one height above its place. Before the first layout getHeight is 0, so
        // the view then appears without sliding.
        view.setTranslationY(-view.getHeight());
        view.animate().translationY(0).setDuration(DURATION).setListener(listener);
    }

    public static void hideWithSlide(View view, Animator.AnimatorListener listener) {
        view.animate().translationY(-view.getHeight()).setDuration(DURATION).setListener(listener);
    }

    private static void animateHeight(final View view, int from, int to, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the layout params. requestLayout is
                // needed because changing the params alone does not re-measure the view.
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(listener);
        animator.start();
    }
}
