// Stand-in for PictureSelector 2.x's OnPhotoTapListener (com.luck.picture.lib.photoview): a single tap on a PhotoView.
package com.luck.picture.lib.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    /**
     * x and y are the tap's place as a share of the view's width and height, 0 to 1.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
