// Stand-in for Google Places (play-services-places), which is not served here; see README.
package com.google.android.gms.location.places.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * A search field. Google's place service can't be had here: on the done action, text of the form
 * "lat,lng" becomes a Place at that point named by the text; any other text is an error.
 */
public class SupportPlaceAutocompleteFragment extends Fragment {
    private static final int PLACE_NOT_FOUND = 9012;
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EditText search = new EditText(inflater.getContext());
        search.setHint("Search");
        search.setSingleLine(true);
        search.setImeOptions(EditorInfo.IME_ACTION_DONE);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE && listener != null) find(view.getText().toString().trim());
                return false;
            }
        });
        return search;
    }

    private void find(String text) {
        String[] parts = text.split(",");
        try {
            if (parts.length == 2) {
                double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
                if (Math.abs(lat) <= 90 && Math.abs(lng) <= 180) {
                    listener.onPlaceSelected(new Place(new LatLng(lat, lng), text));
                    return;
                }
            }
        } catch (NumberFormatException ignored) {
            // not a position: no place found
        }
        listener.onError(new Status(PLACE_NOT_FOUND, "No place found for \"" + text + "\""));
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }
}
