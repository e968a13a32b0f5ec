/*
 * Tests of the recommend tab, which TabHomeFragmentActivity shows when it starts with an empty
 * intent. Every test signs in as the HR account with the teach flag off before starting. Cards
 * come from the CVCardListFragment and the title from the RecommendFragment, both found through
 * Ui.find. Counting requests to LIST shows whether a page was fetched. pull is static so that
 * CVTest can pull its lists the same way.
 */
package com.calrero.bh.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.TabHomeFragmentActivity;
import com.calrero.bh.activity.CommonWebViewActivity;
import com.calrero.bh.fragment.cvcardlist.CVCardListFragment;
import com.calrero.bh.fragment.jobkind.JobKindFragment;
import com.calrero.bh.fragment.recommend.RecommendFragment;
import com.calrero.bh.testutil.BhTest;
import com.calrero.bh.testutil.RhinoWebViewShadow;
import com.calrero.bh.widget.ptr.view.PullRefreshRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The recommend tab: CVs of the first of my jobs, paging, cards, and the job selector over it. */
@Config(shadows = {RhinoWebViewShadow.class, FrameScrollerShadow.class})
public class RecommendTest extends BhTest {
    // The path of a page load of recommended CVs; its request count tells whether paging or
    // reloading hit the server.
    private static final String LIST = "/leiting/recommend/listRecommendResume.json";
    private TabHomeFragmentActivity home;

    // Runs before each test, so each activity starts already signed in with the teach flag
    // switched off.
    @Before
    public void logIn() {
        signIn(Login.HR, 1);
        Global.setShowTeach(false);
    }

