package com.calrero.bh.images;

import com.calrero.bh.MainApplication;
import com.calrero.bh.testutil.BhTest;

import org.junit.Before;

/** The media store that the image tests pick from. */
abstract class ImagesTestBase extends BhTest {
    /** Three images of widths 40, 50 and 60, the newest in the middle. */
    String a, b, c;

    @Before
    public void mediaStore() {
        // Installed before the images are added, so their inserts reach this provider.
        MediaStoreStandIn.install();
        MainApplication app = MainApplication.getApplication();
        // Modified times 100, 300 and 200 make b the newest, then c, then a.
        a = MediaStoreStandIn.addImage(app, "a.png", 100, 40);
        b = MediaStoreStandIn.addImage(app, "b.png", 300, 50);
        c = MediaStoreStandIn.addImage(app, "c.png", 200, 60);
    }
}
