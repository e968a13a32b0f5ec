/*
 * Robolectric tests of the CV tab of the home screen, opened for an HR or a headhunter account
 * through HomeTest.openTab. Each test calls open first, which stores the activity in home. The
 * helpers then reach the ViewPagerFragment, its TabLayout and ViewPager, and the per-tab
 * CVCardListFragment lists through Ui.find and the pager's child fragment manager. Lists load from
 * the test server asynchronously, so checks wait on row counts with waitFor. FrameScrollerShadow
 * advances the clock at each scroll step so the pull-to-refresh header can settle.
 */
package com.calrero.bh.home;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrero.bh.R;
import com.calrero.bh.TabHomeFragmentActivity;
import com.calrero.bh.activity.CommonWebViewActivity;
import com.calrero.bh.fragment.ViewPagerFragment;
import com.calrero.bh.fragment.cv.CVFragment;
import com.calrero.bh.fragment.cvcardlist.CVCardListFragment;
import com.calrero.bh.fragment.jobkind.JobKindFragment;
import com.calrero.bh.testutil.BhTest;
import com.calrero.bh.testutil.RhinoWebViewShadow;
import com.calrero.bh.widget.ptr.view.PullRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The CV tab: received CVs of one of my jobs, one list per apply status, and its job selector. */
@Config(shadows = {RhinoWebViewShadow.class, FrameScrollerShadow.class})
public class CVTest extends BhTest {
    // Set only by open, so every helper below needs open to have run first.
    private TabHomeFragmentActivity home;

