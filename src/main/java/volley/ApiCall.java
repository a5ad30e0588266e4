/*
 * Sends form-encoded POST requests through one shared Volley queue held by a lazily created
 * singleton. Callers must create the instance with getInstance(Context) before getInstance()
 * works, may register the location and no-data listeners, then call callingApi with a URL,
 * parameters and a result listener. Successful response bodies go to that per-call listener.
 * Failures cancel the dialog, show a toast and are routed by URL to the registered listeners.
 */
package volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import constants.Constants;

import interfaces.CurrentLocationListener;
import interfaces.InstanceListner;
import interfaces.NoResponseListener;

import java.util.HashMap;
import java.util.Map;

public class ApiCall {
    private static final String TAG = "ApiCall";
    /**
     * Created once by getInstance(Context) and shared by every caller afterwards.
     */
    private static ApiCall instance = null;
    Context context;
    HashMap<String, String> hashMap;
    private StringRequest stringRequest;
    // One queue, and so one set of dispatcher threads, for every call.
    private RequestQueue rq;
    /**
     * Rewritten by each callingApi call before its retry policy is built.
     */
    private int timeout = 20000;
    String resp;
    private String urlString;
    private CurrentLocationListener locationListener;
    private NoResponseListener noResponseListener;

    private ApiCall(Context context) {
        this.context = context;
    }

    public void  initializeInterface(CurrentLocationListener listener) {
        locationListener = listener;
    }
    public void  initializeNoResponseInterface(NoResponseListener listener) {
        noResponseListener = listener;
    }
    /**
     * Only the context from the first call is kept; contexts passed later are ignored.
     */
    public synchronized static ApiCall getInstance(Context context) {
        if (instance == null) {
            instance = new ApiCall(context);
        }
        return instance;
    }

    /**
     * Throws until getInstance(Context) has created the instance.
     */
    public synchronized static ApiCall getInstance() {
        if (instance == null) {
            throw new IllegalStateException(ApiCall.class.getSimpleName() +
                    " is not initialized, call getInstance(...) first");
        }
        return instance;
    }

    /**
     * Being synchronized keeps one call's timeout from being changed before its retry policy reads
     * it.
     */
    public synchronized void callingApi(String url, HashMap<String, String> hashMap, final InstanceListner<String> listner) {
        this.hashMap = hashMap;
        this.urlString= url;
        // A LocateMyCar URL gets 300000 ms; any other URL resets the timeout to 20000 ms.
        if(url.contains("LocateMyCar")){
            timeout = 300000; // 300 seconds in milliseconds
        } else {
            timeout = 20000;
        }
        Log.d("response", url+ " >>  >" + hashMap.toString());
        // The queue is built on the first call and reused for every later one.
        if (rq == null) {
            rq = Volley.newRequestQueue(context);
        }
        stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("Response=" + response);
                resp = response;
                // The per-call listener receives the raw response body.
                listner.getResult(response.toString());

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("error........");
                Constants.cancelDialog();
                Constants.customToast(context, " No Data! ");
                // Failures are routed by the failing request's URL, so these listeners must be set
                // through the initialize methods before such calls.
                if(url.contains("LocateMyCar")){
                    Log.d("url>>>",url);
                    locationListener.getLocation();
                }

                // This listener is called only when Constants.lmvFlag equals 1.
                if(url.contains("GetTripSummaryReport")){
                    if (Constants.lmvFlag ==1){
                        noResponseListener.noData();
                    }
                }

            }
        }) {
            // Volley form-encodes this map as the POST body; the hashMap parameter shadows the
            // field, so each request posts its own map.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                System.out.println("Hash Map retun >>>" + hashMap.toString());
                return hashMap;
            }
        };

        // The chosen timeout is the initial socket timeout; Volley retries with its default count
        // and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                timeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queuing returns at once, and results arrive later through the listeners above.
        rq.add(stringRequest);
    }
}
