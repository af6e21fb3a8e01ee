/*
 * Shows the second Bluetooth guide page with two buttons and forwards each click to the
 * NoBluetoothListener set through setListener. The authorize button calls
 * onEnableBluetoothRequested and the jump button calls onSkipRequested. Views are looked up in
 * onCreateView and wired in onActivityCreated. The listener is read at click time, so it may be
 * set before or after the view exists, and clicks are dropped while it is null.
 */
package com.ixteria.shoppingmall.guide.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixteria.shoppingmall.R;

public class BluetoothUnavailableFragment extends Fragment {

    private Button openAuthButton, jumpButton;
    private NoBluetoothListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide_no_bluetooth_layout, container, false);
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
                if (listener != null) {
                    listener.onEnableBluetoothRequested();
                }
            }
        });

        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSkipRequested();
                }
            }
        });
    }

    public void setListener(NoBluetoothListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the hosting activity. Both callbacks come from button clicks, so they run on
     * the main thread.
     */
    public interface NoBluetoothListener {
        void onSkipRequested();

        void onEnableBluetoothRequested();
    }
}
