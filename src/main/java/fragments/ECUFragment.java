/*
 * Shows the device's ECU alerts in a list, fetched from the GetAlertDetail endpoint through
 * Constants.apiCall. A floating button opens a date-range dialog. Tapping either date field there
 * opens a date picker, and the chosen date goes into the field selected by flag. Submit switches
 * apiFlag to 1 and then calls apiCalling. apiCalling sends the picked range, or only today's date
 * while apiFlag is still 0. A response either fills the list through AlertAdapter or, through the
 * no-result callback, clears the list and shows the empty-state texts.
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

/**
 * fromEdit and toEdit are null until dateSelectorDialog has run. They are replaced each time the
 * dialog opens, so the date-picker callback always writes into the latest dialog.
 */
public class ECUFragment extends Fragment implements View.OnClickListener {
    private ListView listView;
    private ImageView floatingActionButton;
    private String cameFrom;
    private TextView nodatamsg, nodatadsc;
    // flag: 0 = picking the "from" date, 1 = picking the "to" date; apiFlag: 0 = today only, 1 = selected range
    private int flag, apiFlag;
    private EditText fromEdit, toEdit;
    private SimpleDateFormat sdf;
    private String fromDate, toDate;
    private ArrayList<HashMap<String, String>> arrayList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_list_view, container, false);
        initializeView(view);
        return view;
    }

    /**
     * apiFlag starts at 0, so a call made before any submit sends only today's date.
     */
    public void initializeView(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        floatingActionButton = (ImageView) view.findViewById(R.id.floating_button);
        floatingActionButton.setOnClickListener(this);
        nodatamsg = (TextView) view.findViewById(R.id.nodatamsg);
        nodatadsc = (TextView) view.findViewById(R.id.nodatadesc);
        // Picked dates and the default end date use this pattern, e.g. 03/07/2024, and are sent in
        // that form for a range request.
        sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        apiFlag = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // One listener serves the floating button and both date fields of the dialog. flag is set
        // before datePicker opens so that onDateSet can tell which field to fill.
        switch (view.getId()) {
            case R.id.floating_button:
                dateSelectorDialog();
                break;
            case R.id.from_edit:
                flag = 0;
                datePicker();
                break;
            case R.id.to_edit:
                flag = 1;
                datePicker();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The picker opens on the current date. Its month is zero-based, as Calendar expects, so year
     * 2024, month 2, day 7 formats as 03/07/2024.
     */
    private void datePicker() {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // flag is read when a date is chosen, not when the picker opens. Tapping the other
                // field in between would redirect the result.
                if (flag == 0) {
                    fromEdit.setText(sdf.format(myCalendar.getTime()));

                } else {
                    toEdit.setText(sdf.format(myCalendar.getTime()));
                }
            }

        };
        new DatePickerDialog(Constants.context, R.style.MyDatePickerDialogTheme, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Builds the request map and shows a progress dialog. The success callback cancels that
     * dialog.
     */
    public void apiCalling() {

        Constants.customProgressDailog(Constants.context, "Please Wait...");
        String url = Constants.url + "GetAlertDetail";
        String authId = Constants.getPrefrencesValues(Constants.context, "authId");
        String deviceId = Constants.getPrefrencesValues(Constants.context, "deviceId");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        String currentDateandTime = simpleDateFormat.format(new Date());
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("authId", authId);
        hashMap.put("strDeviceId", deviceId);
        // In today-only mode the start date is today in MM/dd/yyyy form and the end date is sent
        // as an empty string.
        if (apiFlag == 0) {
            hashMap.put("strTripSDate", currentDateandTime);
            hashMap.put("strTripEDate", "");

        } else {
            hashMap.put("strTripSDate", fromDate);
            hashMap.put("strTripEDate", toDate);
        }
        hashMap.put("alertType", "ECU");
        // arrayList is emptied before the request and refilled only when the response carries
        // data.
        arrayList = new ArrayList<>();
        Constants.apiCall(Constants.context, hashMap, url, new Arraylistlistner() {
            @Override
            public void getResults(ArrayList<HashMap<String, String>> response) {
                Constants.cancelDialog();
                System.out.println("Response>>>>13 " + Constants.dataAvailable + " " + response.toString());

                // Only when Constants.dataAvailable is 1 is a new adapter set and the empty-state
                // texts hidden. Otherwise the progress dialog closes and the screen keeps its
                // previous state.
                if (Constants.dataAvailable == 1) {
                    arrayList = response;
                    AlertAdapter alertAdapter = new AlertAdapter(Constants.context, arrayList);
                    listView.setAdapter(alertAdapter);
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

    /**
     * The dialog cannot be dismissed with the back key or an outside touch. It closes only through
     * the close icon or a successful submit.
     */
    private void dateSelectorDialog() {
        final Dialog dialog = new Dialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.date_selector_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
        // The fields are looked up after setContentView and show. They are kept in members so that
        // onClick and the picker callback can reach them.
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
                // apiFlag stays 1 from here on, even if validation below fails. Every later
                // apiCalling therefore sends fromDate and toDate.
                apiFlag = 1;
                fromDate = fromEdit.getText().toString();
                toDate = toEdit.getText().toString();
                // A blank end date becomes today and is shown in the field. For example, from
                // 03/01/2024 with an empty end date requests 03/01/2024 through today.
                if (TextUtils.isEmpty(toDate)) {
                    toDate = sdf.format(new Date());
                    toEdit.setText(toDate);
                }
                // Because toDate was just filled, only a missing from date can fail this check. In
                // that case the dialog stays open and a toast asks for a date.
                if (!TextUtils.isEmpty(fromDate) && !TextUtils.isEmpty(toDate)) {
                    apiCalling();
                    dialog.dismiss();
                } else {
                    Constants.customToast(Constants.context, " Please Select Date ");
                }
            }
        });
    }
}
