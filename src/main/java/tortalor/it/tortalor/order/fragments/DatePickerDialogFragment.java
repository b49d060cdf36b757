/*
 * Shows a titled date picker for one end of a date range and reports the choice to the hosting
 * activity as a query fragment such as &fromDate=<millis>. The arguments give which end it is and
 * both current timestamps, and the other end bounds the picker so from cannot pass to. Done sends
 * code 1 with that fragment to the activity, which must implement IntStringCallback, and then
 * dismisses the dialog.
 */
package tortalor.it.tortalor.order.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Calendar;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.common.listeners.IntStringCallback;

public class DatePickerDialogFragment extends DialogFragment {
  @BindView(R.id.ddp_title)
  MyTextView title;
  @BindView(R.id.ddp_date_picker)
  DatePicker datePicker;
  private Calendar calendar;
  private String dateType;
  private String selectedQuery;
  private IntStringCallback listener;

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    Window window = dialog.getWindow();
    // requestFeature must be called before the window's content is set, which is why it runs here
    // as the dialog is created.
    window.requestFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    listener = (IntStringCallback) getActivity();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
      savedInstanceState) {
    View rootView = inflater.inflate(R.layout.dialog_date_picker, container, false);
    ButterKnife.bind(this, rootView);
    Bundle bundle = getArguments();
    dateType = bundle.getString("dateType");
    long toDate = bundle.getLong("toTimeStamp");
    long fromTimeStamp = bundle.getLong("fromTimeStamp");
    Calendar calendar = Calendar.getInstance();
    // A dateType matching neither name leaves the picker unbounded and selectedQuery null.
    if(dateType.equalsIgnoreCase("fromDate")) {
      title.setText("FROM");
      if(toDate != 0) {
        datePicker.setMaxDate(toDate);
      } else {
        datePicker.setMaxDate(calendar.getTimeInMillis());
      }
      setupDatePicker(fromTimeStamp);
    } else if(dateType.equalsIgnoreCase("toDate")) {
      title.setText("TO");
      if(fromTimeStamp != 0) {
        datePicker.setMinDate(fromTimeStamp);
      }
      datePicker.setMaxDate(calendar.getTimeInMillis());
      setupDatePicker(toDate);
    }
    rootView.findViewById(R.id.ddp_done).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        listener.onIntString(1, selectedQuery);
        dismiss();
      }
    });
    return rootView;
  }

  private void setupDatePicker(long timeStamp) {
    calendar = Calendar.getInstance();
    if(timeStamp != 0) {
      calendar.setTimeInMillis(timeStamp);
    }
    // Clamps the starting moment to the maximum set above, so a saved from date later than the
    // saved to date opens on the to date.
    calendar.setTimeInMillis(Math.min(calendar.getTimeInMillis(), datePicker.getMaxDate()));
    selectedQuery = "&" + dateType + "=" + calendar.getTimeInMillis();
    datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
      @Override public void onDateChanged(DatePicker datePicker, int year, int month, int dateOfMonth) {
        // Only the date fields change. The time of day stays as setupDatePicker left it: the saved
        // timestamp's time, or the moment the dialog opened.
        calendar.set(Calendar.DAY_OF_MONTH, dateOfMonth);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        selectedQuery = "&" + dateType + "=" + calendar.getTimeInMillis();
      }
    });
  }
}
