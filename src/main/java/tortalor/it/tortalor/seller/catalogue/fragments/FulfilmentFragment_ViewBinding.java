/*
 * Connects FulfilmentFragment's bound fields to views in the inflated layout and clears them
 * again. The constructor looks up each id in source and casts it to the field's type; a missing
 * view or a wrong type fails there, with the quoted field name in the message. unbind sets every
 * field and the stored target to null. Because the target is cleared first, a second unbind call
 * throws IllegalStateException.
 */
package tortalor.it.tortalor.seller.catalogue.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flipboard.bottomsheet.BottomSheetLayout;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class FulfilmentFragment_ViewBinding implements Unbinder
{
    private FulfilmentFragment target;

    public FulfilmentFragment_ViewBinding(final FulfilmentFragment target, View source)
    {
        this.target = target;

        target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.f_ffmt_bottom_sheet, "field 'bottomSheetLayout'", BottomSheetLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.f_ffmt_rv, "field 'recyclerView'", RecyclerView.class);
        target.loader = Utils.findRequiredViewAsType(source, R.id.f_ffmt_loader, "field 'loader'", CircularProgressBar.class);
        target.noInternetView = Utils.findRequiredViewAsType(source, R.id.f_ffmt_no_internet, "field 'noInternetView'", LinearLayout.class);
        target.errorView = Utils.findRequiredViewAsType(source, R.id.f_ffmt_error, "field 'errorView'", LinearLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.f_ffmt_empty_view, "field 'emptyView'", LinearLayout.class);
        target.dateTagView = Utils.findRequiredViewAsType(source, R.id.f_ffmt_date_tag, "field 'dateTagView'", LinearLayout.class);
        target.dateTagViewText = Utils.findRequiredViewAsType(source, R.id.f_ffmt_date_tag_text, "field 'dateTagViewText'", MyTextView.class);
    }

    @Override
    public void unbind()
    {
        FulfilmentFragment target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bottomSheetLayout = null;
        target.recyclerView = null;
        target.loader = null;
        target.noInternetView = null;
        target.errorView = null;
        target.emptyView = null;
        target.dateTagView = null;
        target.dateTagViewText = null;
    }
}
