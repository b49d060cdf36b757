/*
 * Lays out a scrolling content view below the app bar as the standard behavior does. It also hides
 * every FloatingActionButton in the same CoordinatorLayout while the content scrolls down and
 * shows it again while it scrolls up. layoutDependsOn declares the buttons as dependencies, and
 * that is how onNestedScroll finds them through getDependencies.
 */
package tortalor.it.tortalor;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class FABAwareScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    /**
     * CoordinatorLayout builds behaviors named in layout XML through this (Context, AttributeSet)
     * constructor.
     */
    public FABAwareScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Declaring the FAB a dependency is what makes it appear in parent.getDependencies(child) inside
        // onNestedScroll.
        return super.layoutDependsOn(parent, child, dependency) || dependency instanceof FloatingActionButton;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepting every purely vertical nested scroll makes onNestedScroll run even when the
        // app-bar logic would decline. A mask that also has the horizontal bit set is not equal
        // and goes to the superclass.
        if (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL) {
            return true;
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout parent, View child, View target,
                               int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        // Super runs first so the inherited app-bar scrolling keeps working.
        super.onNestedScroll(parent, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // Positive dyConsumed calls hide() on each FAB, negative calls show(). Zero leaves it unchanged.
        if (dyConsumed > 0) {
            List<View> dependencies = parent.getDependencies(child);
            for (View view : dependencies) {
                if (view instanceof FloatingActionButton) {
                    ((FloatingActionButton) view).hide();
                }
            }
        } else if (dyConsumed < 0) {
            List<View> dependencies = parent.getDependencies(child);
            for (View view : dependencies) {
                if (view instanceof FloatingActionButton) {
                    ((FloatingActionButton) view).show();
                }
            }
        }
    }

}
