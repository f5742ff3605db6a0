/*
 * Shows each packing option as a single-line row holding its name. A new row layout is inflated
 * only when the list passes no view to reuse.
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

public class AdapterShipmentsPack extends ArrayAdapter<ShipmentsFormatTypePack> {
    private int resourceId;
    private Context _context;
    private ArrayList<ShipmentsFormatTypePack> items;

    /**
     * textViewResourceId is the row layout to inflate, and items is the list indexed by position.
     */
    public AdapterShipmentsPack(Context context, int textViewResourceId, ArrayList<ShipmentsFormatTypePack> objects) {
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
        // The name is set on every call, so a recycled row always shows the current item.
        ShipmentsFormatTypePack  p = items.get(position);
        TextView name = (TextView) v.findViewById(R.id.name);
        name.setText(p.getName());
        return v;
    }
}
