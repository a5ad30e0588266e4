/*
 * Shows a trip summary screen for a date range, with one tab per trip. At start both ends of the
 * range are today, and getData asks the server for the summary. A JSON array reply sets
 * pageLength, saves the raw reply in preferences and runs setupViewPager, which builds one page
 * per trip. setData then hands the range, the trip count and the selected index to Constants and
 * asks the visible page to load its trip. A progress dialog opens before each request; the page's
 * reply closes it, and so do the error and no-trip paths here. The date selector dialog collects a
 * new range and requests the summary again.
 */
package fragments;

import adapters.ViewPagerAdapter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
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
import android.widget.TextView;

import com.garvira.user.fleet_telematics.R;

import constants.Constants;

import interfaces.InstanceListner;

import java.text.SimpleDateFormat;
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

public class TripReportFragment extends Fragment implements View.OnClickListener {
    private Toolbar toolbar;
    private ViewPager viewPager;
    private LinearLayout linearLayoutFrom, linearLayoutTo;
    private TabLayout tabLayout;
    private EditText fromEdit, toEdit;
    private TextView setFromDate, setToDate, fromYear, toYear;
    private TextView startPoint, endPoint;
    /**
     * The header shows each end of the range as two labels, day plus short month and year. Both
     * use the default locale, unlike the MM/dd/yyyy strings sent to the server.
     */
    private SimpleDateFormat sdfDate = new SimpleDateFormat("dd MMM");
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
    private Calendar myCalendar;
    private Dialog dialog;
    /**
     * Holds the number of trips in the last array reply. It is set before setupViewPager runs and
     * is published to Constants.numberOfTrips by setData.
     */
    private int pageLength;
    private ViewPagerAdapter adapter;
    /**
     * Set to 0 for the from field and 1 for the to field just before datePicker opens. The date
     * listener reads it to choose which field and header labels to fill.
     */
    private int editFlag;
    private String currentDateandTime;
    /**
     * These are the MM/dd/yyyy strings sent to the server. They start as today, are replaced on
     * submit and are passed to each page by setData.
     */
    private String fromDate, toDate;


