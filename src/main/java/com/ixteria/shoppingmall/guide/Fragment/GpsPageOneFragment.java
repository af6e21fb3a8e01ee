/*
 * Shows the first location guide page, a support-library fragment with one button whose click asks
 * the hosting GuideActivity for location permission. Unlike the Bluetooth pages it has no
 * listener: it reaches its activity directly through a type check, so under any other activity the
 * button does nothing.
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

public class GpsPageOneFragment extends Fragment {
    private Button useGpsButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide_can_usegps_layout, container, false);
        useGpsButton = (Button) view.findViewById(R.id.use_gps_btn);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The click only delegates to onUseGpsClicked, which is public and can also be called
        // directly.
        useGpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUseGpsClicked();
            }
        });
    }

    /**
     * getActivity() is null once the fragment is detached, and instanceof is false for null, so a
     * late click is ignored instead of throwing.
     */
    public void onUseGpsClicked() {
        if (getActivity() instanceof GuideActivity) {
            ((GuideActivity) getActivity()).requestLocationPermission();
        }
    }

}
