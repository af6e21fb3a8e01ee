/*
 * Shows the first Bluetooth guide page, a layout with one button, and turns a click on it into a
 * call on the BluetoothUsableListener set by the host. The listener lives only in a field, so a
 * host must set it again whenever the fragment is recreated; while none is set, clicks do nothing.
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

public class BluetoothAvailableFragment extends Fragment {

    private Button useBlueButton;
    private BluetoothUsableListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide_can_useblue_layout, container, false);
        useBlueButton = (Button) view.findViewById(R.id.use_blue_btn);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // useBlueButton was assigned in onCreateView, which runs before this method. The listener
        // is read at click time, so one set later still receives clicks.
        useBlueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBluetoothUsable();
                }
            }
        });
    }

    public void setBuleToothPageOneListener(BluetoothUsableListener listener) {
        this.listener = listener;
    }

    public interface BluetoothUsableListener {
        void onBluetoothUsable();
    }
}