    public TripReportFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trip_report_fragment, container, false);
        intializeViews(view);
        return view;
    }

    /**
     * Views are found and labelled first, then tabs and listeners are attached, and only then is
     * the first request sent, since its reply needs viewPager and tabLayout ready.
     */
    private void intializeViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // A fixed US locale keeps the MM/dd/yyyy request format the same on every device.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        currentDateandTime = dateFormat.format(new Date());
        fromDate = currentDateandTime;
        toDate = currentDateandTime;
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        linearLayoutFrom = (LinearLayout) view.findViewById(R.id.linear_from);
        linearLayoutTo = (LinearLayout) view.findViewById(R.id.linear_to);
        setFromDate = (TextView) view.findViewById(R.id.from_date);
        setToDate = (TextView) view.findViewById(R.id.to_date);
        fromYear = (TextView) view.findViewById(R.id.from_year);
        toYear = (TextView) view.findViewById(R.id.to_year);
        startPoint = (TextView) view.findViewById(R.id.starting_point);
        endPoint = (TextView) view.findViewById(R.id.end_point);

        setFromDate.setText(sdfDate.format(new Date()));
        setToDate.setText(sdfDate.format(new Date()));
        fromYear.setText(sdfYear.format(new Date()));
        toYear.setText(sdfYear.format(new Date()));

        tabLayout.setupWithViewPager(viewPager);

        linearLayoutFrom.setOnClickListener(this);
        linearLayoutTo.setOnClickListener(this);
        // The page listener is added before the pager has an adapter, so each later tab change
        // loads that trip.
        currentPage();

        // The first request covers today only, as both ends are the same date.
        getData(currentDateandTime, currentDateandTime, getActivity());
    }

    /**
     * A new adapter is built on every array reply, which replaces any earlier pages. Each page is
     * a fresh TripReportListFragment titled from "TRIP 1" up to "TRIP n".
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        for (int i = 0; i < pageLength; i++) {
            j = i;
            adapter.addFragment(new TripReportListFragment(), "TRIP " + (j + 1));
        }
        viewPager.setAdapter(adapter);
        // j ends as the last index. For 4 trips j is 3, so the tabs scroll; for 3 trips j is 2, so
        // they stay fixed. With zero trips the loop does not run and j keeps its earlier value.
        if (j > 2) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // This must run after setAdapter, because setData reads the adapter back from the pager.
        // With no trips there is no page to fill, and no page's reply closes the dialog.
        if (pageLength > 0) {
            setData();
        } else {
            Constants.cancelDialog();
        }
    }

    /**
     * This field is shared between the page loop and the tab mode check in setupViewPager.
     */
    private int j;

    public void currentPage() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each tab change opens the progress dialog, and the selected page's reply closes
                // it.
                Constants.customProgressDailog(getActivity(), " Please Wait... ");
                setData();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // from_edit and to_edit are inside the date selector dialog and open a picker. linear_from
        // and linear_to are the header rows, and both open the same dialog.
        switch (v.getId()) {

            case R.id.from_edit:
                editFlag = 0;
                datePicker();
                break;


            case R.id.to_edit:
                editFlag = 1;
                datePicker();
                break;

            case R.id.linear_from:
                dateSelectorDialog();
                break;

            case R.id.linear_to:
                dateSelectorDialog();
                break;


        }
    }

    //    Method to handle to and from date picker
    private void datePicker() {
        // The picker always opens at today, not at a date picked before.
        myCalendar = Calendar.getInstance();
        final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The dialog field gets MM/dd/yyyy text, which is read on submit. The header
                // labels get the display formats.
                if (editFlag == 0) {
                    fromEdit.setText(sdf.format(myCalendar.getTime()));
                    setFromDate.setText(sdfDate.format(myCalendar.getTime()));
                    fromYear.setText(sdfYear.format(myCalendar.getTime()));
                } else {
                    toEdit.setText(sdf.format(myCalendar.getTime()));
                    setToDate.setText(sdfDate.format(myCalendar.getTime()));
                    toYear.setText(sdfYear.format(myCalendar.getTime()));
                }
            }
        };
        new DatePickerDialog(getActivity(), date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    //    Method to display dateSelectorDialog
    private void dateSelectorDialog() {
        // The dialog cannot be dismissed by back or by tapping outside it. The close icon
        // dismisses it and leaves the current range unchanged.
        dialog = new Dialog(getActivity());
        final Dialog dialog = new Dialog(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.date_selector_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(v);
        dialog.show();
        // fromEdit and toEdit are reassigned every time the dialog opens, so the picker writes
        // into the dialog now on screen.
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
                // The fields take the typed values before the check. Only when both are non-empty
                // is the dialog closed and a new summary requested.
                fromDate = fromEdit.getText().toString();
                toDate = toEdit.getText().toString();
                if (!TextUtils.isEmpty(fromDate) && !TextUtils.isEmpty(toDate)) {
                    dialog.dismiss();
                    getData(fromDate, toDate, getActivity());
                } else {
                    Constants.customToast(getActivity(), " Please Select Date ");
                }
            }
        });
    }

    /**
     * The statics are updated first, then the page for the current index is fetched.
     * instantiateItem gives back the pager's existing page or creates it. Passing the index lets
     * the page pick its own element from the array reply.
     */
    private void setData() {
        Constants.fromDate = fromDate;
        Constants.toDate = toDate;
        Constants.numberOfTrips = pageLength;
        int Index = viewPager.getCurrentItem();
        Constants.tripReportIndex = Index;
        adapter = ((ViewPagerAdapter) viewPager.getAdapter());
        TripReportListFragment fragment = (TripReportListFragment) adapter.instantiateItem(viewPager, Index);
        fragment.getData(fromDate, toDate, getActivity(), Index);

    }

    /**
     * Opens the progress dialog and posts the saved authId and deviceId with the range. Distances
     * are always asked for in kilometers.
     */
    private void getData(String fromDate, String toDate, Context context) {
        Constants.customProgressDailog(context, " Please Wait... ");
        String url = Constants.url + "GetTripSummaryReport";
        String authId = Constants.getPrefrencesValues(context, "authId");
        String deviceId = Constants.getPrefrencesValues(context, "deviceId");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("authId", authId);
        hashMap.put("strDeviceId", deviceId);
        hashMap.put("strTripStartDate", fromDate);
        hashMap.put("strTripEndDate", toDate);
        hashMap.put("strDistanceType", "Kilometers");

        ApiCall.getInstance().callingApi(url, hashMap, new InstanceListner<String>() {
            @Override
            public void getResult(String result) {
                // The screen was left before the reply came.
                if (getActivity() == null) {
                    return;
                }
                try {
                    //This code snippet will differentiate result from JSONArray and JSONObject
                    Object json = new JSONTokener(result).nextValue();
                    // An array is the trip list. Anything else is treated as an error object, and
                    // the value of its first key is shown as a toast.
                    if (json instanceof JSONArray) {
                        JSONArray jsonArray = new JSONArray(result);
                        pageLength = jsonArray.length();
                        // Trip Analysis sums the trips of this reply.
                        Constants.enterPrefrences(getActivity(), "tripReportResponse", result);
                        setupViewPager(viewPager);
                    } else {
                        JSONObject jsonobj = new JSONObject(result);
                        Iterator<String> iterator = jsonobj.keys();
                        String error = iterator.next();
                        String errorMsg = jsonobj.getString(error);
                        Constants.customToast(Constants.context, errorMsg);
                        Constants.cancelDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constants.cancelDialog();
                }
            }
        });
    }

    /**
     * Called by the visible page after its reply, to show that trip's start and end places in the
     * header.
     */
    public void updateLocations(String startPointValue, String endPointValue) {
        startPoint.setText(startPointValue);
        endPoint.setText(endPointValue);
    }
}
