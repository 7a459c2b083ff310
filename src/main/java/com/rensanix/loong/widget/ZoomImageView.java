/*
 * Shared fields carry the view's state from one frame to the next. onLayout records the view size,
 * and setImageBitmap resets to the fitted state. Each draw reads scale and transX/transY and
 * writes back the resulting translation and displayed content size. onTouchEvent relies on those
 * stored content sizes and on minScale to clamp drags and bound zoom. It releases parent
 * interception when a drag reaches the horizontal edge.
 */
package com.rensanix.loong.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Draws its own bitmap through a matrix, chosen in onDraw by mode: 1 fits and centers, 2 and 3
 * pinch-zoom around the finger midpoint, 4 drags. Touch handling updates state, applies drag
 * steps to the translation and invalidates; the draw methods work out and store the rest.
 */
public class ZoomImageView extends AppCompatImageView {
    private Bitmap bitmap;
    /**
     * Size in px of the bitmap as last drawn, i.e. the bitmap size times the scale in effect then.
     */
    private float contentWidth, contentHeight;
    private float scale, scaleFactor;
    private float midX, midY;
    private Matrix matrix = new Matrix();
    /**
     * A value of -1 in both marks that no single-finger move has been seen yet in the current
     * stretch.
     */
    private float lastX = -1; //鼠标最后停留的x位置
    private float lastY = -1; //鼠标最后停留的y位置
    float downX = 0f;
    float downY = 0f;
    /**
     * Distance between the two fingers at the last applied zoom step, or at the moment the second
     * finger pressed.
     */
    private double lastSpan;
    private int viewWidth, viewHeight;
    private int mode = 1; // 1原始,2放大,3缩小,4拖拽
    /**
     * Fitted scale from drawInitial; zoom is kept between it and four times it.
     */
    private float minScale;
    private float deltaX, deltaY;
    private float transX, transY;
    /**
     * False after setImageBitmap, so the next onDraw starts again from the fitted mode.
     */
    boolean initialized;
    /**
     * Set once a second finger lands, so lifting the last finger is not taken as a tap.
     */
    private boolean multiTouched;



    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomImageView(Context context) {
        super(context);
    }



    private double calculateSpan(MotionEvent event){
        // Straight-line distance between pointers 0 and 1, e.g. offsets of 60 and 80 give 100.
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(x * x + y * y);
    }



