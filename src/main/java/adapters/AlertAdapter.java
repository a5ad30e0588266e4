/*
 * Fills each row of an alert list from a list of string maps, one map per row, showing the
 * coordinates, the location, the event name and the GPS date reformatted and joined to the GPS
 * time. getView reuses row views through a holder kept in each view's tag, so the four TextView
 * lookups happen only when a row view is first inflated.
 */
package adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvira.user.fleet_telematics.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AlertAdapter extends BaseAdapter
{
    /**
     * Replaced by the constructor's list, which is kept by reference rather than copied.
     */
    private ArrayList<HashMap<String, String>> arrayList= new ArrayList<>();
    /**
     * Holds the map of the row most recently bound; getView reassigns it on every call.
     */
    private HashMap<String, String> map;
    private LayoutInflater inflater;
    private Context context;
    public AlertAdapter(Context context1,ArrayList<HashMap<String, String>> arrayList1)
    {
        this.arrayList=arrayList1;
        this.context=context1;
    }
    @Override

    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        inflater= LayoutInflater.from(context);
        MyViewHolder myViewHolder;
        if(view==null)
        {
            view=inflater.inflate(R.layout.alerts_list_layout,viewGroup,false);
            myViewHolder=new MyViewHolder(view);
            view.setTag(myViewHolder);
        }
        else
        {
            myViewHolder= (MyViewHolder) view.getTag();
        }
        // A fixed locale keeps parsing and output from following the device's locale. GPSdate is
        // read as day/month/year with slashes and written back with dashes, then joined to GPStime
        // with a space.
        DateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
        DateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);
        // Keys read: Lat, Long, Location, GPSdate, GPStime and EventName. A missing key gives
        // null, which the string joins below print as the word null.
        map=arrayList.get(i);
        myViewHolder.latLong.setText(map.get("Lat")+"\n"+map.get("Long"));
        myViewHolder.location.setText(map.get("Location"));
        try {
            String dateInString = map.get("GPSdate");
            // SimpleDateFormat is lenient by default, so a day past the end of its month rolls
            // into the next month instead of throwing.
            Date date1 = sdf1.parse(dateInString);
            Log.d("date>>>","   "+map.get("GPSdate")+" "+sdf2.format(date1).toString()+" "+date1.toString()+" "+dateInString);
            myViewHolder.time.setText(sdf2.format(date1).toString()+" "+map.get("GPStime"));
        } catch (ParseException e) {
            e.printStackTrace();
            // an unparsable date is shown as it came
            myViewHolder.time.setText(map.get("GPSdate")+" "+map.get("GPStime"));
        }
        myViewHolder.eventName.setText(map.get("EventName"));
        return view;
    }

    private class MyViewHolder
    {
        TextView latLong,location,time,eventName;
        public MyViewHolder(View item)
        {
            latLong=(TextView)item.findViewById(R.id.lat_long);
            location=(TextView)item.findViewById(R.id.location);
            time=(TextView)item.findViewById(R.id.time);
            eventName=(TextView)item.findViewById(R.id.eventName);
        }
    }
}
