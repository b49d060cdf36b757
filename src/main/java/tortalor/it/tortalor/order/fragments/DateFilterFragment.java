/*
 * Lets the user choose an order date filter, either a preset period from a radio group or a custom
 * from/to range from date pickers, and turns the choice into a parameter map. filterType tracks
 * the mode. In mode 0 the query string comes from queryMap by the checked button id; in mode 1 the
 * range is held in fromDate and toDate as epoch milliseconds. Picking a date clears the radio
 * selection and switches to mode 1, while checking a radio switches back to 0 and resets both date
 * labels. The host reads the result through buildFilterParams, which shows a message and returns
 * null when the choice is incomplete or invalid.
 */
package tortalor.it.tortalor.order.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.utils.AppUtils;

public class DateFilterFragment extends Fragment {
  @BindView(R.id.fos_from_date) MyTextView fromDateView;
  @BindView(R.id.fos_to_date) MyTextView toDateView;
  @BindView(R.id.f_date_filter_radio_group) RadioGroup radioGroup;
  /**
   * Starts as the mode the caller passed, or -1 if the key is absent. Any value other than 0 or 1
   * makes buildFilterParams refuse to build.
   */
  private int filterType;
  private String query;
  /**
   * A value of 0 means no date chosen, both for the labels in initViews and for the check in
   * buildFilterParams.
   */
  private Long fromDate;
  private Long toDate;
  private Calendar calendar;
  private HashMap<Integer, String> queryMap;
  private RadioGroup.OnCheckedChangeListener checkedListener;

