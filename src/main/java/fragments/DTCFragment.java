/*
 * Lists DTC alerts for a date range chosen by the user. The floating button opens a dialog with
 * from and to fields; tapping either field records which one in flag and opens a DatePickerDialog
 * that writes the chosen date back into that field. Submit reads both fields, fills an empty end
 * date with today, sets apiFlag to 1 and calls apiCalling, which posts to "GetAlertDetail" with
 * alertType "DTC". Results are shown through AlertAdapter when Constants.dataAvailable is 1; the
 * no-result callback clears the list and shows the empty-state texts.
 */
package fragments;

import adapters.AlertAdapter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvira.user.fleet_telematics.R;

import constants.Constants;

import interfaces.Arraylistlistner;
import interfaces.NoResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DTCFragment extends Fragment implements View.OnClickListener {

    private ListView listView;
    private ArrayList<HashMap<String, String>> arrayList;
    private ImageView floatingActionButton;
    private EditText fromEdit;
    private EditText toEdit;
    private SimpleDateFormat sdf, df;
    /**
     * 0 means the from field opened the picker, 1 means the to field.
     */
    private int flag;
    private String fromDate;
    private String toDate;
    /**
     * 0 selects the default query (today as start, empty end); the dialog's submit sets it to 1 so
     * fromDate and toDate are sent.
     */
    private int apiFlag;
    private TextView nodatamsg;
    private TextView nodatadsc;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_list_view, container, false);

        initializeView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {

        // One handler serves the floating button registered in initializeView and the two date
        // fields registered in dateSelectorDialog; the field cases can only fire once a dialog has
        // created fromEdit and toEdit.
        switch (v.getId()) {
            case R.id.from_edit:
                flag = 0;
                datePicker();
                break;
            case R.id.to_edit:
                flag = 1;
                datePicker();
                break;
            case R.id.floating_button:
                dateSelectorDialog();
                break;
        }
    }

    public void initializeView(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        floatingActionButton = (ImageView) view.findViewById(R.id.floating_button);
        floatingActionButton.setOnClickListener(this);
        nodatamsg = (TextView) view.findViewById(R.id.nodatamsg);
        nodatadsc = (TextView) view.findViewById(R.id.nodatadesc);

        // Picked dates and the default query in apiCalling both use "MM/dd/yyyy", e.g. 03/07/2024.
        sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        apiFlag = 0;
    }

    private void datePicker() {
        // A fresh calendar each time, so the picker always opens on the current date rather than
        // the field's earlier value.
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                // Picker months are zero-based like Calendar.MONTH, so 7 March 2024 arrives as
                // monthOfYear 2 and is written as "03/07/2024".
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // flag tells which field of the dialog requested the picker
                if (flag == 0) {
                    fromEdit.setText(sdf.format(myCalendar.getTime()));
                } else {
                    toEdit.setText(sdf.format(myCalendar.getTime()));
                }


            }

        };

        // The picker is built on Constants.context with the app's date-picker theme and is shown
        // straight away.
        new DatePickerDialog(Constants.context,R.style.MyDatePickerDialogTheme, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }


    public void apiCalling() {
        Constants.customProgressDailog(Constants.context, "Please Wait...");
        final String url = Constants.url + "GetAlertDetail";


        final String authId = Constants.getPrefrencesValues(Constants.context, "authId");
        final String deviceId = Constants.getPrefrencesValues(Constants.context, "deviceId");
        // Locale.US keeps the digits the server reads whatever the device's locale is.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // Today's date, used only by the default query when apiFlag is 0.
        String currentDateandTime = formatter.format(new Date());

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("authId", authId);
        hashMap.put("strDeviceId", deviceId);
        if (apiFlag == 0) {
            hashMap.put("strTripSDate", currentDateandTime);
            // An empty end date is sent as the empty string, not left out of the map.
            hashMap.put("strTripEDate", "" );
        } else {
            hashMap.put("strTripSDate", fromDate);
            hashMap.put("strTripEDate", toDate);
        }
        hashMap.put("alertType", "DTC");

        // A new empty list; the success callback swaps in the list it receives.
        arrayList = new ArrayList<>();
        arrayList.clear();

        Constants.apiCall(Constants.context, hashMap, url, new Arraylistlistner() {
            @Override
            public void getResults(ArrayList<HashMap<String, String>> arrayList) {
                Constants.cancelDialog();
                System.out.println("Response>>>>12 " + Constants.dataAvailable + " " + arrayList.toString());
                // Constants.dataAvailable is read after the call returns; unless it equals 1 the
                // callback only dismisses the progress dialog and leaves the list unchanged.
                if (Constants.dataAvailable == 1) {
                    DTCFragment.this.arrayList = arrayList;
                    AlertAdapter tripHistoryAdapter = new AlertAdapter(Constants.context, DTCFragment.this.arrayList);
                    DTCFragment.this.listView.setAdapter(tripHistoryAdapter);
                    // Hides the empty-state texts that an earlier no-result response may have
                    // shown.
                    nodatamsg.setVisibility(View.GONE);
                    nodatadsc.setVisibility(View.GONE);
                }
            }
        }, new NoResult() {
            @Override
            public void noResult() {
                // No alerts in the range: the list of an earlier range goes.
                listView.setAdapter(null);
                nodatamsg.setVisibility(View.VISIBLE);
                nodatadsc.setVisibility(View.VISIBLE);
            }
        });

    }

    private void dateSelectorDialog() {
        final Dialog dialog = new Dialog(getActivity());
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.date_selector_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps do not close the dialog; only the close icon or a successful
        // submit dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(dialogView);
        dialog.show();
        // Stored in fields so the shared onClick, the date picker callback and submit all reach
        // the fields of the dialog that is currently open.
        fromEdit = (EditText) dialog.findViewById(R.id.from_edit);
        toEdit = (EditText) dialog.findViewById(R.id.to_edit);
        Button submit = (Button) dialog.findViewById(R.id.submit);
        ImageView cancelDialog = (ImageView) dialog.findViewById(R.id.imageView_close);
        fromEdit.setOnClickListener(this);
        toEdit.setOnClickListener(this);
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDate = fromEdit.getText().toString();
                toDate = toEdit.getText().toString();
                // an empty end date defaults to today
                if(TextUtils.isEmpty(toDate)){
                    // An empty end date becomes today in "MM/dd/yyyy" and is shown in the field,
                    // so the user sees which end date was sent.
                    toDate = sdf.format(new Date());
                    toEdit.setText(toDate);
                }

                // Once the end date has been filled in above, only an empty from date reaches the
                // toast.
                if (TextUtils.isEmpty(fromDate) || TextUtils.isEmpty(toDate)) {
                    Constants.customToast(Constants.context, " Please Select Date ");
                } else {
                    // From here on every request sends fromDate and toDate. The request starts
                    // before the dialog is dismissed.
                    apiFlag = 1;
                    apiCalling();
                    dialog.dismiss();
                }
            }
        });
    }
}
