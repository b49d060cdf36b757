/*
 * The class keeps two methods in step. getItemOffsets reserves space below a row, and onDraw
 * paints the divider into that space. Both use the same test to pick rows: a row gets a divider
 * only if its adapter position is known and is not the last position. So a row that is being
 * removed, or the final row, gets neither space nor a divider. Any change to that test has to be
 * made in both methods.
 */
package tortalor.it.tortalor;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the given drawable below each row of a vertical list, except the last, and leaves room
 * for it. The drawable's intrinsic height is the divider's height.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * This single drawable serves every row. Its bounds are set again before each draw.
     */
    private final Drawable divider;

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 5 items, positions 0 to 3 get the gap and position 4 does not. The item count comes
        // from the layout state, not the adapter, so it matches the current layout pass.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            // Rows without a divider get no extra space. This covers the last row and any row
            // whose position is unknown.
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the row's bottom margin puts the divider below that margin. Adding
            // translationY keeps the divider with the row while the row animates.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
