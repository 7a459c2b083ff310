/*
 * Drives a shop page header inside a CoordinatorLayout through one signed offset, currentOffset,
 * which nested scrolling and two animators move. Drags turn that offset into scaling, fading and
 * resizing of the header views. Negative offsets slide the AppBarLayout up through
 * setTopAndBottomOffset. Positive offsets grow the bar's height and feed a shop detail layout that
 * opens below the header. onLayoutChild binds views and measures pixel limits until the header is
 * found collapsed, and the values stay fixed after that. Releases snap through onStopNestedScroll,
 * clicks on the discount row or detail view toggle an animated expand or collapse, and title,
 * like, coupon and collapse events go to a ScrollHeaderListener.
 */
package android.support.design.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.widget.FastBlur;
import com.rensanix.loong.module.home.widget.indicator.FixedIndicatorView;
import com.rensanix.loong.module.home.widget.nested.ShopInfoDetailLayout2;
import com.rensanix.loong.utils.DensityUtil2;

/**
 * Also serves as the detail layout's heads-up-arrow listener, which bindViews registers once the
 * detail layout is found.
 */
public class AppBarLayoutScrollBehavior2 extends AppBarLayout.Behavior implements ShopInfoDetailLayout2.OnHeadsUpArrowListener {
    public static final String TAG = "AppBarLayoutScrollBehavior2";

    private int tabsHeight;
    private int titleBarLayoutHeight;
    private View shopView;
    private RelativeLayout shopLikeLayout;
    /**
     * Pixel position where the header pins: the bar's bottom minus the tab strip height. Zero
     * means it has not been measured yet.
     */
    private int pinnedOffset;
    private int shopInfoHeight;
    private int spacingSmall;
    private int spacingMedium;
    private int spacingLarge;
    private int spacingXLarge;
    private int spacingHuge;
    /**
     * Set to pinnedOffset minus spacingMedium when metrics are recomputed; the scale and fade
     * ramps are measured downward from it.
     */
    private int collapseThreshold;
    private FixedIndicatorView slidingTabs;
    private RelativeLayout appBarShopLayout;
    private RelativeLayout takeBreakLayout;
    private View shopCatToolbar;
    /**
     * Any nonzero value hides shopCatToolbar, whatever the offset.
     */
    private int scrollLock;
    /**
     * Signed header offset in pixels, kept between minScrollOffset and maxScrollOffset: zero is
     * the resting header, negative values slide it up and positive values pull the detail panel
     * open.
     */
    private int currentOffset;
    /**
     * Most negative currentOffset. A bar of pinnedOffset plus tabsHeight moved up by this amount
     * still shows collapsedHeight pixels.
     */
    private int minScrollOffset;
    /**
     * Largest currentOffset: the gap between the bar's bottom and the parent's bottom, plus the
     * tab strip height.
     */
    private int maxScrollOffset;
    private int collapsedHeight;
    private ImageView headsUpArrow;
    private ShopInfoDetailLayout2 shopInfoDetailLayout;

    private LinearLayout discountCountLayout;
    private AppCompatImageView discountCountImage;
    /**
     * Whether the detail panel was opened by a click; it picks the arrow icon and decides which
     * way the next click goes.
     */
    private boolean expanded;
    private AppBarLayoutScrollBehavior2.ScrollHeaderListener listener;
    /**
     * Set once updateLayoutMetrics sees the bar shorter than pinnedOffset. From then on
     * onLayoutChild skips binding and measuring.
     */
    private boolean headerCollapsed;


    private boolean touchScrolling;
    private CoordinatorLayout parentLayout;
    private AppBarLayout appBarLayout;
    private ConstraintLayout titleLayout;
    private ConstraintLayout titleBarLayout;
    private View headerView;
    private ImageView headerFrontImage;
    private View headerBottomView;
    private View titleSearchView;
    private ImageView titleMoreImage;
    private FlexboxLayout sellerCouponLayout;
    /**
     * 200 ms decelerating animator for snapping and collapsing, created on first use.
     */
    private ValueAnimator snapAnimator;
    /**
     * Used only to animate toward maxScrollOffset when expanding.
     */
    private ValueAnimator expandAnimator;
    private View likeView;
    private SellerInfo.SellerInfoList sellerInfo;

