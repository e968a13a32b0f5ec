/*
 * Exercises ShowImagLocalActivity in three modes: opened from a picker cell (select mode), opened
 * with view_mode 1 (delete mode), and opened with view_mode 3 (the chat's view mode). Previews are
 * built either from the Intent the picker started or from previewOf, which wraps paths in
 * ReleaseImageItem under "itemlist"; one test passes plain paths under "list" instead. counter
 * reads the page label, and select moves the pager and clicks the select control. shownWidths and
 * tap wait for the pictures that get loaded into PhotoView. A preview's result reaches the picker
 * by handing its result intent to the picker's receiveResult, as the system would.
 */
package com.calrero.bh.images;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calrero.bh.Constant;
import com.calrero.bh.MainApplication;
import com.calrero.bh.R;
import com.calrero.bh.activity.localimg.LocalImageActivity;
import com.calrero.bh.activity.localimg.ReleaseImageItem;
import com.calrero.bh.activity.localimg.ShowImagLocalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import uk.co.senab.photoview.PhotoView;

import static com.calrero.bh.images.LocalImageTest.cell;
import static com.calrero.bh.images.LocalImageTest.openPicker;
import static com.calrero.bh.images.LocalImageTest.paths;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image preview: select mode from the picker, delete mode, the chat's view mode, the bars. */
public class ShowImageTest extends ImagesTestBase {
    /** Taps a picker cell's image: the preview opens on it in select mode. */
    private static ShadowActivity.IntentForResult tapImage(LocalImageActivity picker, int position) {
        // A click on the image, not the isselected box, opens the preview for a result instead of
        // toggling the cell.
        cell(picker, position).findViewById(R.id.image).performClick();
        // Taking the next started activity consumes it, so each call sees only later starts.
        return shadowOf(picker).getNextStartedActivityForResult();
    }

    private static ShowImagLocalActivity preview(Intent intent) {
        // setup runs create through resume and makes the window visible, so the pager and bars are
        // laid out.
        return Robolectric.buildActivity(ShowImagLocalActivity.class, intent).setup().get();
    }

    private static Intent previewOf(int viewMode, String... paths) {
        List<ReleaseImageItem> items = new ArrayList<>();
        for (String p : paths) {
            items.add(new ReleaseImageItem(-1, -1, "", p, false, false));
        }
        // The Serializable cast picks the putExtra overload that stores the whole list as one
        // value.
        return new Intent(MainApplication.getApplication(), ShowImagLocalActivity.class)
                .putExtra("itemlist", (Serializable) items).putExtra("view_mode", viewMode);
    }

    private static String counter(Activity preview) {
        // The counter, the current page over the total such as "2/3", is the text of ib_menu_back.
        return text(preview, R.id.ib_menu_back);
    }

