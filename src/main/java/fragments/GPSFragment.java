/*
 * Lists GPS alerts for the stored device, fetched from the server for today or for a date range
 * the user picks. Each resume rebinds the list, the floating button and the empty-state texts, and
 * switches requests back to today-only mode. The floating button opens a range dialog, and tapping
 * its from or to field opens a date picker that writes into whichever field `flag` names. On
 * submit the range goes to `apiCalling`, whose callbacks either fill the list with an
 * `AlertAdapter` or clear it and show the no-data texts. The picker writes into `fromEdit` and
 * `toEdit`, which are set only when the dialog opens, so the dialog must already be open.
 */
package fragments;

import adapters.AlertAdapter;

import android.annotation.SuppressLint;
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

public class GPSFragment extends Fragment implements View.OnClickListener {
    private  ListView listView;
    private  ImageView floatingActionButton;
    private EditText fromEdit, toEdit;
    /**
     * Chooses the picker's target: 0 means the from field and 1 means the to field, set in
     * `onClick` just before `datePicker` runs.
     */
    private int flag;
    private String fromDate, toDate;
    View view;
    /**
     * At 0 the request sends today's date as start with an empty end, and at 1 it sends the dialog
     * range; `initializeView` resets it to 0 and submit sets it to 1.
     */
    private int apiFlag;
    private ArrayList<HashMap<String, String>> arrayList;
    private TextView nodatamsg,nodatadsc;
    private SimpleDateFormat sdf;
    private SimpleDateFormat df;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because `onResume` binds the child views from it.
        view = inflater.inflate(R.layout.common_list_view, container, false);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floating_button:
                dateSelectorDialog();
                break;
            case R.id.from_edit:
                flag=0;
                datePicker();
                break;
            case R.id.to_edit:
                flag=1;
                datePicker();
                break;

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so listeners and `sdf` are rebuilt and `apiFlag` drops back to 0
        // after any earlier range search.
        initializeView(view);
    }



    public void initializeView(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        floatingActionButton=(ImageView) view.findViewById(R.id.floating_button);
        floatingActionButton.setOnClickListener(this);
        nodatamsg = (TextView) view.findViewById(R.id.nodatamsg);
        nodatadsc = (TextView) view.findViewById(R.id.nodatadesc);
        // Two-digit month, two-digit day, four-digit year, the same pattern `apiCalling` uses for
        // today's start date, so picked and default dates match.
        sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        apiFlag=0;
    }

    public void apiCalling()   {
        Constants.customProgressDailog(Constants.context, "Please Wait...");
        String url = Constants.url + "GetAlertDetail";
        String authId = Constants.getPrefrencesValues(Constants.context, "authId");
        String deviceId = Constants.getPrefrencesValues(Constants.context, "deviceId");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        String currentDateandTime = simpleDateFormat.format(new Date());
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("authId", authId);
        hashMap.put("strDeviceId", deviceId);
        // In today-only mode `strTripEDate` is sent as an empty string; otherwise both picked
        // dates are sent as typed into the fields.
        if(apiFlag==0) {
            hashMap.put("strTripSDate", currentDateandTime);
            hashMap.put("strTripEDate", "");
        }else {
            hashMap.put("strTripSDate", fromDate);
            hashMap.put("strTripEDate", toDate);
        }
        hashMap.put("alertType", "GPS");
        // A new list per call; a successful response replaces it wholesale.
        arrayList = new ArrayList<>();
        arrayList.clear();
        Constants.apiCall(Constants.context, hashMap, url, new Arraylistlistner() {
            @Override
            public void getResults(ArrayList<HashMap<String, String>> response) {
                // Closes the progress dialog opened at the start of this method.
                Constants.cancelDialog();
                System.out.println("Response>>>>11 " + Constants.dataAvailable + " " + response.toString());
                // The adapter and hidden no-data texts are applied only when `dataAvailable` is 1;
                // any other value leaves the current list and texts as they were.
                if (Constants.dataAvailable == 1) {
                    arrayList=response;
                    AlertAdapter alertAdapter=new AlertAdapter(Constants.context,arrayList);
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
     * Builds the range dialog afresh on each tap and stores its two fields in `fromEdit` and
     * `toEdit` for the picker callback.
     */
    private void dateSelectorDialog(){
        final Dialog dialog = new Dialog(Constants.context);
        View dialog_view = LayoutInflater.from(Constants.context).inflate(R.layout.date_selector_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back or outside taps do nothing; only the close icon or a successful
        // submit dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(dialog_view);
        dialog.show();
        fromEdit = (EditText)dialog.findViewById(R.id.from_edit);
        toEdit = (EditText)dialog.findViewById(R.id.to_edit);
        Button submit = (Button)dialog.findViewById(R.id.submit);
        ImageView cancelDialog = (ImageView)dialog.findViewById(R.id.imageView_close);
        // The fragment's own `onClick` handles these ids, setting `flag` before opening the
        // picker.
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
                // Set before validation, so it stays 1 even when the toast is shown and the dialog
                // stays open.
                apiFlag=1;
                fromDate=fromEdit.getText().toString();
                toDate=toEdit.getText().toString();
                // An empty end date becomes today and is shown in the field, so a search with only
                // a start date runs up to today.
                if(TextUtils.isEmpty(toDate)){
                    toDate=sdf.format(new Date());
                    toEdit.setText(toDate);
                }
                // After the default above `toDate` is never empty, so only a missing start date
                // reaches the toast.
                if(TextUtils.isEmpty(fromDate)||TextUtils.isEmpty(toDate)){
                    Constants.customToast(Constants.context," Please Select Date ");
                }else {
                    apiCalling();
                    dialog.dismiss();
                }
            }
        });
    }

    @SuppressLint("ResourceType")
    private void datePicker(){
        // A new calendar per call, so the picker always opens on today rather than on an earlier
        // choice.
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view,int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // The picker's month is zero-based like `Calendar.MONTH`, so it is stored
                // unchanged.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Uses the `flag` value from the tap that opened this picker.
                if (flag==0){
                    fromEdit.setText(sdf.format(myCalendar.getTime()));
                }
                else {
                    toEdit.setText(sdf.format(myCalendar.getTime()));
                }
            }

        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(Constants.context, R.style.MyDatePickerDialogTheme, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
}
