/*
 * Keeps a horizontally scrolling row of text tabs in step with a ViewPager. setViewPager puts the
 * strip's own page listener on the pager. That listener records the selected position, restyles
 * the tabs and redraws, then forwards each event to the listener given through
 * setOnPageChangeListener. notifyDataSetChanged rebuilds the tabs from the pager's adapter.
 * updateTabStyles sets each tab's size and colour by whether it sits at currentPosition. onDraw
 * paints a full-width underline, the indicator under the current tab and dividers between tabs.
 * The pager must be set before notifyDataSetChanged is called.
 */
package com.tortetro.mobilesdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one text tab per page title; the selected tab is coloured and
 * underlined by the indicator. Tapping a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * This is the scroll view's only child. It holds one TextView per page in page order, so a
     * child's index equals its page position.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;
    /**
     * ViewPager.setOnPageChangeListener keeps a single listener, which the strip takes. Callers
     * therefore get pager events through this field instead.
     */
    private ViewPager.OnPageChangeListener delegateListener;
    private int currentPosition;
    private boolean shouldExpand;
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    /**
     * Heights are pixel values used directly in onDraw.
     */
    private int indicatorHeight = 8;
    private int underlineHeight = 2;
    private int underlinePaddingBottom;
    /**
     * The selected tab uses tabTextSize and the others use tabTextSizeNormal; both are pixels.
     */
    private int tabTextSize = 12;
    private int tabTextSizeNormal = 12;
    private int tabTextColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;
    private int tabBackgroundResId;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to at least the strip's width, so weighted tabs have space to
        // share.
        setFillViewport(true);
        // HorizontalScrollView skips onDraw by default, so without this the underline, indicator
        // and dividers would not appear.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // Scroll progress is only forwarded; the indicator jumps when a page is selected
                // and does not follow a swipe.
                if (delegateListener != null) delegateListener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTabStyles();
                // Redraws so the indicator moves under the newly selected tab.
                invalidate();
                if (delegateListener != null) delegateListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegateListener != null) delegateListener.onPageScrollStateChanged(state);
            }
        });
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegateListener = listener;
    }

    public void notifyDataSetChanged() {
        // Clears the old tabs first, so calling this again does not duplicate them.
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // Each click listener captures its own page through this final copy of the index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // With shouldExpand, zero width and weight 1 make all tabs share the width equally.
            // Otherwise each tab is as wide as its text.
            LinearLayout.LayoutParams lp = shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, lp);
        }
        // Picks up the pager's current item here, since onPageSelected is not called for the page
        // already shown.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // A resource id of 0 leaves the tab's background as it is.
            if (tabBackgroundResId != 0) tab.setBackgroundResource(tabBackgroundResId);
            boolean selected = i == currentPosition;
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? tabTextSize : tabTextSizeNormal);
            tab.setTextColor(selected ? selectedTextColor : tabTextColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null when currentPosition has no tab, for example before any tabs
        // exist; then nothing is drawn.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) return;
        int height = getHeight();
        paint.setColor(underlineColor);
        // The underline spans the container, which can be wider than the visible strip when the
        // tabs scroll.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        paint.setColor(indicatorColor);
        // underlinePaddingBottom raises the indicator. For example, height 100, indicator 8 and
        // padding 4 fill rows 88 to 96.
        canvas.drawRect(tab.getLeft(), height - indicatorHeight - underlinePaddingBottom, tab.getRight(),
                height - underlinePaddingBottom, paint);
        paint.setColor(dividerColor);
        // Stops one short so there is no divider after the last tab. Each divider sits at a tab's
        // right edge over the middle half of the height.
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View child = tabsContainer.getChildAt(i);
            canvas.drawLine(child.getRight(), height / 4, child.getRight(), height * 3 / 4, paint);
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Rebuilds only when a pager is set, because notifyDataSetChanged reads the pager's
        // adapter. Without a pager, the flag takes effect in setViewPager.
        if (pager != null) notifyDataSetChanged();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setUnderlineHeight(int px) {
        underlineHeight = px;
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    public void setUnderlinePaddingBottom(int px) {
        underlinePaddingBottom = px;
        invalidate();
    }

    public void setTextSize(int px) {
        tabTextSize = px;
        // Text setters restyle the existing tabs at once, while the drawing setters only
        // invalidate.
        updateTabStyles();
    }

    public void setTabTextSizeNormal(int px) {
        tabTextSizeNormal = px;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        tabTextColor = color;
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        tabBackgroundResId = resId;
        updateTabStyles();
    }
}
