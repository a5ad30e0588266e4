/*
 * Builds a two-tab pager whose pages live in this fragment's child fragment manager, each paired
 * with its tab title through ViewPagerAdapter. The pages load their own data; this fragment
 * neither tracks nor triggers loading.
 */
package fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvira.user.fleet_telematics.R;

import adapters.ViewPagerAdapter;

/**
 * Driving Analysis: Economic and Safety tabs; each page loads itself when shown.
 */
public class DrivingAnalysisFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_pager, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The child manager ties the pages to this fragment, so they are removed with it rather
        // than left in the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new EconomicDrivingFragment(), "Economic Driving");
        adapter.addFragment(new SafetyDrivingFragment(), "Safety Driving");
        // Both pages are added before setAdapter, since the adapter does not report later
        // additions.
        viewPager.setAdapter(adapter);
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        return view;
    }
}
