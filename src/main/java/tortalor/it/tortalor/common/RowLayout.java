/*
 * Lays out visible children left to right and wraps them into new rows when the next one would not
 * fit in the content width. onMeasure measures each child and groups them into Row records that
 * keep a running width and the tallest height. It then sizes the view from those rows and stores
 * them. onLayout walks the same children again with the same wrap test and uses each stored row's
 * height to step down. Gaps between children and between rows come from two styled attributes.
 */
package tortalor.it.tortalor.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import tortalor.it.tortalor.R;

public class RowLayout extends ViewGroup {

    private final int horizontalSpacing;
    private final int verticalSpacing;

    /**
     * Rows from the last onMeasure. The list is empty until the first measure, and onLayout reads
     * it to know how far to move down at each wrap.
     */
    private List<Row> rows = Collections.emptyList();

    public RowLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Reads entries 0 and 1 of the RowLayout styleable, falling back to 5 pixels when one is
        // not set; the TypedArray is recycled right after, as Android requires.
        TypedArray rowLayoutAttributes = context.obtainStyledAttributes(attrs, R.styleable.RowLayout);
        horizontalSpacing = rowLayoutAttributes.getDimensionPixelSize(0, 5);
        verticalSpacing = rowLayoutAttributes.getDimensionPixelSize(1, 5);
        rowLayoutAttributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // Padding is removed so rows fill only the content area; a 400 px spec with 10 px padding
        // on each side leaves 380 px.
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec) - getHorizontalPadding();
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec) - getVerticalPadding();

        List<Row> rows = new ArrayList<>();
        Row currentRow = new Row(widthSpecSize, widthSpecMode);
        rows.add(currentRow);

        for (View childView : getLayoutChildren())
        {
            ViewGroup.LayoutParams childLayoutParams = childView.getLayoutParams();
            childView.measure(makeChildMeasureSpec(childLayoutParams.width, widthSpecSize, widthSpecMode),
                    makeChildMeasureSpec(childLayoutParams.height, heightSpecSize, heightSpecMode));
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();

            // A new row starts only when the current row already holds a child and the next one
            // would push it past the width. With 300 px available, 5 px spacing and a row already
            // 200 px wide, a 100 px child needs 305 px and wraps.
            if (currentRow.wouldOverflow(childWidth))
            {
                currentRow = new Row(widthSpecSize, widthSpecMode);
                rows.add(currentRow);
            }
            currentRow.addChild(childWidth, childHeight);
        }

        int layoutWidth = 0;
        int layoutHeight = 0;
        // Spacing is added only between rows: rows 40, 50 and 30 px tall with 5 px spacing give
        // 120 + 10 = 130 px. With no visible children the single empty row gives 0.
        for (int x = 0; x < rows.size(); x++)
        {
            Row viewRow = rows.get(x);
            layoutHeight += viewRow.getRowHeight();
            if (x < rows.size() - 1) layoutHeight += verticalSpacing;
            layoutWidth = Math.max(layoutWidth, viewRow.getRowWidth());
        }

        // An EXACTLY spec is used as given; otherwise the size is the widest row, or the total row
        // height, plus padding.
        setMeasuredDimension(widthSpecMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : getHorizontalPadding() + layoutWidth,
                heightSpecMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : getVerticalPadding() + layoutHeight);

        this.rows = Collections.unmodifiableList(rows);
    }

    /**
     * MATCH_PARENT takes the full content size exactly. WRAP_CONTENT may use up to that size, or
     * any size when the parent is UNSPECIFIED. An explicit pixel value is used exactly.
     */
    private int makeChildMeasureSpec(int childSize, int parentSize, int parentMode)
    {
        if (childSize == ViewGroup.LayoutParams.MATCH_PARENT)
        {
            return MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.EXACTLY);
        }
        else if (childSize == ViewGroup.LayoutParams.WRAP_CONTENT)
        {
            return MeasureSpec.makeMeasureSpec(parentSize, parentMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        }
        else
        {
            return MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int rowRightEdge = getMeasuredWidth() - getPaddingRight();

        int rowX = getPaddingLeft();
        int rowY = getPaddingTop();

        // onMeasure always stores at least one row, so this first next() has an element once the
        // view has been measured.
        Iterator<Row> iterator = rows.iterator();
        Row layoutRow = iterator.next();

        for (View layoutChild : getLayoutChildren())
        {
            int childWidth = layoutChild.getMeasuredWidth();
            int childHeight = layoutChild.getMeasuredHeight();

            // This is the same test as Row.wouldOverflow. rowX already includes the gap after the
            // previous child, so rowX + childWidth matches the row width plus a gap plus the new
            // child. rowX past the left padding means the row is not empty, so a child wider than
            // the area still gets a row.
            if (rowX > getPaddingLeft() && rowX + childWidth > rowRightEdge)
            {
                rowX = getPaddingLeft();
                // The iterator stays on the last row when no more rows are left.
                rowY += layoutRow.rowHeight + verticalSpacing;
                if (iterator.hasNext())
                    layoutRow = iterator.next();
            }

            layoutChild.layout(rowX, rowY, rowX + childWidth, rowY + childHeight);
            rowX += childWidth + horizontalSpacing;
        }
    }

    /**
     * Collects children in index order, skipping GONE ones, so the rows built while measuring line
     * up with the children placed in onLayout.
     */
    private List<View> getLayoutChildren()
    {
        List<View> layoutChildren = new ArrayList<>();
        for (int x = 0; x < getChildCount(); x++)
        {
            View childView = getChildAt(x);
            if (childView.getVisibility() != GONE) layoutChildren.add(childView);
        }
        return layoutChildren;
    }

    protected int getVerticalPadding() { return getPaddingTop() + getPaddingBottom(); }
    protected int getHorizontalPadding() { return getPaddingLeft() + getPaddingRight(); }

    private final class Row {

        private final int maxWidth;
        private final int mode;

        private int rowWidth;
        private int rowHeight;

        public Row(int maxWidth, int mode)
        {
            this.maxWidth = maxWidth;
            this.mode = mode;
        }

        public int getRowHeight() { return rowHeight; }
        public int getRowWidth() { return rowWidth; }

        /**
         * Never wraps when the width is UNSPECIFIED, and never before the first child of a row.
         */
        public boolean wouldOverflow(int childWidth) { return mode != MeasureSpec.UNSPECIFIED && rowWidth != 0 && widthWithChild(childWidth) > maxWidth; }

        public void addChild(int childWidth, int childHeight)
        {
            rowWidth = widthWithChild(childWidth);
            rowHeight = Math.max(rowHeight, childHeight);
        }

        private int widthWithChild(int childWidth)
        {
            // The first child adds no gap; widths 100 and 80 with 5 px spacing give 185.
            return rowWidth != 0 ? childWidth + rowWidth + horizontalSpacing : childWidth;
        }
    }
}
