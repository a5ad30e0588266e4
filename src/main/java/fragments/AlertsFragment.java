package fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.garvira.user.fleet_telematics.R;

import adapters.ViewPagerAdapter;

import constants.Constants;

/**
 * Alerts: GPS, ECU and DTC tabs. The page shown loads its list; GPS and ECU load once per visit
 * (prefs fragmentGPS and fragmentECU, which Dashboard clears on entry), DTC each time it shows.
 */
public class AlertsFragment extends Fragment {
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_pager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new GPSFragment(), "GPS");
        adapter.addFragment(new ECUFragment(), "ECU");
        adapter.addFragment(new DTCFragment(), "DTC");
        viewPager.setAdapter(adapter);
        // The three pages stay alive, so a page loaded once keeps its list.
        viewPager.setOffscreenPageLimit(2);
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                load(position);
            }
        });
        // The pages exist once the pager has been laid out.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                load(viewPager.getCurrentItem());
            }
        });
        return view;
    }

    private void load(int position) {
        Object page = adapter.instantiateItem(viewPager, position);
        if (page instanceof DTCFragment) {
            ((DTCFragment) page).apiCalling();
            return;
        }
        String key = page instanceof GPSFragment ? "fragmentGPS" : "fragmentECU";
        if (Constants.getPrefrencesValues(getActivity(), key).isEmpty()) {
            Constants.enterPrefrences(getActivity(), key, "loaded");
            if (page instanceof GPSFragment) {
                ((GPSFragment) page).apiCalling();
            } else {
                ((ECUFragment) page).apiCalling();
            }
        }
    }
}
