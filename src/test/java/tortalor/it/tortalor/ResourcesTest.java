package tortalor.it.tortalor;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The build: the app's resources and the support library's resolve through the generated R classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void appThemeAndSupportLibraryResourcesResolve() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Tortalor", context.getString(R.string.app_name));
        assertFalse(context.getString(android.support.v7.appcompat.R.string.abc_action_mode_done).isEmpty());

        TypedArray theme = new ContextThemeWrapper(context, R.style.AppTheme_Base_Theme1)
                .obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.colorPrimary});
        assertEquals(Color.parseColor("#F44336"), theme.getColor(0, 0));
        theme.recycle();
    }
}
