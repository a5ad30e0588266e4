/*
 * Lets the user draw a geofence on a Google map and send it to the server's AddGeofence endpoint,
 * or list saved geofences fetched from GetAllGeofence. A circle comes from two taps, and a polygon
 * comes from several taps closed by tapping the first marker; a dialog then collects a name, entry
 * and exit emails and a phone number. onCreateView inflates the layout and asks for the map
 * asynchronously, and onMapReady installs the tap handlers that drive the drawing. That drawing
 * state lives in shared fields: circulerFlag picks the mode, flag counts taps in the current
 * shape, the source and dest coordinates hold the last points, and geoPoints builds up coordinates
 * as one comma-separated string. Saving or closing the dialog resets that state, and so do the
 * circular and multipoint buttons when they switch modes.
 */
package fragments;

import adapters.GeofenceListAdapter;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.location.places.ui.SupportPlaceAutocompleteFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.garvira.user.fleet_telematics.R;

import constants.Constants;

import interfaces.InstanceListner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import volley.ApiCall;

/**
 * Handles its own button clicks and receives the map through OnMapReadyCallback, so this instance
 * fills both listener roles.
 */
public class GeofenceFragment extends Fragment implements View.OnClickListener,OnMapReadyCallback {

    private Button circular,multipoint,saved;
    /**
     * Static, so the inflated view outlives a single fragment instance; onCreateView detaches it
     * from its old parent before inflating again.
     */
    private static View view;
    private SupportMapFragment mapFragment;
    /**
     * flag counts taps in the shape being drawn; circulerFlag is 1 in circle mode and 0 in
     * multipoint mode; numberOfMarkers holds the polygon's vertex count once it is closed, and 0
     * there means circle.
     */
    private int flag=0,circulerFlag=0,numberOfMarkers=0;
    /**
     * In circle mode source is the centre and dest the edge point; in multipoint mode source is
     * the latest vertex and dest the one before it, and the two together give each new edge.
     */
    private Double sourceLat,sourceLong,destLat,destLong;
    /**
     * geoPoints is the flat list sent to the server, for example "12.5,77.1,12.6,77.2" for a
     * circle's centre followed by its edge point; geofenceType is CIRCLE, RECTANGLE or POLYGON.
     */
    private String geoPoints,geofenceType;
    private Marker marker;
    /**
     * Polygon markers in tap order; the first entry is the one whose tap closes the shape.
     */
    private List<Marker> markersList=new ArrayList<Marker>();
    private LinearLayout searchLayout;
    /**
     * Filled by Location.distanceBetween; element 0 is the distance in metres, used as the circle
     * radius.
     */
    private float []results;
    private GoogleMap map;
    private Button button;
    private EditText geofenceName,entryEmail,exitEmail,mobile;
    private Dialog dialog;
    private ListView listView;
    private GeofenceListAdapter adapter;
    /**
     * Rows for the saved list, one map per geofence, keyed by the server's field names.
     */
    private ArrayList<HashMap<String, String>> arrayList;
    private HashMap<String, String> listMap;
    private TextView nodatamsg,nodatadsc;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The static view may still be attached to a container from an earlier instance; removing
        // it first keeps one view from being added to two parents.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        // An InflateException is swallowed, leaving view as its previous value or null.
        try {
            view = inflater.inflate(R.layout.geofence_fragment, container, false);
        } catch (InflateException e) {
        }

