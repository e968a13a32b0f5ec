/*
 * Paints the scan screen's static overlay: translucent grey bands above, below, left and right of
 * a square scan window, a tip line in the bottom band and a frame bitmap over the window. The
 * window's size is the zxing_height dimension and its corner is placed from the display's pixel
 * size in init, so onDraw only reuses those fields; setZxingTitle replaces the default tip text.
 */
package com.calrero.swift.widget.zxing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calrero.swift.R;

/**
 * 扫描界面
 *
 */
@SuppressLint("DrawAllocation")
public class ZxingView extends View {

    private Context context;
    private int width;
    private int height;
    private int drawHeight;
    private int drawWidth;
    private int zxingHeight;
    private int bgColor = Color.rgb(87,91,97);
    private String zxingTitle;

    public ZxingView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ZxingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        invalidate();
    }

    private void init() {

        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        zxingHeight = (int) context.getResources().getDimension(R.dimen.zxing_height);

        // A quarter of the leftover height puts the window above centre; half of the leftover
        // width centres it horizontally.
        drawHeight = (height - zxingHeight) / 4; // 高：除以4
        drawWidth = (width - zxingHeight) / 2; // 宽：除以2
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paintRct = new Paint();

        //扫描框周围的半透明遮罩
        paintRct.setStyle(Paint.Style.FILL);			//充满
        paintRct.setColor(bgColor);
        // Alpha is set after the colour because setColor also replaces alpha, with 255 from
        // Color.rgb; 120 of 255 leaves the bands about half see-through.
        paintRct.setAlpha(120);

        //顶部
        RectF topRectF = new RectF(0, 0, width, drawHeight);
        canvas.drawRect(topRectF, paintRct);

//        底部
        RectF btmRectF = new RectF(0, drawHeight + zxingHeight, width, height);
        canvas.drawRect(btmRectF, paintRct);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置画笔宽度
        paint.setStrokeWidth(3);
        //设置字体大小
        paint.setTextSize(30);
        String tipText = "对准二维码到框内即可自动扫描";

        // A null or empty title keeps the default tip.
        if(!TextUtils.isEmpty(zxingTitle)){
            tipText = zxingTitle;
        }
        //设置颜色
        paint.setColor(Color.WHITE);

        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // The baseline sits one sixth of the band's spare height below the band top: with the band
        // from 930 to 1920 and a font whose bottom minus top is 36, that is 930 + (990 − 36) / 6 =
        // 1089.
        int baseline = (int) (
                btmRectF.top +
                        (btmRectF.bottom - btmRectF.top - fontMetrics.bottom + fontMetrics.top) / 6);
        //设置对齐方式为居中对齐
        paint.setTextAlign(Paint.Align.CENTER);

        canvas.drawText(tipText, btmRectF.centerX(), baseline, paint);

        // 2. 左边
        RectF leftRectF = new RectF(0, drawHeight, drawWidth, drawHeight + zxingHeight);
        // Side bands span only the window's height, so they fill the gap between the top and
        // bottom bands without overlapping them and doubling the shade.
        canvas.drawRect(leftRectF, paintRct);

        //右边
        RectF rightRectF = new RectF(drawWidth + zxingHeight, drawHeight, width, drawHeight + zxingHeight);
        canvas.drawRect(rightRectF, paintRct);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scan_qr_code);
        drawImage(canvas, bitmap, drawWidth, drawHeight, zxingHeight, zxingHeight, drawWidth, drawHeight);

    }

    /**
     *
     * @param canvas
     * @param blt       文件
     * @param x         绽放资源对于屏幕左上角的x偏移
     * @param y         绽放资源对于屏幕左上角的y偏移
     * @param w         文件宽度
     * @param h         文件高度度
     * @param bx		绽放资源图片本身的x偏移
     * @param by		绽放资源图片本身的y偏移
     */
    public void drawImage(Canvas canvas, Bitmap blt, int x, int y, int w, int h, int bx, int by){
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
        canvas.drawBitmap(blt, null, dst, null);
    }


    public String getZxingTitle() {
        return zxingTitle;
    }

    /**
     * Takes effect at the next onDraw; nothing here asks for a redraw.
     */
    public void setZxingTitle(String zxingTitle) {
        this.zxingTitle = zxingTitle;
    }

}
