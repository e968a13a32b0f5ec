/*
 * Tests of the Mine tab and of JobListActivity, the list of my jobs it opens, both for browsing
 * and for picking a job for chat. openMine opens the tab through HomeTest.openTab and waits for
 * the user info. The other tests sign in and build JobListActivity directly. Started activities
 * are checked through nextStarted. Reloads are checked by counting server requests, and failures
 * or empty data come from offline() and server.removeJobs.
 */
package com.calrero.bh.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrero.bh.R;
import com.calrero.bh.TabHomeFragmentActivity;
import com.calrero.bh.activity.CommonWebViewActivity;
import com.calrero.bh.activity.JobListActivity;
import com.calrero.bh.activity.setting.AppSettingActivity;
import com.calrero.animators.other.SlideInRightAnimatorAdapter;
import com.calrero.bh.fragment.JobListFragment;
import com.calrero.bh.net.result.JobInfo;
import com.calrero.bh.net.result.ShareInfo;
import com.calrero.bh.testutil.BhTest;
import com.calrero.bh.widget.ptr.view.PullRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab and the list of my jobs it opens (also picked from for chat). */
public class MineTest extends BhTest {
    /**
     * The request path that is counted to see how often user info is loaded.
     */
    private static final String USER_INFO = "/leiting/user/getUserInfo.json";
    /**
     * Set only by openMine; tests that only sign in leave it null.
     */
    private TabHomeFragmentActivity home;

