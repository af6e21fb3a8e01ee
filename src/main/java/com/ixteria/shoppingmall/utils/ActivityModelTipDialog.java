/*
 * A dialog fragment that shows a promotional activity image taken from an
 * ActivityModelEntity.ListBean passed in through newInstance. The image loads asynchronously; once
 * it is ready, it is scaled to the screen width minus side margins and the close button appears.
 * Tapping the image builds an activity page URL from the app base URL and the bean id. It opens
 * that page when the host is a BaseMapActivity, then dismisses; the close button only dismisses.
 * The dismissed flag, set in onDestroy, keeps the load callback from touching views after the
 * fragment is gone.
 */
package com.ixteria.shoppingmall.utils;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ImageLoader;
import com.ixteria.shoppingmall.main.bean.ActivityModelEntity;
import com.ixteria.shoppingmall.main.bean.ActivityParamsInfoEntity;

public class ActivityModelTipDialog extends DialogFragment {
    /**
     * Set only in onDestroy and read by the image-load callback, which may arrive after the
     * fragment is destroyed.
     */
    boolean dismissed = false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = inflater.inflate(R.layout.dialog_activity_model_tip,null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps do not close the dialog, which leaves the image and the close button as the
        // ways out.
        getDialog().setCanceledOnTouchOutside(false);
        final ImageView img_th = (ImageView) view.findViewById(R.id.image_th);
        final View view_model = view.findViewById(R.id.view_model);
        final ImageView close = (ImageView) view.findViewById(R.id.image_close);
        // Relies on creation through newInstance, which stores the bean under this key.
        final ActivityModelEntity.ListBean bean = (ActivityModelEntity.ListBean) getArguments().getSerializable("bean");
        ImageLoader.with(CoreApp.getAppContext()).load(bean.getActivityAdvertUrl())
                .placeholder(R.mipmap.img_default)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets the target get its usual failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // isAdded guards getResources, which needs the fragment to be attached.
                        if(!dismissed && isAdded()) {
                            int w = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.dp_20) * 2;
                            // The height keeps the image's aspect ratio at width w: with w = 960
                            // and a 480 x 640 image, h = 960 / 480 * 640 = 1280.
                            int h = (int) ((float) w / (float) resource.getIntrinsicWidth() * (float) resource.getIntrinsicHeight());
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            view_model.setLayoutParams(lp);
                            LinearLayout.LayoutParams lp_th = new LinearLayout.LayoutParams(w, h);
                            lp_th.gravity = Gravity.CENTER;
                            img_th.setLayoutParams(lp_th);
                            // The close button becomes visible only here, after the image is
                            // ready.
                            close.setVisibility(View.VISIBLE);
                        }
                        // Returning false lets the loader still put the drawable into img_th.
                        return false;
                    }
                })
                .into(img_th);
        img_th.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = CoreApp.getInstance().getBaseUrl() + "smartmall/activity/index.html?id=" + bean.getId() + "&fromApp=1";
                // If the host is any other activity type, no page opens, but the dialog still
                // dismisses.
                if(getActivity() instanceof BaseMapActivity){
                    ((BaseMapActivity) getActivity()).openPage(new ActivityParamsInfoEntity(url,bean.getActivityName()));
                }
                dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onDestroy() {
        dismissed = true;
        super.onDestroy();
    }

    public static ActivityModelTipDialog newInstance(ActivityModelEntity.ListBean bean){
       ActivityModelTipDialog dialog = new ActivityModelTipDialog();
       Bundle bundle = new Bundle();
       // The bean travels in the arguments bundle, so it must be Serializable, and it survives
       // when the fragment is recreated.
       bundle.putSerializable("bean",bean);
       dialog.setArguments(bundle);
       return dialog;
    }
}
