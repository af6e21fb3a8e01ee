// Stand-in for the youth Banner 1.x widget (com.youth:banner, not served by a reachable registry):
// makes each page's image view and shows an image path in it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
