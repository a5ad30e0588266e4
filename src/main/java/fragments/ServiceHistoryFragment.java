/*
 * Lists the vehicle's service-history records and opens one in ServiceHistoryDetailsFragment when
 * it is tapped. onCreateView binds the views, installs the item-click handler and starts
 * apiCalling, which fetches the records through Constants.apiCall. When data arrives, the results
 * become both the adapter's list and arrayList, which the click handler reads by position. When
 * there is no data, the two no-data texts are shown instead.
 */
package fragments;

import adapters.ServiceHistoryAdapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvira.user.fleet_telematics.R;

import constants.Constants;

import interfaces.Arraylistlistner;
import interfaces.NoResult;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceHistoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the most recently tapped record and is reassigned on each item click.
     */
    private HashMap<String, String> map;
    private ListView listView;
    /**
     * Must hold the same list the adapter shows, so that a tapped position picks the matching
     * record.
     */
    private ArrayList<HashMap<String, String>> arrayList;
    private ImageView floatingActionButton;
    private TextView nodatamsg, nodatadsc;
    private LinearLayout linearLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_list_view, container, false);

        intializeView(view);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes arrayList, which is the adapter's list once data has arrived.
                map = arrayList.get(i);

                Bundle bundle = new Bundle();
                bundle.putString("ID", map.get("ID"));
                bundle.putString("onDate", map.get("onDate"));
                bundle.putString("ontime", map.get("ontime"));
                // The detail screen reads the key MaintenanceType, so DisplayName is passed under
                // that key.
                bundle.putString("MaintenanceType", map.get("DisplayName"));
                bundle.putString("engineHours", map.get("engineHours"));
                bundle.putString("LabourCost", map.get("LabourCost"));
                bundle.putString("PartsCost", map.get("PartsCost"));
                bundle.putString("TotalJobCost", map.get("TotalJobCost"));
                bundle.putString("PerformedBy", map.get("PerformedBy"));
                bundle.putString("Comments", map.get("Comments"));
                bundle.putString("OtherPartsCost", map.get("OtherPartsCost"));

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                ServiceHistoryDetailsFragment serviceHistoryDetailsFragment = new ServiceHistoryDetailsFragment();
                serviceHistoryDetailsFragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.frameLayout, serviceHistoryDetailsFragment);
                // The back stack entry lets Back return to this list; replace destroys this
                // fragment's view, so returning runs onCreateView again and fetches the records
                // again.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });

        apiCalling();

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.floating_button:
                break;
        }
    }

    private void intializeView(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        nodatamsg = (TextView) view.findViewById(R.id.nodatamsg);
        nodatadsc = (TextView) view.findViewById(R.id.nodatadesc);
        floatingActionButton = (ImageView) view.findViewById(R.id.floating_button);

        // The shared list layout carries a floating button that this screen hides.
        floatingActionButton.setVisibility(View.GONE);
    }


    private void apiCalling() {
        Constants.customProgressDailog(getActivity(), "Please Wait...");

        String url = Constants.url + "GetVehicleServiceHistory";

        String authId = Constants.getPrefrencesValues(getActivity(), "authId");
        String deviceId = Constants.getPrefrencesValues(getActivity(), "deviceId");

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("authId", authId);
        hashMap.put("strDeviceId", deviceId);
        hashMap.put("maintenanceTypeId", "");

        // Reset before the request, so a list from an earlier fetch is not kept.
        arrayList = new ArrayList<>();
        Constants.apiCall(getActivity(), hashMap, url, new Arraylistlistner() {
            @Override
            public void getResults(ArrayList<HashMap<String, String>> response) {
                // Results are applied only when Constants.dataAvailable is 1; otherwise the list
                // and the no-data texts are left as they are.
                if (Constants.dataAvailable == 1) {
                    arrayList = response;
                    ServiceHistoryAdapter adapter = new ServiceHistoryAdapter(getActivity(), response);
                    listView.setAdapter(adapter);
                    nodatamsg.setVisibility(View.GONE);
                    nodatadsc.setVisibility(View.GONE);
                }
            }
        }, new NoResult() {
            @Override
            public void noResult() {
                // Shows the no-data texts that the success path hides.
                nodatamsg.setVisibility(View.VISIBLE);
                nodatadsc.setVisibility(View.VISIBLE);
            }
        });
    }

}
