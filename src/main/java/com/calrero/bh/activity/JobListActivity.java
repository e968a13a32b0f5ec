/*
 * Shows a job list screen in one of two modes taken from the launching intent. Publish mode (1)
 * adds a count-bearing title and a tip view, and select mode (2) adds a cancel action and slides
 * in and out from the bottom. Both modes put a JobListFragment built for the same mode into
 * fragment_root. The static open methods write the extras that init reads, and updateJobCount lets
 * outside code refresh the publish title.
 */
package com.calrero.bh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrero.bh.BaseActivity;
import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.fragment.JobListFragment;

/**
 * 
 * @ClassName: JobListActivity
 * @Description: 职位列表activity
 * 
 */
public class JobListActivity extends BaseActivity {

	public static final int TYPE_PUBLISH_JOB = 1;
	public static final int TYPE_SELECT_JOB = 2;

	private static final String EXTRA_TYPE = "extra_type";
	public static final String EXTRA_JON_COUNT = "extra_job_count";
	/**
	 * Stays 0 if there is no intent, and then setActivity picks neither mode.
	 */
	private int type;
	private int jobCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_job_list_layout);
		// Extras are read before super.onCreate, so type is already set by the time the base class
		// setup runs.
		init();
		super.onCreate(savedInstanceState);
		setActivity();
		setScrollStateChangeThemeEnable(false);
	}

	private void init() {
		Intent intent = getIntent();
		if (null != intent) {
			// A missing type extra falls back to publish mode. A missing count falls back to 0,
			// which leaves the count off the title.
			type = intent.getIntExtra(EXTRA_TYPE, TYPE_PUBLISH_JOB);
			jobCount = intent.getIntExtra(EXTRA_JON_COUNT, 0);
		}
	}

	private void setActivity() {
		if (type == TYPE_PUBLISH_JOB) {
			setPublish();
		} else if (type == TYPE_SELECT_JOB) {
			setSelect();
		}
	}

	private void setPublish() {
		setToolbar();
		JobListFragment fragment = JobListFragment
				.getFragment(TYPE_PUBLISH_JOB);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_root, fragment).commit();
	}

	private void setToolbar() {
		String title;
		// Only publish mode builds this title, so in select mode updateJobCount stores the count
		// without changing the action bar.
		if (type == TYPE_PUBLISH_JOB) {
			title = getString(R.string.publishing_job);
			if (jobCount > 0) {
				// For example, a count of 3 gives the publishing_job text followed by " (3)".
				title += " (" + jobCount + ")";
			}
			findViewById(R.id.publish_job_tip).setVisibility(View.VISIBLE);
			Global.setActionBarLayout(this, getSupportActionBar(), title, true,
					false, R.layout.actionbar_none);
		}
	}

	public void updateJobCount(int count) {
		// The action bar is rebuilt only when the count actually changes.
		if (jobCount != count) {
			jobCount = count;
			setToolbar();
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (type == TYPE_SELECT_JOB) {
			// Matches the slide-in from the bottom that openJobListActivityForResult starts.
			overridePendingTransition(0, R.anim.slide_out_to_bottom);
		}
	}

	private void setSelect() {
		String title = getString(R.string.select_job);
		findViewById(R.id.publish_job_tip).setVisibility(View.GONE);
		View view = Global.setActionBarLayout(this, getSupportActionBar(),
				title, false, false, R.layout.actionbar_right_text);
		TextView tv = (TextView) view.findViewById(R.id.right_text);
		tv.setText(R.string.cancel);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		JobListFragment fragment = JobListFragment
				.getFragment(TYPE_SELECT_JOB);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_root, fragment).commit();
	}

	public static final void openJobListActivity(Activity activity, int type,
			int jobCount) {
		Intent intent = new Intent(activity, JobListActivity.class);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_JON_COUNT, jobCount);
		BaseActivity.openActivity(activity, intent);
	}
	
	public static final void openJobListActivityForResult(Activity activity,
			int intentType, int requestCode) {
		Intent intent = new Intent(activity, JobListActivity.class);
		intent.putExtra(EXTRA_TYPE, intentType);
		BaseActivity.openActivityForResult(activity, intent, requestCode);
		// 动画
		activity.overridePendingTransition(R.anim.slide_in_from_bottom, 0);

	}

	@Override
	public String getTraceCode() {
		// Select mode reports an empty code, and every other mode reports the fixed one.
		return (TYPE_SELECT_JOB == type)?"":"P000010103";
	}

}
