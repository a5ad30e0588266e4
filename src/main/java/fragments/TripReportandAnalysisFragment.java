/*
 * Fetches a trip summary report from the server for a date range (today to today at first) and,
 * when the reply is a JSON array, builds one pager tab per trip and tells the visible tab to load
 * its own data. The range in use is kept in Constants.fromDate and Constants.toDate, and each
 * page's request reads it from there. The pager position is also stored in preferences under
 * "viewpager", which lets a page change reload only when the position really changes. A floating
 * button opens a dialog of two date fields backed by a date picker, and submitting it fetches the
 * report again. An error reply, an unreadable reply or a no-response callback hides the tabs'
 * content behind a no-data label and shows the date button again.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvira.user.fleet_telematics.R;

import constants.Constants;

import interfaces.InstanceListner;
import interfaces.NoResponseListener;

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

public class TripReportandAnalysisFragment extends Fragment implements View.OnClickListener, NoResponseListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView dateSelector;
    private String fromDate,toDate,currentDateandTime;
    private ViewPagerAdapter adapter;
    private EditText fromEdit,toEdit;
    private Dialog dialog;
    private Calendar myCalendar;
    private TextView noData;
    /**
     * editFlag tells the shared date picker which field to fill (0 for "from", 1 for "to"); j
     * keeps the last page index after setupViewPager's loop.
     */
    private int editFlag,j;
    /**
     * Number of trips in the last array reply, and so the number of pages.
     */
    private int pageLength;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trip_analysis_pager,container,false);
        intializeValues(view);
        return view;
    }

    /**
     * Both ends of the range start as today in MM/dd/yyyy form. They are copied into Constants
     * before anything is fetched, because setData reads the range from there.
     */
    private void intializeValues(View view) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        currentDateandTime = simpleDateFormat.format(new Date());
        noData = view.findViewById(R.id.no_data);
        fromDate=currentDateandTime;
        toDate=currentDateandTime;
        Constants.fromDate=fromDate;
        Constants.toDate=toDate;
        viewPager = view.findViewById(R.id.pager);
        tabLayout = view.findViewById(R.id.tabs);
        // The tabs are linked before any adapter exists, so they fill in when setupViewPager sets
        // one.
        tabLayout.setupWithViewPager(viewPager);
        dateSelector=view.findViewById(R.id.floating_button);
        currentPage();
        getData(currentDateandTime,currentDateandTime,getActivity());
        dateSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateSelectorDialog();
            }
        });
        // Registers this fragment with the ApiCall singleton, so noData() can be called on it.
        ApiCall.getInstance().initializeNoResponseInterface(this);
    }

    public void callGetData(String sDate,String tDate){
        getData(sDate,tDate,getActivity());
    }


    private void setupViewPager(final ViewPager viewPager) {
       adapter = new ViewPagerAdapter(getChildFragmentManager());
         // Each page gets a new internal fragment and the title "TRIP 1", "TRIP 2" and so on, with
         // j tracking the index.
         for (int i = 0; i<pageLength;i++){
             j=i;
             adapter.addFragment(new TripReportAnalysisInternalFragment(), "TRIP "+ (j+1));
         }
        viewPager.setAdapter(adapter);
        // j is the last index, so tabs scroll only when there are more than three trips; for
        // example pageLength 4 ends with j = 3.
        if (j>2){
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        // Called directly so the first page shown after setAdapter loads its data without waiting
        // for a page change.
        setData();
    }

    public void currentPage() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("onpageScroll>>>", position+"  "+positionOffset+"   "+positionOffsetPixels);

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("onpagescroll>>>111",position+"");
                // Reloads only when the selected position differs from the one stored. setData
                // stores the current index itself, so a repeated selection of the same page does
                // not fetch again.
                if (Constants.getPrefrencesValues(getActivity(),"viewpager")==null || !(Constants.getPrefrencesValues(getActivity(),"viewpager").equalsIgnoreCase(position+""))){
                    setData();
                    Constants.enterPrefrences(getActivity(),"viewpager",position+"");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("onpagescroll>>>",state+"");
            }
        });

    }

    /**
     * Publishes the trip count and current index through Constants, then asks the adapter for the
     * fragment at that index and has it fetch data for the shared range.
     */
    private void setData() {
        Constants.numberOfTrips=pageLength;
        int index=viewPager.getCurrentItem();
        Constants.tripReportIndex=index;
        Constants.enterPrefrences(getActivity(),"viewpager",index+"");
         adapter = (ViewPagerAdapter)viewPager.getAdapter();
        // instantiateItem returns the page fragment for this index, so the cast relies on every
        // page being a TripReportAnalysisInternalFragment, as setupViewPager makes them.
        TripReportAnalysisInternalFragment tripReportAnalysisInternalFragment = (TripReportAnalysisInternalFragment)adapter.instantiateItem(viewPager,index);
        tripReportAnalysisInternalFragment.getData(Constants.fromDate,Constants.toDate,getActivity());
    }

    /**
     * Shows a progress dialog, posts the auth and device ids from preferences with the range and a
     * fixed distance unit, and handles the string reply in the listener below. Every branch of the
     * listener closes the progress dialog.
     */
    private void getData(final String fromDate, final String toDate, final Context context) {
        Constants.customProgressDailog(context," Please Wait... ");
        String url = Constants.url + "GetTripSummaryReport";
        Constants.lmvFlag=1;
        String authId = Constants.getPrefrencesValues(context,"authId");
        String deviceId = Constants.getPrefrencesValues(context,"deviceId");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("authId",authId);
        hashMap.put("strDeviceId",deviceId);
        hashMap.put("strTripStartDate",fromDate);
        hashMap.put("strTripEndDate",toDate);
        hashMap.put("strDistanceType","Kilometers");

        ApiCall.getInstance().callingApi(url, hashMap, new InstanceListner<String>() {
            @Override
            public void getResult(String result) {
                    // The screen was left before the reply came.
                    if (getActivity() == null) {
                        return;
                    }
                    try{
                        // The first JSON value decides the case: an array is the list of trips,
                        // and anything else is handled as an object carrying a message.
                        Object json = new JSONTokener(result).nextValue();
                        if (json instanceof JSONArray) {
                            JSONArray jsonArray = new JSONArray(result);
                            pageLength = jsonArray.length();
                            Constants.cancelDialog();
                            dateSelector.setVisibility(View.GONE);
                            noData.setVisibility(View.GONE);
                            // The raw reply is kept in preferences under "tripReportResponse"
                            // before the pages are built.
                            Constants.enterPrefrences(getActivity(),"tripReportResponse",result);
                            setupViewPager(viewPager);
                        }else {
                            JSONObject jsonobj = new JSONObject(result);
                            Iterator<String> iterator = jsonobj.keys();
                            // The value of the object's first key is shown as a toast, whatever
                            // that key is called.
                            String value = iterator.next();
                             String statusCode = jsonobj.getString(value);
                            Constants.customToast(Constants.context,statusCode);
                            Constants.cancelDialog();
                            noData.setVisibility(View.VISIBLE);
                            dateSelector.setVisibility(View.VISIBLE);
                        }
                    }catch (JSONException e) {
                        // A reply that can't be read shows no data, as an error does.
                        e.printStackTrace();
                        Constants.cancelDialog();
                        noData.setVisibility(View.VISIBLE);
                        dateSelector.setVisibility(View.VISIBLE);
                    }
            }
        });
    }


    /**
     * The dialog's close icon dismisses it without touching the range. Submit needs both fields
     * filled, then stores the range in Constants before fetching, so pages built from the new
     * reply read the new dates.
     */
    private void dateSelectorDialog() {
        dialog = new Dialog(getActivity());
        Dialog dialog = new Dialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.date_selector_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
        // Both fields route their clicks to this fragment's onClick, which opens the picker for
        // the matching field.
        fromEdit = dialog.findViewById(R.id.from_edit);
        toEdit = dialog.findViewById(R.id.to_edit);
        Button submit = dialog.findViewById(R.id.submit);
        ImageView cancelDialog = dialog.findViewById(R.id.imageView_close);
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
                fromDate = fromEdit.getText().toString();
                toDate = toEdit.getText().toString();
                if (!TextUtils.isEmpty(fromDate) && !TextUtils.isEmpty(toDate)){
                    dialog.dismiss();
                    Constants.fromDate=fromDate;
                    Constants.toDate=toDate;
                    currentPage();
                    getData(fromDate,toDate,getActivity());
                }else
                {
                    Constants.customToast(getActivity()," Please Select Date ");
                }

            }
        });
    }

    /**
     * Each call makes a new Calendar, so the picker opens on the current date, not the last one
     * picked.
     */
    private void datePicker() {
        myCalendar = Calendar.getInstance();
        final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear from the picker is zero-based, the same as Calendar.MONTH, so it is
                // stored without change before formatting as MM/dd/yyyy.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // editFlag was set by onClick just before this picker opened.
                if (editFlag==0) {
                    fromEdit.setText(sdf.format(myCalendar.getTime()));
                }else {
                    toEdit.setText(sdf.format(myCalendar.getTime()));
                }
            }
        };
        new DatePickerDialog(getActivity(),R.style.MyDatePickerDialogTheme,date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }
    @Override
    public void onClick(View view) {
    switch (view.getId()){

        case R.id.from_edit:
            editFlag=0;
            datePicker();
            break;
        case R.id.to_edit:
            editFlag=1;
            datePicker();
            break;
        case R.id.date_selector:
            dateSelectorDialog();
            break;
    }
    }

    @Override
    public void noData() {
        noData.setVisibility(View.VISIBLE);
        dateSelector.setVisibility(View.VISIBLE);
    }
}
