/*
 * Decodes local image files in two passes. readBounds reads only the width and height, a sample
 * size is chosen, and decode reads the pixels with the same options object. Every public decoder
 * returns null when the bounds pass finds no positive size, and decode returns null on
 * OutOfMemoryError. Size-based sampling divides the file length by a byte limit; the thumbnail
 * decoder doubles the sample while the halved image still covers the target.
 */
package com.calrero.bh.activity.localimg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 本地图片解码，由 ImageManager 的加载线程调用。解码失败或内存不足时返回 null。
 */
public class ImageUtils {

	/** 高清图：像素不超过这个数的图片不压缩 */
	private static final long HD_MAX_PIXELS = 1920L * 1080L;
	/** 高清图：超过上面像素数时，文件大小的上限（字节） */
	private static final int HD_MAX_BYTES = 1024 * 1024;

	/**
	 * 高清图。与 ImageManager 网络图片的算法相同：文件大小 / 上限，大于 1 时再加 1，作为采样率。
	 */
	public static Bitmap getHDimg(String path) {
		BitmapFactory.Options opts = readBounds(path);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		// Example: a 3000x2000 image of 2,500,000 bytes has more pixels than 1920x1080, so the
		// limit is 1048576; 2.38 + 1 = 3.38 gives sample 3. A 1280x720 image gets
		// Integer.MAX_VALUE as its limit, so the sample is 1.
		opts.inSampleSize = sampleBySize(new File(path).length(), getImgSizeUpperLimit(opts));
		return decode(path, opts);
	}

	/**
	 * 缩略图：取最大的 2 的幂作为采样率，且采样后宽高仍不小于 width x height。
	 */
	public static Bitmap revitionImageSize(String path, int width, int height) {
		BitmapFactory.Options opts = readBounds(path);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		if (width > 0 && height > 0) {
			int halfWidth = opts.outWidth / 2;
			int halfHeight = opts.outHeight / 2;
			// Example: 4000x3000 with a 500x500 target gives halves of 2000x1500; sample 1 passes,
			// so 2; 1000x750 passes, so 4; 500x375 fails, so the sample is 4 and the decode is
			// about 1000x750.
			while (halfWidth / sample >= width && halfHeight / sample >= height) {
				sample *= 2;
			}
		}
		opts.inSampleSize = sample;
		return decode(path, opts);
	}

	/**
	 * 按目标字节数 size 压缩：文件大小 fileLength / size，大于 1 时再加 1，作为采样率。
	 */
	public static Bitmap setImageSize(String path, long fileLength, int size) {
		BitmapFactory.Options opts = readBounds(path);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		// A non-positive target size turns sampling off, so sampleBySize never divides by zero or
		// by a negative number.
		opts.inSampleSize = size > 0 ? sampleBySize(fileLength, size) : 1;
		return decode(path, opts);
	}

	/**
	 * 高清图的文件大小上限（字节）。opts 须已读出宽高：像素不超过 1920x1080 的图片没有上限。
	 */
	public static int getImgSizeUpperLimit(BitmapFactory.Options opts) {
		// The long cast keeps the width times height product from overflowing int for very large
		// images.
		if ((long) opts.outWidth * opts.outHeight <= HD_MAX_PIXELS) {
			return Integer.MAX_VALUE;
		}
		return HD_MAX_BYTES;
	}

	private static int sampleBySize(long length, int limit) {
		float temp = length * 1.0f / limit;
		if (temp > 1.0f) {
			temp = temp + 1.0f;
		}
		// Ratios of 1 or less truncate to 0, and max raises them to 1; a ratio just above 1, such
		// as 1.2, becomes 2.2 and samples by 2.
		return Math.max(1, (int) temp);
	}

	private static BitmapFactory.Options readBounds(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return opts;
	}

	private static Bitmap decode(String path, BitmapFactory.Options opts) {
		// The options object comes from the bounds pass, so this flag must be cleared or no pixels
		// are decoded.
		opts.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
