/*
 * Draws the horizontal dividers of a TableLayout itself whenever a divider drawable is set and the
 * orientation is vertical. The attribute constructor loads separate beginning and end drawables,
 * falling back to R.drawable.divider_horizontal, and reads the per-position left and right insets.
 * onDraw calls drawDividersVertical, which puts a beginning divider above the first visible child,
 * a middle divider above each later visible child and an end divider below the last one. Each
 * position has its own method that chooses the insets by priority and then hands the bounds to
 * drawHorizontalDivider. hasDividerBeforeChildAt applies the same first-visible rule, so the space
 * LinearLayout reserves for dividers matches where they are drawn.
 */
package com.oblafen.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.oblafen.base.R;

public class DividerTableLayout extends TableLayout {

    /**
     * Drawn instead of getDividerDrawable for the beginning and end positions, while middle
     * dividers always use getDividerDrawable.
     */
    private Drawable mBeginningDividerDrawable;
    private Drawable mEndDividerDrawable;

    /**
     * Shared insets, checked after getDividerPadding and before the position-specific insets.
     */
    private int mDividerPaddingLeft = 0;
    private int mDividerPaddingRight = 0;

    private int mBeginningDividerPaddingLeft = 0;
    private int mBeginningDividerPaddingRight = 0;

    private int mMiddleDividerPaddingLeft = 0;
    private int mMiddleDividerPaddingRight = 0;

    private int mEndDividerPaddingLeft = 0;
    private int mEndDividerPaddingRight = 0;

    public DividerTableLayout(Context context) {
        // Leaves both drawables null, so the beginning and end dividers fall back to the drawable
        // passed in.
        super(context);
    }

