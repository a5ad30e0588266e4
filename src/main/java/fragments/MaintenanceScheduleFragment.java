/*
 * Shows a vehicle's service schedule as a list. When the view is created, it sets the dashboard
 * heading, binds the shared list layout's views and hides its floating button. It then posts the
 * stored auth and device ids to the GetVehicleServiceSchedule endpoint. The result arrives through
 * one of two callbacks: one fills the list through an adapter and hides the empty-state texts, and
 * the other shows those texts. Tapping any row swaps the dashboard frame to a service history
 * screen and pushes it on the back stack.
 */
package fragments;

import adapters.MaintenenceAdapter;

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
import android.widget.ListView;
import android.widget.TextView;

import com.garvira.user.fleet_telematics.Dashboard;
import com.garvira.user.fleet_telematics.R;

import constants.Constants;

import interfaces.Arraylistlistner;
import interfaces.NoResult;

import java.util.ArrayList;
import java.util.HashMap;

public class MaintenanceScheduleFragment extends Fragment implements View.OnClickListener
{
    private ListView listView;
    private TextView nodatamsg, nodatadsc;
    private ArrayList<HashMap<String, String>> arrayList;
    private ImageView floatingActionButton;

    /**
     * The framework recreates fragments through this no-argument constructor, so it must stay
     * public and take no arguments.
     */
    public MaintenanceScheduleFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.common_list_view, container, false);
        // Views must be bound before apiCalling runs, because its callbacks write to listView and
        // the empty-state texts.
        intializeView(root);
        apiCalling();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The host activity is cast to Dashboard, which owns R.id.frameLayout; any other
                // host would make the cast fail.
                FragmentManager fragment = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fragment.beginTransaction();

                // The clicked position and id are not passed on, so every row opens the same
                // history screen.
                ServiceHistoryFragment serviceHistoryFragment = new ServiceHistoryFragment();
                ft.replace(R.id.frameLayout, serviceHistoryFragment);
                // The unnamed back-stack entry lets Back pop the history screen and show this list
                // again.
                ft.addToBackStack(null);
                ft.commit();
                ((Dashboard) getActivity()).actionBarHeading(1, "Service History");


            }
        });

        return root;
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();


    }


    private void intializeView(View root)
    {
        ((Dashboard) getActivity()).actionBarHeading(1, "Maintenance");

        listView = (ListView) root.findViewById(R.id.listView);
        nodatamsg = (TextView) root.findViewById(R.id.nodatamsg);
        nodatadsc = (TextView) root.findViewById(R.id.nodatadesc);
        floatingActionButton = (ImageView) root.findViewById(R.id.floating_button);

        // The shared list layout includes a floating button that this screen hides.
        floatingActionButton.setVisibility(View.GONE);
    }


    private void apiCalling()
    {
        Constants.customProgressDailog(getActivity(), "Please Wait...");
        String url = Constants.url + "GetVehicleServiceSchedule";

        // Both ids are read from saved preferences under the keys authId and deviceId, and the
        // device id is sent as strDeviceId.
        String userid = Constants.getPrefrencesValues(getActivity(), "authId");
        String macid = Constants.getPrefrencesValues(getActivity(), "deviceId");

        HashMap<String, String> postDataParams = new HashMap<>();
        postDataParams.put("authId", userid);
        postDataParams.put("strDeviceId", macid);

        arrayList = new ArrayList<>();

        Constants.apiCall(getActivity(), postDataParams, url, new Arraylistlistner()
        {
            @Override
            public void getResults(ArrayList<HashMap<String, String>> response)
            {
                // The adapter is set only when the shared static flag Constants.dataAvailable
                // equals 1; otherwise the list and empty-state texts are left unchanged.
                if (Constants.dataAvailable == 1)
                {
                    MaintenenceAdapter maintenenceAdapter = new MaintenenceAdapter(getActivity(), response);
                    listView.setAdapter(maintenenceAdapter);
                    nodatamsg.setVisibility(View.GONE);
                    nodatadsc.setVisibility(View.GONE);
                }
            }

        }, new NoResult()
        {
            @Override
            public void noResult()
            {
                // The empty-state texts start out in whatever state the layout gives them and are
                // hidden again only when a result arrives with data.
                nodatamsg.setVisibility(View.VISIBLE);
                nodatadsc.setVisibility(View.VISIBLE);
            }

        });


    }


}
