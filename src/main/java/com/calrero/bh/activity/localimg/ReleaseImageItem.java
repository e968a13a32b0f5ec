/*
 * Serializable value object for one image: its media and thumbnail ids, thumbnail and file paths,
 * an original-image flag and a selected flag. Missing ids default to -1 and a missing thumbnail
 * path to an empty string. Only the path and the two flags can be changed after construction, and
 * toString shows just those three.
 */
package com.calrero.bh.activity.localimg;

import java.io.Serializable;

/**
 * 一张待选/待发送的图片。Serializable，整份列表经 Intent 的 "list"/"itemlist" 传递。
 */
public class ReleaseImageItem implements Serializable {
	/**
	 * A fixed version id keeps serialized items readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	/** 媒体库中的图片 id，不是媒体库里的图片为 -1 */
	private int imageId = -1;
	/** 缩略图 id，无则 -1 */
	private int thumbnailId = -1;
	/** 缩略图路径，无则 "" */
	private String thumbnailPath = "";
	/** 图片文件路径 */
	private String path;
	/** 是否发送原图（预览页的“原图”勾选） */
	private boolean show;
	/** 是否已选中 */
	private boolean selectd;

	/**
	 * Leaves path null and both flags false, with the -1 and empty-string defaults.
	 */
	public ReleaseImageItem() {
	}

	public ReleaseImageItem(int imageId, int thumbnailId, String thumbnailPath, String path,
			boolean show, boolean selectd) {
		this.imageId = imageId;
		this.thumbnailId = thumbnailId;
		this.thumbnailPath = thumbnailPath;
		this.path = path;
		this.show = show;
		this.selectd = selectd;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSelectd() {
		return selectd;
	}

	public void setSelectd(boolean selectd) {
		this.selectd = selectd;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	@Override
	public String toString() {
		return "ReleaseImageItem [path=" + path + ", selectd=" + selectd + ", show=" + show + "]";
	}
}
