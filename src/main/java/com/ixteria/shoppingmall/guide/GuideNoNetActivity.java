/*
 * A screen with two buttons: close always finishes it, while refresh checks the network through
 * NetworkUtils and finishes only when a connection is reported, leaving the screen as it is
 * otherwise.
 */
package com.ixteria.shoppingmall.guide;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.utils.NetworkUtils;

/*
 *无网络引导页
 */
public class GuideNoNetActivity extends AppCompatActivity {
        private Button closeButton;
        private Button flushButton;

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.guide_no_net_layout);
            flushButton = (Button) findViewById(R.id.no_net_flush);
            closeButton = (Button) findViewById(R.id.no_net_close);


            closeButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            flushButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Without a connection the tap does nothing, so the user stays here until the
                    // network returns or they close the screen.
                    boolean is = NetworkUtils.isNetworkConnected(GuideNoNetActivity.this);
                    if(is){
                        finish();
                    }
                }
            });
        }
}
