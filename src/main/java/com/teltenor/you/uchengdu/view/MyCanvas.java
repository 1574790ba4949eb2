/*
 * Draws a 654 by 740 design-unit picture cut into nine polygons, scaled to the view's size.
 * onMeasure fixes the height from the width so the grid keeps its shape. On each draw, the first
 * five polygons show a caller-supplied bitmap clipped to the shape, or plain white before any
 * bitmaps arrive, with a right-aligned label. The other four are always filled white. setBitmaps
 * swaps in the images and labels and forces a fresh layout and redraw, and a listener is told each
 * time a region finishes.
 */
package com.teltenor.you.uchengdu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.teltenor.you.uchengdu.utils.ScreenUtil;
import com.teltenor.you.uchengdu.utils.ToolsUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCanvas extends View {
private static final String TAG = "MyCanvas";
    /**
     * Equals 654/740, the width-to-height ratio of the design grid used by every polygon below.
     */
    private double mRatio = 0.8837837837837837;

    private int mWidth, mHeight;
    private Paint mPaint;

    /**
     * When not empty, this must hold at least five bitmaps, since regions 0 to 4 each read the
     * bitmap at their own index.
     */
    private List<Bitmap>bitmaps=new ArrayList<>();

    public void setOncanvasProgress(OncanvasProgress oncanvasProgress) {
        this.oncanvasProgress = oncanvasProgress;
    }

    /**
     * Called once per region, nine times per draw, but only while bitmaps is non-empty.
     */
    OncanvasProgress oncanvasProgress;
    /**
     * Stores the given lists themselves rather than copies, so later changes by the caller show up
     * on the next draw; texts also needs at least five entries when non-empty.
     */
    public void setBitmaps(List<Bitmap>bs,List<String>ts){
       bitmaps=bs;
       texts=ts;
       requestLayout();
       invalidate();

    }

    private List<String>texts=new ArrayList<>();
    public MyCanvas(Context context) {
        super(context, null);
    }

    public MyCanvas(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public MyCanvas(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to EXACTLY width / mRatio, so a 1080 px wide view becomes 1222 px
        // tall whatever the parent asked for.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (mRatio != 0) {
            mHeight = (int) (mWidth / mRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (mWidth / mRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        mPaint = new Paint();
        //抗锯齿（给笔添加一个属性）
        mPaint.setColor(Color.parseColor("#ffffff"));
        mPaint.setAntiAlias(true);
        // Polygon vertices in design units, x from 0 to 654 and y from 0 to 740; arr6 to arr9 are
        // thin strips lying between the five picture regions.
        float[][] arr1 = {{326f,0f},{654f,0},{654f,200f},{297f,200f},{239f,100f}};
        float[][] arr2 = {{66f,420},{5,366},{227,114},{407,420}};
        float[][] arr3 = {{307f,217f},{654f,217f},{654f,371f},{614f,420f},{427f,420f}};
        float[][] arr4 = {{0f,382f},{357f,711f},{328f,740f},{0f,740f}};
        float[][] arr5 = {{88f,441f},{598f,441f},{368f,697f}};
        float[][] arr6 = {{239f,100f},{227f,114f},{407f,420f},{427f,420f}};
        float[][] arr7 = {{297f,200f},{654f,200f},{654f,217f},{307f,217f}};
        float[][] arr8 = {{65f,420},{614f,420f},{598f,441f},{86f,441f} };
        float[][] arr9 = {{5f,366f},{368f,697f},{357f,711f},{0f,382f},{0f,375f}};
        // Number of vertices to read from each polygon array, in the same order as arr1 to arr9.
        int[]arr10={5,4,5,4,3,4,4,4,5};

        for (int i=0;i<9; i++){
            //第一步先保存画布的状态
            canvas.save();
            float[][]arr ;
            //第二步创建路径
            Path path = new Path();
            if (i==0) {
               arr=arr1;
            }else if (i==1){
                arr=arr2;
            }else if (i==2){
              arr=arr3;
            }else if (i==3){
               arr=arr4;
            }else if (i==4){
              arr=arr5;
            }else if (i==5){
                arr=arr6;
            }else if (i==6){
                arr=arr7;
            }else if (i==7){
               arr=arr8;
            }else {
               arr=arr9;
            }
            // Sentinel starting values that are swapped for the first vertex on the first pass,
            // leaving the polygon's bounding box once the loop ends.
            float maxx=1000;
            float maxy=1000;
            float minx=0;
            float miny=0;

            for (int j = 0; j < arr10[i]; j++) {

                if (minx==0) minx=arr[0][0];
                if (minx>arr[j][0])  minx=arr[j][0];
                if (miny==0) miny=arr[0][1];
                if (miny>arr[j][1]) miny=arr[j][1];

                if (maxx==1000) maxx=arr[0][0];
                if (maxx<arr[j][0])  maxx=arr[j][0];
                if (maxy==1000) maxy=arr[0][1];
                if (maxy<arr[j][1]) maxy=arr[j][1];


                if (j == 0) {
                    // Each design coordinate maps to pixels as x / 654 * mWidth and y / 740 *
                    // mHeight, truncated to whole pixels.
                    path.moveTo((int) (arr[j][0] / 654.0 * mWidth), (int) (arr[j][1] / 740.0 * mHeight));
                } else {
                    path.lineTo((int) (arr[j][0] / 654.0 * mWidth), (int) (arr[j][1] / 740.0 * mHeight));
                }

            }
            //封闭图形
            path.close();
            //剪切画布去剪裁图形
           canvas.clipPath(path);
            //画路径
            try {
            if (i<5) {
                if (bitmaps.size()!=0) {
                    float w=bitmaps.get(i).getWidth();
                    float h=bitmaps.get(i).getHeight();
                    // Bounding-box size in pixels; x and y below are how many times larger the
                    // bitmap is than that box on each axis.
                    float bitw= (float) (((maxx-minx)/654.0)*mWidth) ;
                    float bith= (float) (((maxy-miny)/740.0)*mHeight) ;
                    float x=w/bitw;
                    float y=h/bith;
                    Log.i(TAG, "draw: "+x+"-"+y);
                    float xx=0;
                // Every branch sets the factor to 1 / min(x, y), so the scaled bitmap fills the
                // box on both axes. Example: box 200x100 and bitmap 400x150 give x = 2 and y =
                // 1.5, so the factor is 0.667 and the result is about 267x100.
                if (x>1&&y>1){
                    if (x>=y){
                        xx=1/y;
                    }else {
                        xx=1/x;
                    }
                }else if (x>1&&y<1){
                    xx=1/y;
                }else if (x<1&&y<1){
                    if (x>=y){
                        xx=1/y;
                    }else {
                        xx=1/x;
                    }
                }else {
                    if (x<1&&y>1){
                        xx=1/x;
                    }
                }
                    Bitmap newBit=ToolsUtils.scaleBitmap(bitmaps.get(i),xx);
                    // The bitmap is placed at the box's top-left corner, and the clip path trims
                    // whatever spills outside the polygon.
                    canvas.drawBitmap(newBit , (float) (minx/ 654.0 * mWidth), (float) (miny/740.0*mHeight), mPaint);
                }else {
                    // Until bitmaps are supplied, the picture regions appear as solid white
                    // shapes.
                    canvas.drawPath(path, mPaint);
                }
            }else {
                // Regions 5 to 8 are the white dividing strips, drawn the same way whether or not
                // bitmaps are present.
                canvas.drawPath(path, mPaint);
            }
            }catch (OutOfMemoryError e){
                // Scaling a large bitmap can run out of memory; the error is logged, this region
                // is left unpainted, and the loop carries on.
                Log.i(TAG, "draw: ",e);
            }

            if (i<5){
                if (texts.size()>0) {
                    float startx = 0;
                    float starty = 0;
                    // Anchors are fractions of the view size that fall on region corners in design
                    // units. For example, case 0 is the right edge at y = 200, the bottom of
                    // region 0, and case 2 is x = 614, y = 420.
                    switch (i) {
                        case 0:
                            startx = mWidth;
                            starty = (float) (0.2702702702702703 * mHeight);
                            break;
                        case 1:
                            startx = (float) (0.6223241590214067 * mWidth)-20;
                            starty = (float) (0.5675675675675675 * mHeight);
                            break;
                        case 2:
                            startx = (float) (0.9388379204892966 * mWidth);
                            starty = (float) (0.5675675675675675 * mHeight);
                            break;
                        case 3:
                            startx = (float) (0.5015290519877675 * mWidth);
                            starty = (float) (1.0 * mHeight);
                            break;
                        case 4:
                            startx = (float) (0.9143730886850153 * mWidth)- ScreenUtil.dp2px(15f);
                            starty = (float) (0.6364864864864865 * mHeight)+ ScreenUtil.dp2px(5f);
                            break;
                        default:
                            break;
                    }
                    mPaint.setColor(Color.parseColor("#ffffff"));
                    mPaint.setTextSize(ScreenUtil.dp2px(14f));
                    // Right alignment makes each label end at its anchor, and the extra 5 dp
                    // offset below pulls it up and left into the region.
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    Log.i(TAG, "draw: 文字"+startx+"="+starty);
                    canvas.drawText(texts.get(i), startx- ScreenUtil.dp2px(5f), starty- ScreenUtil.dp2px(5f), mPaint);
                }
            }

            //第四步把画布状态恢复
            canvas.restore();
            // Reports the index just finished, 0 to 8, after the canvas state has been restored.
            if (oncanvasProgress!=null) {
                if (bitmaps.size()>0) {
                    oncanvasProgress.onprogress(i);
                }
            }
        }

    }
/**
 * Receives per-region draw progress from MyCanvas through setOncanvasProgress.
 */
public interface OncanvasProgress{
    public void onprogress(int position);
}
}
