/*
 * Animates a scan line: a background thread bumps a step counter every 50 ms and posts a redraw,
 * and onDraw paints the line bitmap stretched across the scan window at that step's height. The
 * window's position and size come from the display size and the zxing_height dimension, the same
 * formula ZxingView uses, and the line moves lineHeight pixels per step, wrapping to the top after
 * max steps.
 */
package com.calrero.swift.widget.zxing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.calrero.swift.R;

/**
 * 扫描线的移动效果
 *
 */
@SuppressLint("DrawAllocation")
public class ZxingLineView extends View {

    private int lineHeight = 10;
    private int progress = 0;
    private int width;
    private int height;
    private int drawHeight;
    private int drawWidth;
    private int zxingHeight;
    private int max = 30;
    private Context context;
    private Bitmap mBitmap;
    private DrawThread drawThread;

    public ZxingLineView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Only this constructor starts the drawing thread; one built from code alone draws a still
     * line at step 0.
     */
    public ZxingLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        invalidate();
        threadDraw();
    }

    private void init() {

        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
        zxingHeight = (int) context.getResources().getDimension(R.dimen.zxing_height);

        // With a 1920 px tall, 1080 px wide screen and a 600 px window: top = 1320 / 4 = 330, left
        // = 480 / 2 = 240.
        drawHeight = (height - zxingHeight) / 4; // 高：除以4
        drawWidth = (width - zxingHeight) / 2; // 宽：除以2

        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scan_qr_code_line);
        // A 600 px window gives max = 600 / 10 = 60 steps, so one sweep takes 60 × 50 ms = 3 s; a
        // window under lineHeight pixels gives 0 and the thread loop never runs.
        max = zxingHeight / lineHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制二维码扫描线
        drawImage(canvas, mBitmap, drawWidth, drawHeight + lineHeight * progress, zxingHeight, lineHeight, drawWidth, drawHeight + lineHeight * progress);
    }

    /**
     * @param canvas
     * @param blt     文件
     * @param x       绽放资源对于屏幕左上角的x偏移
     * @param y       绽放资源对于屏幕左上角的y偏移
     * @param w       文件宽度
     * @param h       文件高度度
     * @param bx      绽放资源图片本身的x偏移
     * @param by      绽放资源图片本身的y偏移
     */
    public void drawImage(Canvas canvas, Bitmap blt, int x, int y, int w, int h, int bx, int by) {
        Rect src = new Rect();// 图片 >>原矩形
        Rect dst = new Rect();// 屏幕 >>目标矩形

        src.left = bx;
        src.top = by;
        src.right = bx + w;
        src.bottom = by + h;

        dst.left = x;
        dst.top = y;
        dst.right = x + w;
        dst.bottom = y + h;
        // The whole bitmap is scaled into dst, so the line image is stretched to zxingHeight by
        // lineHeight at that spot.
        canvas.drawBitmap(blt, null, dst, null);
    }

    public synchronized void threadDraw() {
        // Stops any running thread first so two threads do not keep advancing progress side by
        // side.
        if (drawThread != null && drawThread.isAlive()) {
            drawThread.interrupt();
            drawThread = null;
        }

        drawThread = new DrawThread();
        drawThread.start();
    }

    @Override
    protected synchronized void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The screen is gone: the drawing thread stops instead of waking every 50 ms.
        if (drawThread != null) {
            drawThread.interrupt();
            drawThread = null;
        }
    }

    //这里另启一个线程，每50毫秒刷新界面，
    class DrawThread extends Thread {

        public void run() {

            // progress wraps to 0 at max, so while max > 0 this loop ends only when interrupted.
            while (progress < max) {
                postInvalidate();
                progress++;
                if (progress == max) {
                    progress = 0;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

}