    /**
     * Only pixel sizes are fixed here. View references and measured sizes come later, from
     * onLayoutChild.
     */
    public AppBarLayoutScrollBehavior2(Context context, AppBarLayoutScrollBehavior2.ScrollHeaderListener listener, SellerInfo.SellerInfoList sellerInfo) {
        touchScrolling = false;
        headerCollapsed = false;
        initDimensions(context, listener);
        this.sellerInfo = sellerInfo;
    }

    /**
     * Computes scale + alpha based on scroll position.
     */
    private float applyScale(float verticalOffset) {
        // Scale is 1 above collapseThreshold, 0 at or below collapseThreshold minus spacingLarge,
        // and linear in between. With threshold 740 and spacingLarge 120, an offset of 680 gives
        // (680+120-740)/120 = 0.5.
        float scaleFactor = getLimitedValue(verticalOffset > collapseThreshold ? 1 : (verticalOffset <= collapseThreshold && verticalOffset > collapseThreshold - spacingLarge) ? (verticalOffset + spacingLarge - collapseThreshold) / spacingLarge : 0);
        // Fade reaches 1 at spacingMedium below the threshold, so it changes twice as fast as
        // scale. With spacingMedium 60, an offset of 650 gives scale 0.25 but fade 30/60 = 0.5.
        float fadeFactor = getLimitedValue(verticalOffset > collapseThreshold - spacingMedium ? 1 : (verticalOffset <= collapseThreshold - spacingMedium && verticalOffset > collapseThreshold - spacingLarge) ? (verticalOffset + spacingLarge - collapseThreshold) / spacingMedium : 0);

        if (shopView != null) {
            shopView.setScaleX(scaleFactor);
            shopView.setScaleY(scaleFactor);
            shopView.setAlpha(fadeFactor);
        }

        if (shopLikeLayout != null) {
            shopLikeLayout.setScaleX(scaleFactor);
            shopLikeLayout.setScaleY(scaleFactor);
            shopLikeLayout.setAlpha(fadeFactor);
        }

        // Only the scale leaves this method; the fade is applied to the two views and then
        // dropped.
        return scaleFactor;
    }

    /**
     * Updates header height and positions elements.
     */
    private void applyLayout(int verticalOffset, float scaleFactor, float fadeFactor) {
        int yOffset = 0;
        int headerHeight = 0;

        // From here scaleFactor holds a downward shift for shopView, not a scale. It is zero above
        // the threshold, h(1-s)/2 within spacingMedium below it, and a quarter of the view's
        // height further down. A view scaled by s about its centre lifts its bottom edge by
        // h(1-s)/2, which this shift cancels.
        if (verticalOffset > collapseThreshold) {
            scaleFactor = 0.0f;
        } else if (verticalOffset <= collapseThreshold && verticalOffset > collapseThreshold - spacingMedium) {
            if (shopView != null) {
                scaleFactor = shopView.getHeight() * (1.0f - scaleFactor) / 2.0f;
            }
        } else if (shopView != null) {
            scaleFactor = shopView.getHeight() / 4;
        }

        // Example with pinnedOffset 800, shopInfoHeight 500 and spacing 60/120/180. At 900,
        // yOffset is 60 and the height is 360. At 700 the height follows the offset and becomes
        // 260. At 650, yOffset ramps to 650-800+180 = 30 and the height is 210.
        if (verticalOffset > pinnedOffset) {
            yOffset = spacingMedium;
            headerHeight = pinnedOffset - shopInfoHeight + spacingMedium;
        } else if (verticalOffset <= pinnedOffset && verticalOffset > pinnedOffset - spacingLarge) {
            yOffset = spacingMedium;
            headerHeight = verticalOffset - shopInfoHeight + spacingMedium;
        } else if (verticalOffset <= pinnedOffset - spacingLarge && verticalOffset > pinnedOffset - spacingHuge) {
            yOffset = verticalOffset - pinnedOffset + spacingHuge;
            headerHeight = verticalOffset - shopInfoHeight + spacingMedium;
        } else {
            // Below pinnedOffset minus spacingHuge, the title area takes the title bar's own
            // height and yOffset stays 0.
            headerHeight = titleBarLayoutHeight;
        }

        if (headerBottomView != null) {
            ConstraintLayout.LayoutParams headerParams = (ConstraintLayout.LayoutParams) headerBottomView.getLayoutParams();
            headerParams.height = yOffset;
            headerBottomView.setAlpha(fadeFactor);
        }

        if (headerFrontImage != null) {
            headerFrontImage.setBottom(headerHeight);
        }

        if (titleLayout != null) {
            CoordinatorLayout.LayoutParams titleParams = (CoordinatorLayout.LayoutParams) titleLayout.getLayoutParams();
            titleParams.height = headerHeight;
            titleLayout.setLayoutParams(titleParams);
        }

        if (shopView != null) {
            // The scale shift plus spacingMedium minus yOffset. At yOffset equal to spacingMedium,
            // only the scale shift remains.
            shopView.setTranslationY(scaleFactor + spacingMedium - yOffset);
        }

        if (shopLikeLayout != null) {
            shopLikeLayout.setTranslationY(spacingMedium - yOffset);
        }
    }

