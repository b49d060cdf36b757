/*
 * Text view whose text is always the rupee symbol string resource, set at the end of construction.
 * init reads an optional font file name from the RupeeTextView styleable and loads it from
 * assets/fonts; otherwise it loads a default file named by a string resource.
 */
package tortalor.it.tortalor.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import tortalor.it.tortalor.R;

public class RupeeTextView extends AppCompatTextView {

    /**
     * Kept only to look up the rupee string; it holds the same context passed to super.
     */
    private Context context;

    public RupeeTextView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public RupeeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public RupeeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // With the one-argument constructor, attrs is null, so a font comes only from style
        // defaults, if any.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RupeeTextView);
        String font = a.getString(0);
        if(font != null) {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + font);
            setTypeface(typeface);
        }else{
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + getContext().getString(R.string.roboto_regular_font_file));
            setTypeface(typeface);
        }
        a.recycle();
        // Set after the font, and it overwrites any text given in layout attributes.
        setText(this.context.getString(R.string.rupee_logo));
    }
}
