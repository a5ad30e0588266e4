/*
 * Shows the vehicle, whose position comes from the latitude and longitude preferences, on a map,
 * and lets the user search for a place. The chosen place gets a marker and the camera fits both
 * points. The map arrives asynchronously through onMapReady, which sets map and vehicle, and a
 * place chosen before that is ignored. Only one place marker exists at a time.
 */
package fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvira.user.fleet_telematics.R;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.location.places.ui.SupportPlaceAutocompleteFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import constants.Constants;

/**
 * Point Of Interest: the selected vehicle on the map, and a searched place marked beside it.
 */
public class PointOfInterestFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Null until onMapReady runs; the place listener checks it before using vehicle.
     */
    private GoogleMap map;
    private LatLng vehicle;
    /**
     * The current search marker, removed and replaced on each selection; the vehicle marker is not
     * kept.
     */
    private Marker place;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.point_of_interest, container, false);
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        SupportPlaceAutocompleteFragment search = (SupportPlaceAutocompleteFragment) getChildFragmentManager().findFragmentById(R.id.place_auto_complete);
        search.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place selected) {
                // Selections made before the map is ready are dropped, not queued.
                if (map == null) {
                    return;
                }
                if (place != null) {
                    // Removing the old marker first keeps a single place on the map.
                    place.remove();
                }
                place = map.addMarker(new MarkerOptions().position(selected.getLatLng()).title(selected.getName().toString()));
                // Bounds built from the two points, with 60 pixels of padding, keep both markers
                // in view.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(vehicle).include(selected.getLatLng()).build(), 60));
            }

            @Override
            public void onError(Status status) {
                Constants.customToast(getActivity(), status.getStatusMessage());
            }
        });
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Empty preferences make parseDouble throw, so the vehicle position must be stored before
        // this screen opens.
        vehicle = new LatLng(Double.parseDouble(Constants.getPrefrencesValues(getActivity(), "latitude")),
                Double.parseDouble(Constants.getPrefrencesValues(getActivity(), "longitude")));
        map.addMarker(new MarkerOptions().position(vehicle).title("Vehicle")
                .icon(BitmapDescriptorFactory.fromBitmap(Constants.resizeMapIcons(getActivity(), R.drawable.vehicle, 50, 50))));
        // Zoom 15 centres on the vehicle; a later search widens the view to take in the place.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(vehicle, 15));
    }
}