  public static DateFilterFragment newInstance(int orderType, String defaultQuery,
      Long fromDate, Long toDate) {
    Bundle bundle = new Bundle();
    bundle.putInt("dateFilterType", orderType);
    bundle.putString("dateFilterQuery", defaultQuery);
    bundle.putLong("fromDate", fromDate);
    bundle.putLong("toDate", toDate);
    DateFilterFragment fragment = new DateFilterFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
      savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_orders_filter, container, false);
    ButterKnife.bind(this, rootView);
    Bundle argBundle = getArguments();
    filterType = argBundle.getInt("dateFilterType", -1);
    query = argBundle.getString("dateFilterQuery", "");
    fromDate = argBundle.getLong("fromDate", 0L);
    toDate = argBundle.getLong("toDate", 0L);
    initViews(rootView);
    return rootView;
  }

  private void initViews(View rootView) {
    calendar = Calendar.getInstance();
    int currentYear = calendar.get(Calendar.YEAR);
    int pastYear = currentYear - 1;
    ((RadioButton) radioGroup.getChildAt(4)).setText("This year (" + currentYear + ")");
    ((RadioButton) radioGroup.getChildAt(5)).setText("Last year (" + pastYear + ")");
    // Keys are radio button ids and values are the query fragments for each preset. The two year
    // presets embed the current and the previous year number, as computed above.
    queryMap = new HashMap<>();
    queryMap.put(R.id.fos_radio_all, "");
    queryMap.put(R.id.fos_radio_last_week, "days=7");
    queryMap.put(R.id.fos_radio_last_month, "days=30");
    queryMap.put(R.id.fos_radio_last_6_months, "month=6");
    queryMap.put(R.id.fos_radio_past_year, "year=" + pastYear);
    queryMap.put(R.id.fos_radio_current_year, "year=" + currentYear);
    rootView.findViewById(R.id.fos_from_button).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showDatePicker(0);
      }
    });
    rootView.findViewById(R.id.fos_to_button).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showDatePicker(1);
      }
    });
    // An empty query restores the "All" choice.
    if(filterType == 0) {
      // Reverse lookup: the saved query is compared with each preset value to find the button to
      // check. Checking here fires nothing, because checkedListener is attached only further down.
      for (Map.Entry<Integer, String> entry: queryMap.entrySet()) {
        if(query.equals(entry.getValue())) {
          RadioButton radioButton = (RadioButton) radioGroup.findViewById(entry.getKey());
          radioButton.setChecked(true);
        }
      }
    }  else if(filterType == 1) {
      // A from or to value of 0 shows the "Select Date" prompt instead of a formatted day.
      if(fromDate == 0) {
        fromDateView.setText("Select Date");
      } else {
        fromDateView.setText(formatDate(fromDate));
      }
      if(toDate == 0) {
        toDateView.setText("Select Date");
      } else {
        toDateView.setText(formatDate(toDate));
      }
    }
    // Attached only after the saved state is restored, so restoring a preset does not reset the
    // date labels.
    checkedListener = new RadioGroup.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        filterType = 0;
        // clearCheck would report id -1, for which get returns null, but resetRadioGroup detaches
        // this listener before clearing.
        query = queryMap.get(checkedId);
        fromDateView.setText("Select Date");
        toDateView.setText("Select Date");
      }
    };
    radioGroup.setOnCheckedChangeListener(checkedListener);
  }

  private String formatDate(long timeStamp) {
    Date date = new Date(timeStamp);
    // Uses day, abbreviated month and four-digit year, with a fixed English locale so month names
    // do not follow the device language.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    return simpleDateFormat.format(date);
  }

  // Clears the selection without resetting the chosen dates
  private void resetRadioGroup(){
    // Detaching the listener during clearCheck keeps the clear from setting filterType back to 0
    // and overwriting the date labels.
    radioGroup.setOnCheckedChangeListener(null);
    radioGroup.clearCheck();
    radioGroup.setOnCheckedChangeListener(checkedListener);
  }

  private void showDatePicker(final int dateType){
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
      @Override public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar newCal = Calendar.getInstance();
        // The from date starts at the beginning of the picked day and the to date ends at its last
        // millisecond, so both boundary days are fully included.
        newCal.set(year, monthOfYear, dayOfMonth, dateType == 0 ? 0 : 23, dateType == 0 ? 0 : 59,
            dateType == 0 ? 0 : 59);
        newCal.set(Calendar.MILLISECOND, dateType == 0 ? 0 : 999);
        // The radio selection is cleared first, so a preset and a custom range are never shown as
        // selected together.
        resetRadioGroup();
        filterType = 1;
        if(dateType == 0){
          fromDate = newCal.getTimeInMillis();
          fromDateView.setText(formatDate(fromDate));
        } else if(dateType == 1) {
          toDate = newCal.getTimeInMillis();
          toDateView.setText(formatDate(toDate));
        }
      }
    };
    // The picker opens on the calendar field's date, which was taken when initViews ran, not on
    // the previously chosen from or to date.
    DatePickerDialog materialDialog = new DatePickerDialog(getContext(), dateSetListener,
        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    // Days after today cannot be picked; the limit is read when the dialog opens.
    materialDialog.getDatePicker().setMaxDate(new Date().getTime());
    materialDialog.show();
  }

  /**
   * Returns null after showing a message whenever validation fails, so callers check for null
   * before applying a filter.
   */
  public HashMap<String, Object> buildFilterParams() {
    HashMap<String, Object> params = new HashMap<>();
    if(filterType == 0) {
      params.put("dateFilterType", filterType);
      params.put("dateFilterQuery", query);
      // The display text is read from the checked button, so it matches the visible label,
      // including the year labels set in initViews.
      RadioButton selectedRadio = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
      params.put("dateFilterDisplayString", selectedRadio.getText().toString());
      return params;
    } else if(filterType == 1){
      // Both ends are required. Because the from date is set to the start of its day and the to
      // date to the end of its day, the same day picked for both passes the order check.
      if(fromDate == 0 || toDate == 0){
        AppUtils.getInstance().showMessage(getContext(), "Please select both from and to dates");
        return null;
      } else if(toDate < fromDate) {
        AppUtils.getInstance().showMessage(getContext(), "To date can not be less than from date");
        return null;
      }
      String dateRange = formatDate(fromDate) + " - " + formatDate(toDate);
      params.put("dateFilterDisplayString", dateRange);
      params.put("dateFilterType", filterType);
      params.put("fromDate", fromDate);
      params.put("toDate", toDate);
      return params;
    } else {
      AppUtils.getInstance().showMessage(getContext(), "Please select something");
      return null;
    }
  }
}
