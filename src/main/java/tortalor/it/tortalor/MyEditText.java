/*
 * Edit field that sets its typeface from an asset font. The font comes from the first attribute of
 * the MyEditText styleable and falls back to the regular font file named in string resources.
 * applyTypeface runs at the end of each constructor.
 */
package tortalor.it.tortalor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context) {
        super(context);
        applyTypeface(null);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(attrs);
    }

    private void applyTypeface(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyEditText);
        String fontName = a.getString(0);
        if (fontName != null) {
            // The font name is taken relative to the assets fonts folder, so "b.otf" resolves to
            // "fonts/b.otf".
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
            setTypeface(myTypeface);
        } else {
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + getContext().getString(R.string.montserrat_regular_font_file));
            setTypeface(myTypeface);
        }
        // Recycled after reading so the TypedArray returns to the framework's pool.
        a.recycle();
    }
}
