/*
 * Shows each loaded shipment line as a row of buttons: format type name, weight, count, width,
 * height, length, insured sum and pack name. The layout is inflated only when no recycled view is
 * given, and every button text is set again, so old values never remain.
 */
package com.belretra.meestgroup.navigator.db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.belretra.meestexpress.pub.activity.R;

import java.util.ArrayList;

public class AdapterShipmentsLoans extends ArrayAdapter<ShipmentsLoans> {
    private int resourceId;
    private Context _context;
    private ArrayList<ShipmentsLoans> items;

    /**
     * The layout id passed here is inflated for new rows, and the same list backs ArrayAdapter and
     * items.
     */
    public AdapterShipmentsLoans(Context context, int textViewResourceId, ArrayList<ShipmentsLoans> objects) {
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
        ShipmentsLoans p = items.get(position);
        Button uitypeshipments = (Button) v.findViewById(R.id.uitypeshipments);
        Button uiwidth=(Button) v.findViewById(R.id.uiwidth);
        Button uicount=(Button) v.findViewById(R.id.uicount);
        Button uiwith=(Button) v.findViewById(R.id.uiwith);
        Button uiheight=(Button) v.findViewById(R.id.uiheight);
        Button uilength=(Button) v.findViewById(R.id.uilength);
        Button uiinshurence=(Button) v.findViewById(R.id.uiinshurence);
        Button uisetpack=(Button) v.findViewById(R.id.uisetpack);

        // Both the format type and the pack type are dereferenced for their names, so each
        // ShipmentsLoans must have them set.
        uitypeshipments.setText(p.getShipmentsFortmatType().getName());
        // The uiwidth button shows the weight with two decimals, and the count is printed as a
        // whole number.
        uiwidth.setText(String.format("%.2f",p.getWeight()));
        uicount.setText(String.format("%d",p.getCount()));
        // Width, height and length are rounded to whole numbers by %.0f, so 12.6 shows as 13.
        uiwith.setText(String.format("%.0f",p.getWith()));
        uiheight.setText(String.format("%.0f",p.getHeight()));
        uilength.setText(String.format("%.0f",p.getLength()) );
        uiinshurence.setText(String.format("%.2f",p.getSummaInsurance()));
        uisetpack.setText(p.getShipmentsFortmatTypePack().getName());

        return v;
    }
}
