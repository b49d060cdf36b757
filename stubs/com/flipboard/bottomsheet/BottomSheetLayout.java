// Stand-in for com.flipboard.bottomsheet.BottomSheetLayout (Flipboard bottomsheet-core, not served
// here): a working replacement on FrameLayout. Showing a sheet adds a dimming layer over the content
// and the sheet view at the bottom; dismissing (or a tap on the dimmed content) removes both.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {
    private static final int DIM_COLOR = 0x80000000;

    private View dimView;
    private View sheetView;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the given view as the sheet, in place of any sheet already showing. */
    public void showWithSheetView(View sheetView) {
        dismissSheet();
        if (dimView == null) {
            dimView = new View(getContext());
            dimView.setBackgroundColor(DIM_COLOR);
            dimView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissSheet();
                }
            });
        }
        addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ViewGroup.LayoutParams given = sheetView.getLayoutParams();
        int height = given == null ? LayoutParams.WRAP_CONTENT : given.height;
        addView(sheetView, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        this.sheetView = sheetView;
    }

    /** Removes the sheet showing, if any. */
    public void dismissSheet() {
        if (sheetView == null) {
            return;
        }
        removeView(sheetView);
        removeView(dimView);
        sheetView = null;
    }
}
