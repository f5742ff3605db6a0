/*
 * Shows each time option as a row holding its description text. A new layout is inflated only when
 * no recycled view arrives, and the text is set on every call, so reused rows show the current
 * item.
 */
package com.belretra.meestgroup.navigator.db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;

import java.util.ArrayList;

public class AdapterTime extends ArrayAdapter<AO_Time> {
    private int resourceId;
    private Context _context;
    private ArrayList<AO_Time> items;

    /**
     * The layout id given here is what getView inflates for new rows, and items is read by
     * position.
     */
    public AdapterTime(Context context, int textViewResourceId, ArrayList<AO_Time> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        items = objects;
        _context = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null)
        {
            LayoutInflater vi = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(resourceId, null);
        }
        AO_Time p = items.get(position);
        TextView tt1 = (TextView) v.findViewById(R.id.timename);
        tt1.setText(p.getDesctiption());
        return v;
    }
}
