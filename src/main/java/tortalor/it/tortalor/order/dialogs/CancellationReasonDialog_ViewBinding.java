/*
 * Looks up the seven views that CancellationReasonDialog binds with @BindView and stores them in
 * its package-private fields; unbind sets them back to null and may run only once. It wires no
 * click listeners, because the dialog sets those itself in loadReasons.
 */
package tortalor.it.tortalor.order.dialogs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;

public class CancellationReasonDialog_ViewBinding implements Unbinder {
    private CancellationReasonDialog target;

    public CancellationReasonDialog_ViewBinding(CancellationReasonDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when an id is missing or its view is
        // not of the given class.
        target.productView = Utils.findRequiredViewAsType(source, R.id.v_cr_product_container, "field 'productView'", RelativeLayout.class);
        target.cancelReasonView = Utils.findRequiredViewAsType(source, R.id.v_cr_reasons_container, "field 'cancelReasonView'", LinearLayout.class);
        target.confirmCancellation = Utils.findRequiredViewAsType(source, R.id.v_cr_prd_confirm_cancellation_btn, "field 'confirmCancellation'", MyTextView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.v_cr_content, "field 'rootView'", ScrollView.class);
        target.enterReasonContainer = Utils.findRequiredViewAsType(source, R.id.v_cr_enter_reason_container, "field 'enterReasonContainer'", ExpandableLinearLayout.class);
        target.customReason = Utils.findRequiredViewAsType(source, R.id.v_cr_custom_reason, "field 'customReason'", MyEditText.class);
        target.cancellationReasonDesc = Utils.findRequiredViewAsType(source, R.id.v_cr_desc, "field 'cancellationReasonDesc'", MyTextView.class);
    }

    @Override
    public void unbind() {
        CancellationReasonDialog target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so this binding no longer holds the dialog after unbinding.
        this.target = null;

        target.productView = null;
        target.cancelReasonView = null;
        target.confirmCancellation = null;
        target.rootView = null;
        target.enterReasonContainer = null;
        target.customReason = null;
        target.cancellationReasonDesc = null;
    }
}
