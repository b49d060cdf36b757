/*
 * Text view whose typeface comes from an asset font. The name is read from the first MyTextView
 * styleable attribute, and the regular font file from string resources is used when none is given.
 * setFont lets code switch to another asset font after construction.
 */
package tortalor.it.tortalor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context) {
        super(context);
        applyTypeface(null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(attrs);
    }

    private void applyTypeface(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);
        String fontName = a.getString(0);
        if (fontName != null) {
            // A name such as "c.ttf" loads "fonts/c.ttf"; the asset must exist or createFromAsset
            // fails.
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
            setTypeface(myTypeface);
        } else {
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + getContext().getString(R.string.montserrat_regular_font_file));
            setTypeface(myTypeface);
        }
        // Recycling returns the TypedArray for reuse once its value is read.
        a.recycle();
    }

    /**
     * Loads the given file under fonts/ as the new typeface; null leaves the current typeface
     * unchanged.
     */
    public void setFont(String fontFile){
        if(fontFile!=null) {
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontFile);
            setTypeface(myTypeface);
        }
    }
}
