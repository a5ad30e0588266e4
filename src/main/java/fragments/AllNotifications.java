/*
 * Shows the signed-in user's notifications in a list as soon as the view is created. onCreateView
 * inflates the shared list layout, intializeViews finds the widgets, hides the floating button and
 * starts a "GetNotification" request with the stored authId, deviceId and notiType. The callback
 * turns each entry of the response's "Notification" array into a map with EventDate, Heading and
 * notiMsg keys, then binds those maps through AllNotificationAdapter. A malformed or empty
 * response shows the no-data texts instead.
 */
package fragments;

import adapters.AllNotificationAdapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvira.user.fleet_telematics.R;

import constants.Constants;

import interfaces.InstanceListner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import volley.ApiCall;

public class AllNotifications extends Fragment {

    private View view;
    private ListView listView;
    /**
     * Holds only the row being built; the loop replaces it for each notification.
     */
    private HashMap<String, String> notificationMap;
    /**
     * Rows are kept in this one list, which is cleared before each response is parsed, so a
     * repeated request does not append duplicates.
     */
    private ArrayList<HashMap<String, String>> notificationList = new ArrayList<>();
    private ImageView floatingActionButton;
    private TextView nodatamsg;
    private TextView nodatadsc;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.common_list_view, container, false);

        intializeViews(view);

        return view;
    }

    private void intializeViews(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        nodatamsg = (TextView) view.findViewById(R.id.nodatamsg);
        nodatadsc = (TextView) view.findViewById(R.id.nodatadesc);

        floatingActionButton = (ImageView) view.findViewById(R.id.floating_button);
        // This screen has no date filter, so the shared layout's floating button stays hidden.
        floatingActionButton.setVisibility(View.GONE);

        // The request is sent from view setup, so every recreation of the view fetches the list
        // again.
        apiCalling();


    }

    private void apiCalling() {

        // The progress dialog is dismissed at the start of the response callback, before any
        // parsing, so a parse failure does not leave it showing.
        Constants.customProgressDailog(getActivity(), "Please Wait...");

        final String url = Constants.url + "GetNotification";

        String  authId = Constants.getPrefrencesValues(getActivity(), "authId");
        String deviceId = Constants.getPrefrencesValues(getActivity(), "deviceId");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("authId", authId);
        hashMap.put("strDeviceId", deviceId);
        hashMap.put("NotificationType", Constants.getPrefrencesValues(getActivity(), "notiType"));

        ApiCall.getInstance().callingApi(url, hashMap, new InstanceListner<String>() {
            @Override
            public void getResult(String strResult) {
                try {
                    Constants.cancelDialog();
                    new JSONTokener(strResult).nextValue();
                    JSONArray jsonarray = new JSONArray(strResult);

                    // The response must be an array whose first object holds "Notification" and
                    // "TotalCount". An empty array or missing key throws a JSONException, which
                    // shows the empty-state views.
                    JSONObject jsonobject = jsonarray.getJSONObject(0);
                    JSONArray jsonArrayNotify = jsonobject.getJSONArray("Notification");

                    String totalCount = jsonobject.getString("TotalCount");

                    notificationList.clear();
                    // Rows are built and the adapter set only when TotalCount is positive; with a
                    // count of zero the list view gets no adapter here.
                    if(Integer.parseInt(totalCount) >0){
                        for (int i = 0; i < jsonArrayNotify.length(); i++) {
                            notificationMap = new HashMap<>();
                            JSONObject jsonobjectNotify = jsonArrayNotify.getJSONObject(i);
                            // Time comes first, then date, joined by one space: EventTime "t" and
                            // EventDate "d" give "t d".
                            notificationMap.put("EventDate", jsonobjectNotify.getString("EventTime") + " " + jsonobjectNotify.getString("EventDate"));
                            notificationMap.put("Heading", jsonobjectNotify.getString("Subject"));
                            notificationMap.put("notiMsg", jsonobjectNotify.getString("MSG"));
                            notificationList.add(notificationMap);
                        }

                        // The adapter receives the same list object that is cleared and refilled
                        // on each response.
                        AllNotificationAdapter adapter = new AllNotificationAdapter(getActivity(), notificationList);
                        listView.setAdapter(adapter);
                    }

                    // The empty state follows the length of the Notification array, not
                    // TotalCount; these views are only ever made visible here, never hidden again.
                    if (jsonArrayNotify.length() == 0) {
                        nodatadsc.setVisibility(View.VISIBLE);
                        nodatamsg.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    nodatadsc.setVisibility(View.VISIBLE);
                    nodatamsg.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
