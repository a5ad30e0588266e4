/*
 * Shows a driving-behaviour summary for one device: a request to the GetDrivingAnalysisDetail
 * endpoint returns event counts, driver and vehicle details and a list of location rows, which
 * fill header text views, a colour legend and a child pie-chart fragment. Loading starts from
 * onResume, and only while the fragment is visible to the user; setUserVisibleHint re-runs
 * onResume when an already resumed fragment becomes visible. The first load asks for today's date
 * alone, while a date-range dialog opened from the floating button lets the user pick start and
 * end dates and switches later loads to that range. The reply callback puts the counts into
 * dataForChart, which setchart then reads to build the chart and legend, and it puts the location
 * rows into arrayList, which dialogBox filters by eventName. These steps share state through
 * fields, so dataForChart must be filled before setchart runs.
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

/**
 * Handles its own clicks for the floating button and for the two date fields of the range dialog,
 * telling them apart by view id in onClick.
 */
public class SafetyDrivingFragment extends Fragment implements View.OnClickListener {
    private ImageView floatingActionButton, cancelDialog;
    private TextView name, vehicleNumber, vehicleCode, contactNumber, hightRPM,overSpeed,hAcceleration,sharpTurn,quickLaneChange,ideling,deacceleration;
    private LinearLayout legendLayout;
    private ListView listView;
    private String eventName;
    /**
     * Holds one map per object of the reply's Location array, with every value stored as a string.
     * It is cleared at the start of each getData call, before the request goes out.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    /**
     * Holds the rows of arrayList whose EventName matches eventName, case ignored; it backs the
     * list adapter in dialogBox and is cleared each time that dialog is built.
     */
    private ArrayList<HashMap<String, String>> filteredArrayList = new ArrayList<>();
    private HashMap<String,String> map1,map2,map3;
    /**
     * The behaviour counters are reset to zero by each getData call. flag tells the date picker
     * callback which field to fill: 0 for the start date, 1 for the end date.
     */
    private int hAccelerationCounter,hDeaccelerationCounter,overSpeedCounter,speedTimeCounter,hightRPMCounter,overdefinedRPMCounter,idelingCounter,eventCounter,flag;
    private Dialog dialog;
    private EditText fromEdit,toEdit;
    /**
     * sdf formats as two-digit month, two-digit day and four-digit year separated by slashes. The
     * same format goes into the date fields and is sent to the server as the trip start and end
     * dates.
     */
    private SimpleDateFormat sdf,df;
    private PieChart mChart;
    private SeekBar mSeekBarX, mSeekBarY;
    private TextView tvX, tvY;
    private ImageView deacceleration_img,ideling_img,hAcceleration_img,quickLaneChange_img,hightRPM_img,overSpeed_img,sharpTurn_img;
    /**
     * Text taken from the two date fields when the range dialog is submitted; getData sends these
     * only when apiFlag is 1.
     */
    private String fromDate,toDate;
    /**
     * 0 makes getData request today's date as both start and end; the range dialog's submit sets
     * it to 1, and it stays 1, so later reloads from onResume keep using the last chosen range.
     */
    private int apiFlag=0;
    /**
     * After a successful reply, holds a single map of event counts as strings; it goes to PiChart
     * as a serialized argument and is read back by setchart.
     */
    private ArrayList<HashMap<String,String>> dataForChart=new ArrayList<>();
   private TextView noDataText;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fields are bound from this inflated view, so every later method that touches the
        // header or legend views depends on onCreateView having run first.
        View view = inflater.inflate(R.layout.safety_driving, container, false);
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
        // Reloads only if the fragment is resumed and its view exists, so a visibility change
        // before the view is created does not start a request against unbound views.
        if (isVisibleToUser && isResumed() && getView() != null) {
            onResume();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Clears any progress dialog left over from an earlier request before getData opens a new
        // one.
        if (getUserVisibleHint()) {
            Constants.cancelDialog();
            getData();
        }
    }
    /**
     * Builds a dialog listing the location rows for the current eventName; eventName must be set
     * before this runs, because it is the receiver of equalsIgnoreCase. The dialog opens only when
     * at least one row matches; otherwise a toast is shown and the dialog is never shown.
     */
    private void dialogBox() {
        Dialog dialog = new Dialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.driving_analysis_list_view, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel_dialog);
        listView = (ListView) dialog.findViewById(R.id.list_view);
        TextView dialogHeading = (TextView) dialog.findViewById(R.id.dialog_heading);
        filteredArrayList.clear();
        map2=new HashMap<>();
        // Counts matches in this pass; with three rows of which two have EventName equal to
        // eventName in any case, eventCounter ends at 2 and filteredArrayList holds those two
        // maps.
        eventCounter=0;
        if(arrayList.size()> 0)
        {
            for(int i=0;i<arrayList.size();i++)
            {
                map2=arrayList.get(i);
                if(eventName.equalsIgnoreCase(map2.get("EventName")))
                {
                    filteredArrayList.add(map2);
                    eventCounter++;
                }
            }
                  if(eventCounter>0)
                  {
                      dialogHeading.setText(eventName);
                      dialog.show();
                      // Fills the screen width and sets a fixed height of 450 pixels; this is
                      // applied once the dialog has been shown.
                      dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, 450);
                      DrivingAnalysisAdapter drivingAnalysisAdapter = new DrivingAnalysisAdapter(getActivity(), filteredArrayList);
                      listView.setAdapter(drivingAnalysisAdapter);
                  }
                  else
                  {
                      Constants.customToast(getActivity(), "No Event Data Available");
                  }
        }
        else{
            Constants.customToast(getActivity(), "No Event Data Available");
        }
        // The close listener is attached in every case, even when the dialog was never shown.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Binds the header texts, the seven legend labels and their colour swatches. The legend starts
     * INVISIBLE, keeping its space in the layout, and the no-data text starts GONE until a reply
     * decides which one to show.
     */
    private void intializeViews(View view) {
        floatingActionButton = (ImageView) view.findViewById(R.id.floating_button);
        name = (TextView) view.findViewById(R.id.user_name);
        contactNumber = (TextView) view.findViewById(R.id.contact_number);
        vehicleCode = (TextView) view.findViewById(R.id.vehicle_code);
        vehicleNumber = (TextView) view.findViewById(R.id.vehicle_number);
        sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        floatingActionButton.setOnClickListener(this);
        hAcceleration=(TextView)view.findViewById(R.id.hard_acc);
        overSpeed=(TextView)view.findViewById(R.id.over_speed);
        hightRPM=(TextView)view.findViewById(R.id.over_def_rpm);
        quickLaneChange=(TextView)view.findViewById(R.id.quick_lance_change);
        sharpTurn=(TextView)view.findViewById(R.id.sharp_turn);
        ideling=(TextView)view.findViewById(R.id.idling);
        deacceleration=(TextView)view.findViewById(R.id.deaccelaration);
        noDataText=(TextView) view.findViewById(R.id.no_data_text);
        hAcceleration_img=(ImageView)view.findViewById(R.id.hard_acc_img);
        overSpeed_img=(ImageView)view.findViewById(R.id.over_speed_img);
        hightRPM_img=(ImageView)view.findViewById(R.id.over_rpm_img);
        quickLaneChange_img=(ImageView)view.findViewById(R.id.quick_lane_change_img);
        sharpTurn_img=(ImageView)view.findViewById(R.id.sharp_turn_img);
        ideling_img=(ImageView)view.findViewById(R.id.idling_img);
        deacceleration_img=(ImageView)view.findViewById(R.id.deaccelaration_img);
        legendLayout=(LinearLayout)view.findViewById(R.id.legendLayout);
        legendLayout.setVisibility(View.INVISIBLE);
        noDataText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The date field ids only reach this handler once dateSelectorDialog has registered this
        // fragment as their click listener.
        switch (view.getId()) {
            case R.id.floating_button:
                   dateSelectorDialog();
                break;
            case R.id.from_edit:
                // flag is read inside the picker callback when a date is chosen, not here, so it
                // has to be set before the picker opens.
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

    /**
     * Opens a date picker that starts on the current date and writes the chosen date, in sdf's
     * format, into the start or end field according to flag.
     */
    private void datePicker() {
        final Calendar myCalendar = Calendar.getInstance();
        df=new SimpleDateFormat("dd MMM yyyy",Locale.US);
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // DatePicker months and Calendar.MONTH are both zero-based, so monthOfYear goes in
                // unchanged.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if (flag == 0) {
                    fromEdit.setText(sdf.format(myCalendar.getTime()));
                } else {
                    toEdit.setText(sdf.format(myCalendar.getTime()));
                }
            }
        };
        DatePickerDialog dialog=new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Sends the device, the auth id from preferences and a date range, then fills the screen from
     * the reply. The counters and arrayList are cleared before the asynchronous call, so until the
     * reply arrives the list holds no rows from an earlier range.
     */
    private void getData() {
        Constants.customProgressDailog(getActivity(), "Please Wait...");
        String url = Constants.url + "GetDrivingAnalysisDetail";
        String authId = Constants.getPrefrencesValues(getActivity(), "authId");
        String deviceId = Constants.getPrefrencesValues(getActivity(), "deviceId");
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("authId", authId);
        hashMap.put("strDeviceId", deviceId);
        // With apiFlag 0 the start and end dates are both today's date in month/day/year form, so
        // the first load covers the current day alone.
        if (apiFlag == 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            String currentDateandTime = dateFormat.format(new Date());
            hashMap.put("strTripSDate", currentDateandTime);
            hashMap.put("strTripEDate", currentDateandTime);
        } else {
            hashMap.put("strTripSDate", fromDate);
            hashMap.put("strTripEDate", toDate);
        }
        hashMap.put("behaviorType", "EDB");
        idelingCounter=0;hAccelerationCounter=0;hDeaccelerationCounter=0;overSpeedCounter=0;speedTimeCounter=0;hightRPMCounter=0;overdefinedRPMCounter=0;
        arrayList.clear();
        ApiCall.getInstance().callingApi(url, hashMap, new InstanceListner<String>() {
            @Override
            public void getResult(String str) {
                // Closes the progress dialog opened at the start of getData before the reply is
                // parsed, whichever branch follows.
                Constants.cancelDialog();
                try {
                    noDataText.setVisibility(View.GONE);
                    dataForChart.clear();
                    // The reply's first JSON value decides its shape: a top-level array carries
                    // data, and anything else is read as an object whose first entry is an error.
                    if (new JSONTokener(str).nextValue() instanceof JSONArray) {
                        JSONArray jsonArray = new JSONArray(str);
                        // Every field is read from the array's first element only; getString fails
                        // with JSONException if a key is missing, and that exception ends in the
                        // catch below.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String countHardAcceleratio=jsonObject.getString("Count_HardAcceleration");
                        String countDeacceleration=jsonObject.getString("Count_HardDeacceleration");
                        String countOverSpeed=jsonObject.getString("Count_OverSpeed");
                        String countHighRPM=jsonObject.getString("Count_OverDefinedRPM");
                        String countSharpTrun=jsonObject.getString("Count_SharpTurn");
                        String countQuickLaneChange=jsonObject.getString("Count_QuickLaneChange");
                        // Each Location object is flattened into its own new map; getString
                        // returns numbers and booleans as text, so all values become strings.
                        JSONArray location = jsonObject.getJSONArray("Location");
                        if (location.length() > 0)
                        {
                            for (int j = 0; j<location.length(); j++) {
                                JSONObject jsonObject2 = location.getJSONObject(j);
                                Iterator<String> keys = jsonObject2.keys();
                                map1 = new HashMap<>();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    String value =jsonObject2.getString(key);
                                    map1.put(key, value);
                                }
                                arrayList.add(map1);
                            }
                        }
                        // An empty driver name or mobile number is shown as NA; the vehicle number
                        // and the grade and score line are shown as received.
                        if (TextUtils.isEmpty(jsonObject.getString("DriverName"))) {
                            vehicleCode.setText("NA");
                        } else {
                            vehicleCode.setText(jsonObject.getString("DriverName"));
                        }
                        vehicleNumber.setText(jsonObject.getString("VehicleNo"));
                        name.setText("Grade: " + jsonObject.getString("Score_Grades") + " Score: " + jsonObject.getString("Economic_Driving_Score"));
                        if (TextUtils.isEmpty(jsonObject.getString("MobileNo"))) {
                            contactNumber.setText("NA");
                        } else {
                            contactNumber.setText(jsonObject.getString("MobileNo"));
                        }
                        HashMap<String,String> map=new HashMap<>();
                        // Idling is always stored as the string 0 here, so in setchart the total
                        // is the sum of the six counts that come from the reply.
                        map.put("countIdeling","0");
                        map.put("countHardAcceleratio",countHardAcceleratio);
                        map.put("countDeacceleration",countDeacceleration);
                        map.put("countOverSpeed",countOverSpeed);
                        map.put("countHighRPM",countHighRPM);
                        map.put("countSharpTrun",countSharpTrun);
                        map.put("countQuickLaneChange",countQuickLaneChange);
                        dataForChart.add(map);
                        legendLayout.setVisibility(View.VISIBLE);
                        // setchart runs before the total check below: it commits the chart
                        // fragment and writes the legend labels, and if the total is zero the
                        // legend it made visible just above is hidden again.
                        setchart();
                        // Every count must be a decimal integer string. Integer.valueOf throws
                        // NumberFormatException otherwise, which the catch below handles.
                        int var=Integer.valueOf(dataForChart.get(0).get("countHardAcceleratio"))+Integer.valueOf(dataForChart.get(0).get("countOverSpeed"))+Integer.valueOf(dataForChart.get(0).get("countHighRPM"))+Integer.valueOf(dataForChart.get(0).get("countDeacceleration"))+Integer.valueOf(dataForChart.get(0).get("countQuickLaneChange"))+Integer.valueOf(dataForChart.get(0).get("countSharpTrun"));
                        Integer totalValues=Integer.valueOf(dataForChart.get(0).get("countIdeling"))+var;
                        // With every count 0 the total is 0 and the legend is hidden; with hard
                        // acceleration 2 and overspeed 1 the total is 3 and the legend stays
                        // visible.
                        if(totalValues==0)
                        {
                            legendLayout.setVisibility(View.GONE);
                        }
                    }

                    else {
                        JSONObject jsonobj = new JSONObject(str);
                        // The first key of the object is taken as the error code and its value as
                        // the message shown in the toast; this branch then shows the no-data text
                        // and hides the legend.
                        String errorCode = jsonobj.keys().next();
                        String errorMsg = jsonobj.getString(errorCode);
                        Constants.customToast(Constants.context, errorMsg);
                        noDataText.setVisibility(View.VISIBLE);
                        legendLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException | NumberFormatException e) {
                    // A reply that can't be read shows no data, without an earlier range's counts.
                    e.printStackTrace();
                    noDataText.setVisibility(View.VISIBLE);
                    legendLayout.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Shows a dialog with start and end date fields and a submit button; submitting with valid
     * text switches to range mode and reloads the data. It cannot be cancelled by back or by an
     * outside touch, so it closes only through its close icon or a successful submit.
     */
    private void dateSelectorDialog()
    {
        dialog = new Dialog(getActivity());
        Dialog dialog = new Dialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.date_selector_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
        // These fields are rebound each time the dialog opens, and the picker callback writes into
        // whichever fields were bound last.
        fromEdit = (EditText) dialog.findViewById(R.id.from_edit);
        toEdit = (EditText) dialog.findViewById(R.id.to_edit);
        Button submit = (Button) dialog.findViewById(R.id.submit);
        cancelDialog = (ImageView) dialog.findViewById(R.id.imageView_close);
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
                // An empty end date is replaced by today's date in sdf's format and written back
                // into the field, so the request and the visible field agree.
                if (TextUtils.isEmpty(toDate)) {
                    df = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                    toDate = sdf.format(new Date());
                    toEdit.setText(toDate);
                }
                // Because an empty end date has already been filled in, only an empty start date
                // reaches the toast.
                if (TextUtils.isEmpty(fromDate) || TextUtils.isEmpty(toDate)) {
                    Constants.customToast(getActivity(), " Please Select Date ");
                } else {
                    // apiFlag is set before getData runs, because getData reads it to choose
                    // between today's date and the picked range.
                    apiFlag = 1;
                    getData();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Reads the first map in dataForChart, so it must run after getData has added it; it hands the
     * data to a new PiChart child fragment and writes the legend labels and swatch colours. Every
     * count must parse as an integer, or Integer.valueOf throws NumberFormatException to the
     * caller.
     */
    public void setchart() {
        Log.d("arryValue>>>",dataForChart.toString());
        Bundle bundle=new Bundle();
        // ArrayList and HashMap are both Serializable, so the list of count maps can travel in the
        // fragment's argument bundle.
        bundle.putSerializable("drivingData", dataForChart);
        FragmentManager fragmentManager=getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        PiChart piChart = new PiChart();
        piChart.setArguments(bundle);
        // Each refresh replaces whatever is in R.id.frame with a new PiChart tagged "piechart".
        // Because of addToBackStack, each refresh also adds one back-stack entry. A reply may come
        // after the activity saved its state, so the state loss is allowed.
        fragmentTransaction.replace(R.id.frame,piChart, "piechart");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
        // The total is the sum of the six reply counts plus the idling count; with counts 3, 1, 0,
        // 0, 0, 0 and idling 0 it is 4.
        int var=Integer.valueOf(dataForChart.get(0).get("countHardAcceleratio"))+Integer.valueOf(dataForChart.get(0).get("countOverSpeed"))+Integer.valueOf(dataForChart.get(0).get("countHighRPM"))+Integer.valueOf(dataForChart.get(0).get("countDeacceleration"))+Integer.valueOf(dataForChart.get(0).get("countQuickLaneChange"))+Integer.valueOf(dataForChart.get(0).get("countSharpTrun"));
        Integer totalValues=Integer.valueOf(dataForChart.get(0).get("countIdeling"))+var;
        // The zero case is kept apart from the percentage math; otherwise every share would divide
        // by zero.
        if(totalValues!=0)
        {
            // Each share is its count divided by the total, times 100, rounded to the nearest
            // whole number by Math.round: with hard acceleration 3 and overspeed 1 out of 4, they
            // come to 75 and 25, and the other shares come to 0.
            double HAPer=Math.round(((double)Integer.valueOf(dataForChart.get(0).get("countHardAcceleratio"))/totalValues)*100);
            double OSPer=Math.round(((double)Integer.valueOf(dataForChart.get(0).get("countOverSpeed"))/totalValues)*100);
            double HRPMPer=Math.round(((double)Integer.valueOf(dataForChart.get(0).get("countHighRPM"))/totalValues)*100);
            double HDAPer=Math.round(((double)Integer.valueOf(dataForChart.get(0).get("countDeacceleration"))/totalValues)*100);
            double QlPer=Math.round(((double)Integer.valueOf(dataForChart.get(0).get("countQuickLaneChange"))/totalValues)*100);
            double STPer=Math.round(((double)Integer.valueOf(dataForChart.get(0).get("countSharpTrun"))/totalValues)*100);
            double IPer=Math.round(((double)Integer.valueOf(dataForChart.get(0).get("countIdeling"))/totalValues)*100);
            // Each label shows the raw count in brackets, not the percentage.
            hAcceleration.setText("Hard Acceleration "+" ("+dataForChart.get(0).get("countHardAcceleratio")+")  ");
            overSpeed.setText("OverSpeed "+" ("+dataForChart.get(0).get("countOverSpeed")+")  ");
            hightRPM.setText("High RPM"+" ("+dataForChart.get(0).get("countHighRPM")+")  ");
            deacceleration.setText("Deacceleration"+" ("+dataForChart.get(0).get("countDeacceleration")+")  ");
            quickLaneChange.setText("Quick Lane Change"+" ("+dataForChart.get(0).get("countQuickLaneChange")+")  ");
            sharpTurn.setText("SharpTurn"+" ("+dataForChart.get(0).get("countSharpTrun")+")  ");
            ideling.setText("Idling"+" ("+dataForChart.get(0).get("countIdeling")+")  ");
            // The swatch image views must hold GradientDrawable shapes, or these casts throw
            // ClassCastException; each swatch gets a fixed colour, and each legend row keeps the
            // same colour in both branches.
            GradientDrawable bgShape0 = (GradientDrawable) hAcceleration_img.getDrawable();
            bgShape0.setColor(Color.parseColor("#3366CC"));
            GradientDrawable bgShape1 = (GradientDrawable) overSpeed_img.getDrawable();
            bgShape1.setColor(Color.parseColor("#DC3912"));
            GradientDrawable bgShape2 = (GradientDrawable) hightRPM_img.getDrawable();
            bgShape2.setColor(Color.parseColor("#FF9900"));
            GradientDrawable bgShape3 = (GradientDrawable) deacceleration_img.getDrawable();
            bgShape3.setColor(Color.parseColor("#109618"));
            GradientDrawable bgShape4 = (GradientDrawable) quickLaneChange_img.getDrawable();
            bgShape4.setColor(Color.parseColor("#990099"));
            GradientDrawable bgShape5 = (GradientDrawable) sharpTurn_img.getDrawable();
            bgShape5.setColor(Color.parseColor("#0099C6"));
            GradientDrawable bgShape6 = (GradientDrawable) ideling_img.getDrawable();
            bgShape6.setColor(Color.parseColor("#DD4477"));
        }
        else{
            // The same swatch colours are set in the zero case, so the legend looks alike whether
            // or not any events were counted.
            GradientDrawable bgShape0 = (GradientDrawable) hAcceleration_img.getDrawable();
            bgShape0.setColor(Color.parseColor("#3366CC"));
            GradientDrawable bgShape1 = (GradientDrawable) overSpeed_img.getDrawable();
            bgShape1.setColor(Color.parseColor("#DC3912"));
            GradientDrawable bgShape2 = (GradientDrawable) hightRPM_img.getDrawable();
            bgShape2.setColor(Color.parseColor("#FF9900"));
            GradientDrawable bgShape3 = (GradientDrawable) deacceleration_img.getDrawable();
            bgShape3.setColor(Color.parseColor("#109618"));
            GradientDrawable bgShape4 = (GradientDrawable) quickLaneChange_img.getDrawable();
            bgShape4.setColor(Color.parseColor("#990099"));
            GradientDrawable bgShape5 = (GradientDrawable) sharpTurn_img.getDrawable();
            bgShape5.setColor(Color.parseColor("#0099C6"));
            GradientDrawable bgShape6 = (GradientDrawable) ideling_img.getDrawable();
            bgShape6.setColor(Color.parseColor("#DD4477"));
            // With a total of zero every count is 0, so the labels are written with 0 rather than
            // read from the map.
            hAcceleration.setText("Hard Acceleration "+" (0)  ");
            overSpeed.setText("OverSpeed "+" (0)  ");
            hightRPM.setText("High RPM"+" (0)  ");
            deacceleration.setText("Deacceleration"+" (0)  ");
            quickLaneChange.setText("Quick Lane Change"+" (0)  ");
            sharpTurn.setText("SharpTurn"+" (0)  ");
            ideling.setText("Idling"+" (0)  ");
        }
    }
}
