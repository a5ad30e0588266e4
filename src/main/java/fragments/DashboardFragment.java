/*
 * Shows a vehicle dashboard. The view is built and bound in onCreateView, then dashBoardData
 * requests data through Constants.apiCall, and setData copies the first returned row into the
 * labels. The floating button opens a date-range dialog whose fields send clicks back to onClick,
 * which sets flag so that datePicker fills either the from field or the to field. Submit sets
 * apiFlag to 1 and reloads from the range endpoint. Eight header layouts toggle collapsible
 * sections through visible, and each call leaves at most one section shown.
 */
package fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import charts.BarChartMain;

import com.garvira.user.fleet_telematics.R;

import constants.Constants;

import interfaces.Arraylistlistner;
import interfaces.NoResult;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * dashboard data
 */

public class DashboardFragment extends Fragment implements View.OnClickListener {

    /**
     * Value labels bound in intializeViews. setData writes the server fields into most of them,
     * while dashBoardData writes dateInfo.
     */
    private TextView totalTrip, totalDistance, totalAverageTripDistance, totalDuration, totalDriveTime, totalAvgTripTime,
            totalIdle, DTC_count, GPS_count, ECU_count, fuelEfficiencyScore, fuelEfficiencyGrade, safetyAnalysisScore, safetyAnalysisGrade,
            fuelCost, totalCo2,  location, fuel, odoMeter, dateInfo, driverName, vehicleName, fuelConsumption, fuelEfficiency;
    /**
     * Header rows that take the clicks; onClick pairs each one with one collapsible body and one
     * plus icon.
     */
    RelativeLayout trip, duration, distance, idleActivity, fuelUtilization, alertCount, economy, otherDetail, tripHide;
    /**
     * Collapsible bodies that visible shows or hides; tripHide, declared as a RelativeLayout on
     * the line above, is the eighth.
     */
    LinearLayout durationHide, distanceHide, idleActivityHide, fuelUtilizationHide, ecomomyHide, otherDetailsHide, alertCountHide;
    private AppCompatDialog dialog;
    /**
     * Date fields of the range dialog, rebound each time dateSelectorDialog runs, so datePicker
     * always writes into the dialog currently open.
     */
    private EditText fromEdit, toEdit;
    /**
     * plus1 to plus8 follow the header order used in onClick; visible resets all of them to the
     * add icon and marks only the opened section with minus.
     */
    private ImageView plus1, plus2, plus3, plus4, plus5, plus6, plus7, plus8, cancelDialog, dateSelectorIcon;
    /**
     * sdf (month/day/year) formats the text placed in the fields and sent to the API; df (day,
     * short month name, year) formats the label text shown in dateInfo.
     */
    private SimpleDateFormat sdf, df;
    private ScrollView scrollView;
    /**
     * fromDate and toDate hold the raw field text sent as request parameters, and the two
     * SimpleFormat strings hold the same days formatted for the dateInfo label.
     */
    private String url, fromDate, toDate, fromDateSimpleFormat, toDateSimpleFormat;
    private ArrayList<HashMap<String, String>> arrayList;
    /**
     * First row of the most recent response, replaced by the apiCall callback and read by setData.
     */
    private HashMap<String, String> map;
    private JSONObject jsonObject;
    /**
     * apiFlag selects the endpoint (0 = last trip, 1 = date range); flag tells the picker which
     * field to fill (0 = from, 1 = to).
     */
    private int apiFlag, flag;


    /**
     * inflates the layout and loads the dashboard data
     */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View view = inflater.inflate(R.layout.dashboard_fragment, container, false);
        dateSelectorIcon = (ImageView) view.findViewById(R.id.floating_button);
        dateSelectorIcon.setOnClickListener(this);

