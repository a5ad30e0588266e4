/*
 * Shows a notification settings screen that keeps per-user on/off choices and a distance value in
 * shared preferences, and sends the four alert toggles to the server. When the view is inflated,
 * initializeViews binds the widgets, attaches the listeners, seeds missing toggle keys with "Yes",
 * mirrors the stored values into the switches and only then sets apiFlag. Because apiFlag is set
 * last, only later user toggles reach the writes in onCheckedChanged. Each GPS, ECU, DTC or
 * service overdue change stores its value and calls setSettings, which posts all four values
 * together; the sound toggle is stored locally only. Tapping the distance row opens a dialog whose
 * input is saved under a "distance" key that carries no user prefix.
 */
package fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.garvira.user.fleet_telematics.R;

import constants.Constants;

import interfaces.InstanceListner;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import volley.ApiCall;

/**
 * Implements both listener interfaces so that one instance handles the distance row click and all
 * five switch changes.
 */
public class SettingsFragments extends Fragment  implements View.OnClickListener , CompoundButton.OnCheckedChangeListener{

    private RelativeLayout relativeLayout;
    private TextView kilometer,settingType;
    private Switch gpsSwitch,ecuSwitch,dtcSwitch,serviceOverdueSwitch,notificationSound;
    /**
     * Holds the int default 0 until the end of initializeViews, then 1; nothing in this class
     * resets it afterwards.
     */
    private int apiFlag;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View view=inflater.inflate(R.layout.notification_settings, container, false);

            initializeViews(view);

