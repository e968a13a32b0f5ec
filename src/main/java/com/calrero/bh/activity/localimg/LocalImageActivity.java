/*
 * Shows a grid picker over a MediaStore query and leaves per-item selection to ImageGridAdapter.
 * The picker's static maxCount and the adapter's static selectTotal carry the limit and the
 * current count between them. The adapter's text callback updates the done button. After the
 * preview screen returns changes, the count is rebuilt from the list itself. This screen finishes
 * with a result on done, after a successful camera shot, or when the preview ends with RESULT_OK.
 */
package com.calrero.bh.activity.localimg;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calrero.bh.BaseActivity;
import com.calrero.bh.Global;
import com.calrero.bh.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片选择：第一格是相机，其后是媒体库里的图片（新的在前）。
 * <p>
 * 结果：“完成”返回 RESULT_OK 和 Serializable 的 "list"（选中的 ReleaseImageItem）；拍照后返回结果码 2001，
 * 照片在 Constant.CAMERA_PATH + MainApplication.getImgPath()。
 */
public class LocalImageActivity extends BaseActivity implements View.OnClickListener {
	/** 最多可选张数，来自 extra "count"；ImageGridAdapter 直接读它 */
	public static int maxCount = 9;

	private static final int REQUEST_CAMERA = 2001;
	private static final int REQUEST_PREVIEW = 2002;

	private GridView gridView;
	private TextView doneTv;
	private ImageGridAdapter adapter;
	/** 到达上限时 ImageGridAdapter 发 what=0 的消息，提示已由它弹出，这里不用再处理 */
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_local_image);
		super.onCreate(savedInstanceState);
		// The field is static, so the value outlives this screen until the next picker overwrites
		// it; a missing extra means 9.
		maxCount = getIntent().getIntExtra("count", 9);
		View bar = Global.setActionBarLayout(this, getSupportActionBar(),
				getString(R.string.localimg_title), true, false, R.layout.actionbar_right_text);
		doneTv = (TextView) bar.findViewById(R.id.right_text);
		doneTv.setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.local_img_grid);
		adapter = new ImageGridAdapter(this, loadImages(), mHandler, false, 0);
		// 已选张数是 ImageGridAdapter 的静态字段，每次打开先清零
		adapter.setSelectTotal();
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			@Override
			public void onListen(int count) {
				updateDone(count);
			}
		});
		gridView.setAdapter(adapter);
		// The button starts disabled with the plain label because nothing is selected yet.
		updateDone(0);
	}

	public int getMaxCount() {
		return maxCount;
	}

	/**
	 * 媒体库中的全部图片，按修改时间新的在前。
	 */
	private List<ReleaseImageItem> loadImages() {
		List<ReleaseImageItem> list = new ArrayList<ReleaseImageItem>();
		// Only rows with SIZE>0 are requested, with the most recently modified first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.SIZE + ">0", null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor gives an empty grid instead of an error.
		if (cursor == null) {
			return list;
		}
		try {
			int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				String path = cursor.getString(dataIndex);
				// Rows with no file path are skipped. Each kept item has its media id, no
				// thumbnail (-1 and "") and starts unselected.
				if (path != null) {
					list.add(new ReleaseImageItem(cursor.getInt(idIndex), -1, "", path, false, false));
				}
			}
		} finally {
			// Closing in finally frees the cursor even when a column lookup throws.
			cursor.close();
		}
		return list;
	}

	private void updateDone(int count) {
		if (count > 0) {
			// Example: 3 selected with maxCount 9 fills the format string with 3 and 9.
			doneTv.setText(getString(R.string.localimg_done_count, count, maxCount));
		} else {
			doneTv.setText(R.string.localimg_done);
		}
		// The button can be tapped only when at least one image is selected.
		doneTv.setEnabled(count > 0);
	}

	/**
	 * 预览页改了选中状态后，按列表重新计数（ImageGridAdapter 的上限判断用的是 selectTotal）。
	 */
	private void recount() {
		int count = 0;
		List<ReleaseImageItem> list = adapter.getDataList();
		if (list != null) {
			for (ReleaseImageItem item : list) {
				if (item.isSelectd()) {
					count++;
				}
			}
		}
		// Writing the adapter's static counter keeps its limit check in line with what the preview
		// left selected.
		ImageGridAdapter.selectTotal = count;
		updateDone(count);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.right_text) {
			List<ReleaseImageItem> picked = new ArrayList<ReleaseImageItem>();
			// Collects the selected items in grid order; the ArrayList travels as Serializable
			// under "list".
			for (ReleaseImageItem item : adapter.getDataList()) {
				if (item.isSelectd()) {
					picked.add(item);
				}
			}
			Intent data = new Intent();
			data.putExtra("list", (Serializable) picked);
			setResult(Activity.RESULT_OK, data);
			finishActivity(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA) {
			// 拍照完成：交给调用方按 2001 去取照片；取消拍照则留在本页
			if (resultCode == Activity.RESULT_OK) {
				// Result code 2001 carries no data; the caller finds the photo through the file
				// name stored in MainApplication.
				setResult(REQUEST_CAMERA);
				finishActivity(this);
			}
		} else if (requestCode == REQUEST_PREVIEW) {
			// Codes 2005 and 2006 are passed unchanged to setList4Back; a null data leaves the
			// grid and the count as they were.
			if (resultCode == 2005 || resultCode == 2006) {
				if (data != null) {
					@SuppressWarnings("unchecked")
					List<ReleaseImageItem> list = (List<ReleaseImageItem>) data.getSerializableExtra("list");
					adapter.setList4Back(list, resultCode);
					recount();
				}
			} else if (resultCode == Activity.RESULT_OK) {
				// 预览页点了“完成”：它选中的图片就是结果
				setResult(Activity.RESULT_OK, data);
				finishActivity(this);
			}
		}
	}
}
