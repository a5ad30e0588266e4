/*
 * Lists geofences from a list of string maps and gives each row three actions: edit, delete and
 * assign. Edit opens a dialog whose inputs are kept in fields, checked by saveGeofence and sent to
 * UpdateGeofence. Delete asks for confirmation, posts to DeleteGeofence and drops the row at once.
 * Assign posts to AssignGeofence. Every request shows a wait dialog, sends the stored authId and
 * deviceId, and turns the JSON reply into a string map, where a GEOCODE key marks success. On some
 * outcomes the fragment is told to refresh or reload its list.
 */
package adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvira.user.fleet_telematics.R;

import constants.Constants;

import fragments.GeofenceFragment;

import interfaces.InstanceListner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import volley.ApiCall;

public class GeofenceListAdapter extends BaseAdapter
{
    /**
     * Held by reference, so the delete handler removes rows from the list that was passed in.
     */
    private ArrayList<HashMap<String, String>> arrayList;
    /**
     * Moves to each row as it is bound. For this reason the click handlers and the edit dialog
     * look rows up by position instead.
     */
    private HashMap<String, String> map;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Inputs of the edit dialog that is open now. updateDialog sets them and saveGeofence reads
     * them, so saveGeofence works only after updateDialog has run.
     */
    private EditText geofenceName,entryEmail,exitEmail,mobile;
    private Button saveButton;
    /**
     * Shared by the edit and delete dialogs. Whichever dialog opened last is the one the dismiss
     * calls close.
     */
    private Dialog dialog;
    private GeofenceFragment fragment;
    public GeofenceListAdapter(Context context1, ArrayList<HashMap<String, String>> arrayList1, GeofenceFragment fragment)
    {
        this.arrayList=arrayList1;
        this.context=context1;
        this.fragment=fragment;
    }
    @Override
    public int getCount() {
        return arrayList.size();
    }
    @Override
    public Object getItem(int i) {
        return null;
    }
    @Override
    public long getItemId(int i) {
        return 0;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        inflater= LayoutInflater.from(context);
        MyViewHolder myViewHolder;
        if(view==null)
        {
            view=inflater.inflate(R.layout.geofence_list_layout,viewGroup,false);
            myViewHolder=new MyViewHolder(view);
            view.setTag(myViewHolder);
        }
        else
        {
            myViewHolder= (MyViewHolder) view.getTag();
        }
        // Keys read: GEOAREANAME, EMAIL_ID_AT_ENTRY, EMAIL_ID_AT_EXIT, MOBILENO and SHAPETYPE.
        map=arrayList.get(position);
        myViewHolder.geoname.setText(map.get("GEOAREANAME"));
        myViewHolder.entryEmail.setText(map.get("EMAIL_ID_AT_ENTRY"));
        myViewHolder.exitEmail.setText(map.get("EMAIL_ID_AT_EXIT"));
        myViewHolder.mobile.setText(map.get("MOBILENO"));
        // The shape picks the icon without regard to case, so circle, Circle and CIRCLE all show
        // the circle image.
        if(map.get("SHAPETYPE").equalsIgnoreCase("CIRCLE"))
        {
            myViewHolder.geofenceImage.setImageResource(R.drawable.geofence);
        }
        else if(map.get("SHAPETYPE").equalsIgnoreCase("RECTANGLE"))
        {
            myViewHolder.geofenceImage.setImageResource(R.drawable.rectangle_geofence);
        }
        else if(map.get("SHAPETYPE").equalsIgnoreCase("POLYGON"))
        {
            myViewHolder.geofenceImage.setImageResource(R.drawable.polygen_geofence);
        }
        // Listeners are set again on every bind. A recycled row view therefore acts on the
        // position it shows now, not the one it was first made for.
        myViewHolder.updateGeofence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDialog(position);
            }
        });
        myViewHolder.deleteGeofence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAlertDialog(position);
            }
        });
        myViewHolder.assignGeofence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the area code of the row is sent. Assigning leaves the list as it is.
                assignGeofence(arrayList.get(position).get("GEOAREACODE"));
            }
        });
        return view;
    }
    /**
     * The confirmation dialog can't be cancelled by back or by an outside touch. Only yes, no or
     * the close icon end it, and only yes deletes.
     */
    public void deleteAlertDialog(final int position) {
        dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.geofence_alert, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the inflated layout draws anything.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
        // Widens the dialog to the screen width, with its height fitted to its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        Button yes = (Button) dialog.findViewById(R.id.yes);
        Button no = (Button) dialog.findViewById(R.id.no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is read before the row is removed. The row leaves the list on screen at
                // once, without waiting for the server reply; a failed delete reloads the list.
                deleteGeofence(arrayList.get(position).get("GEOAREACODE"));
                arrayList.remove(position);
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ImageView close = (ImageView) dialog.findViewById(R.id.imageView_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Sends the edited fields with the geofence id. The fragment reloads its list only when the
     * reply has a GEOCODE key.
     */
    private void updateGeofence(String name,String entryEmail,String exitEmail,String mobile,String geoId)
    {
        // The wait dialog is closed first thing in the result callback, before parsing, so it also
        // closes when the reply is not JSON.
        Constants.customProgressDailog(context,"Please Wait...");
        String url=Constants.url+"UpdateGeofence";
        // authId and deviceId come from saved preferences and go with every geofence request in
        // this class.
        String authId=Constants.getPrefrencesValues(context,"authId");
        String deviceId=Constants.getPrefrencesValues(context,"deviceId");
        HashMap<String,String>hashMap=new HashMap<>();
        hashMap.put("authId",authId);
        hashMap.put("strDeviceId",deviceId);
        hashMap.put("GEONAME",name);
        hashMap.put("GEOENTRYEMAIL",entryEmail);
        hashMap.put("GEOEXITEMAIL",exitEmail);
        hashMap.put("GEOMOBILE",mobile);
        hashMap.put("GEOID",geoId);
        ApiCall.getInstance().callingApi(url, hashMap, new InstanceListner<String>() {
            @Override
            public void getResult(String result) {
                try {
                    Constants.cancelDialog();
                    // The reply object becomes a string map, with each value turned into text by
                    // getString. Success depends only on whether a GEOCODE key is present,
                    // whatever its value.
                    JSONObject jsonobj = new JSONObject(result);
                    HashMap<String,String>code=new HashMap<String,String>();
                    Iterator<String> iterator = jsonobj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        code.put(key,jsonobj.getString(key));
                    }
                    if(code.containsKey("GEOCODE"))
                    {
                        fragment.reloadListView();
                        Constants.customToast(context,"Geofence Updated Successfully");
                    }
                    else
                    {
                        Constants.customToast(context,"Geofence Can't Update");
                    }
                } catch (JSONException e) {
                    // A reply that is not a JSON object ends up here and is treated as a failure.
                    e.printStackTrace();
                    Constants.customToast(context,"Geofence Can't Update");
                }

            }
        });
    }
    /**
     * Posts the geofence id with the stored device id to AssignGeofence. In every outcome only a
     * toast is shown and the list is left as it is.
     */
    private void assignGeofence(String geoId)
    {
        Constants.customProgressDailog(context,"Please Wait...");
        String url=Constants.url+"AssignGeofence";
        String authId=Constants.getPrefrencesValues(context,"authId");
        String deviceId=Constants.getPrefrencesValues(context,"deviceId");
        HashMap<String,String>hashMap=new HashMap<>();
        hashMap.put("authId",authId);
        hashMap.put("strDeviceId",deviceId);
        hashMap.put("GEOID",geoId);
        ApiCall.getInstance().callingApi(url, hashMap, new InstanceListner<String>() {
            @Override
            public void getResult(String result) {
                try {
                    Constants.cancelDialog();
                    JSONObject jsonobj = new JSONObject(result);
                    HashMap<String,String>code=new HashMap<String,String>();
                    Iterator<String> iterator = jsonobj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        code.put(key,jsonobj.getString(key));
                    }
                    // Success is again just the presence of GEOCODE.
                    if(code.containsKey("GEOCODE"))
                    {
                        Constants.customToast(context,"Geofence Assign Successfully to Device");
                    }
                    else
                    {
                        Constants.customToast(context,"Geofence Can't Assign");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Constants.customToast(context,"Geofence Can't Assign");
                }
            }
        });
    }
    /**
     * Deletes the geofence on the server. On a reply with GEOCODE the fragment's list is
     * refreshed; on any other reply it is loaded again from the server.
     */
    private void deleteGeofence(String geoId)
    {
        Constants.customProgressDailog(context,"Please Wait...");
        String url=Constants.url+"DeleteGeofence";
        String authId=Constants.getPrefrencesValues(context,"authId");
        String deviceId=Constants.getPrefrencesValues(context,"deviceId");
        HashMap<String,String>hashMap=new HashMap<>();
        hashMap.put("authId",authId);
        hashMap.put("strDeviceId",deviceId);
        hashMap.put("GEOID",geoId);
        ApiCall.getInstance().callingApi(url, hashMap, new InstanceListner<String>() {
            @Override
            public void getResult(String result) {
                try {
                    Constants.cancelDialog();
                    JSONObject jsonobj = new JSONObject(result);
                    HashMap<String,String>code=new HashMap<String,String>();
                    Iterator<String> iterator = jsonobj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        code.put(key,jsonobj.getString(key));
                    }
                    Log.d("code>>>",code.toString());
                    // As in the other two requests, the value of GEOCODE is not checked, only that
                    // the key is there.
                    if(code.containsKey("GEOCODE"))
                    {
                        Constants.customToast(context,"Geofence deleted Successfully");
                        fragment.refreshListView();
                    }
                    else
                    {
                        Constants.customToast(context,"Geofence Can't Delete");
                        fragment.reloadListView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constants.customToast(context,"Geofence Can't Delete");
                    fragment.reloadListView();
                }
            }
        });
    }
    /**
     * Opens an edit dialog, which can't be cancelled, prefilled from the row at position, and
     * keeps its inputs in the fields that saveGeofence reads. Save and the keyboard's done action
     * both go through saveGeofence with the same position.
     */
    private void updateDialog(final int position)
    {
        dialog=new Dialog(context);
        View view=LayoutInflater.from(context).inflate(R.layout.geofence_alert_dialog,null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        geofenceName=(EditText)dialog.findViewById(R.id.geofence_name);
        entryEmail=(EditText) dialog.findViewById(R.id.entry_email);
        exitEmail=(EditText)dialog.findViewById(R.id.exit_email);
        mobile=(EditText)dialog.findViewById(R.id.mobile);

        // Prefilled from the list by position rather than from the map field, which may point at
        // another row by now.
        geofenceName.setText(arrayList.get(position).get("GEOAREANAME"));
        entryEmail.setText(arrayList.get(position).get("EMAIL_ID_AT_ENTRY"));
        exitEmail.setText(arrayList.get(position).get("EMAIL_ID_AT_EXIT"));
        mobile.setText(arrayList.get(position).get("MOBILENO"));

        mobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int id, KeyEvent key) {
                if (id == EditorInfo.IME_ACTION_DONE)
                {
                    saveGeofence(position);
                }
                // Returning false also leaves the action to the default handling.
                return false;
            }
        });

        saveButton=(Button)dialog.findViewById(R.id.save_geofence);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveGeofence(position);
            }
        });
        ImageView closeDialog=(ImageView)dialog.findViewById(R.id.imageView_close);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Checks run in order: every field is non-empty, both addresses match Patterns.EMAIL_ADDRESS,
     * and the mobile field is all digits. The first check that fails shows its toast and keeps the
     * dialog open. For example, a mobile of 98-76 passes the first two checks and fails the third.
     */
    public void saveGeofence(int position)
    {
        // Matched against the whole text, so this takes one or more ASCII digits only. Spaces, a
        // leading plus or dashes are rejected.
        String regex = "\\d+";
        if(!TextUtils.isEmpty(geofenceName.getText())&&!TextUtils.isEmpty(entryEmail.getText())&&!TextUtils.isEmpty(exitEmail.getText())&&!TextUtils.isEmpty(mobile.getText())) {
            if (Patterns.EMAIL_ADDRESS.matcher(entryEmail.getText()).matches()&&Patterns.EMAIL_ADDRESS.matcher(exitEmail.getText()).matches()) {
                if (!mobile.getText().toString().matches(regex)) {
                    Constants.customToast(context,"Please Enter Valid Phone Number");
                } else {
                    String geoName=geofenceName.getText().toString();
                    String entryMail=entryEmail.getText().toString();
                    String exitMail=exitEmail.getText().toString();
                    String moble=mobile.getText().toString();
                    // The update is sent with the row's area code. refreshListView on the next
                    // line is called right after the request is handed to ApiCall, not from its
                    // result callback. That callback calls reloadListView when the reply has
                    // GEOCODE.
                    updateGeofence(geoName,entryMail,exitMail,moble,arrayList.get(position).get("GEOAREACODE"));
                    fragment.refreshListView();
                    // The keyboard is hidden through the save button's root view before the dialog
                    // is dismissed.
                    Constants.hideKeyboard(saveButton.getRootView(),context);
                    dialog.dismiss();
                }
            } else {
                Constants.customToast(context,"Please Enter Valid Email Address");
            }
        }
        else
        {
            Constants.customToast(context,"Please Fill All Fields");
        }
    }
    private class MyViewHolder
    {
        TextView geoname,entryEmail,exitEmail,mobile;
        ImageView updateGeofence,deleteGeofence,geofenceImage,assignGeofence;
        public MyViewHolder(View item)
        {
            geoname=(TextView)item.findViewById(R.id.geofence_name);
            entryEmail=(TextView)item.findViewById(R.id.entry_email);
            exitEmail=(TextView)item.findViewById(R.id.exit_email);
            mobile=(TextView)item.findViewById(R.id.mobile);
            updateGeofence=(ImageView)item.findViewById(R.id.update_geofence);
            deleteGeofence=(ImageView)item.findViewById(R.id.delete_geofence);
            geofenceImage=(ImageView)item.findViewById(R.id.geo_image);
            assignGeofence=(ImageView)item.findViewById(R.id.assign);
        }
    }
}