    @Test
    public void receivedCvsShowOneListPerApplyStatusWithUnreadMarksInTheFirst() {
        open(Login.HR, 1);
        // Titles are compared in order against the HR tab array.
        assertEquals(Arrays.asList(home.getResources().getStringArray(R.array.tabs_h)), tabTitles());
        assertEquals("Java开发工程师", title().getText().toString());
        RecyclerView pending = list(0);
        // Ui.count skips the load-more footer, so 10 means ten CV rows.
        waitFor("pending CVs", () -> Ui.count(pending) == 10);
        View unread = Ui.row(pending, 0);
        assertEquals(View.VISIBLE, unread.findViewById(R.id.card_img_label).getVisibility());
        // The row is fetched again through Ui.row after the click, so the hidden label shows the
        // rebound row rather than the old view.
        unread.performClick();
        assertEquals("r3001", nextStarted(home).getStringExtra(CommonWebViewActivity.EXTRA_RESID));
        assertEquals(View.GONE, Ui.row(pending, 0).findViewById(R.id.card_img_label).getVisibility());
        // Row 2 is already read: it has no label and its name is dimmed to alpha 0.6.
        View read = Ui.row(pending, 2);
        assertEquals("赵磊", ((TextView) read.findViewById(R.id.card_name)).getText().toString());
        assertEquals(View.GONE, read.findViewById(R.id.card_img_label).getVisibility());
        assertEquals(0.6f, read.findViewById(R.id.card_name).getAlpha(), 0.01f);

        // Cleared so that the tab switch's event is the only name logged below.
        UsageLog.clear();
        TabLayout tabs = (TabLayout) pagerFragment().getView().findViewById(R.id.tabs);
        ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, pager().getCurrentItem());
        assertEquals(Arrays.asList("C000010046"), UsageLog.names());
        // list(1) is the fragment whose job type is 2.
        waitFor("interested CVs", () -> Ui.count(list(1)) == 1);
        View aim = Ui.row(list(1), 0);
        assertEquals("沈洁", ((TextView) aim.findViewById(R.id.card_name)).getText().toString());
        assertEquals(View.GONE, aim.findViewById(R.id.card_img_label).getVisibility());
        // Alpha 1 means this unread card is not dimmed, unlike the read row of the first tab.
        assertEquals(1f, aim.findViewById(R.id.card_name).getAlpha(), 0.01f);
    }

    @Test
    public void headhuntersGetTheirOwnTabsAndEmptyListsSayWhy() {
        open(Login.HEADHUNTER, 2);
        assertEquals(Arrays.asList(home.getResources().getStringArray(R.array.tabs_b)), tabTitles());
        assertEquals("财务总监", title().getText().toString());
        // The search runs under the pull view rather than the inner RecyclerView, and it waits for
        // both empty texts: tab 0 shows no_feed_empty and tab 3 shows has_no_cv.
        waitFor("empty lists", () -> Ui.texts(pullView(0)).contains(str(R.string.no_feed_empty))
                && Ui.texts(pullView(3)).contains(str(R.string.has_no_cv)));
    }

    @Test
    public void theFirstTabPagesOnAndPickingAJobFromTheCountedSelectorReloadsEveryTab() {
        open(Login.HR, 1);
        RecyclerView pending = list(0);
        waitFor("page 0", () -> Ui.count(pending) == 10);
        // Bringing the last of the 10 rows on screen starts the next page, which adds one row,
        // giving 11.
        Ui.row(pending, 9);
        waitFor("page 1", () -> Ui.count(pending) == 11);
        assertEquals("蒋斌", Ui.rows(pending, R.id.card_name).get(10));
        // at the end the footer is gone; pulling reloads page 0, which has more, and brings it back
        assertEquals(11, pending.getAdapter().getItemCount());
        RecommendTest.pull(pending);
        waitFor("page 0 again", () -> Ui.count(pending) == 10);
        // Here 11 is 10 rows plus the footer, where before the pull it was 11 rows and no footer.
        assertEquals(11, pending.getAdapter().getItemCount());

        // tapTitle sleeps past the 500 ms tap guard, and the 20 frames let the selector slide in.
        Ui.tapTitle(title());
        Ui.frames(20);
        JobKindFragment selector = Ui.find(home.getSupportFragmentManager(), JobKindFragment.class);
        RecyclerView jobs = ((PullRefreshRecyclerView) selector.getView().findViewById(R.id.pull_refresh_view)).getRecyclerView();
        // Four rows but only three names: Ui.rows keeps only rows whose text_zhiwei is a TextView.
        waitFor("my jobs", () -> Ui.count(jobs) == 4);
        assertEquals(Arrays.asList("Java开发工程师", "产品经理", "测试工程师"), Ui.rows(jobs, R.id.text_zhiwei));
        assertEquals(Arrays.asList("9", "1", "0"), Ui.rows(jobs, R.id.apply_count_tv));
        assertEquals(Arrays.asList("12", "2", "0"), Ui.rows(jobs, R.id.total_count_tv));
        TextView unread = (TextView) Ui.row(jobs, 0).findViewById(R.id.apply_count_tv);
        // A non-zero unread count is drawn in color_ff0000; only row 0 is checked.
        assertEquals(home.getResources().getColor(R.color.color_ff0000), unread.getCurrentTextColor());

        assertTrue(zhiwei(jobs, 0).isSelected());
        Ui.row(jobs, 1).performClick();
        // A single frame shows the selection moving at once, before the 20 frames that close the
        // selector.
        Ui.frames(1);
        assertTrue(zhiwei(jobs, 1).isSelected());
        assertFalse("one row looks selected", zhiwei(jobs, 0).isSelected());
        Ui.frames(20);
        assertEquals("产品经理", title().getText().toString());
        // After picking the second job, tabs 2 and 3 hold one CV each and tab 0 holds none, so
        // every tab has reloaded for that job.
        waitFor("every tab reloaded", () -> Ui.count(list(2)) == 1 && Ui.count(list(3)) == 1 && Ui.count(list(0)) == 0);
        assertEquals(Arrays.asList("韩雪"), Ui.rows(list(2), R.id.card_name));
        assertEquals(Arrays.asList("杨帆"), Ui.rows(list(3), R.id.card_name));
    }

    private void open(String account, int kind) {
        home = HomeTest.openTab(account, kind, TabHomeFragmentActivity.POS_CV);
    }

    // Reads the tab texts in tab order.
    private List<String> tabTitles() {
        TabLayout tabs = (TabLayout) pagerFragment().getView().findViewById(R.id.tabs);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.add(tabs.getTabAt(i).getText().toString());
        }
        return out;
    }

    private ViewPagerFragment pagerFragment() {
        return Ui.find(home.getSupportFragmentManager(), ViewPagerFragment.class);
    }

    private ViewPager pager() {
        return (ViewPager) pagerFragment().getView().findViewById(R.id.view_pager);
    }

    // Tab index tab maps to the fragment whose getJobType is tab + 1, so tab 0 is job type 1. It
    // throws an AssertionError when the pager has not created that fragment.
    private PullRefreshRecyclerView pullView(int tab) {
        for (android.support.v4.app.Fragment f : pagerFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof CVCardListFragment && ((CVCardListFragment) f).getJobType() == tab + 1) {
                return ((CVCardListFragment) f).getRecyclerView();
            }
        }
        throw new AssertionError("no list for tab " + tab);
    }

    // Unwraps the inner RecyclerView of the pull view.
    private RecyclerView list(int tab) {
        return pullView(tab).getRecyclerView();
    }

    // findViewHolderForAdapterPosition returns null for a row that is not laid out, so pos must be
    // on screen.
    private static View zhiwei(RecyclerView jobs, int pos) {
        return jobs.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.text_zhiwei);
    }

    // The selector title is the center_title of the CVFragment.
    private TextView title() {
        return (TextView) Ui.find(home.getSupportFragmentManager(), CVFragment.class).getView().findViewById(R.id.center_title);
    }
}