    public DividerTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DividerTableLayout);
        mBeginningDividerDrawable = a.getDrawable(R.styleable.DividerTableLayout_beginningDivider);
        mEndDividerDrawable = a.getDrawable(R.styleable.DividerTableLayout_endDivider);
        mBeginningDividerPaddingLeft =
                a.getDimensionPixelSize(R.styleable.DividerTableLayout_beginningDividerPaddingLeft, 0);
        mBeginningDividerPaddingRight =
                a.getDimensionPixelSize(R.styleable.DividerTableLayout_beginningDividerPaddingRight, 0);
        mDividerPaddingLeft = a.getDimensionPixelSize(R.styleable.DividerTableLayout_dividerPaddingLeft, 0);
        mDividerPaddingRight = a.getDimensionPixelSize(R.styleable.DividerTableLayout_dividerPaddingRight, 0);
        mEndDividerPaddingLeft = a.getDimensionPixelSize(R.styleable.DividerTableLayout_endDividerPaddingLeft, 0);
        mEndDividerPaddingRight = a.getDimensionPixelSize(R.styleable.DividerTableLayout_endDividerPaddingRight, 0);
        a.recycle();
        // With attrs, both position drawables are therefore non-null after construction.
        if (null == mBeginningDividerDrawable) mBeginningDividerDrawable = getResources().getDrawable(R.drawable.divider_horizontal);
        if (null == mEndDividerDrawable) mEndDividerDrawable = getResources().getDrawable(R.drawable.divider_horizontal);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable dividerDrawable = getDividerDrawable();
        // With no divider drawable set, no custom dividers are drawn at all, even if beginning or
        // end drawables exist.
        if (null == dividerDrawable) {
            super.onDraw(canvas);
            return;
        }
        if (getOrientation() == LinearLayout.VERTICAL) {
            drawDividersVertical(dividerDrawable, canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    private void drawDividersVertical(Drawable divider, Canvas canvas) {
        // The intrinsic height of the layout's divider sets the thickness of every divider,
        // including beginning and end dividers drawn with a different drawable.
        final int dividerHeight = divider.getIntrinsicHeight();
        // 获取 LinearLayout 内子 View 的数量
        final int count = getChildCount();
        // 用于判断是否划分线
        final int showDividers = getShowDividers();
        // 遍历，给每个有效的子 View 添加分割线
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // 判断子 View 是否有效
            if (child != null && child.getVisibility() != GONE) {
                // A child is treated as first when every earlier child is GONE; with children
                // [GONE, VISIBLE, VISIBLE], index 1 gets the beginning divider and index 2 a
                // middle one.
                if (allViewsAreGoneBefore(i)) {
                    if ((showDividers & SHOW_DIVIDER_BEGINNING) != 0) {
                        // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so this cast
                        // matches the params used by table children.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                        // The divider sits just above the child's top margin; for example, top 40,
                        // topMargin 8 and height 2 give a divider spanning 30 to 32.
                        int top = child.getTop() - params.topMargin - dividerHeight;
                        drawBeginningHorizontalDivider(divider, canvas, top, dividerHeight);
                    }
                } else {
                    if ((showDividers & SHOW_DIVIDER_MIDDLE) != 0) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                        int top = child.getTop() - params.topMargin - dividerHeight;
                        drawMiddleHorizontalDivider(divider, canvas, top, dividerHeight);
                    }
                }
            }
        }

        // 给最后一个子 View 添加分割线
        if ((showDividers & SHOW_DIVIDER_END) != 0) {
            View lastChild = getLastNonGoneChild();
            int bottom = 0;
            if (null == lastChild) {
                // With no visible child, the divider ends at the bottom padding edge; for example,
                // height 100, paddingBottom 4 and divider height 2 give a top of 94.
                bottom = getHeight() - getPaddingBottom() - dividerHeight;
            } else {
                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lastChild.getLayoutParams();
                // Otherwise the divider starts right below the last visible child's bottom margin.
                bottom = lastChild.getBottom() + lp.bottomMargin;
            }
            drawEndHorizontalDivider(divider, canvas, bottom, dividerHeight);
        }
    }

    void drawBeginningHorizontalDivider(Drawable divider, Canvas canvas, int top, int height) {
        int paddingLeft = 0;
        int paddingRight = 0;
        // Each side is chosen independently by priority: getDividerPadding, then the shared inset,
        // then the beginning inset. For example, with 0, 0 and 12 on the left and a shared right
        // inset of 6, the result is left 12 and right 6.
        int _dividerPadding = getDividerPadding();
        if (_dividerPadding > 0) {
            paddingLeft = _dividerPadding;
        } else if (mDividerPaddingLeft > 0) {
            paddingLeft = mDividerPaddingLeft;
        } else if (mBeginningDividerPaddingLeft > 0) {
            paddingLeft = mBeginningDividerPaddingLeft;
        }
        if (_dividerPadding > 0) {
            paddingRight = _dividerPadding;
        } else if (mDividerPaddingRight > 0) {
            paddingRight = mDividerPaddingRight;
        } else if (mBeginningDividerPaddingRight > 0) {
            paddingRight = mBeginningDividerPaddingRight;
        }
        // The beginning drawable replaces the passed divider, but the height still comes from the
        // passed divider's intrinsic height.
        divider = null != mBeginningDividerDrawable ? mBeginningDividerDrawable : divider;
        // The bounds run from paddingLeft plus the left inset to width minus paddingRight minus
        // the right inset.
        drawHorizontalDivider(divider, canvas, getPaddingLeft() + paddingLeft, top, getWidth() - getPaddingRight() - paddingRight, top + height);
    }

    void drawMiddleHorizontalDivider(Drawable divider, Canvas canvas, int top, int height) {
        int paddingLeft = 0;
        int paddingRight = 0;
        int _dividerPadding = getDividerPadding();
        if (_dividerPadding > 0) {
            paddingLeft = _dividerPadding;
        } else if (mDividerPaddingLeft > 0) {
            paddingLeft = mDividerPaddingLeft;
        } else if (mMiddleDividerPaddingLeft > 0) {
            paddingLeft = mMiddleDividerPaddingLeft;
        }
        if (_dividerPadding > 0) {
            paddingRight = _dividerPadding;
        } else if (mDividerPaddingRight > 0) {
            paddingRight = mDividerPaddingRight;
        } else if (mMiddleDividerPaddingRight > 0) {
            paddingRight = mMiddleDividerPaddingRight;
        }
        // Middle dividers keep the drawable passed in, which is getDividerDrawable.
        drawHorizontalDivider(divider, canvas, getPaddingLeft() + paddingLeft, top, getWidth() - getPaddingRight() - paddingRight, top + height);
    }

    void drawEndHorizontalDivider(Drawable divider, Canvas canvas, int top, int height) {
        int paddingLeft = 0;
        int paddingRight = 0;
        int _dividerPadding = getDividerPadding();
        if (_dividerPadding > 0) {
            paddingLeft = _dividerPadding;
        } else if (mDividerPaddingLeft > 0) {
            paddingLeft = mDividerPaddingLeft;
        } else if (mEndDividerPaddingLeft > 0) {
            paddingLeft = mEndDividerPaddingLeft;
        }
        if (_dividerPadding > 0) {
            paddingRight = _dividerPadding;
        } else if (mDividerPaddingRight > 0) {
            paddingRight = mDividerPaddingRight;
        } else if (mEndDividerPaddingRight > 0) {
            paddingRight = mEndDividerPaddingRight;
        }
        // As with the beginning divider, the end drawable is used at the thickness of the passed
        // divider.
        divider = null != mEndDividerDrawable ? mEndDividerDrawable : divider;
        drawHorizontalDivider(divider, canvas, getPaddingLeft() + paddingLeft, top, getWidth() - getPaddingRight() - paddingRight, top + height);
    }

    private void drawHorizontalDivider(Drawable divider, Canvas canvas, int left, int top, int right, int bottom) {
        // Bounds must be set before draw, because the drawable paints within them.
        divider.setBounds(left, top, right, bottom);
        divider.draw(canvas);
    }

    @Override
    protected boolean hasDividerBeforeChildAt(int childIndex) {
        final int showDividers = getShowDividers();
        final int count = getChildCount();
        // Index equal to the child count asks about the end divider after the last child.
        if (childIndex == count) {
            return (showDividers & SHOW_DIVIDER_END) != 0;
        }
        // Uses the same first-visible rule as drawDividersVertical, so the reserved spacing
        // matches the drawing.
        if (allViewsAreGoneBefore(childIndex)) {// 第一个子View
            return (showDividers & SHOW_DIVIDER_BEGINNING) != 0;
        } else {
            return (showDividers & SHOW_DIVIDER_MIDDLE) != 0;
        }
    }

    private boolean allViewsAreGoneBefore(int childIndex) {
        // Scans backwards from the previous child; for index 0 the loop does not run and the
        // result is true.
        for (int i = childIndex - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (null != child && child.getVisibility() != GONE) {
                return false;
            }
        }
        return true;
    }

    private View getLastNonGoneChild() {
        // Returns null when there are no children or all of them are GONE.
        for (int i = getChildCount() - 1; i >= 0; --i) {
            final View child = getChildAt(i);
            if (null != child && child.getVisibility() != GONE) {
                return child;
            }
        }
        return null;
    }
}
