/*
 * Button that draws its text in a font file loaded from the app assets. The font is named by the
 * first attribute of the MyButtonView styleable, or, when that yields no name, by the medium font
 * file held in string resources. Every constructor calls applyTypeface after super.
 */
package tortalor.it.tortalor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class MyButtonView extends AppCompatButton {

    public MyButtonView(Context context) {
        super(context);
        applyTypeface(null);
    }

    public MyButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(attrs);
    }

    public MyButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(attrs);
    }

    private void applyTypeface(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyButtonView);
        String fontName = a.getString(0);
        if (fontName != null) {
            // A font name of "a.ttf" loads the asset at "fonts/a.ttf"; createFromAsset fails when
            // that asset is absent.
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
            setTypeface(myTypeface);
        } else {
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + getContext().getString(R.string.montserrat_medium_font_file));
            setTypeface(myTypeface);
        }
        // The TypedArray has to be recycled after its values are read so the framework can reuse
        // it.
        a.recycle();
    }
}
