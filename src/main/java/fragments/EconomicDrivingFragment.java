/*
 * Shows a driver's economic-driving report for one device: when the fragment is resumed while
 * visible, it posts the stored authId and deviceId with a date range to the
 * GetDrivingAnalysisDetail endpoint. From the reply it fills the profile labels, a seven-entry
 * legend and a child pie-chart fragment. The range is today until the user submits dates in the
 * date dialog; after that, apiFlag makes getData send the chosen from and to dates. A reply fills
 * three shared lists: per-location event rows in arrayList, the rows for one event name in
 * filteredArrayList, and a single map of seven counts in dataForChart, which setchart and the
 * chart fragment read. intializeViews must bind the views before any reply arrives, because the
 * callback writes to them directly.
 */
package fragments;

import adapters.DrivingAnalysisAdapter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import charts.PiChart;

import com.github.mikephil.charting.charts.PieChart;
import com.garvira.user.fleet_telematics.R;

import constants.Constants;

import interfaces.InstanceListner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import volley.ApiCall;

public class EconomicDrivingFragment extends Fragment implements View.OnClickListener {

    private ImageView floatingActionButton,cancelDialog;
    private TextView name, overSpeed, hightRPM, quickLaneChange, contactNumber, vehicleCode, vehicleNumber, hAcceleration, deacceleration;
    private TextView sharpTurn, ideling,noDataText;
    /**
     * Tells the date-set callback which field to fill: 0 writes the from field and 1 writes the to
     * field. onClick sets it just before it opens the picker.
     */
    private int flag;
    private SeekBar mSeekBarX, mSeekBarY;
    private TextView tvX, tvY;
    private PieChart mChart;
    /**
     * Both hold MM/dd/yyyy text read from the dialog on submit, and getData sends them once
     * apiFlag is 1.
     */
    private String fromDate, toDate;
    private EditText fromEdit, toEdit;
    private SimpleDateFormat df, sdf;
    /**
     * While it is 0, getData asks for today only. A successful submit sets it to 1, and it stays
     * 1, so later resumes reload the last chosen range.
     */
    private int apiFlag = 0;
    private Dialog dialog;
    private ListView listView;
    /**
     * Counts the rows dialogBox matched for eventName, and it decides whether the list dialog
     * opens or a toast appears.
     */
    private int eventCounter;
    private String eventName;
    private ImageView hAcceleration_img,overSpeed_img,hightRPM_img,quickLaneChange_img,sharpTurn_img,deacceleration_img,ideling_img;
    private HashMap<String, String> map1, map2,map3;
    /**
     * Holds one string map per entry of the reply's Location array, keyed by that entry's own JSON
     * keys. getData clears it before each request, so rows from earlier replies never pile up.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> filteredArrayList = new ArrayList<>();
    /**
     * Holds at most one map, the seven event counts of the latest reply, under the keys setchart
     * reads. It is also passed whole to the chart fragment.
     */
    private ArrayList<HashMap<String, String>> dataForChart = new ArrayList<>();
    private LinearLayout legendLayout;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.economic_driving, container, false);
        // Binds every view and the shared MM/dd/yyyy formatter before the fragment can resume and
        // fetch data.
        intializeViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When a pager shows this page after it was already resumed, onResume does not run again
        // by itself, so it is called here to reload the data for the page now in view.
        if (isVisibleToUser && isResumed() && getView() != null) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only for the page the user can see, which keeps hidden pager pages from firing
        // requests. Any progress dialog still showing is closed first, so getData can open a fresh
        // one.
        if (getUserVisibleHint()) {
            Constants.cancelDialog();
            getData();
        }
    }

    //-----------------------------  Custom Dialog Box  -----------------------------------
    private void dialogBox() {
        // Lists the stored Location rows whose EventName matches eventName, ignoring case, in a
        // dialog of full width and 450 pixels high. eventName must be non-null before the call, or
        // equalsIgnoreCase throws.
        Dialog dialog = new Dialog(getActivity());
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.driving_analysis_list_view, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(dialogView);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel_dialog);
        listView = (ListView) dialog.findViewById(R.id.list_view);
        TextView dialogHeading = (TextView) dialog.findViewById(R.id.dialog_heading);
        filteredArrayList.clear();
        map2 = new HashMap<>();
        eventCounter = 0;
        // An empty arrayList and an arrayList with no matching rows both end in the same toast,
        // and in both cases the dialog is never shown.
        if (arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                map2 = arrayList.get(i);
                if (eventName.equalsIgnoreCase(map2.get("EventName"))) {
                    filteredArrayList.add(map2);
                    eventCounter++;
                }
            }
            if (eventCounter > 0) {
                dialogHeading.setText(eventName);
                dialog.show();
                // The window size is set after show(), once the dialog's window is in use.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, 450);
               DrivingAnalysisAdapter drivingAnalysisAdapter = new DrivingAnalysisAdapter(getActivity(), filteredArrayList);
                listView.setAdapter(drivingAnalysisAdapter);
            } else {
                Constants.customToast(getActivity(), "No Event Data Available");
            }
        } else {
            Constants.customToast(getActivity(), "No Event Data Available");
        }

        // The close listener is set even when the dialog stays hidden. It dismisses this call's
        // local dialog, not the dialog field.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void intializeViews(View view) {
        floatingActionButton = (ImageView) view.findViewById(R.id.floating_button);
        name = (TextView) view.findViewById(R.id.user_name);
        contactNumber = (TextView) view.findViewById(R.id.contact_number);
        vehicleCode = (TextView) view.findViewById(R.id.vehicle_code);
        vehicleNumber = (TextView) view.findViewById(R.id.vehicle_number);
        hAcceleration = (TextView) view.findViewById(R.id.hard_acc);
        overSpeed = (TextView) view.findViewById(R.id.over_speed);
        hightRPM = (TextView) view.findViewById(R.id.over_def_rpm);
        quickLaneChange = (TextView) view.findViewById(R.id.quick_lance_change);
        sharpTurn = (TextView) view.findViewById(R.id.sharp_turn);
        ideling = (TextView) view.findViewById(R.id.idling);
        deacceleration = (TextView) view.findViewById(R.id.deaccelaration);
        noDataText = (TextView)view.findViewById(R.id.no_data_text);
        hAcceleration_img = (ImageView)view.findViewById(R.id.hard_acc_img);
        overSpeed_img = (ImageView)view.findViewById(R.id.over_speed_img);
        hightRPM_img = (ImageView)view.findViewById(R.id.over_rpm_img);
        quickLaneChange_img = (ImageView)view.findViewById(R.id.quick_lane_change_img);
        sharpTurn_img = (ImageView)view.findViewById(R.id.sharp_turn_img);
        ideling_img = (ImageView)view.findViewById(R.id.idling_img);
        deacceleration_img = (ImageView)view.findViewById(R.id.deaccelaration_img);
        legendLayout = (LinearLayout)view.findViewById(R.id.legendLayout);
        // The legend stays INVISIBLE, so it still takes up its space, until a reply with counts
        // makes it visible.
        legendLayout.setVisibility(View.INVISIBLE);
        noDataText.setVisibility(View.GONE);

        // This one formatter serves the picker's output, the default to-date on submit, and so the
        // dates that are sent to the server. All of them use MM/dd/yyyy in the US locale.
        sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        floatingActionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The from_edit and to_edit cases only fire after dateSelectorDialog has registered this
        // fragment as their click listener. The floating button is wired in intializeViews.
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
            default:
                break;
        }
    }

    private void datePicker() {
        // The picker opens on the current date. Calendar.MONTH is zero-based like the picker's
        // monthOfYear, so the value is set without any shift: if the picker returns month 0, the
        // calendar gets January.
        final Calendar myCalendar = Calendar.getInstance();
        df = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        DatePickerDialog.OnDateSetListener datePicker = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DATE, dayOfMonth);
                // Any flag other than 0 writes the to field. The fields are the ones bound by the
                // most recent dateSelectorDialog call.
                if (flag == 0) {
                    fromEdit.setText(sdf.format(myCalendar.getTime()));
                } else {
                    toEdit.setText(sdf.format(myCalendar.getTime()));
                }

            }
        };
        new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, datePicker, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE)).show();
    }

    private void getData() {
        // The progress dialog stays up until the response callback calls Constants.cancelDialog.
        Constants.customProgressDailog(getActivity(), "Please Wait...");
        String url = Constants.url + "GetDrivingAnalysisDetail";
        String authId = Constants.getPrefrencesValues(getActivity(), "authId");
        String deviceId = Constants.getPrefrencesValues(getActivity(), "deviceId");

        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("authId", authId);
        hashMap.put("strDeviceId", deviceId);
        // On a first load, today's date is sent as both start and end in MM/dd/yyyy form, so the
        // server is asked for a single day.
        if (apiFlag == 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            String currentDateandTime = sdf.format(new Date());
            hashMap.put("strTripSDate", currentDateandTime);
            hashMap.put("strTripEDate", currentDateandTime);
        } else {
            hashMap.put("strTripSDate", fromDate);
            hashMap.put("strTripEDate", toDate);
        }
        hashMap.put("behaviorType", "EDB");
        arrayList.clear();
        ApiCall.getInstance().callingApi(url, hashMap, new InstanceListner<String>() {
            @Override
            public void getResult(String response) {
                Constants.cancelDialog();
                try {
                    dataForChart.clear();
                    // nextValue reads only the first JSON value to tell its type. An array is
                    // treated as data, and anything else is parsed as an object carrying a
                    // message; text that is neither throws JSONException.
                    if (new JSONTokener(response).nextValue() instanceof JSONArray) {
                        noDataText.setVisibility(View.GONE);
                        JSONArray result = new JSONArray(response);
                        // Only the first element is used. An empty array, or any missing key
                        // below, throws JSONException, and the catch shows no data.
                        JSONObject obj = result.getJSONObject(0);
                        String countIdeling = obj.getString("Count_Idling");
                        String countHardAcceleratio = obj.getString("Count_HardAcceleration");
                        String countDeacceleration = obj.getString("Count_HardDeacceleration");
                        String countOverSpeed = obj.getString("Count_OverSpeed");
                        String countHighRPM = obj.getString("Count_OverDefinedRPM");
                        String countSharpTrun = obj.getString("Count_SharpTurn");
                        String countQuickLaneChange = obj.getString("Count_QuickLaneChange");
                        JSONArray jsonArray = obj.getJSONArray("Location");
                        // Each Location entry is copied into its own new map, with every value
                        // read as a string. A fresh map per row keeps the entries of arrayList
                        // distinct even though map1 is a reused field.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Iterator<String> iter = jsonObject.keys();
                                map1 = new HashMap<>();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    String value = jsonObject.getString(key);
                                    map1.put(key, value);
                                }
                                arrayList.add(map1);
                            }
                        }
                        // The DriverName value goes into the vehicleCode label, and an empty value
                        // shows as NA.
                        if (TextUtils.isEmpty(obj.getString("DriverName"))) {
                            vehicleCode.setText("NA");
                        } else {
                            vehicleCode.setText(obj.getString("DriverName"));
                        }
                        vehicleNumber.setText(obj.getString("VehicleNo"));
                        name.setText("Grade: " + obj.getString("Score_Grades") + " Score: " + obj.getString("Economic_Driving_Score"));
                        if (TextUtils.isEmpty(obj.getString("MobileNo"))) {
                            contactNumber.setText("NA");
                        } else {
                            contactNumber.setText(obj.getString("MobileNo"));

                        }
                        // The keys here must match the ones setchart and the total below read
                        // back. A different key would give a null string, and Integer.valueOf
                        // would throw NumberFormatException.
                        HashMap<String, String> mapCount = new HashMap<>();
                        mapCount.put("countIdeling", countIdeling);
                        mapCount.put("countHardAcceleratio", countHardAcceleratio);
                        mapCount.put("countDeacceleration", countDeacceleration);
                        mapCount.put("countOverSpeed", countOverSpeed);
                        mapCount.put("countHighRPM", countHighRPM);
                        mapCount.put("countSharpTrun", countSharpTrun);
                        mapCount.put("countQuickLaneChange", countQuickLaneChange);
                        dataForChart.add(mapCount);
                        legendLayout.setVisibility(View.VISIBLE);
                        // setchart runs before the zero check and parses the same counts, so a
                        // count that is not a number makes it throw here. The catch below then
                        // hides the legend it had just shown.
                        setchart();

                        // Every count must be integer text. Integer.valueOf throws
                        // NumberFormatException on anything else, which the catch handles.
                        int totalVal = Integer.valueOf(dataForChart.get(0).get("countHardAcceleratio")) + Integer.valueOf(dataForChart.get(0).get("countOverSpeed"))+
                                Integer.valueOf(dataForChart.get(0).get("countHighRPM"))+Integer.valueOf(dataForChart.get(0).get("countDeacceleration"))+
                                Integer.valueOf(dataForChart.get(0).get("countQuickLaneChange"))+ Integer.valueOf(dataForChart.get(0).get("countSharpTrun"));

                        int totalValue = totalVal+ Integer.valueOf(dataForChart.get(0).get("countIdeling"));
                        // For example, seven counts of "0" give a totalValue of 0. The legend that
                        // setchart filled with zero labels is then hidden, even though the chart
                        // fragment is still added.
                        if (totalValue == 0) {
                            legendLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // The first key's value is shown as a toast, along with the no-data text.
                        // The previous labels and chart stay as they were; the legend's counts go.
                        JSONObject jsonobj = new JSONObject(response);
                        String key = jsonobj.keys().next();
                        String value = jsonobj.getString(key);
                        Constants.customToast(Constants.context, value);
                        noDataText.setVisibility(View.VISIBLE);
                        legendLayout.setVisibility(View.GONE);
                    }
                } catch (final JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    noDataText.setVisibility(View.VISIBLE);
                    legendLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void dateSelectorDialog() {
        dialog = new Dialog(getActivity());
        Dialog dialog = new Dialog(getActivity());
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.date_selector_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With setCancelable(false), back and outside taps do nothing. Only the close icon or a
        // successful submit dismisses the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(dialogView);
        dialog.show();
        // These fields are rebound on each opening, so the picker callback always writes into the
        // dialog that is currently open.
        fromEdit = (EditText) dialog.findViewById(R.id.from_edit);
        toEdit = (EditText) dialog.findViewById(R.id.to_edit);
        Button submit = (Button) dialog.findViewById(R.id.submit);
        cancelDialog = (ImageView)dialog.findViewById(R.id.imageView_close);
        fromEdit.setOnClickListener(this);
        toEdit.setOnClickListener(this);
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inside this listener, dialog means the local one that was shown, not the field
                // assigned just above.
                dialog.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDate = fromEdit.getText().toString();
                toDate = toEdit.getText().toString();
                // An empty to-date falls back to today in MM/dd/yyyy form and is shown in the
                // field. A range that is only a from-date still reaches the server, with today as
                // its end.
                if (TextUtils.isEmpty(toDate)) {
                    df = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                    toDate = sdf.format(new Date());
                    toEdit.setText(toDate);
                }
                // getData() runs with apiFlag now 1, so it sends fromDate and toDate instead of
                // today; a range without a from-date leaves the loads at today.
                if (!TextUtils.isEmpty(fromDate) && !TextUtils.isEmpty(toDate)) {
                    apiFlag = 1;
                    getData();
                    dialog.dismiss();
                } else {
                    Constants.customToast(getActivity(), " Please Select Date ");
                }
            }
        });
    }

    /**
     * Swaps a new PiChart into R.id.frame with dataForChart as its "drivingData" argument, then
     * fills the legend labels and colours from the same counts. dataForChart must hold one map
     * with all seven keys set to integer text.
     */
    public void setchart() {
        Log.d("arryValue>>>", dataForChart.toString());
        Bundle bundle = new Bundle();
        bundle.putSerializable("drivingData",dataForChart);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        PiChart piChart = new PiChart();
        piChart.setArguments(bundle);
        ft.replace(R.id.frame, piChart, "piechart");
        // Each call adds another back-stack entry in the child fragment manager.
        ft.addToBackStack(null);
        // A reply may come after the activity saved its state, so the state loss is allowed.
        ft.commitAllowingStateLoss();

        int totalVal = Integer.valueOf(dataForChart.get(0).get("countHardAcceleratio")) + Integer.valueOf(dataForChart.get(0).get("countOverSpeed"))+
                Integer.valueOf(dataForChart.get(0).get("countHighRPM"))+Integer.valueOf(dataForChart.get(0).get("countDeacceleration"))+
                Integer.valueOf(dataForChart.get(0).get("countQuickLaneChange"))+ Integer.valueOf(dataForChart.get(0).get("countSharpTrun"));

        // For example, counts of 2, 3, 1, 0, 0 and 4 plus an idling count of 10 give a totalVal of
        // 10 and an allValue of 20.
        Integer allValue = totalVal+ Integer.valueOf(dataForChart.get(0).get("countIdeling"));

        // A non-zero total labels each event with its count from the reply. The else branch writes
        // 0 for all seven, and the two branches give the swatches the same colours.
        if(allValue != 0){
            int hardAcc = Integer.valueOf(dataForChart.get(0).get("countHardAcceleratio"));
            int overSpeedCount = Integer.valueOf(dataForChart.get(0).get("countOverSpeed"));
            int hightRPMCount = Integer.valueOf(dataForChart.get(0).get("countHighRPM"));
            int desAcc = Integer.valueOf(dataForChart.get(0).get("countDeacceleration"));
            int quickLaneChangeCount = Integer.valueOf(dataForChart.get(0).get("countQuickLaneChange"));
            int sharpTurnCount = Integer.valueOf(dataForChart.get(0).get("countSharpTrun"));
            int idelingCount = Integer.valueOf(dataForChart.get(0).get("countIdeling"));

            int senventh = overSpeedCount/8;

            double hard_accZero = Math.round(((double) hardAcc/ (double) allValue)*100);
            double overSpeedZero = Math.round(((double) overSpeedCount/ (double) allValue)*100);
            double hightRPMZero = Math.round(((double) hightRPMCount/ (double) allValue)*100);
            double desAccZero = Math.round(((double) desAcc/ (double) allValue)*100);
            double quickLaneChangeZero = Math.round(((double) quickLaneChangeCount/ (double) allValue)*100);
            double sharpTurnZero = Math.round(((double) sharpTurnCount/ (double) allValue)*100);
            double idelingZero = Math.round(((double) idelingCount/ (double) allValue)*100);

            hAcceleration.setText("Hard Acceleration  " + "(" + dataForChart.get(0).get("countHardAcceleratio")+")  ");
            overSpeed.setText("OverSpeed  " + "(" + dataForChart.get(0).get("countOverSpeed")+")  ");
            hightRPM.setText("High RPM " + "(" + dataForChart.get(0).get("countHighRPM")+")  ");

            deacceleration.setText("Deacceleration " + "(" + dataForChart.get(0).get("countDeacceleration")+")  ");
            quickLaneChange.setText("Quick Lane Change " + "(" + dataForChart.get(0).get("countQuickLaneChange")+")  ");
            sharpTurn.setText("SharpTurn " + "(" + dataForChart.get(0).get("countSharpTrun")+")  ");
            ideling.setText("Idling " + "(" +  dataForChart.get(0).get("countIdeling") + ")  ");

            ((GradientDrawable)hAcceleration_img.getDrawable()).setColor(Color.parseColor("#3366CC"));
            ((GradientDrawable)overSpeed_img.getDrawable()).setColor(Color.parseColor("#DC3912"));
            ((GradientDrawable)hightRPM_img.getDrawable()).setColor(Color.parseColor("#FF9900"));
            ((GradientDrawable)deacceleration_img.getDrawable()).setColor(Color.parseColor("#109618"));
            ((GradientDrawable)quickLaneChange_img.getDrawable()).setColor(Color.parseColor("#990099"));
            ((GradientDrawable)sharpTurn_img.getDrawable()).setColor(Color.parseColor("#0099C6"));
            ((GradientDrawable)ideling_img.getDrawable()).setColor(Color.parseColor("#DD4477"));
        }else {
            ((GradientDrawable)hAcceleration_img.getDrawable()).setColor(Color.parseColor("#3366CC"));
            ((GradientDrawable)overSpeed_img.getDrawable()).setColor(Color.parseColor("#DC3912"));
            ((GradientDrawable)hightRPM_img.getDrawable()).setColor(Color.parseColor("#FF9900"));
            ((GradientDrawable)deacceleration_img.getDrawable()).setColor(Color.parseColor("#109618"));
            ((GradientDrawable)quickLaneChange_img.getDrawable()).setColor(Color.parseColor("#990099"));
            ((GradientDrawable)sharpTurn_img.getDrawable()).setColor(Color.parseColor("#0099C6"));
            ((GradientDrawable)ideling_img.getDrawable()).setColor(Color.parseColor("#DD4477"));
            // Zero is written as a literal, so this branch does not read dataForChart again.
            hAcceleration.setText("Hard Acceleration  " + "(" + 0+")  ");
            overSpeed.setText("OverSpeed  " + "(" + 0+")  ");
            hightRPM.setText("High RPM " + "(" + 0+")  ");
            deacceleration.setText("Deacceleration " + "(" + 0+")  ");
            quickLaneChange.setText("Quick Lane Change " + "(" + 0+")  ");
            sharpTurn.setText("SharpTurn " + "(" + 0 + ")  ");
            ideling.setText("Idling " + "(" + 0 + ")  ");
        }
    }
}
