package com.calrero.bh.util;

import android.os.Environment;

import java.io.File;

/**
 * Helpers for locating the app's folder on external storage.
 */
public class FileUtils {
	private final static String rootFile = "com/calrero/bh/";
	public static File getDownloadPath(){
		File root = getRoot();
		if(root == null){
			return null;
		}else{
			// The path is "<external root>/com/calrero/bh/down" and is created on first use.
			File path = new File(root, rootFile+"down");
			if(!path.exists()){
				path.mkdirs();
			}
			return path;
		}
	}
	
	/**
	 * Returns the shared external storage directory, whatever its mount state.
	 */
	public static File getRoot(){
		return Environment.getExternalStorageDirectory();
	}
}
