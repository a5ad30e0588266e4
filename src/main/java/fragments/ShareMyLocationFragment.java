/*
 * Waits for the map, then asks CurrentLocation for a position. On the UI thread it marks that
 * position, centres the map on it, shows the coordinates and stores a map link built from them.
 * The share button sends the link as plain text through the system chooser, and only shows a toast
 * while no position has arrived.
 */
package fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvira.user.fleet_telematics.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import constants.Constants;

import currentLocation.CurrentLocation;

/**
 * Share My Location: the phone's position on the map, shared as a map link.
 */
public class ShareMyLocationFragment extends Fragment implements OnMapReadyCallback {
    private TextView location;
    /**
     * Null until the first position arrives; the share button treats a null value as still
     * waiting.
     */
    private String link;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_my_location, container, false);
        location = (TextView) view.findViewById(R.id.location);
        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this check the share text would read "My location: null".
                if (link == null) {
                    Constants.customToast(getActivity(), " Waiting for your location ");
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, "My location: " + link);
                startActivity(Intent.createChooser(send, "Share My Location"));
            }
        });
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        return view;
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        // The position is requested only after the map is ready, so the callback can draw on map
        // at once.
        new CurrentLocation().getLocation(getActivity(), new CurrentLocation.LocationResult() {
            @Override
            public void gotLocation(final Location fix) {
                // runOnUiThread runs at once when already on the UI thread and posts otherwise, so
                // the views are touched only there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LatLng position = new LatLng(fix.getLatitude(), fix.getLongitude());
                        // Doubles print in Java's default form, e.g. 12.5 and 77.25 give
                        // q=12.5,77.25.
                        link = "https://maps.google.com/?q=" + fix.getLatitude() + "," + fix.getLongitude();
                        // Shown as latitude then longitude, e.g. "12.5, 77.25".
                        location.setText(fix.getLatitude() + ", " + fix.getLongitude());
                        map.addMarker(new MarkerOptions().position(position).title("Your Location")
                                .icon(BitmapDescriptorFactory.fromBitmap(Constants.resizeMapIcons(getActivity(), R.drawable.you, 50, 50))));
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
                    }
                });
            }
        });
    }
}