    @Test
    public void mineShowsTheUserAndOpensCompanyPageSettingsAndMyJobs() {
        View mine = openMine(Login.HR, 1);
        assertEquals("招聘经理", text(mine, R.id.user_job));
        assertEquals("3", text(mine, R.id.recruit_job_count));

        mine.findViewById(R.id.company_homepage).performClick();
        Intent web = nextStarted(home);
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The company page URL is the test server's base URL plus the company path; page type 1
        // marks a company page.
        assertEquals(server.getBaseUrl() + "/m/company/10001.html", web.getStringExtra(CommonWebViewActivity.EXTRA_URL));
        assertEquals(1, web.getIntExtra(CommonWebViewActivity.EXTRA_PAGE_TYPE, 0));
        assertEquals("示例科技有限公司", ((ShareInfo) web.getParcelableExtra(CommonWebViewActivity.EXTRA_SHARE_INFO)).title);

        mine.findViewById(R.id.mine_setting).performClick();
        assertEquals(AppSettingActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        mine.findViewById(R.id.user_icon).performClick();
        // Tapping the avatar only shows a toast and starts nothing.
        assertEquals(str(R.string.not_support_change_info), latestToast());

        mine.findViewById(R.id.recruit_job).performClick();
        Intent jobs = nextStarted(home);
        // The list is started with the very intent that the tap produced, so it gets the same
        // extras.
        JobListActivity list = start(JobListActivity.class, jobs);
        waitFor("my jobs", () -> Ui.count(jobList(list)) == 3);
        // Once loaded, the title carries the job count, here " (3)".
        assertTrue(Ui.texts(list.getWindow().getDecorView()).contains(str(R.string.publishing_job) + " (3)"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.publish_job_tip).getVisibility());
        assertEquals(java.util.Arrays.asList("Java开发工程师", "产品经理", "测试工程师"), Ui.rows(jobList(list), R.id.card_job));
        Ui.row(jobList(list), 1).performClick();
        Intent job = nextStarted(list);
        assertEquals(server.getBaseUrl() + "/m/job/1002.html", job.getStringExtra(CommonWebViewActivity.EXTRA_URL));
        // A job page opens with page type 2, against 1 for the company page.
        assertEquals(2, job.getIntExtra(CommonWebViewActivity.EXTRA_PAGE_TYPE, 0));
    }

    @Test
    public void headhuntersHaveNoCompanyPageAndTheUserReloadsWhenTheTabShowsAgain() {
        View mine = openMine(Login.HEADHUNTER, 2);
        // For a headhunter the company homepage entry is hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.company_homepage).getVisibility());
        // loaded when its view is made and on resume, then each time the tab shows again
        waitFor("first loads", () -> Collections.frequency(server.getRequests(), USER_INFO) == 2);
        // Switching to another tab and back should make exactly one more load, taking the count
        // from 2 to 3.
        HomeTest.tab(home, TabHomeFragmentActivity.POS_PERSON).performClick();
        HomeTest.tab(home, TabHomeFragmentActivity.POS_MINE).performClick();
        waitFor("reload", () -> Collections.frequency(server.getRequests(), USER_INFO) == 3);
    }

    @Test
    public void myJobsTitleTakesTheTotalFromTheList() {
        signIn(Login.HR, 1);
        // The intent has no extras, yet the title still takes its total from the loaded list.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), JobListActivity.class);
        JobListActivity list = start(JobListActivity.class, intent);
        String title = str(R.string.publishing_job);
        waitFor("count in title", () -> Ui.texts(list.getWindow().getDecorView()).contains(title + " (3)"));
    }

    @Test
    public void myJobRowsTakeTheirLayoutsWidthAndEndOpaqueWhenSlidIn() {
        signIn(Login.HR, 1);
        JobListActivity list = start(JobListActivity.class, new Intent(RuntimeEnvironment.getApplication(), JobListActivity.class));
        waitFor("my jobs", () -> Ui.count(jobList(list)) == 3);
        // Rows keep MATCH_PARENT width, which shows they were inflated against their parent.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, Ui.row(jobList(list), 0).getLayoutParams().width);

        // a row bound through the slide-in adapter is fully opaque once its animation ends
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = jobList(list).getAdapter();
        // Wraps the list's own adapter and binds position 1 through a holder created outside the
        // RecyclerView's layout.
        SlideInRightAnimatorAdapter<RecyclerView.ViewHolder> slide = new SlideInRightAnimatorAdapter<>(rows, jobList(list));
        RecyclerView.ViewHolder row = slide.createViewHolder(jobList(list), rows.getItemViewType(1));
        slide.bindViewHolder(row, 1);
        // Advances the main looper by a second so the slide-in animation can finish before alpha
        // is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1f, row.itemView.getAlpha(), 0.01f);
    }

    @Test
    public void aRecreatedJobListStillOpensJobsAndARebuiltViewShowsItsStatus() {
        signIn(Login.HR, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobListActivity.class);
        // setup runs the full lifecycle; after recreate, controller.get returns the new activity.
        ActivityController<JobListActivity> controller = Robolectric.buildActivity(JobListActivity.class, intent).setup();
        controller.recreate();
        JobListActivity list = controller.get();
        // the first fragment is the one the system restored with its no-argument constructor
        JobListFragment restored = (JobListFragment) list.getSupportFragmentManager().getFragments().get(0);
        RecyclerView jobs = ((PullRefreshRecyclerView) restored.getView()
                .findViewById(R.id.pull_refresh_view)).getRecyclerView();
        // It waits on the restored fragment's own list, not on a view looked up through the
        // activity.
        waitFor("my jobs", () -> Ui.count(jobs) == 3);
        Ui.row(jobs, 1).performClick();
        assertEquals(server.getBaseUrl() + "/m/job/1002.html", nextStarted(list).getStringExtra(CommonWebViewActivity.EXTRA_URL));

        // the view is rebuilt while the fragment lives on: the error of its reload shows on the new view
        offline();
        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view
        // synchronously while the instance survives, and going offline first makes the reload
        // fail.
        list.getSupportFragmentManager().beginTransaction().detach(restored).commitNow();
        list.getSupportFragmentManager().beginTransaction().attach(restored).commitNow();
        waitFor("error view", () -> Ui.texts(restored.getView()).contains(str(R.string.load_error)));
    }

    @Test
    public void noJobsShowsHowToPublishOne() {
        signIn(Login.HR, 1);
        // Removes the server's jobs for 10001, the same number as in the company page path, so the
        // list loads empty.
        server.removeJobs(10001);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), JobListActivity.class);
        JobListActivity list = start(JobListActivity.class, intent);
        waitFor("empty view", () -> Ui.texts(list.getWindow().getDecorView()).contains(str(R.string.publish_job)));
    }

    @Test
    public void pickingAJobForChatReturnsIt() {
        signIn(Login.HR, 1);
        // A bare Activity is the caller whose started intent is captured.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the list in select mode with request code 7.
        JobListActivity.openJobListActivityForResult(chat, JobListActivity.TYPE_SELECT_JOB, 7);
        Intent intent = nextStarted(chat);
        ActivityController<JobListActivity> controller = Robolectric.buildActivity(JobListActivity.class, intent).setup();
        JobListActivity list = controller.get();
        // In select mode the header shows select_job and cancel instead of the publishing title.
        assertTrue(Ui.texts(list.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(str(R.string.select_job), str(R.string.cancel))));
        assertFalse(Ui.texts(list.getWindow().getDecorView()).contains(str(R.string.publishing_job)));
        waitFor("my jobs", () -> Ui.count(jobList(list)) == 3);
        Ui.row(jobList(list), 2).performClick();
        // Picking a row finishes the list with RESULT_OK and returns the JobInfo under
        // "result_job"; row 2 is job 1003.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        JobInfo picked = shadowOf(list).getResultIntent().getParcelableExtra("result_job");
        assertEquals(1003, picked.jobId);
        assertEquals("测试工程师", picked.jobTitle);
    }

    /**
     * The expected user name depends on whether account is the HR number; waiting for it ensures
     * user info has loaded before any check.
     */
    private View openMine(String account, int kind) {
        home = HomeTest.openTab(account, kind, TabHomeFragmentActivity.POS_MINE);
        View mine = Ui.find(home.getSupportFragmentManager(), com.calrero.bh.fragment.mine.MineFragment.class).getView();
        String name = "13800000001".equals(account) ? "王丽" : "张强";
        waitFor("user info", () -> name.equals(text(mine, R.id.user_name)));
        return mine;
    }

    /**
     * Reads the text of the TextView with the given id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The list activity's pull view wraps the RecyclerView that holds the job rows.
     */
    private static android.support.v7.widget.RecyclerView jobList(JobListActivity list) {
        return ((com.calrero.bh.widget.ptr.view.PullRefreshRecyclerView) list.findViewById(R.id.pull_refresh_view)).getRecyclerView();
    }
}
