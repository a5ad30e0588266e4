/*
 * Base for list adapters that show each element of a list of string maps as one row. Subclasses
 * supply a layout and fill that row's TextViews from the map in bind. getView inflates the layout
 * only when no recycled row is offered, then binds every time. So bind must set every view it
 * owns, because a reused row still holds the previous element's text.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List adapter whose rows show values of a string map, one TextView each.
 */
abstract class MapRowAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<HashMap<String, String>> arrayList;
    private final int layout;

    MapRowAdapter(Context context, ArrayList<HashMap<String, String>> arrayList, int layout) {
        this.context = context;
        this.arrayList = arrayList;
        this.layout = layout;
    }

    /** The text of the view with that id in a row showing map. */
    abstract void bind(View row, HashMap<String, String> map);

    /**
     * The id must name a TextView inside row. A key absent from the map gives null, which the
     * TextView shows as empty.
     */
    static void setText(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout, viewGroup, false);
        }
        bind(view, arrayList.get(i));
        return view;
    }
}
