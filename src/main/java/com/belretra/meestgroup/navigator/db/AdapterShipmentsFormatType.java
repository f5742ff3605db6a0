/*
 * Shows each shipment format type as a two-line row: the name on top and, below, a Ukrainian
 * sentence giving its weight range and maximum height, width and length. The row layout is
 * inflated only when no recycled view is supplied.
 */
package com.belretra.meestgroup.navigator.db;

import android.content.Context;
import android.support.design.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterShipmentsFormatType extends ArrayAdapter<ShipmentsFormatType> {
    private int resourceId;
    private Context _context;
    private ArrayList<ShipmentsFormatType> items;

    /**
     * textViewResourceId is the row layout that getView inflates. items is the list that positions
     * index.
     */
    public AdapterShipmentsFormatType(Context context, int textViewResourceId, ArrayList<ShipmentsFormatType> objects) {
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
        ShipmentsFormatType p = items.get(position);
        TextView top = (TextView) v.findViewById(R.id.top);
        TextView bottom = (TextView) v.findViewById(R.id.bottom);
        // Every number is printed with two decimals, with the separator taken from the default
        // locale. For example, a 0.5 to 2 kg range reads "від 0.50 до 2.00 кг." in an
        // English-style locale.
        String dop = String.format("Вага від %.2f до %.2f кг., Розміри см. : H: %.2f W: %.2f L: %.2f",p.getMinWeight(),p.getMaxWeight(),p.getMaxHeight(),p.getMaxWidth(),p.getMaxLength());
        top.setText(p.getName());
        bottom.setText(dop);

        return v;
    }
}