    /**
     * spacingLarge is twice spacingMedium and spacingHuge exceeds spacingLarge by spacingMedium,
     * which keeps the piecewise ramps in applyScale and applyLayout continuous at their
     * breakpoints.
     */
    private void initDimensions(Context context, AppBarLayoutScrollBehavior2.ScrollHeaderListener listener) {
        this.listener = listener;
        spacingSmall = DensityUtil2.dp2px(context, 10.0f);
        spacingMedium = DensityUtil2.dp2px(context, 20.0f);
        spacingLarge = DensityUtil2.dp2px(context, 40.0f);
        spacingXLarge = DensityUtil2.dp2px(context, 50.0f);
        spacingHuge = DensityUtil2.dp2px(context, 60.0f);
        collapsedHeight = DensityUtil2.dp2px(context, 106.0f);
    }

    private void updateLayoutMetrics(CoordinatorLayout parent) {
        // Each of these values is read only while still zero, so the first measured size is kept.
        // pinnedOffset is computed here before tabsHeight is read.
        if (pinnedOffset == 0) {
            pinnedOffset = appBarLayout.getBottom() - tabsHeight;
        }

        if (titleBarLayoutHeight == 0) {
            titleBarLayoutHeight = titleBarLayout.getHeight();
        }

        if (tabsHeight == 0) {
            tabsHeight = slidingTabs.getHeight();
        }

        // Runs once the bar's bottom drops below the stored pinnedOffset. Example: bottom 900,
        // tabs 100, spacingMedium 60, collapsedHeight 318, parent 2000. That gives pinnedOffset
        // 800, threshold 740, minScrollOffset 318-800-100 = -582 and maxScrollOffset 2000-900+100
        // = 1200.
        if (pinnedOffset > 0 && appBarLayout.getBottom() < pinnedOffset) {
            headerCollapsed = true;
            if (listener != null) {
                // The listener receives the title bar height plus the tab strip height.
                listener.onHeaderHeightChanged(titleBarLayoutHeight + tabsHeight);
            }

            pinnedOffset = appBarLayout.getBottom() - tabsHeight;
            shopInfoHeight = shopInfoDetailLayout.getHeight();
            collapseThreshold = appBarLayout.getBottom() - tabsHeight - spacingMedium;
            minScrollOffset = collapsedHeight - pinnedOffset - tabsHeight;
            maxScrollOffset = parent.getHeight() - appBarLayout.getBottom() + tabsHeight;
            shopInfoDetailLayout.setMaxOffset(maxScrollOffset);
        }
    }

    /**
     * The factor from applyScale is passed as both scale and fade. The result is always true and
     * the callers ignore it.
     */
    private boolean handleOffset(AppBarLayout appBarLayout, int verticalOffset) {
        updateTitleAlpha(verticalOffset);
        float scaleFactor = applyScale(verticalOffset);
        applyLayout(verticalOffset, scaleFactor, scaleFactor);
        return true;
    }

