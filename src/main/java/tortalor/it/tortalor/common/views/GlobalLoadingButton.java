/*
 * Custom RelativeLayout button that shows either a text label or a circular spinner in its place.
 * Each constructor inflates the layout into this view and calls init. init reads the label and an
 * optional font file name from the GlobalLoadingButton styleable and loads the font from
 * assets/fonts, falling back to a default file named by a string resource. showLoading and
 * hideLoading swap the two children's visibility and record the state that isLoading returns.
 */
package tortalor.it.tortalor.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class GlobalLoadingButton extends RelativeLayout{
    private MyTextView textView;
    private CircularProgressBar loader;
    private boolean loading = false;
    private LayoutInflater inflater;

    public GlobalLoadingButton(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        init(null);
    }

    public GlobalLoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        init(attrs);
    }

    public GlobalLoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        View view = inflater.inflate(R.layout.view_global_loading_button, this, true);
        textView = (MyTextView) view.findViewById(R.id.v_glb_text);
        loader = (CircularProgressBar) view.findViewById(R.id.v_glb_loader);
        // Index 1 holds the label text and index 0 the font file name; the array is recycled once
        // both are read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GlobalLoadingButton);
        String loadingButtonText = a.getString(1);
        String font = a.getString(0);
        if(font != null) {
            // Typeface.createFromAsset throws if the named asset is not found, so a bad font
            // attribute fails construction.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + font);
            textView.setTypeface(typeface);
        }else{
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + getContext().getString(R.string.montserrat_regular_font_file));
            textView.setTypeface(typeface);
        }
        a.recycle();
        // A null label leaves the TextView showing empty text.
        textView.setText(loadingButtonText);
    }

    public void showLoading(){
        loading = true;
        textView.setVisibility(GONE);
        loader.setVisibility(VISIBLE);
    }

    public void hideLoading(){
        loading = false;
        textView.setVisibility(VISIBLE);
        loader.setVisibility(GONE);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setButtonText(String text){
        this.textView.setText(text);
    }
}