    private static void select(ShowImagLocalActivity preview, int page) {
        ((ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(page);
        // original2 toggles the shown page's selection in select mode and asks to delete the page
        // in delete mode.
        preview.findViewById(R.id.original2).performClick();
    }

    /** Widths of the pictures that the pager's pages show once Glide has loaded their files. */
    private static TreeSet<Integer> shownWidths(ShowImagLocalActivity preview) {
        ViewGroup pager = (ViewGroup) preview.findViewById(R.id.view_pager);
        TreeSet<Integer> widths = new TreeSet<>();
        waitFor("pictures (Glide's file loads need --add-opens=java.base/java.io=ALL-UNNAMED on Java 17)", () -> {
            // Clearing on each try keeps widths from an unfinished pass out; any page without a
            // bitmap yet fails the check.
            widths.clear();
            for (int i = 0; i < pager.getChildCount(); i++) {
                PhotoView photo = (PhotoView) pager.getChildAt(i).findViewById(R.id.photoview);
                if (!(photo.getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
                widths.add(((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
            }
            // An empty pager fails too, so the wait cannot pass before any page exists.
            return pager.getChildCount() > 0;
        });
        return widths;
    }

    @Test
    public void previewFromThePickerSelectsAndItsDoneIsThePickersResult() {
        LocalImageActivity picker = openPicker(2);
        ShadowActivity.IntentForResult open = tapImage(picker, 2);
        // The picker opens the preview with request code 2002.
        assertEquals(2002, open.requestCode);
        ShowImagLocalActivity preview = preview(open.intent);
        // Position 2 is c, second of three in the grid's newest-first order.
        assertEquals("2/3", counter(preview));

        // Page 1 is c; the label then reads one picked out of a count of 2.
        select(preview, 1);
        assertEquals("完成1/2", text(preview, R.id.complete_tips));
        preview.findViewById(R.id.complete_tips).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());

        // Handing the preview's result to the picker makes the picker finish with RESULT_OK and
        // only c.
        shadowOf(picker).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(c), paths(shadowOf(picker).getResultIntent()));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void previewKeepsToTheCountAndBackHandsTheSelectionToTheGrid() {
        LocalImageActivity picker = openPicker(2);
        ShadowActivity.IntentForResult open = tapImage(picker, 1);
        ShowImagLocalActivity preview = preview(open.intent);
        // Picks b on page 0 and marks it through original_tips; a on page 2 fills the count, so c
        // on page 1 is refused with a toast.
        select(preview, 0);
        preview.findViewById(R.id.original_tips).performClick();
        select(preview, 2);
        select(preview, 1);
        assertEquals("你最多只能选择2张图片", latestToast());
        assertEquals("完成2/2", text(preview, R.id.complete_tips));

        // Back in select mode gives result code 2006 instead of finishing with OK; the picker then
        // keeps running and takes the selection into its grid.
        preview.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2006, shadowOf(preview).getResultCode());
        shadowOf(picker).receiveResult(open.intent, 2006, shadowOf(preview).getResultIntent());
        assertFalse(picker.isFinishing());
        // Idling lets the picker's grid update run before its label is read.
        idle();
        assertEquals(str(R.string.localimg_done_count, 2, 2), text(picker, R.id.right_text));
        picker.findViewById(R.id.right_text).performClick();
        @SuppressWarnings("unchecked")
        List<ReleaseImageItem> picked = (List<ReleaseImageItem>) shadowOf(picker).getResultIntent().getSerializableExtra("list");
        assertEquals(Arrays.asList(b, a), paths(shadowOf(picker).getResultIntent()));
        // b carries the mark set through original_tips on page 0, and a does not.
        assertTrue("original", picked.get(0).isShow());
        assertFalse(picked.get(1).isShow());
    }

    @Test
    public void doneWithNothingSelectedPicksTheImageOnScreen() {
        // With a count of 1 and nothing picked, done returns the page on screen, a at position 3.
        ShowImagLocalActivity preview = preview(tapImage(openPicker(1), 3).intent);
        preview.findViewById(R.id.complete_tips).performClick();
        assertEquals(Arrays.asList(a), paths(shadowOf(preview).getResultIntent()));
    }

    @Test
    public void deleteModeRemovesTheImageAndReturnsTheRest() {
        // ACTION_BAR_HEIGHT is static and outlives the test, so its old value is kept and put
        // back.
        int bar = Constant.ACTION_BAR_HEIGHT;
        // as the home screen sets it at start
        Constant.ACTION_BAR_HEIGHT = MainApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.tool_bar_height);
        ShowImagLocalActivity preview = preview(previewOf(1, a, b, c));
        // The preview sizes its back button from that static height.
        assertEquals(Constant.ACTION_BAR_HEIGHT, preview.findViewById(R.id.ibt_menu_back).getLayoutParams().height);
        Constant.ACTION_BAR_HEIGHT = bar;
        assertEquals("1/3", counter(preview));
        // Delete mode hides the bottom bar.
        assertEquals(View.GONE, preview.findViewById(R.id.btm).getVisibility());
        preview.findViewById(R.id.original2).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // OK in the confirm dialog deletes the page on screen, a, which leaves two.
        confirm.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals("1/2", counter(preview));
        // The back button returns RESULT_OK with what is left, b and c.
        preview.findViewById(R.id.ibt_menu_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(Arrays.asList(b, c), paths(shadowOf(preview).getResultIntent()));

        // Deleting the only image finishes the preview at once with an empty list.
        ShowImagLocalActivity last = preview(previewOf(1, a));
        last.findViewById(R.id.original2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(last.isFinishing());
        assertEquals(Arrays.asList(), paths(shadowOf(last).getResultIntent()));

        // Plain paths under "list" work too; deleting one of two leaves "1/1".
        ShowImagLocalActivity byPaths = preview(new Intent(MainApplication.getApplication(), ShowImagLocalActivity.class)
                .putExtra("list", new ArrayList<>(Arrays.asList(a, b))).putExtra("view_mode", 1));
        byPaths.findViewById(R.id.original2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals("1/1", counter(byPaths));
    }

    /**
     * Glide closes the file descriptor that it opened beside the stream; under Java 17 Robolectric
     * needs --add-opens=java.base/java.io=ALL-UNNAMED on the test JVM for that close.
     */
    @Test
    public void localPathsLoadAsFiles() {
        ShowImagLocalActivity preview = preview(tapImage(openPicker(3), 1).intent);
        // Opened on b with ViewPager's default offscreen limit of 1, the pager holds b's page and
        // the neighbouring page for c, widths 50 and 60.
        assertEquals(new TreeSet<>(Arrays.asList(50, 60)), shownWidths(preview));
    }

    @Test
    public void chatViewModeOnlyShowsWhileATapTogglesTheBarsOfTheOtherModes() {
        ShowImagLocalActivity viewer = preview(previewOf(3, c));
        // View mode 3 starts with the simulated action bar and the bottom bar both hidden.
        assertEquals(View.GONE, viewer.findViewById(R.id.simulation_actionbar).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.btm).getVisibility());
        View photo = ((ViewGroup) viewer.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.photoview);
        // A click on the picture, then a second of looper time, leaves action_bar_parent visible.
        photo.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.action_bar_parent).getVisibility());
        // Back in view mode finishes with RESULT_CANCELED.
        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(viewer).getResultCode());

        ShowImagLocalActivity select = preview(tapImage(openPicker(1), 1).intent);
        View selectPhoto = ((ViewGroup) select.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.photoview);
        // In select mode the first tap hides both bars and the second shows them again.
        tap(selectPhoto);
        assertEquals(View.GONE, select.findViewById(R.id.action_bar_parent).getVisibility());
        assertEquals(View.GONE, select.findViewById(R.id.btm).getVisibility());
        tap(selectPhoto);
        assertEquals(View.VISIBLE, select.findViewById(R.id.action_bar_parent).getVisibility());
        assertEquals(View.VISIBLE, select.findViewById(R.id.btm).getVisibility());
    }

    /**
     * A single tap as PhotoView's gesture detector takes it (confirmed after the double-tap timeout),
     * once Glide has given the picture: PhotoView ignores touches while it has no drawable.
     */
    private static void tap(View view) {
        waitFor("the picture", () -> ((PhotoView) view).getDrawable() != null);
        // Down and up come at the same point 50 ms apart; a second of looper time passes the
        // double-tap timeout, so the single tap is confirmed and handled.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