    /**
     * Adjusts title fade based on offset and collapse threshold.
     */
    private void updateTitleAlpha(float verticalOffset) {
        float fadeFactor = 1.0f;
        // The image is hidden above pinnedOffset and fully shown at or below collapseThreshold.
        // With pinnedOffset 800 and spacingMedium 60, an offset of 770 gives (800-770)/60 = 0.5.
        if (verticalOffset > pinnedOffset) {
            fadeFactor = 0.0f;
        } else if (verticalOffset <= pinnedOffset && verticalOffset > collapseThreshold) {
            fadeFactor = (pinnedOffset - verticalOffset) / spacingMedium;
        }
        fadeFactor = getLimitedValue(fadeFactor);
        if (headerFrontImage != null) {
            // ImageView.setAlpha(int) takes 0 to 255, so 0.5 becomes 127.
            headerFrontImage.setAlpha((int) (255.0f * fadeFactor));
        }
    }

    /**
     * Directly sets AppBarLayout height.
     */
    private void setAppBarHeight(AppBarLayout appBarLayout, int height) {
        if (appBarLayout == null) {
            return;
        }

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) this.appBarLayout.getLayoutParams();
        params.height = height;
        appBarLayout.setLayoutParams(params);
    }

    /**
     * Updates offset only if changed.
     */
    private void setOffsetIfChanged(CoordinatorLayout parent, AppBarLayout appBarLayout, int offset) {
        // The detail layout is only ever given zero or a positive offset, so a header sliding up
        // passes 0.
        if (offset < 0) {
            offset = 0;
        }

        // Skipping equal offsets means a drag that doesn't change the panel neither cancels a snap
        // nor resizes the bar.
        if (shopInfoDetailLayout != null && offset != shopInfoDetailLayout.getCurrentOffset()) {
            cancelAndScroll(parent, appBarLayout, offset);
        }
    }

    /**
     * Shows or hides shopCatToolbar depending on the offset.
     */
    private void updateViewVisibility(float offset) {
        float fadeFactor;

        // With maxScrollOffset 1200 and spacingLarge 120, the toolbar is gone at 1100 and visible
        // at 1000. It hides once the panel is within spacingLarge of fully open.
        if (offset > (maxScrollOffset - spacingLarge)) {
            fadeFactor = 0f;
        } else if (offset <= (collapseThreshold - spacingLarge) &&
                offset > (collapseThreshold - spacingXLarge) &&
                offset >= maxScrollOffset) {
            fadeFactor = (collapseThreshold - spacingLarge - offset) / spacingSmall;
        } else if (offset < maxScrollOffset) {
            fadeFactor = 1.0f;
        } else {
            fadeFactor = 0.0f;
        }

        // The lock overrides the offset rule; View.GONE is set whenever the clamped factor is
        // exactly zero.
        if (scrollLock != 0) {
            fadeFactor = 0f;
        }

        fadeFactor = getLimitedValue(fadeFactor);

        if (shopCatToolbar != null) {
            shopCatToolbar.setVisibility(fadeFactor == 0.0f ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Runs on each layout pass until headerCollapsed. Most lookups are null-guarded and happen
     * once, but the coupon and detail-view click listeners are set again each time. The discount
     * arrow is reset to point down on every call. The lookups are used without null checks, so
     * these views must exist in the parent.
     */
    private void bindViews(CoordinatorLayout parent, AppBarLayout appBarLayout) {
        if (parentLayout == null) {
            parentLayout = parent;
        }

        if (this.appBarLayout == null) {
            this.appBarLayout = appBarLayout;
        }

        //标题栏
        if (titleLayout == null) {
            titleLayout = parent.findViewById(R.id.title_layout);
            titleBarLayout = parent.findViewById(R.id.title_bar_layout);
            titleSearchView = parent.findViewById(R.id.iv_title_search);
            headerFrontImage = parent.findViewById(R.id.view_shop_info_header_front);
            headerBottomView = parent.findViewById(R.id.view_shop_info_header_bottom);
            titleMoreImage = parent.findViewById(R.id.iv_title_more);

            // Decoding and blurring happen only when titleLayout is first found.
            Bitmap bitmap = BitmapFactory.decodeResource(titleLayout.getContext().getResources(), R.mipmap.shop_detil_bg);
            //blur 图片
            bitmap = FastBlur.fastBlur(bitmap, 20, false);
            Drawable drawable = new BitmapDrawable(bitmap);
            headerFrontImage.setImageDrawable(drawable);
            // The blurred image starts invisible; updateTitleAlpha fades it in as the header moves
            // up past pinnedOffset.
            headerFrontImage.setAlpha(0);

            titleSearchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTitleSearchClick(titleSearchView.getId());
                    }
                }
            });

            titleMoreImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoreClick(titleMoreImage);
                    }
                }
            });
        }

        // Each click is passed to the listener with the clicked view, if a listener is set.
        sellerCouponLayout = parent.findViewById(R.id.tv_seller_get_coupon);
        sellerCouponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSellerGetCoupon(view);
                }
            }
        });

        //seller information
        if (headerView == null) {
            headerView = parent.findViewById(R.id.view_shop_info_header);

        }

        if (shopView == null) {
            shopView = parent.findViewById(R.id.iv_shop);
        }

        if (likeView == null) {
            likeView = parent.findViewById(R.id.iv_like);
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onLikeClick(view);
                    }
                }
            });
        }

        if (shopLikeLayout == null) {
            shopLikeLayout = parent.findViewById(R.id.rl_shop_like);
        }

        if (slidingTabs == null) {
            slidingTabs = parent.findViewById(R.id.sliding_tabs);
        }

        if (appBarShopLayout == null) {
            appBarShopLayout = parent.findViewById(R.id.rl_app_bar_shop);
        }

        if (takeBreakLayout == null) {
            takeBreakLayout = parent.findViewById(R.id.rl_take_break);
        }

        if (shopCatToolbar == null) {
            shopCatToolbar = parent.findViewById(R.id.shop_cat_toolBar);
        }
        if (headsUpArrow == null) {
            headsUpArrow = parent.findViewById(R.id.ivHeadsupArrow);
            headsUpArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    collapseIfExpanded(parentLayout, AppBarLayoutScrollBehavior2.this.appBarLayout);
                    // The collapse animates only when the panel is fully open or expanding, but
                    // the arrow and expanded are reset either way.
                    discountCountImage.setImageResource(R.mipmap.arrowdown);
                    expanded = false;
                }
            });
        }

        if (discountCountImage == null) {
            discountCountImage = parent.findViewById(R.id.iv_table_shop_discount_count);
        }
        discountCountImage.setImageResource(R.mipmap.arrowdown);

        if (shopInfoDetailLayout == null) {
            shopInfoDetailLayout = parent.findViewById(R.id.shop_info_header_view);
            // bindSellerInfo returns the height the detail layout needs, and the bar grows or
            // shrinks by the difference. Example: bar 1000, detail 400, bound height 550 gives
            // 1150.
            int height = shopInfoDetailLayout.bindSellerInfo(sellerInfo);
            setAppBarHeight(this.appBarLayout, this.appBarLayout.getHeight() - shopInfoDetailLayout.getHeight() + height);
            shopInfoDetailLayout.setOnHeadsUpArrowListener(AppBarLayoutScrollBehavior2.this);
        }

        if (discountCountLayout == null) {
            discountCountLayout = parent.findViewById(R.id.layout_table_shop_discount_count);
            discountCountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the panel: it collapses if marked expanded, otherwise it expands and
                    // the arrow points up.
                    if (expanded) {
                        collapseIfExpanded(parentLayout, AppBarLayoutScrollBehavior2.this.appBarLayout);
                        discountCountImage.setImageResource(R.mipmap.arrowdown);
                    } else {
                        // A header scrolled up is first brought back to offset 0 with the same
                        // three steps onNestedPreScroll uses, so the expand animation starts from
                        // the resting position.
                        if (currentOffset < 0) {
                            currentOffset = 0;
                            handleOffset(AppBarLayoutScrollBehavior2.this.appBarLayout, pinnedOffset + currentOffset);
                            setTopAndBottomOffset(currentOffset > 0 ? 0 : currentOffset);
                            setOffsetIfChanged(parentLayout, AppBarLayoutScrollBehavior2.this.appBarLayout, currentOffset);
                        }

                        expandIfCollapsed(parentLayout, AppBarLayoutScrollBehavior2.this.appBarLayout);
                        discountCountImage.setImageResource(R.mipmap.upward_pull);
                    }

                    // expanded flips on every click, whatever the animations did.
                    expanded = !expanded;
                }
            });
        }

        // Same toggle as the discount row, including the reset from a negative offset.
        View detailLayoutView = parent.findViewById(R.id.iv_shop_header_detail_layout);
        detailLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expanded) {
                    collapseIfExpanded(parentLayout, AppBarLayoutScrollBehavior2.this.appBarLayout);
                    discountCountImage.setImageResource(R.mipmap.arrowdown);
                } else {
                    if (AppBarLayoutScrollBehavior2.this.currentOffset < 0) {
                        AppBarLayoutScrollBehavior2.this.currentOffset = 0;
                        AppBarLayoutScrollBehavior2.this.handleOffset(AppBarLayoutScrollBehavior2.this.appBarLayout, pinnedOffset + currentOffset);
                        AppBarLayoutScrollBehavior2.this.setTopAndBottomOffset(AppBarLayoutScrollBehavior2.this.currentOffset > 0 ? 0 : AppBarLayoutScrollBehavior2.this.currentOffset);
                        AppBarLayoutScrollBehavior2.this.setOffsetIfChanged(AppBarLayoutScrollBehavior2.this.parentLayout, AppBarLayoutScrollBehavior2.this.appBarLayout, AppBarLayoutScrollBehavior2.this.currentOffset);
                    }

                    AppBarLayoutScrollBehavior2.this.expandIfCollapsed(parentLayout, AppBarLayoutScrollBehavior2.this.appBarLayout);
                    discountCountImage.setImageResource(R.mipmap.upward_pull);
                }

                expanded = !expanded;
            }
        });

    }

    /**
     * A running snap is cancelled so its next frame does not overwrite the offset being applied
     * here.
     */
    private void cancelAndScroll(CoordinatorLayout parent, AppBarLayout appBarLayout, int offset) {
        if (snapAnimator != null && snapAnimator.isRunning()) {
            snapAnimator.cancel();
        }

        applyOffset(parent, appBarLayout, offset);
    }

    private float getLimitedValue(float value) {
        // Clamps to the range 0 to 1; for example 1.3 becomes 1 and -0.2 becomes 0.
        return value < 0f ? 0f : value > 1f ? 1f : value;
    }

    /**
     * Forwards scroll offset to shop detail layout.
     */
    private void applyOffsetToShop(int offset) {
        if (shopInfoDetailLayout == null) {
            return;
        }
        // The detail layout gets the offset as its second argument, and the toolbar visibility is
        // then updated from the same value.
        shopInfoDetailLayout.onSpringOffsetChanged(0, offset);
        updateViewVisibility(offset);
    }

    /**
     * Snaps to start or max offset after scroll ends.
     */
    private void snapToNearest(CoordinatorLayout parent, AppBarLayout appBarLayout) {
        // Acts only strictly between closed and fully open. With maxScrollOffset 1200 the cut is
        // 1200/3 = 400, so 500 opens fully and 300 closes.
        if (currentOffset <= 0 || currentOffset >= maxScrollOffset) {
            return;
        }
        animateOffsetTo(parent, appBarLayout, currentOffset > maxScrollOffset / 3 ? maxScrollOffset : 0);
    }

    /**
     * Sets the appbarlayout height and offset.
     */
    private boolean applyOffset(CoordinatorLayout parent, AppBarLayout appBarLayout, int offset) {
        // Returns false and changes nothing when the bar is shorter than pinnedOffset plus
        // tabsHeight or the offset is negative. The animators record only offsets that were
        // applied.
        if (appBarLayout.getHeight() < pinnedOffset + tabsHeight || offset < 0) {
            return false;
        }
        applyOffsetToShop(offset);
        // The height becomes the pinned size plus the offset, for example 800 + 100 + 300 = 1200.
        setAppBarHeight(appBarLayout, pinnedOffset + tabsHeight + offset);
        // Tells CoordinatorLayout that the bar changed, so views that depend on it are updated.
        parent.dispatchDependentViewsChanged(appBarLayout);
        return true;
    }

    /**
     * Collapses header if expanded.
     */
    private void collapseIfExpanded(CoordinatorLayout parent, AppBarLayout appBarLayout) {
        // Acts from the fully open state, or while the expand animation still runs; that
        // animation is stopped first so the collapse does not compete with it.
        if (currentOffset == maxScrollOffset || (expandAnimator != null && expandAnimator.isRunning())) {
            if (expandAnimator != null) {
                expandAnimator.cancel();
            }
            animateOffsetTo(parent, appBarLayout, 0);
        }
    }

    /**
     * Animates AppBarLayout offset.
     */
    private void animateOffsetTo(final CoordinatorLayout parent,
                                 final AppBarLayout appBarLayout,
                                 int targetOffset) {

        // The update listener captures the parent and bar passed on the first call. Later calls
        // reuse it, so they act on those same views.
        if (snapAnimator == null) {
            snapAnimator = new ValueAnimator();
            snapAnimator.setDuration(200L);
            snapAnimator.setInterpolator(new DecelerateInterpolator());
            snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int offset = (int) animation.getAnimatedValue();
                    if (applyOffset(parent, appBarLayout, offset)) {
                        // Only applied frames update currentOffset, which is never stored below 0
                        // here.
                        currentOffset = offset < 0 ? 0 : offset;
                    }
                }
            });
        } else if (snapAnimator.isRunning()) {
            snapAnimator.cancel();
        }
        // Each animation starts at the current offset, so an interrupted one continues from where
        // it stopped.
        snapAnimator.setIntValues(currentOffset, targetOffset);
        snapAnimator.start();
    }

    /**
     * Expands header if collapsed.
     */
    private void expandIfCollapsed(final CoordinatorLayout parent,
                                   final AppBarLayout appBarLayout) {
        // Already fully open, so no animation is started.
        if (currentOffset == maxScrollOffset) {
            return;
        }
        animateOffsetWithInterpolator(parent, appBarLayout, maxScrollOffset);
    }

    private void animateOffsetWithInterpolator(final CoordinatorLayout parent,
                                               final AppBarLayout appBarLayout,
                                               int targetOffset) {
        if (expandAnimator == null) {
            expandAnimator = new ValueAnimator();
            expandAnimator.setInterpolator(android.support.design.animation.AnimationUtils.DECELERATE_INTERPOLATOR);
            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int offset = (int) animation.getAnimatedValue();
                    if (applyOffset(parent, appBarLayout, offset)) {
                        // Each applied frame records its own offset, so currentOffset follows the
                        // animation.
                        currentOffset = offset;
                    }
                }
            });
        } else {
            expandAnimator.cancel();
        }
        // Math.min(200, 1000) is always 200, so expanding takes 200 ms.
        expandAnimator.setDuration(Math.min(200, 1000));
        expandAnimator.setIntValues(currentOffset, targetOffset);
        expandAnimator.start();
    }

    /**
     * onFlingFinished is package-private in the design library's behavior classes, so overriding
     * it needs this class in the same package.
     */
    @Override
    void onFlingFinished(CoordinatorLayout parent, AppBarLayout view) {
        super.onFlingFinished(parent, view);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout parent, AppBarLayout child, View target, int type) {
        super.onStopNestedScroll(parent, child, target, type);
        // After the finger lifts, a partly open panel snaps fully open or closed.
        snapToNearest(parent, child);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout parent, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(parent, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, AppBarLayout appBarLayout, View target, int dx, int dy, int[] consumed, int type) {
        // A positive dy moves currentOffset down toward minScrollOffset, and only the part the
        // header takes is consumed. From 100 with dy 150 and min -468, the result is -50.
        if (dy > 0) {

            if (currentOffset - dy < minScrollOffset) {
                consumed[1] = currentOffset - minScrollOffset;
                currentOffset = minScrollOffset;
            } else {
                consumed[1] = dy;
                currentOffset = currentOffset - dy;
            }
        } else {

            // Negative dy raises the offset, capped at maxScrollOffset. From 1100 with dy -150 and
            // max 1200, the cap applies, consumed[1] is -100 and the offset ends at 1200.
            if ((currentOffset - dy > maxScrollOffset)) {

                consumed[1] = currentOffset - maxScrollOffset;
                currentOffset = maxScrollOffset;
            } else {

                consumed[1] = dy;
                currentOffset = currentOffset - dy;
            }
        }

        // handleOffset works on the absolute position, pinnedOffset plus the signed offset.
        handleOffset(appBarLayout, pinnedOffset + currentOffset);
        // Only negative offsets move the bar. A positive offset keeps its top at 0 and grows its
        // height through setOffsetIfChanged instead.
        setTopAndBottomOffset(currentOffset > 0 ? 0 : currentOffset);
        setOffsetIfChanged(parent, appBarLayout, currentOffset);
    }

    public void setSellerInfo(SellerInfo.SellerInfoList sellerInfo) {
    }


    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout appBarLayout, int layoutDirection) {
        // The default layout runs first, so views and heights read afterwards already reflect this
        // pass.
        boolean handled = super.onLayoutChild(parent, appBarLayout, layoutDirection);
        if (headerCollapsed) {
            return handled;
        }
        bindViews(parent, appBarLayout);
        updateLayoutMetrics(parent);
        return handled;
    }

    public boolean handleTouch(CoordinatorLayout parent, AppBarLayout abl, MotionEvent ev) {
        // touchScrolling records whether the default handling took the event while the panel was
        // not fully open. This behavior always reports the touch as unconsumed.
        touchScrolling = super.onTouchEvent(parent, abl, ev) && currentOffset != maxScrollOffset;
        return false;
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout parent, AppBarLayout abl, View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(parent, abl, target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int axes, int type) {
        // only touch-driven nested scrolls (type 0) are accepted
        boolean shouldStart = super.onStartNestedScroll(parent, child, directTargetChild, target, axes, type) && (type == 0);

        // A new drag takes over from a running snap animation.
        if (shouldStart && snapAnimator != null && snapAnimator.isRunning()) {
            snapAnimator.cancel();
        }

        return shouldStart;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return handleInterceptTouch(parent, (AppBarLayout) child, ev);
    }

    /**
     * Given a visibility constant, only View.VISIBLE, which is 0, leaves the offset rule in force;
     * other values hide the toolbar on its next visibility update.
     */
    public void setScrollLock(int visibility) {
        scrollLock = visibility;
    }

    public boolean handleInterceptTouch(CoordinatorLayout parent, AppBarLayout abl, MotionEvent ev) {
        // the default handling still runs, but the event is never intercepted
        super.onInterceptTouchEvent(parent, abl, ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return handleTouch(parent, (AppBarLayout) child, ev);
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        // Only VISIBLE changes state: the panel is marked expanded and the arrow points up.
        // discountCountImage must already be bound by bindViews.
        if (visibility == View.VISIBLE) {
            discountCountImage.setImageResource(R.mipmap.upward_pull);
            expanded = true;
        }
    }


    /**
     * Callbacks for header clicks. onHeaderHeightChanged fires from updateLayoutMetrics with the
     * title bar plus tab strip height once the header is found collapsed.
     */
    public interface ScrollHeaderListener {
        /**
         * Search view click
         *
         * @param viewId
         */
        void onTitleSearchClick(int viewId);

        /**
         * More view click
         *
         * @param moreButton
         */
        void onMoreClick(ImageView moreButton);

        /**
         * Shop like view click
         *
         * @param likeView
         */
        void onLikeClick(View likeView);

        /**
         * Seller get coupon
         *
         * @param couponView coupon view
         */
        void onSellerGetCoupon(View couponView);

        /**
         * Collapse header
         *
         * @param height header total height
         */
        void onHeaderHeightChanged(int height);
    }

}
