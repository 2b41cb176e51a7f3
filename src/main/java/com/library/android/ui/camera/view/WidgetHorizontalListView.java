/*
 * Lays out an adapter's items in one row, building every item view at once with no recycling.
 * Whenever the adapter changes, the observer rebuilds all children. onMeasure then sums their
 * natural widths at this view's height, and onLayout places them left to right. A tap on any child
 * is forwarded through performItemClick with its position and adapter id.
 */
package com.library.android.ui.camera.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：所有项排成一行，宽度为各项之和（放在HorizontalScrollView中滚动），点击项时通知OnItemClickListener
 */
public class WidgetHorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;

    /**
     * Both change and invalidation rebuild every child, since nothing is kept per item.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public WidgetHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops the old adapter from rebuilding this view after a switch.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        // adapter must not be null, because it is registered and read right away.
        adapter.registerDataSetObserver(dataSetObserver);
        fillItems();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Selection is not supported: getSelectedView always returns null and this method does
     * nothing.
     */
    @Override
    public void setSelection(int position) {
    }

    /**
     * 重新生成所有项
     */
    private void fillItems() {
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // convertView is always null, so the adapter creates a fresh view for each item on
            // every rebuild.
            View child = adapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    performItemClick(view, position, adapter.getItemId(position));
                }
            });
            // addViewInLayout adds children without a layout request for each one; the single
            // requestLayout below covers them all.
            addViewInLayout(child, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are measured at their own width and at exactly this view's height, so three
            // cells 80px wide measure 240px in total.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            width += child.getMeasuredWidth();
        }
        // resolveSize limits the summed width by an AT_MOST or EXACTLY spec; the height is used as
        // given.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children start at x 0 whatever left and top are, because child coordinates are
            // relative to this view.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }
}