        // Binding must come first: dashBoardData writes dateInfo at once, and it relies on
        // intializeViews having set apiFlag to 0.
        intializeViews(view);
        dashBoardData();
        return view;
    }


    /**
     * handles the click events
     */
    @Override
    public void onClick(View view) {
        // One handler serves three click sources that all register this: the floating button, the
        // section headers, and the dialog's two date fields.
        switch (view.getId()) {
            case R.id.floating_button:
                dateSelectorDialog();
                break;

            case R.id.trip:
                visible(tripHide,plus1);
                break;

            case R.id.distance:
                visible(distanceHide,plus2);
                break;

            case R.id.duration:
                visible(durationHide,plus3);
                break;

            case R.id.idleActivity:
                visible(idleActivityHide,plus4);
                break;

            case R.id.fuelUtilization:
                visible(fuelUtilizationHide,plus5);
                // A child fragment manager nests the chart inside this fragment's lifecycle. The
                // transaction runs on every click of this header, whether visible just opened the
                // section or closed it. replace drops any chart already in fuel_hide, and
                // addToBackStack records each swap.
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                BarChartMain barChartMain = new BarChartMain();
                fragmentTransaction.replace(R.id.fuel_hide, barChartMain,"piechart");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case R.id.alertCount:
                visible(alertCountHide,plus6);
                break;

            case R.id.economysafteyscore:
                visible(ecomomyHide,plus7);
                break;

            case R.id.otherdetailsrelative:
                visible(otherDetailsHide,plus8);
                break;

            // The date fields exist only inside the dialog, so these cases fire only after
            // dateSelectorDialog has registered them.
            case R.id.from_edit:
                flag = 0; //flag set zero when we click "from Edit" editText
                datePicker();
                break;
            case R.id.to_edit:
                flag = 1; //flag set one when we click "to Edit" editText
                datePicker();
                break;

        }


    }

    /**
     * calender method to select from date and to date
     */
    private void datePicker() {
        // The calendar starts at the current moment, so the picker opens on today. The listener
        // keeps this same instance and changes only its year, month and day.
        final Calendar myCalendar = Calendar.getInstance();
        df = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // flag is set in onClick right before datePicker runs, so the field tapped last
                // decides where the chosen date goes.
                if (flag == 0) {
                    // The field gets the sdf form because submit sends the field text as-is; the
                    // df form is kept only for the label.
                    fromEdit.setText(sdf.format(myCalendar.getTime()));
                    fromDateSimpleFormat = df.format(myCalendar.getTime());
                } else {
                    toEdit.setText(sdf.format(myCalendar.getTime()));
                    toDateSimpleFormat = df.format(myCalendar.getTime());
                }
            }
        };
        // Calendar and DatePickerDialog both count months from zero, so the month passes through
        // unchanged.
        new DatePickerDialog(getActivity(),R.style.MyDatePickerDialogTheme, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * initialize the views
     */

    private void intializeViews(View view) {
        // Each cast must match the widget type in dashboard_fragment; a mismatch throws
        // ClassCastException while the view is created.
        tripHide = (RelativeLayout) view.findViewById(R.id.trip_hide);
        durationHide = (LinearLayout) view.findViewById(R.id.duration_hide);
        distanceHide = (LinearLayout) view.findViewById(R.id.distance_hide);
        idleActivityHide = (LinearLayout) view.findViewById(R.id.idle_hide);
        fuelUtilizationHide = (LinearLayout) view.findViewById(R.id.fuel_hide);
        alertCountHide = (LinearLayout) view.findViewById(R.id.alert_count_hide);
        ecomomyHide = (LinearLayout) view.findViewById(R.id.economy_saftey_score_hide);
        otherDetailsHide = (LinearLayout) view.findViewById(R.id.other_details_hide);
        trip = (RelativeLayout) view.findViewById(R.id.trip);
        duration = (RelativeLayout) view.findViewById(R.id.duration);
        distance = (RelativeLayout) view.findViewById(R.id.distance);
        idleActivity = (RelativeLayout) view.findViewById(R.id.idleActivity);
        fuelUtilization = (RelativeLayout) view.findViewById(R.id.fuelUtilization);
        alertCount = (RelativeLayout) view.findViewById(R.id.alertCount);
        economy = (RelativeLayout) view.findViewById(R.id.economysafteyscore);
        otherDetail = (RelativeLayout) view.findViewById(R.id.otherdetailsrelative);
        driverName = (TextView) view.findViewById(R.id.driver_name);
        location = (TextView) view.findViewById(R.id.location);
        fuel = (TextView) view.findViewById(R.id.fuel);
        odoMeter = (TextView) view.findViewById(R.id.odo_meter);
        totalTrip = (TextView) view.findViewById(R.id.trip_number);
        totalDistance = (TextView) view.findViewById(R.id.total_distance);
        totalAverageTripDistance = (TextView) view.findViewById(R.id.average_trip_distance);
        totalDuration = (TextView) view.findViewById(R.id.total_duration);
        totalDriveTime = (TextView) view.findViewById(R.id.total_drive_time);
        totalAvgTripTime = (TextView) view.findViewById(R.id.total_avg_trip_time);
        totalIdle = (TextView) view.findViewById(R.id.total_idle);
        DTC_count = (TextView) view.findViewById(R.id.dtc_count);
        GPS_count = (TextView) view.findViewById(R.id.gps_count);
        ECU_count = (TextView) view.findViewById(R.id.obd_count);
        fuelEfficiencyScore = (TextView) view.findViewById(R.id.fuel_efficiency_score);
        fuelEfficiencyGrade = (TextView) view.findViewById(R.id.fuel_efficiency_grade);
        safetyAnalysisScore = (TextView) view.findViewById(R.id.safety_analysis_score);
        safetyAnalysisGrade = (TextView) view.findViewById(R.id.safety_analysis_grade);
        fuelCost = (TextView) view.findViewById(R.id.fuel_cost);
        totalCo2 = (TextView) view.findViewById(R.id.total_co2);
        dateInfo = (TextView) view.findViewById(R.id.date_info);
        vehicleName = (TextView) view.findViewById(R.id.vehicle_name);
        // sdf is created here, before any click can reach datePicker or submit, both of which read
        // it.
        sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        plus1 = (ImageView) view.findViewById(R.id.plus1);
        plus2 = (ImageView) view.findViewById(R.id.plus2);
        plus3 = (ImageView) view.findViewById(R.id.plus3);
        plus4 = (ImageView) view.findViewById(R.id.plus4);
        plus5 = (ImageView) view.findViewById(R.id.plus5);
        plus6 = (ImageView) view.findViewById(R.id.plus6);
        plus7 = (ImageView) view.findViewById(R.id.plus7);
        plus8 = (ImageView) view.findViewById(R.id.plus8);

        //set click listener on relativelayout
        trip.setOnClickListener(this);
        duration.setOnClickListener(this);
        distance.setOnClickListener(this);
        idleActivity.setOnClickListener(this);
        fuelUtilization.setOnClickListener(this);
        alertCount.setOnClickListener(this);
        economy.setOnClickListener(this);
        otherDetail.setOnClickListener(this);

        // Because this runs on every onCreateView, a recreated view loads the last-trip data again
        // even after a range was submitted.
        apiFlag = 0;  //flag setting zero to differentiate first time api call and later.


    }


    /**
     * this method to show the relative
     * layout  at the time of click event occouring
     */
    private void visible(View view,ImageView imageView) {


        // The tapped section opens if it is hidden; otherwise everything closes. Example: with
        // trip open, tapping distance hides tripHide, shows distanceHide, and switches plus1 to
        // add and plus2 to minus.
        if (view.getVisibility() == View.GONE) {
            // Both branches end with only view shown. In the else branch view is never
            // otherDetailsHide, so hiding otherDetailsHide after showing view does not undo it.
            if(view==otherDetailsHide){
                tripHide.setVisibility(View.GONE);
                durationHide.setVisibility(View.GONE);
                distanceHide.setVisibility(View.GONE);
                idleActivityHide.setVisibility(View.GONE);
                fuelUtilizationHide.setVisibility(View.GONE);
                alertCountHide.setVisibility(View.GONE);
                ecomomyHide.setVisibility(View.GONE);
                otherDetailsHide.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }else{
                tripHide.setVisibility(View.GONE);
                durationHide.setVisibility(View.GONE);
                distanceHide.setVisibility(View.GONE);
                idleActivityHide.setVisibility(View.GONE);
                fuelUtilizationHide.setVisibility(View.GONE);
                alertCountHide.setVisibility(View.GONE);
                ecomomyHide.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                otherDetailsHide.setVisibility(View.GONE);
            }
            // All icons are reset first so that only the icon of the section just opened shows
            // minus.
            plus1.setImageResource(R.drawable.add);
            plus2.setImageResource(R.drawable.add);
            plus3.setImageResource(R.drawable.add);
            plus4.setImageResource(R.drawable.add);
            plus5.setImageResource(R.drawable.add);
            plus6.setImageResource(R.drawable.add);
            plus7.setImageResource(R.drawable.add);
            plus8.setImageResource(R.drawable.add);
            imageView.setImageResource(R.drawable.minus);

            // The scroll is posted so it runs after layout has given the newly shown last section
            // its height; scrolling at once would measure the old layout.
            if (view == otherDetailsHide) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(scrollView.FOCUS_DOWN);
                    }
                });

            }
        } else {
            // Closing path: view is hidden along with all the others and every icon goes back to
            // add. Example: tapping trip again while it is open leaves all sections hidden.
            tripHide.setVisibility(View.GONE);
            durationHide.setVisibility(View.GONE);
            distanceHide.setVisibility(View.GONE);
            idleActivityHide.setVisibility(View.GONE);
            fuelUtilizationHide.setVisibility(View.GONE);
            alertCountHide.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            ecomomyHide.setVisibility(View.GONE);
            otherDetailsHide.setVisibility(View.GONE);
            plus1.setImageResource(R.drawable.add);
            plus2.setImageResource(R.drawable.add);
            plus3.setImageResource(R.drawable.add);
            plus4.setImageResource(R.drawable.add);
            plus5.setImageResource(R.drawable.add);
            plus6.setImageResource(R.drawable.add);
            plus7.setImageResource(R.drawable.add);
            plus8.setImageResource(R.drawable.add);
            imageView.setImageResource(R.drawable.add);
        }


    }

    /**
     * this is the  dashBoard Data Method to call the api
     *
     */

    private void dashBoardData() {

        Constants.customProgressDailog(getActivity(), "Please Wait...");
        HashMap<String, String> params = new HashMap<>();
        // The last-trip request sends no dates and labels the result with today's date. The range
        // request sends both field strings.
        if (apiFlag == 0) {
            url = Constants.url + "GetDashboardLastTripData";
            // This local formatter shadows the field and uses the default locale, so the month
            // name follows the device language rather than Locale.US.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            String currentDateandTime = sdf.format(new Date());
            dateInfo.setText("Result displaying for " + currentDateandTime);
        } else {
            url = Constants.url + "GetDashboardData";
            params.put("strTripStartDate", fromDate);
            params.put("strTripEndDate", toDate);
            dateInfo.setText("Result displaying from \n" + fromDateSimpleFormat + " to " + toDateSimpleFormat);
        }
        // The same stored authId and deviceId are sent to both endpoints.
        String authId = Constants.getPrefrencesValues(getActivity(), "authId");
        String deviceId = Constants.getPrefrencesValues(getActivity(), "deviceId");

        params.put("authId", authId);
        params.put("strDeviceId", deviceId);
        arrayList = new ArrayList<>();
        map = new HashMap<>();
        Constants.apiCall(getActivity(), params, url, new Arraylistlistner() {
            @Override
            public void getResults(ArrayList<HashMap<String, String>> arrayList) {
                // Only the first row is used, and get(0) throws on an empty list.
                map = arrayList.get(0);
                setData();

            }
        }, new NoResult() {
            // With no result the labels keep their earlier values, although dateInfo has already
            // been changed to describe the new request.
            @Override
            public void noResult() {

            }
        });

    }


    /**
     * set data
     */
    private void setData() {

        vehicleName.setText(map.get("VEHICLENO"));
        // isEmpty treats both a missing key (null) and an empty string as no driver, shown as NA.
        if (TextUtils.isEmpty(map.get("DRIVERNAME"))) {
            driverName.setText("NA");

        } else {
            driverName.setText(map.get("DRIVERNAME"));

        }
        location.setText(map.get("Location"));
        fuel.setText(map.get("FUELLevel"));
        odoMeter.setText(map.get("ODOMeter"));
        totalTrip.setText(map.get("Total_trip"));
        totalDistance.setText(map.get("Total_Distance"));
        totalAverageTripDistance.setText(map.get("Total_AvgTripDist"));
        // If a parse fails, that field and the later ones in this block keep their old text.
        // Fields set before the failure stay updated. A missing key reaches parseInt or
        // parseDouble as null and fails there.
        try {
            // Durations arrive as whole seconds. For example, "3725" parses to 3725 and timeFormat
            // shows it as 01:02:05.
            totalDuration.setText(timeFormat(Integer.parseInt(map.get("Total_duration"))));
            totalDriveTime.setText(timeFormat(Integer.parseInt(map.get("Total_DriveTime"))));
            totalAvgTripTime.setText(timeFormat(Integer.parseInt(map.get("Total_AvgTripTime"))));
            totalIdle.setText(timeFormat(Integer.parseInt(map.get("Total_idle"))));
            // Example: 0.125 is shown as "0.13", and 7.0 is shown as "7".
            totalCo2.setText(roundOffNumber(Double.parseDouble(map.get("Total_CO2"))));

        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }

        // These run even when the block above stopped early, so the counts and scores still
        // update.
        DTC_count.setText(map.get("DTC_Count"));
        GPS_count.setText(map.get("GPS_Count"));
        ECU_count.setText(map.get("ECU_Count"));
        fuelEfficiencyScore.setText(map.get("Fuel_Efficiency_Score"));
        fuelEfficiencyGrade.setText(map.get("Fuel_Efficiency_Grade"));
        safetyAnalysisScore.setText(map.get("Safety_Analysis_Score"));
        safetyAnalysisGrade.setText(map.get("Safety_Analysis_Grade"));
        fuelCost.setText(map.get("FuelCost"));
        // These two values are saved to preferences instead of being shown on this screen.
        Constants.enterPrefrences(getActivity(),"fuelConsumption", map.get("Fuel_Consumption"));
        Constants.enterPrefrences(getActivity(), "fuelUtilization", map.get("Total_FuelEfficiency"));
    }

    /**
     * formats seconds as hh:mm:ss
     */
    private String timeFormat(int totalSecs) {
        // Hours are not wrapped at a day. Example: 3725 gives 1 hour, 125 / 60 = 2 minutes and 5
        // seconds; 90000 gives 25:00:00.
        int hours = totalSecs / 3600;
        int minutes = (totalSecs % 3600) / 60;
        int seconds = totalSecs % 60;
        String timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        return timeString;
    }

    /**
     * round off Number
     */
    private String roundOffNumber(Double number) {

        // The # digits drop trailing zeros and allow at most two decimals, so 3.10 prints as
        // "3.1".
        DecimalFormat df = new DecimalFormat("#.##");
        // HALF_UP replaces DecimalFormat's default HALF_EVEN, so an exact tie such as 0.125 rounds
        // to 0.13 instead of 0.12.
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(number);
    }


    /**
     * date selector dialog
     * this method contains functionality to update the
     * dashboard data
     */
    private void dateSelectorDialog() {
        this.dialog = new AppCompatDialog(getActivity());
        // The dialog is held in a final local so the close and submit listeners can dismiss it.
        final Dialog dialog = new Dialog(getActivity());
        LayoutInflater li = LayoutInflater.from(getActivity());
        View promptsView = li.inflate(R.layout.date_selector_dialog, null);
        // Android requires window features to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // Not cancelable, so Back and outside taps do not close it; only the close icon or a
        // successful submit does.
        dialog.setCancelable(false);
        dialog.setContentView(promptsView);
        dialog.show();
        // The dialog layout is inflated fresh each time, so the fields start from the layout's
        // content rather than from the previous range.
        fromEdit = (EditText) dialog.findViewById(R.id.from_edit);
        toEdit = (EditText) dialog.findViewById(R.id.to_edit);
        Button submit = (Button) dialog.findViewById(R.id.submit);
        cancelDialog = (ImageView) dialog.findViewById(R.id.imageView_close);

        // These clicks go to this fragment's onClick, which sets flag before opening the picker.
        fromEdit.setOnClickListener(this);
        toEdit.setOnClickListener(this);
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                apiFlag = 1;  //flag set to differentiate this is
                // second time api call and previous method was update
                fromDate = fromEdit.getText().toString();
                toDate = toEdit.getText().toString();
                // An empty to date defaults to today, written in both the field form and the label
                // form. The from date gets no default.
                if (TextUtils.isEmpty(toDate)) {
                    df = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                    toDate = sdf.format(new Date());
                    toEdit.setText(toDate);
                    toDateSimpleFormat = df.format(new Date());
                }

                // After the defaulting above, toDate can no longer be empty, so in practice this
                // check only stops a missing from date, and the toast leaves the dialog open.
                if (TextUtils.isEmpty(fromDate) || TextUtils.isEmpty(toDate)) {   //  Empty Checking of Dates
                    Constants.customToast(getActivity(), " Please Select Date ");
                } else {
                    // apiFlag is already 1 here, so dashBoardData takes the range branch and uses
                    // the dates just read.
                    dashBoardData();
                    dialog.dismiss();
                }
            }
        });


    }
}
