/*
 * Collects an optional GSTIN and a terms acceptance, then posts the entered GSTIN as a LabelEvent
 * on the default EventBus. Typing clears the error label, forces the text to uppercase and hides
 * the keyboard at 15 characters. Submit checks the pattern first and the checkbox second.
 */
package tortalor.it.tortalor.explore.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import tortalor.it.tortalor.MyEditText;
import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.explore.event.LabelEvent;
import tortalor.it.tortalor.utils.AppUtils;

public class TaxInfoFragment extends Fragment {

  @BindView(R.id.f_ti_gstin) MyEditText gstin;
  @BindView(R.id.f_ti_gstin_error) MyTextView gstinError;
  @BindView(R.id.f_ti_checkbox) CheckBox checkBox;

  /**
   * Matches exactly 15 characters: 2 digits, 5 letters, 4 digits, 1 letter, 1 letter or digit,
   * a literal Z and 1 letter or digit (2+5+4+1+1+1+1). Letters must be uppercase.
   */
  String gstinPattern = "\\d{2}[A-Z]{5}\\d{4}[A-Z]{1}[A-Z\\d]{1}[Z]{1}[A-Z\\d]{1}";

  public static TaxInfoFragment newInstance() {
    return new TaxInfoFragment();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_tax_info,container,false);
    ButterKnife.bind(this,rootView);

    gstin.setSingleLine(true);

    rootView.findViewById(R.id.f_ti_submit).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // && short-circuits, so an invalid GSTIN shows its error without the terms toast. An empty
        // GSTIN passes, so with the box checked an empty string is posted.
        if (validateGstin() && checkTermsAccepted()) {
          EventBus.getDefault().post(new LabelEvent(gstin.getText().toString()));
        }
      }
    });
    // Tapping the agree text flips the checkbox the same way tapping the box itself does.
    rootView.findViewById(R.id.f_ti_i_agree).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (checkBox.isChecked()) {
          checkBox.setChecked(false);
        } else {
          checkBox.setChecked(true);
        }
      }
    });

    return rootView;
  }

  /**
   * Runs on every in-progress text change, through the binding's watcher.
   */
  @OnTextChanged(R.id.f_ti_gstin) void onGstinTextChanged(Editable text) {
    gstinError.setVisibility(View.GONE);
    formatGstin(text);
    // The pattern is exactly 15 characters long, so this length means the entry is complete. The
    // keyboard hides whether or not the text matches.
    if (text.toString().length() == 15) {
      AppUtils.getInstance().hideKeyboard(getActivity(),gstin);
    }
  }

  private boolean validateGstin() {
    String gstinText = gstin.getText().toString();
    // Empty input counts as valid, which makes the GSTIN optional.
    if (gstinText.isEmpty()) return true;
    Matcher matcher = Pattern.compile(gstinPattern).matcher(gstinText);
    if (!matcher.matches()) {
      gstinError.setText(getString(R.string.pls_enter_a_valid_gstin));
      gstinError.setVisibility(View.VISIBLE);
      return false;
    }
    return true;
  }

  private void formatGstin(Editable text) {
    String gstinText = text.toString();
    // setText re-enters the watcher, and with it this method. For example, "ab" becomes "AB"; on
    // the second pass the text already equals its uppercase form, so setText is not called again.
    if (!gstinText.isEmpty() && !gstinText.equals(gstinText.toUpperCase())) {
      gstinText = gstinText.toUpperCase();
      gstin.setText(gstinText);
    }
    // Moves the cursor to the end so that typing continues after the last character, including
    // after an uppercase replacement.
    gstin.setSelection(gstin.getText().length());
  }

  private boolean checkTermsAccepted() {
    if (checkBox.isChecked()) {
      return true;
    } else {
      Toast.makeText(getActivity(),"Please check the terms and conditions", Toast.LENGTH_SHORT).show();
      return false;
    }
  }
}
