/*
 * Builds the indoor point panel directly and records every listener callback as a string. It then
 * shows a tip with a shop property and a cost, and checks the formatted info line. Next it clicks
 * the TextViews in the second and third slots of the action row, before and after
 * switchActionButtons. The recorded order shows which callback each label triggers, wherever that
 * label sits.
 */
package com.ixteria.shoppingmall.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.main.bean.MapActivityBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import map.entity.Tip;

import static org.junit.Assert.assertEquals;

/**
 * The indoor point panel: the shop line reads "property  ¥cost/人", and the action buttons, told
 * apart by their labels, send "go here" or "share" for the tip shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MainIndoorBottomViewTest {

    @Test
    public void showsTipAndDispatchesActionsByLabel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainIndoorBottomView panel = new MainIndoorBottomView(activity);
        final List<String> actions = new ArrayList<>();
        panel.setListener(new MainIndoorBottomView.ActionListener() {
            @Override
            public void onGoHereClick(Tip tip) {
                actions.add("go:" + tip.getAddrName());
            }

            @Override
            public void onShareClick(Tip tip) {
                actions.add("share:" + tip.getAddrName());
            }

            @Override
            public void onCloseClick() {
                actions.add("close");
            }

            @Override
            public void onDiscClick(MapActivityBean.DiscBean discbean) {
            }

            @Override
            public void onSpecClick(MapActivityBean.SpecBean specBean) {
            }
        });
        panel.rebuild();
        Tip tip = new Tip("星巴克", "", 22.5, 113.9);
        tip.setShopProperty("咖啡");
        tip.setPreCost("35");
        // The second argument is null, so only the tip feeds the panel's text here.
        panel.showTip(tip, null);
        assertEquals("咖啡  ¥35/人", ((TextView) panel.findViewById(R.id.tv_poi_parms)).getText().toString());

        ViewGroup actionRow = (ViewGroup) panel.findViewById(R.id.linear_bottom_action);
        // The slot views are fetched once, by position. After switchActionButtons, the TextView
        // that first sent go-here sends share instead, so share appears twice in the expected
        // list.
        TextView share = (TextView) ((ViewGroup) actionRow.getChildAt(1)).getChildAt(0);
        TextView goHere = (TextView) ((ViewGroup) actionRow.getChildAt(2)).getChildAt(0);
        goHere.performClick();
        share.performClick();
        panel.switchActionButtons();
        goHere.performClick();
        panel.findViewById(R.id.image_dialog_close).performClick();
        // The order is go from the first click, share from the second, share again from the
        // swapped third click, and then close.
        assertEquals("[go:星巴克, share:星巴克, share:星巴克, close]", actions.toString());
    }
}
