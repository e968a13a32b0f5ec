/*
 * Builds a multipart request body from a list of local image paths as soon as it is constructed.
 * Each existing file is added as is when it is small. Otherwise it is compressed to a temporary
 * JPEG when external storage has more than 10 MB free, or else compressed into a byte array held
 * in memory. Every image part is followed by suffix, width and height text parts. Failures do not
 * throw; they mark the entity with setError(true).
 */
package com.calrero.swift.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import com.calrero.swift.httpclient.inters.impl.BaseHttpClient;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class UploadImgItem {
    /**
     * Paths of temporary JPEGs written during init; nothing in this class deletes them, so
     * removing them after the upload is left to the caller via getDelImgs.
     */
    final List<String> delImgs = new ArrayList<String>();

    long timeTemp;

    Handler mHandler;

    private static final String TAG = "NewUploadImageItemForFramework";

    MultipartEntity reqEntity;

    /**
     * Reference bounds for downsampling; their product, 777,600 pixels, is the pixel limit in
     * COMPRESS_BITMAP_SIZE.
     */
    private final float WIDTH = 720.0f;
    private final float HEIGH = 1080.0f;

    // 压缩的大小临界值
    private final double COMPRESS_FILE_SIZE = 1024 * 1024;
    // 压缩的建议值
    private final double COMPRESS_BITMAP_SIZE = WIDTH * HEIGH;

    private String[] mImgs;

    public UploadImgItem(String[] Imgs) {
        this.mImgs = Imgs;
        init();
    }

    public List<String> getDelImgs() {
        return delImgs;
    }

    public MultipartEntity getReqEntity() {
        return reqEntity;
    }

    /**
     * Runs once from the constructor; a null mImgs, or one holding only blank or missing paths,
     * leaves an entity with no parts and no error.
     */
    protected void init() {

        try {
            String imgPath = "";
            reqEntity = new MultipartEntity();
            int[] whInfo = null;
            boolean isfile;
            for (int i = 0; mImgs != null && i < mImgs.length; i++) {
                imgPath = mImgs[i];
                if (StringUtils.isBlank(imgPath)) {
                    continue;// 路径空处理
                }
                File imgFile = new File(imgPath);
                // 文件不存在则跳过
                if (imgFile.isFile()) {
                    // 图片信息
                    whInfo = imgInfo(imgPath);
                    isfile = false;
                    byte[] b = null;
                    // The order of checks fixes the path: small originals are sent directly, else
                    // disk compression if external storage has more than 10,485,760 bytes free,
                    // else in-memory compression.
                    if (isUploadSrc(imgFile)) {// 小图片不用压缩直接上传
                        isfile = true;
                    } else if (isSdCardEnough(10 * 1024 * 1024)) {// SDcard空间&压缩
                        String tmpPath = compressInLocal(imgFile);// 本地压缩
                        // If compressInLocal fails it returns null, and new File(null) throws
                        // NullPointerException, which the outer catch turns into setError(true).
                        imgFile = new File(tmpPath);
                        delImgs.add(tmpPath);// 记录待删文件
                        // Dimensions are re-read from the compressed file so the width and height
                        // parts describe what is uploaded.
                        whInfo = imgInfo(tmpPath);
                        isfile = true;
                    } else {
                        b = compressInMemory(imgFile);// 内存压缩
                        // compressInMemory returns null on failure; that fails the entity too.
                        if (b == null) {
                            reqEntity.setError(true);
                            break;
                        }
                        whInfo = imgInfo(b);
                    }

                    // File parts and byte parts share the field name "img"; the in-memory part
                    // gets a current-millis file name.
                    if (isfile) {
                        reqEntity.addPart("img", imgFile, "image/jpg");
                    } else {
                        reqEntity.addPart("img", System.currentTimeMillis() + ".jpg", b);
                    }
                    // 添加后缀信息
                    reqEntity.addPart("suffix", "jpg");
                    // 添加图片宽度信息
                    reqEntity.addPart("width", whInfo[0] + "");
                    // 添加图片高度信息
                    reqEntity.addPart("height", whInfo[1] + "", ((i == mImgs.length - 1) ? true : false));
                }
            }

        } catch (Throwable e) {
            // Catches Throwable, including OutOfMemoryError from decoding; parts already added
            // stay in the entity.
            e.printStackTrace();
            reqEntity.setError(true);
        }
    }

    /**
     * 判断是否有足够SD卡空间
     */
    public boolean isSdCardEnough(long size) {
        boolean temp = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) // 判断SD卡上是否有足够的空间
        {
            File pathFile = Environment.getExternalStorageDirectory();
            StatFs statfs = new StatFs(pathFile.getPath());
            // Free bytes are block size times free blocks, compared strictly: 2,560 free blocks of
            // 4,096 bytes is exactly 10,485,760 bytes, which is not enough for a 10 MB request.
            long nBlocSize = statfs.getBlockSize();
            long nFreeBlock = statfs.getFreeBlocks();
            if (nFreeBlock * nBlocSize > size) {
                temp = true;
            }
        }
        return temp;
    }

    /**
     * 上传原图片
     * 
     * @param imgFile
     * @return true or false
     */
    private boolean isUploadSrc(File imgFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
        // Only bounds are decoded here; the original is sent only when the file is under 1,048,576
        // bytes and has fewer than 777,600 pixels, so a 720 × 1080 image is compressed.
        int wh = options.outHeight * options.outWidth;
        if ((imgFile.length() < COMPRESS_FILE_SIZE) && (wh < COMPRESS_BITMAP_SIZE)) {
            return true;
        }
        return false;
    }

    /**
     * 本地压缩
     * 
     * @param imgFile
     * @return
     */
    private String compressInLocal(File imgFile) {
        long stime = System.currentTimeMillis();
        String backPath = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
            int wh = options.outHeight * options.outWidth;

            Bitmap b = null;
            // Images above the pixel limit are decoded downsampled; then files over 1 MB are
            // written at JPEG quality 40 and others at 60. Any failure leaves the result null.
            if (wh > COMPRESS_BITMAP_SIZE) {
                b = getSampleImage(imgFile.getAbsolutePath());
            } else {
                b = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            }
            if (imgFile.length() > COMPRESS_FILE_SIZE) {
                backPath = BitmapToFile(b, 40);
            } else {
                backPath = BitmapToFile(b, 60);
            }
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
        Log.d(TAG, "compressInLocal()  time =  " + ((System.currentTimeMillis() - stime) / 1000.0f) + " s");
        return backPath;
    }

    /**
     * 内存压缩
     * 
     * @param srcFile
     * @return
     */
    private byte[] compressInMemory(File srcFile) {
        long stime = System.currentTimeMillis();
        byte[] backByte = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcFile.getAbsolutePath(), options);
            int wh = options.outHeight * options.outWidth;

            Bitmap b = null;
            // Same size decisions as compressInLocal, but the JPEG stays in memory; any failure
            // returns null, which init reports as an error.
            if (wh > COMPRESS_BITMAP_SIZE) {
                b = getSampleImage(srcFile.getAbsolutePath());
            } else {
                b = BitmapFactory.decodeFile(srcFile.getAbsolutePath());
            }
            if (srcFile.length() > COMPRESS_FILE_SIZE) {
                backByte = Bitmap2Bytes(b, 40);
            } else {
                backByte = Bitmap2Bytes(b, 60);
            }
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
        Log.d(TAG, "compressInMemory()  time =  " + ((System.currentTimeMillis() - stime) / 1000.0f) + " s");
        return backByte;
    }

    /**
     * Bitmap转file
     * 
     * @param bm
     * @param quality
     * @return
     */
    private String BitmapToFile(Bitmap bm, int quality) {
        long stime = System.currentTimeMillis();
        String backPath = null;
        try {
            File fp;
            File fDirPath = new File(BaseHttpClient.CAMERA_PATH);
            if (!fDirPath.exists()) {
                fDirPath.mkdirs();
            }
            // Writes to BaseHttpClient.CAMERA_PATH with a millisecond timestamp as the name,
            // creating the directory first; on any failure the path stays null.
            fp = new File(BaseHttpClient.CAMERA_PATH, "/" + System.currentTimeMillis() + ".jpg");
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fp));
            bm.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.close();
            backPath = fp.getPath();
            Log.d(TAG, "BitmapToFile()  file size =  " + (fp.length() / 1024f / 1024f) + " m");
        } catch (Throwable e) {

            Log.e(TAG, e.getMessage());
        }
        Log.d(TAG, "BitmapToFile()  time =  " + ((System.currentTimeMillis() - stime) / 1000.0f) + " s");
        return backPath;
    }

    /**
     * 按照预设标准，获取到一个缩略后的bitmap
     * 
     * @param srcPath
     * @return
     */
    private Bitmap getSampleImage(String srcPath) {
        long stime = System.currentTimeMillis();
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = HEIGH;
        float ww = WIDTH;
        int be = 1;

        // Landscape images wider than 720 use width/720 and portrait ones taller than 1080 use
        // height/1080, truncated, so 4000 × 3000 gives 5; square images keep 1.
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        // For aspect ratios beyond 2:1 or 1:2, downsampling is dropped when the long side is under
        // 20000, so 3000 × 1000 decodes at full size; otherwise the factor is divided by 4.
        if (isUploadSrc(w, h)) {
            if ((w > h && w < 20000) || (h > w && h < 20000)) {
                be = 1;
            } else {
                be >>= 2;
            }
        }
        // Guards against a factor of 0 from truncation or the shift, such as 1 >> 2.
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;// 设置缩放比例
        newOpts.inJustDecodeBounds = false;
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving the decoded
        // bitmap's memory; the decoder may also round inSampleSize down to a power of two.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        Log.d(TAG, "getSampleImage()  in sample size =  " + be);
        Log.d(TAG, "getSampleImage()  file size =  " + (new File(srcPath).length() / 1024f / 1024f) + " m");
        Log.d(TAG, "getSampleImage()  pix size =  " + (bitmap.getByteCount() / 1024f / 1024f) + " m");
        Log.d(TAG, "getSampleImage()  time =  " + ((System.currentTimeMillis() - stime) / 1000.0f) + " s");
        return bitmap;
    }

    /**
     * Bitmap to byte;
     * 
     * @param b
     * @param quality
     * @return
     */
    private byte[] Bitmap2Bytes(Bitmap b, int quality) {
        // bitmap直接转byte[]
        long stime = System.currentTimeMillis();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        Log.d(TAG, "Bitmap2Bytes()  time =  " + ((System.currentTimeMillis() - stime) / 1000.0f) + " s");
        return baos.toByteArray();
    }

    /**
     * 宽高特别的不缩略上传
     * 
     * @param w 宽度
     * @param h 高度
     * @return true上传原图
     */
    private boolean isUploadSrc(int w, int h) {
        // The ratio is width over height in float, so 3000 × 1000 gives 3.0 and counts as unusual.
        float wh = w / (h * 1.0f);
        return (wh > 2.0f || wh < 0.5f) ? true : false;
    }

    /**
     * 图片的宽高(本地路径)
     * 
     * @param imgPath
     * @return
     */
    private int[] imgInfo(String imgPath) {
        // Returns {0, 0} when the path is not a file; otherwise the bounds-only decode fills width
        // then height.
        int[] imgInfo = new int[2];
        try {
            File f = new File(imgPath);
            if (f.isFile()) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imgPath, options);
                imgInfo[0] = options.outWidth;
                imgInfo[1] = options.outHeight;
            }
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
        return imgInfo;
    }

    /**
     * 图片的宽高(内存)
     * 
     * @param in
     * @return
     */
    private int[] imgInfo(byte[] in) {
        // Reads width and height from encoded bytes without decoding pixels; a null array yields
        // {0, 0}.
        int[] imgInfo = new int[2];
        try {
            if (in != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(in, 0, in.length, options);
                imgInfo[0] = options.outWidth;
                imgInfo[1] = options.outHeight;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return imgInfo;
    }
}
