/*
 * Shows one service-history record passed in as fragment arguments and lets the user edit and save
 * it. onCreateView inflates the layout, intializeViews binds the fields and locks the editable
 * ones, and setData fills them from the arguments. The edit icon switches between view and edit
 * mode through flag. Leaving edit mode locks the fields again and calls apiCalling, which posts
 * every field to the update endpoint and shows a toast built from the reply. The lock and unlock
 * helpers share the keyListener field, so makeNonEditable must run before makeEditable.
 */
package fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.KeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvira.user.fleet_telematics.R;

import constants.Constants;

import interfaces.InstanceListner;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import volley.ApiCall;

public class ServiceHistoryDetailsFragment extends Fragment implements View.OnClickListener {

    private TextView date,time;
    private EditText maintenanceType,hour,labourCost;
    private EditText otherPartsCost,totalJobCost,performedBy,comments,other;
    private ImageView edit;
    private LinearLayout linearLayout;
    /**
     * 0 means the fields are locked for viewing and 1 means they are unlocked for editing; onClick
     * flips it on each tap of the edit icon.
     */
    private int flag=0;
    /**
     * Holds whichever listener the latest makeNonEditable call removed; it is one value for all
     * eight fields, not one per field.
     */
    private KeyListener keyListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.service_history_details,container,false);

        // The views must be bound before setData writes into them.
        intializeViews(view);
        setData();

        return view;
    }

    private void intializeViews(View view) {
        date=(TextView)view.findViewById(R.id.date);
        time=(TextView)view.findViewById(R.id.time);
        maintenanceType=(EditText)view.findViewById(R.id.maintenancetype);
        hour=(EditText)view.findViewById(R.id.hour);
        labourCost=(EditText)view.findViewById(R.id.labour_cost);
        otherPartsCost=(EditText)view.findViewById(R.id.other_parts_cost);
        totalJobCost=(EditText)view.findViewById(R.id.total_job_cost);
        performedBy=(EditText)view.findViewById(R.id.performed_by);
        comments=(EditText)view.findViewById(R.id.comments);
        other=(EditText)view.findViewById(R.id.other);
        edit=(ImageView)view.findViewById(R.id.edit);
        linearLayout=(LinearLayout)view.findViewById(R.id.wrapper_linear);


        // Each call overwrites keyListener, so after this pass it holds the listener taken from
        // other, the last field locked, and that is the listener makeEditable later gives to every
        // field.
        makeNonEditable(maintenanceType);
        makeNonEditable(hour);
        makeNonEditable(labourCost);
        makeNonEditable(otherPartsCost);
        makeNonEditable(totalJobCost);
        makeNonEditable(performedBy);
        makeNonEditable(comments);
        makeNonEditable(other);

        edit.setOnClickListener(this);
    }

    private void setData() {
        // getArguments() must be non-null here; the list fragment sets the bundle before its
        // transaction, and the keys read here must match the keys it writes.
        date.setText(getArguments().getString("onDate"));
        time.setText(getArguments().getString("ontime"));
        maintenanceType.setText(getArguments().getString("MaintenanceType"));
        hour.setText(getArguments().getString("engineHours"));
        labourCost.setText(getArguments().getString("LabourCost"));
        // The otherPartsCost field shows the PartsCost value, while the field named other shows
        // OtherPartsCost; apiCalling sends them back under the same pairing.
        otherPartsCost.setText(getArguments().getString("PartsCost"));
        totalJobCost.setText(getArguments().getString("TotalJobCost"));
        performedBy.setText(getArguments().getString("PerformedBy"));
        comments.setText(getArguments().getString("Comments"));
        other.setText(getArguments().getString("OtherPartsCost"));

    }

    private void makeEditable(EditText editText){

        // Putting back the saved listener lets the field accept typed input again.
        editText.setKeyListener(keyListener);
    }

    // Remembers the field's key listener so makeEditable can restore it
    private void  makeNonEditable(EditText editText){
        keyListener=editText.getKeyListener();
        // With a null key listener the field ignores keyboard input while its text stays visible.
        editText.setKeyListener(null);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.edit:
                // Example: the first tap (flag 0) tints the wrapper, unlocks the fields, swaps the
                // icon to the save image and sets flag to 1; the second tap (flag 1) restores
                // white, locks the fields, sets flag back to 0 and sends the update.
                if(flag==0){
                    linearLayout.setBackgroundColor(Color.parseColor("#F2D7D5"));
                    makeEditable(maintenanceType);
                    makeEditable(hour);
                    makeEditable(labourCost);
                    makeEditable(otherPartsCost);
                    makeEditable(totalJobCost);
                    makeEditable(performedBy);
                    makeEditable(comments);
                    makeEditable(other);
                    edit.setImageResource(R.drawable.save_edit);

                    flag=1;
                }else{
                    linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    // The fields now hold the restored listener, so locking them again stores that
                    // listener back into keyListener for the next edit.
                    makeNonEditable(maintenanceType);
                    makeNonEditable(hour);
                    makeNonEditable(labourCost);
                    makeNonEditable(otherPartsCost);
                    makeNonEditable(totalJobCost);
                    makeNonEditable(performedBy);
                    makeNonEditable(comments);
                    makeNonEditable(other);
                    edit.setImageResource(R.drawable.service_history_edit);

                    flag=0;
                    // The request is sent only when leaving edit mode and uses whatever text the
                    // fields hold at that moment.
                    apiCalling();
                }
                break;
        }
    }

    /**
     * Sends the record's current field values.
     */
    private void apiCalling() {
        // The progress dialog opened here is closed by Constants.cancelDialog at the start of the
        // response callback.
        Constants.customProgressDailog(getActivity(),"Please Wait...");
        String url= Constants.url+"UpdateVehicleServiceHistory";

        String authId=Constants.getPrefrencesValues(getActivity(),"authId");
        String deviceId=Constants.getPrefrencesValues(getActivity(),"deviceId");

        HashMap<String ,String> hashMap=new HashMap<>();
        hashMap.put("authId",authId);
        hashMap.put("strDeviceId",deviceId);
        // The record id comes from the arguments rather than a view, because no field on screen
        // shows it.
        hashMap.put("Id",getArguments().getString("ID"));
        hashMap.put("onDate",date.getText().toString());
        hashMap.put("ontime",time.getText().toString());
        hashMap.put("MaintenanceType",maintenanceType.getText().toString());
        hashMap.put("LabourCost",labourCost.getText().toString());
        hashMap.put("Odometer","100");
        hashMap.put("EngineHours",hour.getText().toString());
        hashMap.put("PartsCost",otherPartsCost.getText().toString());
        hashMap.put("OtherPartsCost",other.getText().toString());
        hashMap.put("TotalJobCost",totalJobCost.getText().toString());
        hashMap.put("PerformedBy",performedBy.getText().toString());
        hashMap.put("Comments",comments.getText().toString());

        ApiCall.getInstance().callingApi(url, hashMap, new InstanceListner<String>() {
            @Override
            public void getResult(String response) {
                Constants.cancelDialog();
                try {
                    // The first key of the response carries the result message
                    JSONObject jsonobj = new JSONObject(response);
                    Iterator<String> iterator = jsonobj.keys();
                    String msgCode = iterator.next();
                    String msg = jsonobj.getString(msgCode);
                    // A message of 1 counts as success; any other value is shown to the user as it
                    // is. A reply that is not valid JSON is only logged, after the dialog has
                    // already been closed.
                    if (msg.equalsIgnoreCase("1")) {
                        Constants.customToast(getActivity(), "Service History Updated");
                    } else {
                        Constants.customToast(getActivity(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