        // The map and the place search are child fragments inside the inflated layout, so they are
        // looked up through the child fragment manager; getMapAsync calls onMapReady later, and
        // that is where map is set.
        FragmentManager fragmentManager=getChildFragmentManager();
        mapFragment=(SupportMapFragment)fragmentManager.findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        intializeViews(view);
        return view;
    }

    /**
     * Binds the widgets, makes this fragment the listener for the three buttons and applies the
     * circle-mode defaults.
     */
    private void intializeViews(View view) {
        circular=(Button)view.findViewById(R.id.circular);
        multipoint=(Button)view.findViewById(R.id.multipoint);
        saved=(Button)view.findViewById(R.id.saved);
        listView=(ListView)view.findViewById(R.id.listView);
        searchLayout=(LinearLayout)view.findViewById(R.id.search_layout);
        nodatamsg=(TextView)view.findViewById(R.id.nodatamsg);
        nodatadsc=(TextView)view.findViewById(R.id.nodatadesc);

        circular.setOnClickListener(this);
        multipoint.setOnClickListener(this);
        saved.setOnClickListener(this);

        defaultSettings();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.circular:
                circular.setBackgroundColor(Color.WHITE);
                saved.setBackgroundColor(Color.parseColor("#4F4B67"));
                multipoint.setBackgroundColor(Color.parseColor("#4F4B67"));
                circular.setTextColor(Color.BLACK);
                multipoint.setBackgroundResource(R.drawable.white_border);
                saved.setBackgroundResource(R.drawable.white_border);

                // Entering circle mode also zeroes numberOfMarkers, so the next save is typed
                // CIRCLE; map.clear relies on onMapReady having already set map.
                circulerFlag=1;
                searchLayout.setVisibility(View.VISIBLE);
                mapFragment.getView().setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

                geoPoints=null;
                map.clear();
                markersList.clear();
                flag=0;
                numberOfMarkers=0;

                break;

            case R.id.multipoint:
                circular.setBackgroundColor(Color.parseColor("#4F4B67"));
                saved.setBackgroundColor(Color.parseColor("#4F4B67"));
                multipoint.setBackgroundColor(Color.WHITE);
                multipoint.setTextColor(Color.BLACK);
                circular.setBackgroundResource(R.drawable.white_border);
                saved.setBackgroundResource(R.drawable.white_border);

                // Clears the map and drawing state the same way circle mode does; numberOfMarkers
                // is set later, when the polygon is closed.
                circulerFlag=0;
                searchLayout.setVisibility(View.VISIBLE);
                mapFragment.getView().setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

                geoPoints=null;
                map.clear();
                markersList.clear();
                flag=0;

                break;

            case R.id.saved:
                multipoint.setBackgroundResource(R.drawable.white_border);
                circular.setBackgroundResource(R.drawable.white_border);
                saved.setBackgroundColor(Color.WHITE);
                saved.setTextColor(Color.BLACK);

                searchLayout.setVisibility(View.GONE);
                mapFragment.getView().setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                // Hides the map and search and loads the list from the server each time this
                // button is chosen; the drawing state is left as it is.
                getAllGeofence();

                break;
        }
    }


    /**
     * Puts the screen into circle mode as the circular button does, but without clearing the map,
     * because map is assigned only in onMapReady and may not exist yet.
     */
    private void defaultSettings() {
        circular.setBackgroundColor(Color.WHITE);
        saved.setBackgroundColor(Color.parseColor("#4F4B67"));
        multipoint.setBackgroundColor(Color.parseColor("#4F4B67"));
        circular.setTextColor(Color.BLACK);
        multipoint.setBackgroundResource(R.drawable.white_border);
        saved.setBackgroundResource(R.drawable.white_border);
        circulerFlag=1;
        searchLayout.setVisibility(View.VISIBLE);
        mapFragment.getView().setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        geoPoints=null;
        markersList.clear();
        flag=0;
    }


    @Override
    public void onMapReady(final GoogleMap googleMap) {

        map=googleMap;

        // All map setup, including the tap listeners, happens only when fine or coarse location
        // permission is granted; without it the map is shown but taps draw nothing.
        if(ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)==
                PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(),android.Manifest.permission.ACCESS_COARSE_LOCATION)==
                PackageManager.PERMISSION_GRANTED) {
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(28.613939,77.209021),13));
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // Every tap places a marker before the mode is checked, so both modes show
                    // each tapped point.
                    marker = googleMap.addMarker(new MarkerOptions().position(latLng));
                    if (circulerFlag == 1) {
                        if (flag == 0) {
                            // The coordinates are cut out of LatLng.toString, which has the form
                            // "lat/lng: (lat,lng)". The ten-character prefix is skipped, the
                            // latitude runs up to the comma, and the longitude runs from the comma
                            // to the last parenthesis; "lat/lng: (12.5,77.1)" gives 12.5 and 77.1.
                            sourceLat = Double.valueOf(String.valueOf(latLng.toString().substring(10, latLng.toString().indexOf(","))));
                            sourceLong = Double.valueOf(String.valueOf(latLng.toString().substring(latLng.toString().indexOf(",") + 1, latLng.toString().lastIndexOf(")"))));
                            geoPoints = String.valueOf(sourceLat) + "," + String.valueOf(sourceLong);
                        }
                        // The second tap fixes the edge, and its distance from the centre becomes
                        // the radius, so the circle is drawn before the edge point is appended and
                        // the dialog opens.
                        if (flag == 1) {
                            destLat = Double.valueOf(String.valueOf(latLng.toString().substring(10, latLng.toString().indexOf(","))));
                            destLong = Double.valueOf(String.valueOf(latLng.toString().substring(latLng.toString().indexOf(",") + 1, latLng.toString().lastIndexOf(")"))));
                            results = new float[1];
                            Location.distanceBetween(sourceLat, sourceLong, destLat, destLong, results);

                            createGeoFence();
                            geoPoints = geoPoints + "," + String.valueOf(destLat) + "," + String.valueOf(destLong);
                            geofenceDialog();
                        }

                        // flag goes from 0 to 1 after the centre and from 1 to 2 after the edge;
                        // saving or closing the dialog sets it back to 0, and a tap that brings it
                        // to 3 wipes the map, including that tap's marker, and starts over.
                        flag = flag + 1;

                        if (flag == 3) {
                            googleMap.clear();
                            geoPoints = null;
                            flag = 0;
                        }
                    } else {
                        // Each polygon tap moves the previous point into dest and stores the new
                        // one in source, so an edge can be drawn from the new vertex back to the
                        // previous one.
                        markersList.add(marker);

                        destLat = sourceLat;
                        destLong = sourceLong;

                        sourceLat = Double.valueOf(String.valueOf(latLng.toString().substring(10, latLng.toString().indexOf(","))));
                        sourceLong = Double.valueOf(String.valueOf(latLng.toString().substring(latLng.toString().indexOf(",") + 1, latLng.toString().lastIndexOf(")"))));

                        if (flag == 0) {
                            geoPoints = String.valueOf(sourceLat) + "," + String.valueOf(sourceLong);
                        }

                        // From the second vertex on, an edge is drawn and the point appended; taps
                        // A, B and C give edges B to A and C to B, and geoPoints holds A, B and C
                        // as six numbers.
                        if (flag > 0) {
                            drawPolyline(new LatLng(sourceLat, sourceLong), new LatLng(destLat, destLong));
                            geoPoints = geoPoints + "," + String.valueOf(sourceLat) + "," + String.valueOf(sourceLong);
                        }
                        flag = flag + 1;

                        // The marker listener is installed again on every polygon tap, and each
                        // install replaces the previous one with the same code.
                        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                // Tapping the first marker closes the shape: it draws the last
                                // edge back to the start, records the vertex count for the type
                                // choice, and opens the save dialog.
                                // Once the shape is closed or saved the list is empty, and a tap
                                // on a marker left on the map does nothing.
                                if (!markersList.isEmpty() && marker.equals(markersList.get(0))) {
                                    drawPolyline(new LatLng(sourceLat, sourceLong), markersList.get(0).getPosition());
                                    flag = 0;
                                    numberOfMarkers=markersList.size();
                                    createMultipointGeofence();
                                    geofenceDialog();

                                }
                                // Returning false keeps the map's default marker behaviour, which
                                // centres the camera on the marker and shows any info window.
                                return false;
                            }
                        });
                    }
                }
            });

            // The place search is wired only after the map has loaded, because its handler moves
            // the camera and adds markers to map.
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    placeAutoComplete();
                }
            });
        }
    }


    private void createGeoFence() {
        // The radius is the tap-to-tap distance in metres; 0x40ff0000 is ARGB for a translucent
        // red fill, and the stroke is transparent.
        CircleOptions circleOptions=new CircleOptions().center(new LatLng(sourceLat,sourceLong)).radius(Double.valueOf(results[0])).fillColor(0x40ff0000).strokeColor(Color.TRANSPARENT).strokeWidth(2);
        map.addCircle(circleOptions);
    }


    /**
     * Builds the polygon from the markers in tap order, and the polygon itself supplies the
     * closing side. Clearing markersList afterwards makes later taps on the old markers do
     * nothing, while the markers stay on the map.
     */
    private void createMultipointGeofence() {
        PolygonOptions polygonOptions=new PolygonOptions().fillColor(0x40ff0000).strokeColor(Color.TRANSPARENT).strokeWidth(2);
        for(int i=0;i<=markersList.size()-1;i++) {
            polygonOptions.add(markersList.get(i).getPosition());
        }
        map.addPolygon(polygonOptions);
        markersList.clear();
    }


    private void drawPolyline(LatLng sourcePoint, LatLng destPoint) {
        // Draws one red edge of width 5, used for each side as it is tapped and for the closing
        // side.
        map.addPolyline(new PolylineOptions().add(sourcePoint, destPoint).width(5).color(Color.RED));
    }


    /**
     * Shows the save form for the shape just drawn. The back key cannot cancel it, so it ends only
     * through save, which posts the geofence and resets state, or through the close icon, which
     * also wipes the map.
     */
    private void geofenceDialog() {
        arrayList = new ArrayList<HashMap<String, String>>();

        dialog = new Dialog(getActivity());
        final View layout = LayoutInflater.from(getActivity()).inflate(R.layout.geofence_alert_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.show();
        // Widens the shown window to the full width of its parent.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The inputs are kept in fields because saveButtonClick reads them after this method
        // returns.
        geofenceName=(EditText)dialog.findViewById(R.id.geofence_name);
        entryEmail=(EditText)dialog.findViewById(R.id.entry_email);
        exitEmail=(EditText)dialog.findViewById(R.id.exit_email);
        mobile=(EditText)dialog.findViewById(R.id.mobile);
        button=(Button)dialog.findViewById(R.id.save_geofence);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveButtonClick();
            }
        });


        mobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The Done key on the phone field acts like the save button; returning false
                // leaves the event unconsumed.
                if(actionId== EditorInfo.IME_ACTION_DONE){
                    saveButtonClick();
                }
                return false;
            }
        });

        final ImageView closeDialog=(ImageView)dialog.findViewById(R.id.imageView_close);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing discards the shape: the map, markers, point string and tap count are all
                // reset.
                geoPoints = null;
                map.clear();
                markersList.clear();
                flag = 0;
                Constants.hideKeyboard(closeDialog.getRootView(),getActivity());
                dialog.dismiss();
            }
        });
    }


    /**
     * Validates in order: all four fields must be non-empty, then both emails must match
     * Patterns.EMAIL_ADDRESS, then the phone must be digits only. The first check that fails shows
     * its toast and keeps the dialog open.
     */
    private void saveButtonClick() {
        String regex = "\\d+";
        if (TextUtils.isEmpty(geofenceName.getText()) || TextUtils.isEmpty(entryEmail.getText()) || TextUtils.isEmpty(exitEmail.getText()) || TextUtils.isEmpty(mobile.getText())) {
            Constants.customToast(getActivity(), "Please Fill All Fields");
        } else {
            if (Patterns.EMAIL_ADDRESS.matcher(entryEmail.getText()).matches() && Patterns.EMAIL_ADDRESS.matcher(exitEmail.getText()).matches()) {
                // matches needs the whole string to be digits, so "98765" passes but "+91 98765"
                // or a string of spaces fails.
                if (!mobile.getText().toString().matches(regex)) {
                    Constants.customToast(getActivity(), "Please Enter Valid Phone Number");
                } else {

                    String geoName = geofenceName.getText().toString();
                    String entryMail = entryEmail.getText().toString();
                    String exitMail = exitEmail.getText().toString();
                    String moble = mobile.getText().toString();

                    // The shape type comes from numberOfMarkers, which is set when a polygon is
                    // closed and reset in circle mode. 0 gives CIRCLE, 4 gives RECTANGLE and any
                    // other count gives POLYGON.
                    if(numberOfMarkers==0){
                        geofenceType="CIRCLE";
                    }
                    if(numberOfMarkers==4){
                        geofenceType="RECTANGLE";
                    }
                    if(numberOfMarkers>0 && numberOfMarkers!=4){
                        geofenceType="POLYGON";
                    }

                    // geoPoints is read here before it is nulled below; the request keeps the
                    // string it was given.
                    addGeofence(geoName,entryMail,exitMail,moble,geofenceType,geoPoints);

                    // Resets the drawing state but leaves the drawn shape on the map.
                    geoPoints = null;
                    geoPoints = null;
                    markersList.clear();
                    flag = 0;
                    Constants.hideKeyboard(button.getRootView(),getActivity());
                    dialog.dismiss();
                }
            } else {
                Constants.customToast(getActivity(), "Please Enter Valid Email Address");
            }
        }
    }


    /**
     * Posts the geofence with the stored auth and device ids; the reply is handled asynchronously
     * in getResult.
     */
    private void addGeofence(String geofenceName, String entryEmail, String exitEmail, String moble,String geofenceType, String geoPoints) {
        Constants.customProgressDailog(getActivity(),"Please Wait...");

        String url= Constants.url+"AddGeofence";
        String authId=Constants.getPrefrencesValues(getActivity(),"authId");
        String deviceId=Constants.getPrefrencesValues(getActivity(),"deviceId");
        HashMap<String, String> hashMap=new HashMap<String, String>();
        hashMap.put("authId",authId);
        hashMap.put("strDeviceId",deviceId);
        hashMap.put("GEONAME",geofenceName);
        hashMap.put("GEOTYPE",geofenceType);
        hashMap.put("GEOENTRYEMAIL",entryEmail);
        hashMap.put("GEOEXITEMAIL",exitEmail);
        hashMap.put("GEOPOINTS",geoPoints);
        hashMap.put("GEOMOBILE",moble);

        ApiCall.getInstance().callingApi(url, hashMap, new InstanceListner<String>() {
            @Override
            public void getResult(String data) {
                try {
                    // The progress dialog is cancelled before parsing, so it goes away even when
                    // the reply is not valid JSON.
                    Constants.cancelDialog();
                    JSONObject jsonobj = new JSONObject(data);
                    HashMap<String,String > code=new HashMap<String, String>();
                    // Every top-level value is copied as a string; success is judged only by
                    // whether a GEOCODE key is present, whatever its value.
                    Iterator<String> iterator=jsonobj.keys();
                    while (iterator.hasNext()){
                        String key = iterator.next();
                        code.put(key,jsonobj.getString(key));
                    }

                    if(code.containsKey("GEOCODE")){
                        Constants.customToast(getActivity(),"Geofence Added Successfully");
                    }else{
                        Constants.customToast(getActivity(),"Geofence Cannot Added");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Fetches the saved geofences. The server replies either with an array of records or with an
     * object whose first key maps to a message, and nextValue reads the first token to tell the
     * two apart.
     */
    private void getAllGeofence() {
        Constants.customProgressDailog(getActivity(),"Please Wait...");
        String url= Constants.url+"GetAllGeofence";
        String authId=Constants.getPrefrencesValues(getActivity(),"authId");
        String deviceId=Constants.getPrefrencesValues(getActivity(),"deviceId");
        HashMap<String, String> hashMap=new HashMap<String, String>();
        hashMap.put("authId",authId);
        hashMap.put("strDeviceId",deviceId);

        // A fresh list for each load, so reloading does not append to the old rows.
        arrayList = new ArrayList<HashMap<String, String>>();

        ApiCall.getInstance().callingApi(url, hashMap, new InstanceListner<String>() {
            @Override
            public void getResult(String data) {
                try {
                    Constants.cancelDialog();
                    if (new JSONTokener(data).nextValue() instanceof JSONArray) {
                        JSONArray jsonArray =new JSONArray(data);
                        // An empty array changes nothing on screen, leaving the previous list and
                        // no-data views as they were.
                        if(jsonArray.length()>0){
                            nodatamsg.setVisibility(View.GONE);
                            nodatadsc.setVisibility(View.GONE);
                            for(int i=0 ;i<jsonArray.length();i++){

                                listMap=new HashMap<String, String>();

                                JSONObject jsonObject=jsonArray.getJSONObject(i);

                                // getString throws on a missing field, which ends the loop and
                                // skips setting the adapter for the whole response.
                                String geoName=jsonObject.getString("GEOAREANAME");
                                String entryEmail=jsonObject.getString("EMAIL_ID_AT_ENTRY");
                                String exitEmail=jsonObject.getString("EMAIL_ID_AT_EXIT");
                                String mobile=jsonObject.getString("MOBILENO");
                                String geoID=jsonObject.getString("GEOAREACODE");
                                String shapeType=jsonObject.getString("SHAPETYPE");
                                listMap.put("GEOAREANAME",geoName);
                                listMap.put("EMAIL_ID_AT_ENTRY",entryEmail);
                                listMap.put("EMAIL_ID_AT_EXIT",exitEmail);
                                listMap.put("MOBILENO",mobile);
                                listMap.put("GEOAREACODE",geoID);
                                listMap.put("SHAPETYPE",shapeType);
                                arrayList.add(listMap);
                            }
                            // The adapter is given this fragment so it can call refreshListView or
                            // reloadListView.
                            adapter = new GeofenceListAdapter(getActivity(), arrayList,GeofenceFragment.this);
                            listView.setAdapter(adapter);
                        }
                    }else{
                        nodatamsg.setVisibility(View.VISIBLE);
                        nodatadsc.setVisibility(View.VISIBLE);
                        JSONObject jsonobj=new JSONObject(data);
                        // The object's first key is taken as a code, and its value is shown as the
                        // message.
                        String  code=jsonobj.keys().next();
                        String message = jsonobj.getString(code);
                        Constants.customToast(Constants.context, message);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Redraws the rows from the current arrayList; it needs adapter, which exists only after a
     * load has returned a non-empty array.
     */
    public void refreshListView() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the list again from the server and replaces the adapter when records come back.
     */
    public void reloadListView() {
        getAllGeofence();
    }

    /**
     * The search fragment is part of the inflated layout and is found through the child manager.
     */
    private void placeAutoComplete() {
        SupportPlaceAutocompleteFragment autocompleteFragment = (SupportPlaceAutocompleteFragment) getChildFragmentManager().findFragmentById(R.id.place_auto_complete);

        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                // A chosen place moves the camera to zoom 11 and drops a named marker; that marker
                // is not added to markersList, so it takes no part in a polygon.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(place.getLatLng(),11));
                map.addMarker(new MarkerOptions().position(place.getLatLng()).title(place.getName().toString()));
            }

            @Override
            public void onError(Status status) {
                // Search errors are shown as the raw status text.
                Constants.customToast(getActivity(), status.toString());
            }
        });
    }


}
