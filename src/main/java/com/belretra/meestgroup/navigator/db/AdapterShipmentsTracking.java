/*
 * Lists tracking events, one per row, with the event time, its place and its message. Each call
 * reuses a recycled row when given one and inflates the layout otherwise, then overwrites all
 * three texts.
 */
package com.belretra.meestgroup.navigator.db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AdapterShipmentsTracking extends ArrayAdapter<Tracking> {
    private int resourceId;
    private Context _context;
    private ArrayList<Tracking> items;
    /**
     * The given layout id is used for new rows, and the list both backs ArrayAdapter and is read
     * by position.
     */
    public AdapterShipmentsTracking(Context context, int textViewResourceId, ArrayList<Tracking> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        items = objects;
        _context = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null){
            LayoutInflater vi = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(resourceId, null);
        }
        Tracking p = items.get(position);
        TextView DateTime = (TextView) v.findViewById(R.id.DateTime);
        TextView Location = (TextView) v.findViewById(R.id.Location);
        TextView Action = (TextView) v.findViewById(R.id.Action);

        // Shows date and time to the second, for example a two-digit day and month, a four-digit
        // year and a 24-hour clock.
        SimpleDateFormat sdfEN = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        DateTime.setText(sdfEN.format(p.getDateTimeAction()));
        // City and country, then action and detail, are each joined with a single space.
        Location.setText(p.getCity() + " " + p.getCountry());
        Action.setText(p.getActionMessages() + " " + p.getDetailMessages());
        return v;
    }
}
