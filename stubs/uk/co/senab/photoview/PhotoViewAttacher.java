// Stand-in for PhotoView 1.x (uk.co.senab.photoview), which no registry serves: only the tap
// listener type the app implements.
package uk.co.senab.photoview;

import android.view.View;

public final class PhotoViewAttacher {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private PhotoViewAttacher() {
    }
}