    @Test
    public void recommendShowsTheFirstJobsCvsAndACardOpensItsPage() {
        home = start(TabHomeFragmentActivity.class, new Intent());
        RecyclerView list = cards();
        waitFor("recommended CVs", () -> Ui.count(list) == 10);
        assertEquals("Java开发工程师", title().getText().toString());
        View card = Ui.row(list, 0);
        // The first card shows its date, name, experience, degree, city, company, job and the
        // target job.
        assertTrue(Ui.texts(card).containsAll(Arrays.asList("2024-05-20", "李明", "4年", "本科", "北京", "甲网络公司",
                "Java工程师", "Java开发工程师")));
        card.performClick();
        Intent web = nextStarted(home);
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The card's page URL is the base URL plus the resume path, and the resume id is passed
        // separately.
        assertEquals(server.getBaseUrl() + "/m/resume/r3001.html", web.getStringExtra(CommonWebViewActivity.EXTRA_URL));
        assertEquals("r3001", web.getStringExtra(CommonWebViewActivity.EXTRA_RESID));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageWhileThereIsMoreAndPullingReloadsPageZero() {
        home = start(TabHomeFragmentActivity.class, new Intent());
        RecyclerView list = cards();
        waitFor("page 0", () -> Ui.count(list) == 10);
        // Showing the last of the 10 cards loads page 1, which brings 2 more, for 12.
        Ui.row(list, 9);
        waitFor("page 1", () -> Ui.count(list) == 12);
        assertEquals("卫娜", Ui.rows(list, R.id.card_name).get(9));
        assertEquals("沈洁", Ui.rows(list, R.id.card_name).get(11));
        int calls = count(LIST);
        // Reaching card 11 after the last page must not request another page within 5 frames.
        Ui.row(list, 11);
        Ui.frames(5);
        assertEquals(calls, count(LIST));

        pull(list);
        // A pull issues one more LIST request and brings the list back to the 10 cards of page 0.
        waitFor("reload", () -> count(LIST) == calls + 1 && Ui.count(list) == 10);
        assertEquals("李明", Ui.rows(list, R.id.card_name).get(0));
    }

    @Test
    public void aFailedNextPageKeepsTheCardsAndItsFooterTriesAgain() {
        home = start(TabHomeFragmentActivity.class, new Intent());
        RecyclerView list = cards();
        waitFor("page 0", () -> Ui.count(list) == 10);
        // Going offline before reaching the end makes only the next page fail.
        offline();
        Ui.row(list, 9);
        Ui.frames(3);
        View footer = Ui.row(list, 10);
        // The footer at position 10 shows only the load-failed text; the 10 cards stay, and no
        // full-screen load_error appears.
        assertEquals(Collections.singletonList(str(R.string.ptr_view_load_failed)), Ui.texts(footer));
        assertEquals(10, Ui.count(list));
        assertFalse(Ui.texts(cardList().getView()).contains(str(R.string.load_error)));
        wifi();
        // Tapping the footer after going online retries the page, bringing 12 cards.
        footer.performClick();
        waitFor("page 1", () -> Ui.count(list) == 12);
    }

    @Test
    public void whenMyJobsFailToLoadTheErrorViewRetriesThem() {
        // Offline at start, my jobs fail to load, so the card list shows its error view, whose
        // iv_setting button retries.
        offline();
        home = start(TabHomeFragmentActivity.class, new Intent());
        Ui.frames(2);
        View cardsView = cardList().getView();
        assertTrue(Ui.texts(cardsView).contains(str(R.string.load_error)));
        wifi();
        cardsView.findViewById(R.id.iv_setting).performClick();
        waitFor("CVs", () -> Ui.count(cards()) == 10);
        assertEquals("Java开发工程师", title().getText().toString());
    }

    @Test
    public void noJobsGivesTheEmptyState() {
        // With no jobs the tab shows its empty text and default title and never asks for
        // recommended CVs.
        server.removeJobs(10001);
        home = start(TabHomeFragmentActivity.class, new Intent());
        waitFor("empty view", () -> Ui.texts(cardList().getRecyclerView()).contains(str(R.string.no_recommend_cv)));
        assertEquals(str(R.string.recommend_title), title().getText().toString());
        assertFalse(server.getRequests().contains(LIST));
    }

    @Test
    public void tappingTheTitleSlidesMyJobsDownAndPickingAnotherReloadsTheCvs() {
        home = start(TabHomeFragmentActivity.class, new Intent());
        RecyclerView list = cards();
        waitFor("recommended CVs", () -> Ui.count(list) == 10);
        // tapTitle waits past the tap guard so this first tap counts.
        Ui.tapTitle(title());
        title().performClick(); // a second tap at once is dropped
        Ui.frames(20);
        JobKindFragment selector = Ui.find(home.getSupportFragmentManager(), JobKindFragment.class);
        assertTrue(selector.isVisible());
        assertTrue(title().isSelected());
        RecyclerView jobs = ((PullRefreshRecyclerView) selector.getView().findViewById(R.id.pull_refresh_view)).getRecyclerView();
        // Three rows but two job names: the third row is the tip text.
        waitFor("my jobs", () -> Ui.count(jobs) == 3);
        assertEquals(Arrays.asList("Java开发工程师", "产品经理"), Ui.rows(jobs, R.id.text_zhiwei));
        assertEquals("仅显示在招职位，发布和管理职位请到网页版", Ui.texts(Ui.row(jobs, 2)).get(0));

        Ui.row(jobs, 1).performClick();
        Ui.frames(20);
        assertEquals("产品经理", title().getText().toString());
        // Picking the second job reloads the cards with its 2 CVs and hides the selector.
        waitFor("CVs of the picked job", () -> Ui.count(list) == 2);
        assertEquals(Arrays.asList("韩雪", "杨帆"), Ui.rows(list, R.id.card_name));
        assertTrue(selector.isHidden());

        // shown again it reloads my jobs; back closes it rather than the home screen
        int loads = count("/leiting/recommend/listJob4Select.json");
        Ui.tapTitle(title());
        waitFor("reloaded jobs", () -> count("/leiting/recommend/listJob4Select.json") == loads + 1 && Ui.count(jobs) == 3);
        // Back while the selector shows closes it; the activity keeps running and shows no exit
        // toast.
        home.onBackPressed();
        Ui.frames(20);
        assertTrue(selector.isHidden());
        assertFalse(home.isFinishing());
        assertFalse(str(R.string.click_back).equals(latestToast()));
    }

    // How many times the server was asked for path.
    private int count(String path) {
        return Collections.frequency(server.getRequests(), path);
    }

    private CVCardListFragment cardList() {
        return Ui.find(home.getSupportFragmentManager(), CVCardListFragment.class);
    }

    // getRecyclerView of the fragment returns the pull view, which wraps the inner RecyclerView.
    private RecyclerView cards() {
        return cardList().getRecyclerView().getRecyclerView();
    }

    private TextView title() {
        RecommendFragment recommend = Ui.find(home.getSupportFragmentManager(), RecommendFragment.class);
        return (TextView) recommend.getView().findViewById(R.id.center_title);
    }

    /** A finger pulling the list down from its top. */
    static void pull(RecyclerView list) {
        // Starts at the top, since a pull only refreshes from there.
        list.scrollToPosition(0);
        Ui.frames(3);
        // Touches go to the list's parent, the pull frame, so it can intercept the drag.
        View frame = (View) list.getParent();
        long t = 0;
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Down at y 50, then 20 moves from 60 to 630 in steps of 30, each 16 ms later, then up at
        // 650, a drag of 600 pixels.
        for (int y = 60; y <= 650; y += 30) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 100, 650, 0));
        // These frames let the release start the refresh; FrameScrollerShadow moves the clock so
        // the header's scroll ends.
        Ui.frames(5);
    }
}
