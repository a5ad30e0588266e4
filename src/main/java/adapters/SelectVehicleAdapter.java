/*
 * Fills a vehicle list row from a string map per vehicle: number, driver, location, the GPS date
 * and time, and a status dot. getView reuses row views through a holder kept in the view's tag.
 * The dot colour comes from the ignition flag together with the speed.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvira.user.fleet_telematics.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SelectVehicleAdapter extends BaseAdapter
{
    private ArrayList<HashMap<String, String>> arrayList;
    /**
     * Holds the row being bound; getView reassigns it on every call.
     */
    private HashMap<String, String> map;
    private LayoutInflater inflater;
    private Context context;
    public SelectVehicleAdapter(Context context1, ArrayList<HashMap<String, String>> arrayList1)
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
            view=inflater.inflate(R.layout.vechile_list_layout,viewGroup,false);
            myViewHolder=new MyViewHolder(view);
            view.setTag(myViewHolder);
        }
        else
        {
            myViewHolder= (MyViewHolder) view.getTag();
        }
        // Keys read: VEHICLENO, DRIVERNAME, Location, GPSdate, GPStime, IGN and SPEED.
        map=arrayList.get(i);
        myViewHolder.vehicleName.setText(map.get("VEHICLENO"));
        myViewHolder.driverName.setText(map.get("DRIVERNAME"));
        myViewHolder.vehicleLocation.setText(map.get("Location"));
        // GPSdate changes from slashes to dashes and is joined to GPStime, so "05/03/2017" with
        // "10:15:00" shows "05-03-2017 - 10:15:00". An unparsable date is shown as it came.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        try {
            Date date1 = sdf.parse(map.get("GPSdate"));
            myViewHolder.dateTime.setText(sdf2.format(date1) + " - " + map.get("GPStime"));
        } catch (ParseException e) {
            e.printStackTrace();
            myViewHolder.dateTime.setText(map.get("GPSdate") + " - " + map.get("GPStime"));
        }
        // IGN of 1 with a speed that rounds above zero shows green, IGN 1 at rest shows grey, and
        // any other IGN value shows red. Math.round on a float rounds half up, so SPEED 0.4 gives
        // grey and 0.5 gives green.
        if(map.get("IGN").equalsIgnoreCase("1"))
        {
            if(Math.round(Float.valueOf(map.get("SPEED")))>0)
            {
                myViewHolder.deviceStatusIcon.setImageResource(R.drawable.green_circle);
            }
            else {
                myViewHolder.deviceStatusIcon.setImageResource(R.drawable.grey_circle);
            }
        }
        else
        {
            myViewHolder.deviceStatusIcon.setImageResource(R.drawable.red_circle);
        }
        return view;
    }
    private class MyViewHolder
    {
        TextView vehicleName,driverName,vehicleLocation,dateTime;
        LinearLayout linearLayout;
        ImageView deviceStatusIcon;
        public MyViewHolder(View item)
        {
            vehicleName=(TextView)item.findViewById(R.id.vehicle_name);
            driverName=(TextView)item.findViewById(R.id.driver_name);
            vehicleLocation=(TextView)item.findViewById(R.id.vehicle_location);
            linearLayout=(LinearLayout)item.findViewById(R.id.linear_main);
            deviceStatusIcon=(ImageView)item.findViewById(R.id.circle_img1);
            dateTime=(TextView)item.findViewById(R.id.date_time);
        }
    }
}
