/*
 * AppCompat radio button that, from every constructor, replaces its typeface with a font loaded
 * from assets/fonts under the file name held in a string resource.
 */
package tortalor.it.tortalor.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import tortalor.it.tortalor.R;

public class GlobalRadioButton extends AppCompatRadioButton {
    public GlobalRadioButton(Context context) {
        super(context);
        init(null);
    }

    public GlobalRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public GlobalRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Each instance loads its own Typeface from assets.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + getContext().getString(R.string.montserrat_regular_font_file));
        setTypeface(typeface);
    }
}