        return view;
    }

    @Override
    public void onClick(View v) {

                // Only the distance row registers this fragment as its click listener, so it is
                // the only id handled.
                switch (v.getId()) {

                    case R.id.distance_setting_layout:

                        // open custom dailogbox for distance
                        dateSettingLayout();

                        break;

                }

    }

    private void initializeViews(View view) {

        relativeLayout=(RelativeLayout)view.findViewById(R.id.distance_setting_layout);
        kilometer=(TextView)view.findViewById(R.id.km);
        settingType=(TextView)view.findViewById(R.id.setting_type);
        gpsSwitch=(Switch)view.findViewById(R.id.gps_switch);
        ecuSwitch=(Switch)view.findViewById(R.id.ecu_switch);
        dtcSwitch=(Switch)view.findViewById(R.id.dtc_switch);
        serviceOverdueSwitch=(Switch)view.findViewById(R.id.service_overdue_switch);
        notificationSound=(Switch)view.findViewById(R.id.notification_sound);

        gpsSwitch.setOnCheckedChangeListener(this);
        ecuSwitch.setOnCheckedChangeListener(this);
        dtcSwitch.setOnCheckedChangeListener(this);
        serviceOverdueSwitch.setOnCheckedChangeListener(this);
        notificationSound.setOnCheckedChangeListener(this);

        relativeLayout.setOnClickListener(this);

        // The kilometer text is replaced only when a distance has been stored; otherwise it keeps
        // whatever the layout supplies.
        if(Constants.getPrefrences(getActivity()).contains("distance")) {

            kilometer.setText(Constants.getPrefrencesValues(getActivity(), "distance") + " KM");

        }

        if(Constants.getPrefrences(getActivity()).contains("distance")) {

            kilometer.setText(Constants.getPrefrencesValues(getActivity(), "distance") + " KM");

        }

        // Toggle keys are the stored authId value plus a suffix, so an authId of "u1" gives
        // "u1gpssetting" and each user on the device keeps separate toggles. Missing keys are
        // seeded with "Yes", so a first visit shows all four alert switches on; the sound key is
        // not seeded here.
        if(!(Constants.getPrefrences(getActivity()).contains(Constants.getPrefrencesValues(getActivity(),"authId")+"gpssetting")))
        {
            Constants.enterPrefrences(getActivity(),Constants.getPrefrencesValues(getActivity(),"authId")+"gpssetting","Yes");
        }

        if(!(Constants.getPrefrences(getActivity()).contains(Constants.getPrefrencesValues(getActivity(),"authId")+"ecusetting")))
        {
            Constants.enterPrefrences(getActivity(),Constants.getPrefrencesValues(getActivity(),"authId")+"ecusetting","Yes");

        }


        if(!(Constants.getPrefrences(getActivity()).contains(Constants.getPrefrencesValues(getActivity(),"authId")+"dtcsetting")))
        {
            Constants.enterPrefrences(getActivity(),Constants.getPrefrencesValues(getActivity(),"authId")+"dtcsetting","Yes");
        }

        if(!(Constants.getPrefrences(getActivity()).contains(Constants.getPrefrencesValues(getActivity(),"authId")+"serviceoverduesetting")))
        {
            Constants.enterPrefrences(getActivity(),Constants.getPrefrencesValues(getActivity(),"authId")+"serviceoverduesetting","Yes");
        }

        // The listeners are already attached, so the setChecked calls in setToggles do fire
        // onCheckedChanged, but apiFlag is still 0 at that point and nothing is written or sent.
        setToggles();
        apiFlag = 1;

    }

    private void setToggles() {

        // Seeding has just run, so this key exists; any stored value other than "Yes" (ignoring
        // case) turns the switch off.
        if (Constants.getPrefrencesValues(getActivity(), Constants.getPrefrencesValues(getActivity(), "authId") + "gpssetting").equalsIgnoreCase("Yes"))

        {
            gpsSwitch.setChecked(true);

        } else {

            gpsSwitch.setChecked(false);
        }

        if (Constants.getPrefrencesValues(getActivity(), Constants.getPrefrencesValues(getActivity(), "authId") + "ecusetting").equalsIgnoreCase("Yes")) {

            ecuSwitch.setChecked(true);

        } else {

            ecuSwitch.setChecked(false);
        }

        if (Constants.getPrefrencesValues(getActivity(), Constants.getPrefrencesValues(getActivity(), "authId") + "dtcsetting").equalsIgnoreCase("Yes")) {

            dtcSwitch.setChecked(true);

        } else {
            dtcSwitch.setChecked(false);

        }

        if (Constants.getPrefrencesValues(getActivity(), Constants.getPrefrencesValues(getActivity(), "authId") + "serviceoverduesetting").equalsIgnoreCase("Yes")) {

            serviceOverdueSwitch.setChecked(true);

        } else {

            serviceOverdueSwitch.setChecked(false);

        }

        // The sound switch is changed only when its key exists and holds "yes" or "no"; with no
        // key it keeps the layout's initial state. onCheckedChanged writes lowercase values, and
        // the case-insensitive compare accepts either case.
        if((Constants.getPrefrences(getActivity()).contains(Constants.getPrefrencesValues(getActivity(),"authId")+"notisound")) && Constants.getPrefrencesValues(getActivity(),Constants.getPrefrencesValues(getActivity(),"authId")+"notisound").equalsIgnoreCase("yes"))
        {

            notificationSound.setChecked(true);

        }

        if((Constants.getPrefrences(getActivity()).contains(Constants.getPrefrencesValues(getActivity(),"authId")+"notisound") && Constants.getPrefrencesValues(getActivity(),Constants.getPrefrencesValues(getActivity(),"authId")+"notisound").equalsIgnoreCase("no")))
        {

            notificationSound.setChecked(false);

        }

    }

    //This method shows a dialog to enter the distance in KM
    private void dateSettingLayout() {

        // Reuses a layout that has a heading, a text field, a submit button and a close image, and
        // relabels them for distance entry.
        final Dialog dialog = new Dialog(getActivity());
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.forgot_password_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(dialogView);
        // Back presses and outside touches do not close the dialog; only a submit with a value or
        // the close image dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        // The window is sized to the full screen width with content height once the dialog is
        // showing.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView heading = (TextView) dialog.findViewById(R.id.heading);
        heading.setText("Enter Distance in KM");
        final EditText distance= (EditText) dialog.findViewById(R.id.user_name_edit);
        // TYPE_CLASS_NUMBER brings up a numeric keyboard for plain digit entry.
        distance.setInputType(InputType.TYPE_CLASS_NUMBER);
        distance.setHint("Distance");
        Button submit = (Button) dialog.findViewById(R.id.submit);
        ImageView cancelDialog=(ImageView)dialog.findViewById(R.id.imageView_close);

        // click on submit button
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String nearestDistance=distance.getText().toString();

                // Empty input shows a toast and leaves the dialog open; any non-empty text is
                // stored as typed, without being parsed as a number.
                if(!TextUtils.isEmpty(nearestDistance)) {

                    Constants.enterPrefrences(getActivity(),"distance",nearestDistance);

                    Constants.customToast(getActivity(),"Setting Saved");

                    kilometer.setText(nearestDistance+" KM");

                    // Entering "10" stores "10", shows "10 KM" and labels it "Default"; entering
                    // "25" shows "25 KM" and labels it "Custom Setting".
                    if(nearestDistance.equalsIgnoreCase("10")) {

                        settingType.setText("Default");

                    }else{

                        settingType.setText("Custom Setting");
                    }

                    dialog.dismiss();

                }else{

                    Constants.customToast(getActivity(),"Please Enter Distance");
                }
            }
        });

        // Hides the soft keyboard when the distance field loses focus.
        distance.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(!hasFocus)
                {
                   hideKeyboard(v);
                }
            }
        });

        cancelDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

    }

    public void hideKeyboard(View view) {

        InputMethodManager inputMethodManager =(InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the window token of the given view, with flags 0.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    //This function stores a toggled setting and sends the settings to the server
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Acts only when apiFlag is 1, which is set after setToggles, so its setChecked calls,
        // which fire this listener once it is attached, write no preference and make no server
        // call.
        if(isChecked==true && apiFlag==1) {

            // Each alert switch writes "Yes" before calling setSettings, because setSettings reads
            // all four values back from preferences and must see the new one.
            switch(buttonView.getId())
            {
                case R.id.gps_switch:

                    Constants.enterPrefrences(getActivity(),Constants.getPrefrencesValues(getActivity(),"authId")+"gpssetting", "Yes");
                    setSettings();

                    break;

                case R.id.ecu_switch:

                    Constants.enterPrefrences(getActivity(),Constants.getPrefrencesValues(getActivity(),"authId")+"ecusetting", "Yes");
                    setSettings();

                    break;

                case R.id.dtc_switch:

                    Constants.enterPrefrences(getActivity(),Constants.getPrefrencesValues(getActivity(),"authId")+"dtcsetting", "Yes");
                    setSettings();

                    break;

                case R.id.service_overdue_switch:

                    Constants.enterPrefrences(getActivity(),Constants.getPrefrencesValues(getActivity(),"authId")+"serviceoverduesetting", "Yes");
                    setSettings();

                    break;

                case R.id.notification_sound:

                    // Writes lowercase "yes" and makes no server call; the sound choice is never
                    // included in setSettings.
                    Constants.enterPrefrences(getActivity(),Constants.getPrefrencesValues(getActivity(),"authId")+"notisound","yes");
                    Constants.customToast(getActivity(),"Notification sound enabled");

                    break;
            }
        }

        // isChecked has exactly one value, so at most one of the two blocks runs for each change.
        if(isChecked==false && apiFlag==1) {

            switch(buttonView.getId())
            {
                case R.id.gps_switch:

                    Constants.enterPrefrences(getActivity(),Constants.getPrefrencesValues(getActivity(),"authId")+"gpssetting", "No");
                    setSettings();

                    break;

                case R.id.ecu_switch:

                    Constants.enterPrefrences(getActivity(),Constants.getPrefrencesValues(getActivity(),"authId")+"ecusetting", "No");
                    setSettings();

                    break;

                case R.id.dtc_switch:

                    Constants.enterPrefrences(getActivity(),Constants.getPrefrencesValues(getActivity(),"authId")+"dtcsetting", "No");
                    setSettings();

                    break;

                case R.id.service_overdue_switch:

                    Constants.enterPrefrences(getActivity(),Constants.getPrefrencesValues(getActivity(),"authId")+"serviceoverduesetting", "No");
                    setSettings();

                    break;

                case R.id.notification_sound:

                    Constants.enterPrefrences(getActivity(),Constants.getPrefrencesValues(getActivity(),"authId")+"notisound","no");
                    Constants.customToast(getActivity(),"Notification sound is disabled");

                    break;
            }
        }

    }

    //This method will provide api calling to set sttings
    public void setSettings() {

        // The progress dialog stays open until getResult cancels it.
        Constants.customProgressDailog(getActivity(),"Please Wait...");
        String url =Constants.url+"GetAPPSetting";

        String authId=Constants.getPrefrencesValues(getActivity(),"authId");
        String deviceId=Constants.getPrefrencesValues(getActivity(),"deviceId");

        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("authId",authId);
        hashMap.put("strDeviceId",deviceId);
        // All four toggle values are sent on every call, not just the one that changed, so the
        // server receives the full current state.
        hashMap.put("GPS",Constants.getPrefrencesValues(getActivity(),Constants.getPrefrencesValues(getActivity(),"authId")+"gpssetting"));
        hashMap.put("ECU",Constants.getPrefrencesValues(getActivity(),Constants.getPrefrencesValues(getActivity(),"authId")+"ecusetting"));
        hashMap.put("DTC",Constants.getPrefrencesValues(getActivity(),Constants.getPrefrencesValues(getActivity(),"authId")+"dtcsetting"));
        hashMap.put("ServiceOverDue",Constants.getPrefrencesValues(getActivity(),Constants.getPrefrencesValues(getActivity(),"authId")+"serviceoverduesetting"));
        hashMap.put("OSType","android");
        // AppId is the stored "deviceToken" value, sent together with the fixed OSType "android".
        hashMap.put("AppId",Constants.getPrefrencesValues(getActivity(),"deviceToken"));

        ApiCall.getInstance().callingApi(url,hashMap,new InstanceListner<String>() {
            @Override
            public void getResult(String response) {

                // Cancelling first closes the progress dialog whatever the response contains.
                Constants.cancelDialog();
                
                try {

                    // Copies every top-level key into responseMap; getString turns non-string
                    // values into text, so a numeric 1 becomes "1".
                    JSONObject jsonobj = new JSONObject(response);
                    HashMap<String,String> responseMap=new HashMap<String,String>();
                    Iterator<String> iterator = jsonobj .keys();

                    while (iterator.hasNext()){

                        String key = iterator.next();
                        responseMap.put(key,jsonobj.getString(key));
                    }

                    if (responseMap.containsKey("IsUpdated")) {

                        // A response of {"IsUpdated":"1"} or {"IsUpdated":1} shows success;
                        // {"IsUpdated":0}, or a response without that key, shows "Settings not
                        // saved".
                        if(jsonobj.getString("IsUpdated").equalsIgnoreCase("1")) {

                            Constants.customToast(getActivity(), "Setting update successfully");
                        }else{
                            Constants.customToast(getActivity(), "Settings not saved");
                        }

                    }else{

                        Constants.customToast(getActivity(), "Settings not saved");
                    }


                } catch (JSONException e) {

                    // A response that is not a JSON object lands here: the stack trace is printed
                    // and the same failure toast is shown.
                    e.printStackTrace();
                    Constants.customToast(getActivity(), "Settings not saved");
                }
            }
        });

    }
}
