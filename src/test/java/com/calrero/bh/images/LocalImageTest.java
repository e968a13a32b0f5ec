/*
 * Drives LocalImageActivity as the chat screen does, over the three images that ImagesTestBase
 * adds to MediaStoreStandIn before each test. openPicker starts the picker with a "count" extra
 * and waits on every image thumbnail through thumb, which pumps the main looper until
 * ImageManager's cross-fade drawable is in place. cell, toggle and done then reach into the grid
 * by position: 0 is the camera cell and 1 to 3 are images. The tests check thumbnail order and
 * size, the selection limit, the camera round trip through a media store uri, and the
 * ReleaseImageItem paths returned under "list".
 */
package com.calrero.bh.images;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.calrero.bh.Constant;
import com.calrero.bh.MainApplication;
import com.calrero.bh.R;
import com.calrero.bh.activity.localimg.LocalImageActivity;
import com.calrero.bh.activity.localimg.ReleaseImageItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking images from the device's media store, and shooting one, as the chat screen asks for them. */
public class LocalImageTest extends ImagesTestBase {
    /**
     * The picker as the chat screen opens it, asking for at most count images, once its thumbnails
     * are in (ImageManager is one for the process: a load left unanswered would hold up later ones).
     */
    static LocalImageActivity openPicker(int count) {
        // The count extra is the selection limit: with 2, a third pick is refused below.
        LocalImageActivity picker = start(LocalImageActivity.class,
                new Intent(MainApplication.getApplication(), LocalImageActivity.class).putExtra("count", count));
        GridView grid = (GridView) picker.findViewById(R.id.local_img_grid);
        // Starts at 1 to skip the camera cell; waiting on each image cell leaves no ImageManager
        // load pending when the test goes on.
        for (int i = 1; i < grid.getChildCount(); i++) {
            thumb((ImageView) grid.getChildAt(i).findViewById(R.id.image));
        }
        return picker;
    }

    static View cell(Activity picker, int position) {
        return ((GridView) picker.findViewById(R.id.local_img_grid)).getChildAt(position);
    }

    static void toggle(Activity picker, int position) {
        // Clicking the isselected view adds or removes that image; a second click on the same cell
        // unselects it.
        cell(picker, position).findViewById(R.id.isselected).performClick();
    }

    static String done(Activity picker) {
        // With nothing picked the label is the plain done string; otherwise it is the done_count
        // format filled with two numbers, both 2 when two of two are picked.
        return text(picker, R.id.right_text);
    }

    /** The decoded file that ImageManager put into the cell (it cross-fades in once loaded). */
    static Bitmap thumb(ImageView iv) {
        // Each check idles the main looper by 100 ms so the delayed load can run and post its
        // result; it passes once the drawable is a TransitionDrawable.
        waitFor("thumbnail", () -> {
            // ImageManager loads on its own thread half a second after the last request
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return iv.getDrawable() instanceof TransitionDrawable;
        });
        // Layer 1 is the picture the cross-fade ends on, so its bitmap is the decoded file, with
        // the width addImage wrote.
        return ((BitmapDrawable) ((TransitionDrawable) iv.getDrawable()).getDrawable(1)).getBitmap();
    }

    @SuppressWarnings("unchecked")
    static List<String> paths(Intent data) {
        List<String> out = new ArrayList<>();
        // Both the picker and the preview return this serialized list; the paths keep its order.
        for (ReleaseImageItem item : (List<ReleaseImageItem>) data.getSerializableExtra("list")) {
            out.add(item.getPath());
        }
        return out;
    }

    @Test
    public void picksImagesFromTheMediaStoreUpToTheCallersCount() {
        LocalImageActivity picker = openPicker(2);
        GridView grid = (GridView) picker.findViewById(R.id.local_img_grid);
        assertEquals(4, grid.getAdapter().getCount());
        // Newest first by DATE_MODIFIED: b (300, width 50), c (200, 60), a (100, 40).
        int[] widths = {50, 60, 40};
        String[] shown = new String[3];
        for (int i = 1; i <= 3; i++) {
            ImageView iv = (ImageView) cell(picker, i).findViewById(R.id.image);
            shown[i - 1] = (String) iv.getTag();
            assertEquals(widths[i - 1], thumb(iv).getWidth());
        }
        assertEquals("newest first", Arrays.asList(b, c, a), Arrays.asList(shown));
        assertFalse(picker.findViewById(R.id.right_text).isEnabled());

        toggle(picker, 1);
        toggle(picker, 2);
        assertEquals(str(R.string.localimg_done_count, 2, 2), done(picker));
        // A third pick over a count of 2 only shows the toast; the result below still holds just b
        // and c.
        toggle(picker, 3);
        assertEquals("最多选择2张图片", latestToast());

        picker.findViewById(R.id.right_text).performClick();
        ShadowActivity result = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(Arrays.asList(b, c), paths(result.getResultIntent()));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void cameraCellShootsIntoTheCameraPathAndTheShotComesBack() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalImageActivity picker = openPicker(1);
        assertEquals("0", cell(picker, 0).findViewById(R.id.image).getTag());
        cell(picker, 0).findViewById(R.id.image).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The picker asks for the shot with request code 2001 and, once the shot is back, finishes
        // with result code 2001.
        assertEquals(2001, camera.requestCode);
        // the camera writes through the uri that the file:// output became (the media store's own file)
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera: resolves the output uri to its file through MediaStoreStandIn's rows
        // and writes a 64 by 48 PNG there.
        MediaStoreStandIn.writePng(MediaStoreStandIn.fileOf(picker, output), 64, 48);
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(2001, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        // where the chat screen takes the shot from
        File shot = new File(Constant.CAMERA_PATH + MainApplication.getApplication().getImgPath());
        assertEquals(64, BitmapFactory.decodeFile(shot.getPath()).getWidth());
    }

    @Test
    public void cameraNeedsAnSdCardAndACancelledShotKeepsThePickerOpen() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        LocalImageActivity picker = openPicker(1);
        cell(picker, 0).findViewById(R.id.image).performClick();
        assertEquals("没有SD卡，无法存放图片", latestToast());
        // With storage removed the tap only shows the toast and starts no camera activity.
        assertNull(shadowOf(picker).getNextStartedActivityForResult());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cell(picker, 0).findViewById(R.id.image).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        // A cancelled shot does not finish the picker.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertFalse(picker.isFinishing());
    }

    @Test
    public void unselectingAtTheLimitFreesASlotAndAReopenedPickerStartsEmpty() {
        LocalImageActivity first = openPicker(1);
        // Selecting and then unselecting the same image at a count of 1 must free the slot, so c
        // at position 2 can be picked and is the only path returned.
        toggle(first, 1);
        toggle(first, 1);
        assertEquals(str(R.string.localimg_done), done(first));
        assertFalse(first.findViewById(R.id.right_text).isEnabled());
        toggle(first, 2);
        first.findViewById(R.id.right_text).performClick();
        assertEquals(Arrays.asList(c), paths(shadowOf(first).getResultIntent()));

        // A fresh picker must show the plain done label and take a new pick, a at position 3, so
        // no selection carries over from the first.
        LocalImageActivity second = openPicker(1);
        assertEquals(str(R.string.localimg_done), done(second));
        toggle(second, 3);
        second.findViewById(R.id.right_text).performClick();
        assertEquals(Arrays.asList(a), paths(shadowOf(second).getResultIntent()));
    }
}
