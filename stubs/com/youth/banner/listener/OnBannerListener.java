// Stand-in for the youth Banner 1.x widget (com.youth:banner, not served by a reachable registry):
// told which page was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