    private void drawZooming(Canvas canvas){
        matrix.reset();
        matrix.postScale(scale, scale);

        if(bitmap == null) return;

        float newContentWidth = bitmap.getWidth()*scale;
        float newContentHeight = bitmap.getHeight()*scale;
        // Ratio of the new displayed width to the last drawn width, i.e. the scale change since
        // the previous frame.
        float factor = newContentWidth / contentWidth;
        float newTransX, newTransY;

        if(contentWidth < viewWidth){
            // On an axis where the previous content did not fill the view, the bitmap is centered
            // instead of zoomed about the midpoint.
            newTransX = (viewWidth - newContentWidth)/2;
        }else{
            // Keeps the point under the finger midpoint fixed: transX -100, midX 200 and factor
            // 1.2 give -120 - 40 = -160, and image point 300, scaled to 360, still lands on 200.
            newTransX = transX * factor + midX * (1-factor);
            // Clamps so the left edge never moves right of the view and the right edge never moves
            // inside it.
            if(newTransX > 0){
                newTransX = 0;
            }else if(viewWidth - newTransX > newContentWidth){
                newTransX = viewWidth - newContentWidth;
            }
        }

        if(contentHeight < viewHeight){
            newTransY = (viewHeight - newContentHeight)/2;
        }else{
            newTransY = transY * factor + midY * (1-factor);
            if(newTransY > 0){
                newTransY = 0;
            }else if(viewHeight - newTransY > newContentHeight){
                newTransY = viewHeight - newContentHeight;
            }
        }
        matrix.postTranslate(newTransX, newTransY);
        transX = newTransX;
        transY = newTransY;
        contentWidth = newContentWidth;
        contentHeight = newContentHeight;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    private void drawDragging(Canvas canvas){
        if(bitmap == null) return;
        matrix.reset();

        // The translation was already moved and clamped in onTouchEvent; this only redraws with
        // it.
        float newTransX = transX;
        float newTransY = transY;

        matrix.postScale(scale, scale);
        matrix.postTranslate(newTransX, newTransY);

        transX = newTransX;
        transY = newTransY;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    private void updateMidPoint(MotionEvent event){
        float x1 = event.getX(0);
        float y1 = event.getY(0);
        float x2 = event.getX(1);
        float y2 = event.getY(1);

        midX = (x1 + x2) / 2;
        midY = (y1 + y2) / 2;
    }

    private void drawInitial(Canvas canvas){
        if(bitmap != null) {
            matrix.reset();
            float translateX, translateY;
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            // An image that fits is drawn at natural size and centered, and minScale 1 lets it
            // zoom from 1 to 4.
            if (imageWidth <= viewWidth && imageHeight <= viewHeight) {
                //图片完全在控件内
                translateX = (viewWidth - bitmap.getWidth()) / 2F;
                translateY = (viewHeight - bitmap.getHeight()) / 2F;
                matrix.postTranslate(translateX, translateY);

                transX = translateX;
                transY = translateY;

                minScale = 1f;
                scale = 1f;

                contentWidth = imageWidth;
                contentHeight = imageHeight;
            } else {
                //图片超出控件
                if (imageWidth - viewWidth > imageHeight - viewHeight) {
                    //图片更扁
                    float s = viewWidth / (imageWidth * 1F);
                    // The axis that overflows by more pixels decides the fit: a 2000x1000 image in
                    // a 1000x1500 view overflows by 1000 against -500, so s is 0.5, the content is
                    // 1000x500 and translateY is 500.
                    matrix.postScale(s, s);
                    translateY = (viewHeight - (imageHeight * s)) / 2F;
                    matrix.postTranslate(0F, translateY);

                    transX = 0F;
                    transY = translateY;
                    minScale = s;
                    scale = s;
                } else {
                    //图片更高
                    float s = viewHeight / (imageHeight * 1F);
                    matrix.postScale(s, s);
                    translateX = (viewWidth - (imageWidth * s)) / 2F;
                    matrix.postTranslate(translateX, 0F);

                    transX = translateX;
                    transY = 0F;
                    minScale = s;
                    scale = s;
                }

                contentWidth = imageWidth * minScale;
                contentHeight = imageHeight * minScale;
            }
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }




    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After setImageBitmap the next draw returns to the fitted mode, dropping any zoom or
        // drag.
        if(!initialized){
            mode = 1;
            initialized = true;
        }
        switch (mode) {
            case 1:
                drawInitial(canvas);
                break;
            case 2:
            case 3:
                //缩放
                drawZooming(canvas);
                return;
            case 4:
                drawDragging(canvas);
                return;
        }

        if(bitmap == null) return;
        mode = 1;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 记录当前触控点位置
                downX = event.getX();
                downY = event.getY();
                lastX = -1;
                lastY = -1;
                multiTouched = false;
                // Returning true claims the gesture, so the view receives the later move and up
                // events.
                return true;
            case MotionEvent.ACTION_UP:
                // 如果触控点位置在移动距离很小，则判断为点击
                float moveDistanceX = event.getX() - downX;
                float moveDistanceY = event.getY() - downY;
                downX = 0;
                downY = 0;
                // A single-finger movement under 10 px, counted as |dx| + |dy|, counts as a tap
                // and fires the click listener.
                if (!multiTouched && Math.abs(moveDistanceX) + Math.abs(moveDistanceY) < 10) {
                    callOnClick();
                }
                lastX = -1;
                lastY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    //拖拽
                    float x = event.getX();
                    float y = event.getY();
                    //判断鼠标是否是第一次开始滑动图片
                    if (lastX == -1 && lastY == -1) {
                        //如果是第一次，则记录当前位置
                        lastX = x;
                        lastY = y;
                    }
                    mode = 4;
                    deltaX = x - lastX;
                    deltaY = y - lastY;
                    //当图片左边界向右移动达到50或右边界进入控件的时候，将不拦截事件，留给父控件处理
                    if (transX + deltaX >= 50 || viewWidth - (transX + deltaX) >= contentWidth) {
                        // Lets a parent take the swipe once the left edge would sit 50 px or more
                        // right of the view, or the right edge would come inside it; otherwise the
                        // view keeps the events.
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    //当图片滑动到边界的时候，不能向边界外滑动
                    if (transX + deltaX > 0 || viewWidth - (transX + deltaX) > contentWidth) {
                        // A step that would cross a bound is dropped whole on that axis, not
                        // shortened to meet the edge.
                        deltaX = 0;
                    }
                    //当图片滑动到边界的时候，不能向边界外滑动
                    if (transY + deltaY > 0 || viewHeight - (transY + deltaY) > contentHeight) {
                        deltaY = 0;
                    }
                    transX += deltaX;
                    transY += deltaY;
                    invalidate();
                    lastX = x;
                    lastY = y;
                } else if (event.getPointerCount() == 2) {
                    updateMidPoint(event);
                    double span = calculateSpan(event);
                    if (span > lastSpan) {
                        mode = 2;
                    } else {
                        mode = 3;
                    }
                    //放大上限为最小比例的4倍，缩小不低于最小比例
                    if ((mode == 2 && scale < minScale * 4 || (mode == 3 && scale > minScale))) {
                        // This is the ratio of finger distances, e.g. 120/100 = 1.2. drawZooming
                        // shifts the translation around the midpoint by the scale change drawn.
                        scaleFactor = (float) (span / lastSpan);
                        scale = scale * scaleFactor;

                        // E.g. minScale 0.5 caps scale at 2.0: scale 1.8 times 1.2 gives 2.16,
                        // which is cut back to 2.0.
                        if (scale > minScale * 4) {
                            scale = minScale * 4;
                        } else if (scale < minScale) {
                            scale = minScale;
                        }
                        invalidate();
                        lastSpan = span;

                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouched = true;
                // The first span is measured as soon as the second finger lands, so the first
                // pinch step has a base.
                if (event.getPointerCount() == 2) {
                    //当有两个手指按在屏幕上时，计算两指之间的距离
                    lastSpan = calculateSpan(event);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the finger being lifted, so 2 means one finger remains;
                // resetting lastX/lastY stops that finger's next move from jumping.
                if (event.getPointerCount() == 2) {
                    //手指离开屏幕时将临时值还原
                    lastX = -1;
                    lastY = -1;
                }
                break;
            default:
                break;
        }
        return true;
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        // The bitmap is kept here and drawn by onDraw rather than passed to the ImageView
        // superclass.
        bitmap = bm;
        initialized = false;
        invalidate();
    }
}
