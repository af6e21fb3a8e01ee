/*
 * Shows the second location guide page with an authorize button and a skip button, both acting on
 * the hosting GuideActivity directly instead of through a listener. Authorize asks the activity
 * for location permission again, and skip asks it to move on with goToGuideTwo. Each action first
 * checks the host type, so the page does nothing in any other activity or once detached.
 */
package com.ixteria.shoppingmall.guide.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.guide.GuideActivity;

public class GpsPageTwoFragment extends Fragment {
    private Button openAuthButton, jumpButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide_no_gps_layout, container, false);
        openAuthButton = (Button) view.findViewById(R.id.open_auth_btn);
        jumpButton = (Button) view.findViewById(R.id.jump);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        openAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenAuthClicked();
            }
        });

        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onJumpClicked();
            }
        });
    }

    /**
     * Repeats the first page's request; what follows a grant or a denial is decided in
     * GuideActivity, not here.
     */
    public void onOpenAuthClicked() {
        if (getActivity() instanceof GuideActivity) {
            ((GuideActivity) getActivity()).requestLocationPermission();
        }
    }

    /**
     * getActivity() returns null after detaching, which fails the instanceof test, so a click
     * arriving then is ignored.
     */
    public void onJumpClicked() {
        if (getActivity() instanceof GuideActivity) {
            ((GuideActivity) getActivity()).goToGuideTwo();
        }
    }
}
