/*
 * Two-page vertical container that stacks its first two children, each as large as the container,
 * offset by the current page and the drag distance. dispatchTouchEvent watches every move. When
 * the first page cannot scroll further down and the finger moves up, or the second page is at its
 * top and the finger moves down, it cancels the child's gesture and drags the pages itself. On
 * release, a drag beyond a fifth of the screen height switches page, otherwise the page snaps
 * back, and the listener is told which page is shown. setOutMetrics must be called before a drag
 * ends, because the release step reads its height.
 */
package com.seldevo.syej.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 上下两页的容器：第一页滑到底后继续上拉显示第二页，第二页在顶部下拉回到第一页
 */
public class ScrollViewContainer extends ViewGroup {
    /**
     * Set in onFinishInflate, so the container expects to be inflated from XML with at least two
     * children.
     */
    private View topPage;
    private View bottomPage;
    private View ll_commodity_detail_bottom;
    private DisplayMetrics outMetrics;
    private onLoadPageListener listener;
    /**
     * 0 for the first page, 1 for the second.
     */
    private int currentPage;
    /**
     * Drag offset in pixels, clamped to [-height, 0] on page 0 and to [0, height] on page 1.
     */
    private float moveLen;
    private float lastY;
    private boolean isMoving;

    public ScrollViewContainer(Context context) {
        super(context);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topPage = getChildAt(0);
        bottomPage = getChildAt(1);
    }

    public void setOutMetrics(DisplayMetrics outMetrics) {
        this.outMetrics = outMetrics;
    }

    public void setLl_commodity_detail_bottom(View ll_commodity_detail_bottom) {
        this.ll_commodity_detail_bottom = ll_commodity_detail_bottom;
    }

    public void setOnLoadSecondPageListener(onLoadPageListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is measured to exactly the container's size, so each page fills the whole
        // container.
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = getMeasuredHeight();
        // Example: with height 1000, page 1 and moveLen 200, the offset is -800, so the top page
        // spans -800..200 and the bottom page 200..1200.
        int offset = (int) moveLen - currentPage * height;
        getChildAt(0).layout(0, offset, getMeasuredWidth(), offset + height);
        getChildAt(1).layout(0, offset + height, getMeasuredWidth(), offset + 2 * height);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Reset for each gesture; a page drag can only begin on a later move.
                moveLen = 0;
                isMoving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A negative dy means the finger moved up since the last event.
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // 第一页到底部继续上拉，或第二页在顶部继续下拉，开始拖动页面
                if (!isMoving && (currentPage == 0 && dy < 0 && !topPage.canScrollVertically(1)
                        || currentPage == 1 && dy > 0 && !bottomPage.canScrollVertically(-1))) {
                    isMoving = true;
                    // Sending ACTION_CANCEL to the children ends their own scroll or click before
                    // the container takes over the rest of the gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (isMoving) {
                    // Example on page 0 with height 1000: moveLen 0 with dy -30 gives -30, then dy
                    // +50 clamps it to 0.
                    moveLen = currentPage == 0 ? Math.max(Math.min(moveLen + dy, 0), -getMeasuredHeight())
                            : Math.min(Math.max(moveLen + dy, 0), getMeasuredHeight());
                    // Runs onLayout again, which reads moveLen to place the pages.
                    requestLayout();
                    if (listener != null) {
                        listener.onMoving(ev);
                    }
                    // Moves used for dragging are not passed on to the children.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isMoving) {
                    isMoving = false;
                    // 拖动超过屏幕高度的五分之一时翻页
                    if (Math.abs(moveLen) > outMetrics.heightPixels / 5f) {
                        showPage(1 - currentPage);
                    } else {
                        showPage(currentPage);
                    }
                    if (listener != null) {
                        listener.onCancel(ev);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showPage(int page) {
        // moveLen is reset so onLayout places the chosen page exactly in view.
        currentPage = page;
        moveLen = 0;
        requestLayout();
        if (ll_commodity_detail_bottom != null) {
            // The bottom bar is shown only on the first page.
            ll_commodity_detail_bottom.setVisibility(page == 0 ? VISIBLE : GONE);
        }
        if (listener != null) {
            if (page == 0) {
                listener.onLoadFirstPage();
            } else {
                listener.onLoadSecondPage();
            }
        }
    }

    /**
     * 回到第一页顶部
     */
    public void toTop() {
        // Both pages scroll back to the top before the switch, and showPage then calls
        // onLoadFirstPage.
        topPage.scrollTo(0, 0);
        bottomPage.scrollTo(0, 0);
        showPage(0);
    }

    public interface onLoadPageListener {
        void onLoadFirstPage();

        void onLoadSecondPage();

        void onMoving(MotionEvent ev);

        void onCancel(MotionEvent ev);
    }
}
