/*
 * Backs the local image picker grid. Cell 0 is a camera button and cell n shows dataList[n-1], so
 * getCount is size+1, getItem returns null for 0 and getItemId is position-1. Tapping a check box
 * goes through selectMore, which counts picks in the static selectTotal, records their paths in
 * map and reports the count through TextCallback. Tapping an image passes dataList through
 * MainApplication and opens ShowImagLocalActivity for request 2002; the camera cell starts a
 * capture for request 2001. The activity feeds results back through setList4Back.
 */
package com.calrero.bh.activity.localimg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.calrero.bh.BaseActivity;
import com.calrero.bh.Constant;
import com.calrero.bh.MainApplication;
import com.calrero.bh.R;
import com.calrero.swift.util.SdCardUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {
	Activity act;

	List<ReleaseImageItem> dataList;
	/**
	 * Static, so the count is shared by every instance and outlives the adapter; setSelectTotal
	 * resets it to 0, otherwise picks from an earlier grid count against the limit.
	 */
	public static int selectTotal = 0;
	private boolean isChange;
	private Handler mHandler;

	/**
	 * selectSize is added to selectTotal whenever selectMore checks LocalImageActivity.maxCount,
	 * so a larger selectSize leaves fewer cells that can be picked.
	 */
	public ImageGridAdapter(Activity act, List<ReleaseImageItem> list,
			Handler mHandler, boolean isChangeCover, int selectSize) {
		this.act = act;
		dataList = list;
		this.mHandler = mHandler;
		this.isChange = isChangeCover;
		this.selectSize = selectSize;
	}

	public void setSelectTotal() {
		ImageGridAdapter.selectTotal = 0;
	}

	/**
	 * 선택한 이미지 text 콜백 포스트백 관련
	 */
	private TextCallback textcallback = null;

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	public interface TextCallback {
		public void onListen(int count);
	}

	final String TAG = getClass().getSimpleName();

	public List<ReleaseImageItem> getDataList() {
		return dataList;
	}

	/**
	 * With value 2005, this copies the selected and show flags from list onto dataList items with
	 * the same path, keeping dataList's objects and order; paths in only one list are ignored.
	 * With 2006 it replaces dataList with list outright; any other value changes nothing.
	 */
	public void setList4Back(List<ReleaseImageItem> list, int value) {
		if (2005 == value) {
			if (list == null) {
				return;
			}
			if (dataList == null) {
				return;
			}
			// Every pair is compared, so n old and m new items cost n*m path checks; if list holds
			// a path twice, the last match's flags win.
			for (int i = 0; i < dataList.size(); i++) {
				ReleaseImageItem oldItem = dataList.get(i);
				for (int j = 0; j < list.size(); j++) {
					ReleaseImageItem newItem = list.get(j);
					if (oldItem.getPath().equals(newItem.getPath())) {
						oldItem.setSelectd(newItem.isSelectd());
						oldItem.setShow(newItem.isShow());
					}
				}
			}
			notifyDataSetChanged();
		} else if (2006 == value) {
			dataList = list;
			notifyDataSetChanged();
		}

	}

	/**
	 * Paths picked in this grid, with key and value both the path; selectMore adds and removes
	 * entries in step with selectTotal.
	 */
	public Map<String, String> map = new HashMap<String, String>();

	@Override
	public int getCount() {
		// A null dataList still yields 1, so the camera cell is always shown.
		return null == dataList ? 1 : dataList.size() + 1;
	}

	private int selectSize;

	@Override
	public Object getItem(int position) {
		return getCount() == 0 ? null : position == 0 ? null
				: dataList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		// The camera cell gets id -1; image cells get their dataList index.
		return position - 1;
	}

	/**
	 * 高效的刷新变化的 UI
	 */
	static class Holder {
		private ImageView selected;
		private View text;
		private ImageView iv;
	}

	// 控制 item 的内容
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder ;
		// A new cell inflates item_image_grid once and keeps its three views in a Holder on the
		// tag; a recycled cell reuses that Holder.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.item_image_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView
					.findViewById(R.id.isselected);
			holder.text = (View) convertView
					.findViewById(R.id.item_image_grid_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Cells are reused, so the camera cell sets its own tag, click handler and hidden check
		// box and selection text every time.
		if (position == 0) {
			holder.iv.setImageResource(R.drawable.alumnus_camera_selector);
			holder.iv.setTag("0");
			holder.iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					seleCamera();
				}
			});
			holder.selected.setVisibility(View.GONE);
			holder.text.setVisibility(View.GONE);
		} else {
			final ReleaseImageItem item = dataList.get(position - 1);
			// The tag is the path here and "0" for the camera cell, so a reused cell never keeps
			// the other kind's tag.
			holder.iv.setTag(item.getPath());

			/**
			 * 载入图片
			 */
			String path = ((dataList != null) && (dataList.size() >= position)) ? dataList
					.get(position - 1).getPath() : "camera_default";
			// When dataList is shorter than position, the path falls back to camera_default. Any
			// path containing "default" shows the load_img placeholder instead of loading a file.
			if (path.contains("default")) {
				holder.iv.setImageResource(R.drawable.load_img);
			} else {
				ImageManager.from(act).displayImage(holder.iv,
						256, 240,
						path, R.drawable.load_img, true);
			}
			// The check mark follows the item's flag rather than the view, so a recycled cell
			// shows the right state; the text view is shown only for picked items.
			holder.selected.setVisibility(View.VISIBLE);
			if (item.isSelectd()) {
				holder.selected.setBackgroundResource(R.drawable.alx);
				holder.text.setVisibility(View.VISIBLE);
			} else {
				holder.selected.setBackgroundResource(R.drawable.alw);
				holder.text.setVisibility(View.GONE);
			}
			// The listeners capture this position, item and holder, so they are set again on every
			// bind to follow the cell's current item.
			final Holder finalHolder = holder;
			holder.selected.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectMore(position, finalHolder, item);
				}
			});
			holder.iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The full list goes to the preview through MainApplication rather than the
					// Intent. The preview opens at index position-1 and gets the activity's max
					// count, which relies on act being both a LocalImageActivity and a
					// BaseActivity.
					MainApplication app = (MainApplication) act
							.getApplicationContext();
					app.setImgList(dataList);
					Intent it = new Intent(act, ShowImagLocalActivity.class);
					it.putExtra(
							"itemlist_4_app",
							true);
					it.putExtra("count",
							((LocalImageActivity) act).getMaxCount());
					it.putExtra(
							"loader_mode",
							1);
					it.putExtra("view_mode",
							2);
					it.putExtra("result_mode",
							2);
					it.putExtra(
							"selected",
							position - 1);
					((BaseActivity) act)
							.openActivityForResult(it,
									2002);
				}
			});
		}
		return convertView;
	}

	/**
	 * Without an SD card this shows a toast and stops. Otherwise it creates CAMERA_PATH if needed
	 * and deletes any old file at the app's camera image path, so the capture writes a new one. It
	 * then asks the camera to save there through EXTRA_OUTPUT, and the activity handles request
	 * 2001.
	 */
	private void seleCamera() {
		if (!SdCardUtils.isSdCardExist()) {
			Toast.makeText(this.act, "\u6ca1\u6709SD\u5361\uff0c\u65e0\u6cd5\u5b58\u653e\u56fe\u7247", Toast.LENGTH_SHORT).show();
			return;
		}
		MainApplication app = (MainApplication) act.getApplicationContext();
		// 相机调用
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File fDirPath = new File(Constant.CAMERA_PATH);
		if (!fDirPath.exists()) {
			fDirPath.mkdirs();
		}
		File file = new File(Constant.CAMERA_PATH, "/"
				+ app.getCameraImgPath());
		if (file.exists()) {
			file.delete();
		}
		Uri mUploadImage = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mUploadImage);
		act.startActivityForResult(intent,
				2001);
	}

	/**
	 * 多选操作
	 * 
	 * @param position
	 *            对象的位置
	 * @param holder
	 *            持有item的的布局
	 * @param item
	 *            最基本的数据对象
	 */
	private void selectMore(final int position, Holder holder,
			final ReleaseImageItem item) {
		String path = dataList.get(position - 1).getPath();
		// With maxCount 9 and selectSize 2: selectTotal 3 gives 5 < 9, so the else branch toggles
		// freely. selectTotal 7 gives 9, so only a deselect is allowed, and a new pick sends
		// message 0 to mHandler and shows a toast. Above 9, neither inner branch runs and the tap
		// changes nothing.
		if (!(selectSize + selectTotal < LocalImageActivity.maxCount)) {
			if (selectSize + selectTotal == LocalImageActivity.maxCount) {
				if (item.isSelectd()) {
					// The item is known to be selected here, so this always clears it.
					item.setSelectd(item.isSelectd() ? false : true);
					holder.selected.setBackgroundResource(R.drawable.alw);
					holder.text.setVisibility(View.GONE);
					selectTotal--;
					if (textcallback != null) {
						textcallback.onListen(selectTotal);
					}
					map.remove(path);
				} else {
					// The what value is 0; the Handler passed to the constructor decides how to
					// react to the limit being hit.
					Message message = Message.obtain(mHandler, 0);
					message.sendToTarget();
					Toast.makeText(
							act,
							"\u6700\u591a\u9009\u62e9"
									+ LocalImageActivity.maxCount
									+ "\u5f20\u56fe\u7247", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// Below the limit each tap flips the item, and the mark, text view, count and map are
			// updated to match its new state.
			item.setSelectd(item.isSelectd() ? false : true);
			if (item.isSelectd()) {
				holder.selected.setBackgroundResource(R.drawable.alx);
				holder.text.setVisibility(View.VISIBLE);
				holder.text.setAlpha(1.0f);
				selectTotal++;
				if (textcallback != null) {
					textcallback.onListen(selectTotal);
				}
				map.put(path, path);
			} else if (!item.isSelectd()) {
				holder.selected.setBackgroundResource(R.drawable.alw);
				holder.text.setVisibility(View.GONE);
				selectTotal--;
				if (textcallback != null) {
					textcallback.onListen(selectTotal);
				}
				map.remove(path);
			}
		}
	}
	
}
