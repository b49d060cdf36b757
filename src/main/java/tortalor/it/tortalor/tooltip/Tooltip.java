package tortalor.it.tortalor.tooltip;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small popup anchored on a view: it shows a content layout (or a plain text) next to or over
 * the anchor, and closes on a touch inside or outside when asked to. Built with TooltipBuilder.
 */
public class Tooltip {

    private final View anchorView;
    private final View contentView;
    private final int gravity;
    private final float margin;
    private final boolean dismissOnInsideTouch;
    private final boolean dismissOnOutsideTouch;
    private final long animationDuration;
    private final PopupWindow popupWindow;

    private Tooltip(TooltipBuilder builder) {
        anchorView = builder.anchorView;
        gravity = builder.gravity;
        margin = builder.margin;
        dismissOnInsideTouch = builder.dismissOnInsideTouch;
        dismissOnOutsideTouch = builder.dismissOnOutsideTouch;
        animationDuration = builder.animationDuration;

        if (builder.contentLayoutId != 0) {
            contentView = LayoutInflater.from(builder.context).inflate(builder.contentLayoutId, null, false);
            // A text given with a content layout goes in the layout's text1 view, if it has one.
            View textView = contentView.findViewById(android.R.id.text1);
            if (builder.text != null && textView instanceof TextView)
                ((TextView) textView).setText(builder.text);
        } else {
            TextView textView = new TextView(builder.context);
            textView.setText(builder.text);
            contentView = textView;
        }

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, builder.modal);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(dismissOnOutsideTouch);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (dismissOnOutsideTouch) dismiss();
                    return dismissOnOutsideTouch;
                }
                // The touch still reaches the content (its buttons), then the tooltip closes.
                if (event.getAction() == MotionEvent.ACTION_UP && dismissOnInsideTouch) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
                return false;
            }
        });
    }

    /**
     * Shows the tooltip on its anchor; before the anchor is in a window it waits for the next
     * layout pass.
     */
    public void show() {
        if (anchorView.getWindowToken() == null) {
            anchorView.post(new Runnable() {
                @Override
                public void run() {
                    if (anchorView.getWindowToken() != null) show();
                }
            });
            return;
        }
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        Rect anchor = new Rect(location[0], location[1],
                location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());

        int x = anchor.centerX() - width / 2;
        int y = anchor.centerY() - height / 2;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                y = anchor.bottom + (int) margin;
                break;
            case Gravity.TOP:
                y = anchor.top - height - (int) margin;
                break;
        }
        switch (Gravity.getAbsoluteGravity(gravity, anchorView.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                x = anchor.left - width - (int) margin;
                break;
            case Gravity.RIGHT:
                x = anchor.right + (int) margin;
                break;
        }
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
        contentView.setAlpha(0f);
        contentView.animate().alpha(1f).setDuration(animationDuration);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) popupWindow.dismiss();
    }

    /**
     * Looks a view up in the tooltip's content.
     */
    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public static class TooltipBuilder {

        private final Context context;
        private View anchorView;
        private String text;
        private int gravity = Gravity.BOTTOM;
        private boolean dismissOnOutsideTouch = true;
        private boolean dismissOnInsideTouch = true;
        private long animationDuration;
        private float margin;
        private int contentLayoutId;
        private boolean modal;

        public TooltipBuilder(Context context) {
            this.context = context;
        }

        public TooltipBuilder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public TooltipBuilder text(String text) {
            this.text = text;
            return this;
        }

        /**
         * Side of the anchor the tooltip stands on (Gravity.TOP/BOTTOM/LEFT/RIGHT/START/END), or
         * Gravity.CENTER to stand over it.
         */
        public TooltipBuilder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public TooltipBuilder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
            this.dismissOnOutsideTouch = dismissOnOutsideTouch;
            return this;
        }

        public TooltipBuilder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            this.dismissOnInsideTouch = dismissOnInsideTouch;
            return this;
        }

        /**
         * Length of the tooltip's fade-in, in milliseconds.
         */
        public TooltipBuilder animationDuration(long animationDuration) {
            this.animationDuration = animationDuration;
            return this;
        }

        /**
         * Gap between the anchor and the tooltip, in pixels.
         */
        public TooltipBuilder margin(float margin) {
            this.margin = margin;
            return this;
        }

        public TooltipBuilder contentView(@LayoutRes int contentLayoutId) {
            this.contentLayoutId = contentLayoutId;
            return this;
        }

        /**
         * A modal tooltip takes the focus and the touches; a non-modal one lets the screen
         * below keep them.
         */
        public TooltipBuilder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Tooltip build() {
            if (anchorView == null) throw new IllegalArgumentException("Tooltip needs an anchor view");
            return new Tooltip(this);
        }
    }
}
