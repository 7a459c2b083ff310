/*
 * Shows a drawable through one Matrix that only this view edits. On the first global layout with a
 * drawable, it centers the image, shrinks it to fit if it is larger than the view, and keeps that
 * scale as baseScale. Pinches scale around the gesture focus, double taps animate to maxScale or
 * back to baseScale, and drags pan the image. After each change the matrix is corrected by
 * fitToBounds or clampToEdges and applied with setImageMatrix. The animating flag blocks new
 * double taps until the running animation finishes.
 */
package com.rensanix.loong.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * <b>类描述：</b>手势放大图片<br>
 */
@SuppressLint("AppCompatCustomView")
public class ScaleImageView extends ImageView implements
        ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    // 初始化的时候图片的缩放值
    private float baseScale = 1.0f;

    // 图片的最大缩放值，双击放大时的目标缩放值
    private float maxScale = 2f;

    /**
     * Fed every touch event from onTouch that the double-tap detector does not consume; it calls
     * back onScale on this view.
     */
    ScaleGestureDetector scaleDetector = null;

    // 存放图片矩阵
    Matrix imageMatrix;

    // lastPointerCount变量，用于判断触摸的手指个数是否相等，如果不相等就重新获取焦点的坐标
    private int lastPointerCount;
    /**
     * Average position of all pointers from the previous event; re-seeded whenever the finger
     * count changes, so adding or lifting a finger does not count as a jump.
     */
    private float lastFocusX;
    private float lastFocusY;
    // 记录是否已开始移动，滑动超过指定距离后才开始移动图片
    private boolean dragStarted;

    /**
     * Pixel distance, scaled for screen density, that a drag must cover before panning begins.
     */
    private int touchSlop;

    // 判断图片的是否X轴可滚动
    private boolean horizontallyScrollable;

    // 判断图片的是否y轴可滚动
    private boolean verticallyScrollable;

    // 用于记录初始化的时候图片是否已经测量移动过，false说明已经第一次测量移动过
    boolean initialLayoutPending = true;

    // 用于判断双击手势
    private GestureDetector gestureDetector;
    /**
     * Set in onDoubleTap before the first step is posted and cleared only by the final
     * ZoomAnimator step; while it is true, double taps are consumed and ignored.
     */
    private boolean animating;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        imageMatrix = new Matrix();
        // Nine entries, as Matrix.getValues requires; reused by every getScale call.
        matrixValues = new float[9];

        // MATRIX scale type makes ImageView draw with the matrix set here instead of fitting the
        // image itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
        // The view handles its own touches, so onTouch below receives every event.
        this.setOnTouchListener(this);

        // touchSlop是一个距离，表示滑动的时候，手的移动要大于这个距离才开始移动控件。
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (animating) return true;

                float x = e.getX();
                float y = e.getY();
                // Below maxScale the image zooms in to maxScale around the tap, otherwise it
                // returns to baseScale. Example: baseScale 0.5 at scale 0.5 animates to 2; a
                // second double tap at 2 animates back to 0.5.
                if (getScale() < maxScale) {
                    animating = true;
                    // Steps run every 16 ms, about one frame at 60 Hz.
                    postDelayed(new ZoomAnimator(maxScale, x, y), 16);
                } else {
                    animating = true;
                    postDelayed(new ZoomAnimator(baseScale, x, y), 16);
                }
                return true;
            }
        });
    }

    /**
     * Multiplies the scale by a fixed step every 16 ms until it reaches or passes the target, then
     * applies one correcting scale so it ends exactly on the target. Example from 1.0 to 2.0:
     * 1.07^10 is about 1.967, 1.07^11 about 2.105, so eleven steps, then factor 2 / 2.105 (about
     * 0.95) brings it to 2.
     */
    private class ZoomAnimator implements Runnable {
        private float zoomInStep = 1.07f;
        private float zoomOutStep = 0.93f;

        private float targetScale;
        private float focusX;
        private float focusY;
        private float stepFactor;

        public ZoomAnimator(float target, float xFocus, float yFocus) {
            this.targetScale = target;
            this.focusX = xFocus;
            this.focusY = yFocus;
            // Picks the growing step when below the target and the shrinking step when above it.
            if (getScale() < target) {
                stepFactor = zoomInStep;
            }
            if (getScale() > target) {
                stepFactor = zoomOutStep;
            }
        }

        @Override
        public void run() {
            // Each step scales around the tap point, then fitToBounds recenters or removes edge
            // gaps so the image stays in place.
            imageMatrix.postScale(stepFactor, stepFactor, focusX, focusY);
            fitToBounds();
            setImageMatrix(imageMatrix);
            float currentScale = getScale();
            //按照步长放大或缩小图片
            if ((stepFactor > 1.0f && currentScale < targetScale)
                    || (stepFactor < 1.0f && currentScale > targetScale)) {
                //如果图片正在放大且当前缩放值小于目标缩放值或
                //图片正在缩小且当前缩放值大于目标缩放值时
                //每过16ms重复执行
                ScaleImageView.this.postDelayed(this, 16);
            } else {
                //否则根据目标缩放值计算偏移值差
                float factor = targetScale / currentScale;
                //计算出偏移量然后放大目标缩放值
                imageMatrix.postScale(factor, factor, focusX, focusY);
                // Re-fit after the exact snap, since that last scale can also open gaps at the
                // edges.
                fitToBounds();
                setImageMatrix(imageMatrix);
                //动画完成，表示动画状态取消
                animating = false;
            }
        }
    }

    /**
     * Per axis: if the image is at least as large as the view, any gap at an edge is closed by
     * moving that edge to the view border; if it is smaller, it is centered. Centering takes
     * priority because it is assigned last.
     */
    private void fitToBounds() {
        RectF rect = getMatrixRectF();
        //图片允许移动的宽度和高度
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float deltaX = 0.0f;
        float deltaY = 0.0f;
        float imageWidth = rect.width();
        if (imageWidth >= viewWidth) {
            if (rect.left > 0) {
                deltaX = -rect.left;
            }
            if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        float imageHeight = rect.height();
        if (imageHeight >= viewHeight) {
            if (rect.top > 0) {
                deltaY = -rect.top;
            }
            if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }
        //图片的宽度和高度小于控件的宽和高且图片左右和上下部分都有空白处，使图片居中的
        if (rect.width() < viewWidth) {
            // Moves the image center to the view center. Example: view width 1000, rect left 100,
            // right 500, width 400 gives 500 - 500 + 200 = 200, so the image spans 300 to 700.
            deltaX = viewWidth * 0.5f - rect.right + 0.5f * rect.width();
        }
        if (rect.height() < viewHeight) {
            deltaY = viewHeight * 0.5f - rect.bottom + 0.5f * rect.height();
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 判断移动的距离是否超过触摸阈值
     *
     * @param dx x的偏移量
     * @param dy y的偏移量
     * @return 是否
     */
    private boolean exceedsTouchSlop(float dx, float dy) {
        // Straight-line distance of the move, compared to the slop.
        return Math.sqrt(dx * dx + dy * dy) > touchSlop;
    }

    //处理放大后的移动
    private void clampToEdges() {
        // Used after panning; only pulls edges back on axes onTouch marked scrollable, and never
        // centers, unlike fitToBounds.
        RectF rect = getMatrixRectF();
        //图片允许移动的宽度和高度
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float deltaX = 0.0f;
        float deltaY = 0.0f;
        if (rect.top > 0 && verticallyScrollable) {
            deltaY = -rect.top;
        }
        if (rect.bottom < viewHeight && verticallyScrollable) {
            deltaY = viewHeight - rect.bottom;
        }
        if (rect.left > 0 && horizontallyScrollable) {
            deltaX = -rect.left;
        }
        if (rect.right < viewWidth && horizontallyScrollable) {
            deltaX = viewWidth - rect.right;
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    // 获取图片的矩阵，可用于获取图片的宽度和高度
    private RectF getMatrixRectF() {
        // Returns an empty rect when there is no drawable, so callers see a zero-size image.
        Matrix matrix = imageMatrix;
        RectF rect = new RectF();
        Drawable imgDrawable = getDrawable();
        if (imgDrawable == null) {
            return rect;
        }
        // 设置图片的真实宽高
        rect.set(0, 0, imgDrawable.getIntrinsicWidth(),
                imgDrawable.getIntrinsicHeight());
        // 从矩阵中获取当前放大或缩小的参数，并设置给rect
        matrix.mapRect(rect);
        // mapRect turns the drawable's intrinsic bounds into its on-screen bounds after the
        // current scale and translation.
        return rect;
    }

    // matrixValues[0]是保存图片的X轴的放大倍数
    float[] matrixValues;

    public float getScale() {
        imageMatrix.getValues(matrixValues);
        // The x scale stands for the whole zoom because every postScale here uses the same factor
        // for x and y.
        return matrixValues[Matrix.MSCALE_X];
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 对整个ImageVIew的视图进行监听onGlobalLayout，图片和缩放都会重新刷新整个视图，这样触动onGlobalLayout就可用于初化图片了
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    // OnGlobalLayoutListener接口的方法，当图片重新刷新就会调用这个
    @Override
    public void onGlobalLayout() {
        // 判断图片有没有初始化过，false说明已经第一次测量移动过，就不用在执行了。
        if (!initialLayoutPending) {
            // Setup runs once; later layouts must not override the user's zoom and pan.
            return;
        }

        Drawable drawable = getDrawable();
        // 如果图片未加载，就不执行。
        if (drawable == null) {
            return;
        }

        // 获得ImageView的宽高和图片的宽高
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        // Stays 1 when the image fits both ways, so small images are not enlarged. Example: view
        // 1080x1920 and drawable 2160x1000: only the width is too large, so the scale is 1080 /
        // 2160 = 0.5.
        float scale = 1.0f;
        // 分别对三种情况进行处理
        if (drawableWidth > viewWidth && drawableHeight <= viewHeight) {
            scale = (float) viewWidth / drawableWidth;
        }

        if (drawableHeight > viewHeight && drawableWidth <= viewWidth) {
            scale = (float) viewHeight / drawableHeight;
        }

        if (drawableWidth > viewWidth && drawableHeight > viewHeight) {
            scale = Math.min((float) viewWidth / drawableWidth,
                    (float) viewHeight / drawableHeight);
        }

        baseScale = scale;
        // First centers the unscaled image, then scales around the view center, which keeps it
        // centered. Integer division may leave it half a pixel off.
        int dx = (viewWidth - drawableWidth) / 2;
        int dy = (viewHeight - drawableHeight) / 2;
        // 平移使图片居中
        imageMatrix.postTranslate(dx, dy);
        // 缩放图片，并且以View中心为缩放的焦点
        imageMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
        setImageMatrix(imageMatrix);

        // Marks setup as done so later onGlobalLayout calls return early.
        initialLayoutPending = false;

    }

    // 当放大时，得到的onScale会连续回调，传入的是本次与上次之间的缩放比例。
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();

        if (getDrawable() == null) {
            return true;
        }

        // Pinch zoom uses fixed limits of 2 and 0.5, separate from maxScale and baseScale. Zoom in
        // stops at 2, and zoom out only proceeds while the scale is above 0.5.
        if ((scale < 2f && scaleFactor > 1f)
                || (scaleFactor < 1f && scale > 0.5f)) {
            if (scaleFactor * scale > 2f) {
                // Trims the factor so the result lands exactly on 2. Example: scale 1.8 with
                // factor 1.2 would give 2.16, so the factor becomes 2 / 1.8, about 1.11.
                scaleFactor = 2f / scale;
            }
            imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            fitToBounds();
            setImageMatrix(imageMatrix);
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector keep sending onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }



    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Events that the double-tap detector reports as handled skip both scaling and panning.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        scaleDetector.onTouchEvent(event);

        // 得到多点触控的数量
        int pointerCount = event.getPointerCount();
        // Focus is the average of all pointers, so a two-finger pinch also pans with its midpoint.
        float x = 0, y = 0;
        // 得到多点触摸的焦点，即中心点的坐标
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;
        // 如果移动或者缩放时候手指的数量发生变化就，就会发生跳变，所以一定要记住当前的坐标。
        if (lastPointerCount != pointerCount) {
            dragStarted = false;
            lastFocusX = x;
            lastFocusY = y;
        }
        lastPointerCount = pointerCount;
        RectF rectF = getMatrixRectF();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // When the image is larger than the view on either axis, the parent is asked not
                // to intercept, so a drag pans the image instead of scrolling the parent.
                if (rectF.width() > getWidth() || rectF.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 触摸手势与移动手势的冲突
                if (rectF.width() > getWidth() || rectF.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                float dx = x - lastFocusX;
                float dy = y - lastFocusY;
                // Once the slop is passed, dragStarted stays true until the finger count changes.
                if (!dragStarted)
                    dragStarted = exceedsTouchSlop(dx, dy);
                // 判断图片是否存在
                if (dragStarted && getDrawable() != null) {
                    verticallyScrollable = true;
                    horizontallyScrollable = true;
                    // 移动图片,先判断图片可以移动的方向，是不是左右都是空白，就不移动水平方向
                    if (rectF.width() < getWidth()) {
                        horizontallyScrollable = false;
                        dx = 0;
                    }
                    // 上下都没有空白处的时候移动
                    if (rectF.height() < getHeight()) {
                        verticallyScrollable = false;
                        dy = 0;
                    }
                    imageMatrix.postTranslate(dx, dy);
                    clampToEdges();
                    setImageMatrix(imageMatrix);
                }
                // The focus is stored on every move, so each delta covers only the distance since
                // the previous event.
                lastFocusX = x;
                lastFocusY = y;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Resetting the count makes the next gesture re-seed the focus instead of
                // measuring from this one's last position.
                lastPointerCount = 0;
                break;
            }
        }
        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // removeOnGlobalLayoutListener exists only on newer API levels. The deprecated
        // removeGlobalOnLayoutListener below runs on every version.
        if (Build.VERSION.SDK_INT > 16) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
