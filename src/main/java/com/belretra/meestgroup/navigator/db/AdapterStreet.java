/*
 * Shows each street as a row holding only its name. The layout is inflated only when no recycled
 * view is passed in, and the name is set on every call, so reuse never shows a stale street.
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

public class AdapterStreet extends ArrayAdapter<Street> {
    private int resourceId;
    private Context _context;
    private ArrayList<Street> items;

    /**
     * The layout id given here is what getView inflates, and the list is read by position.
     */
    public AdapterStreet(Context context, int textViewResourceId, ArrayList<Street> objects) {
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
        Street p = items.get(position);
        TextView tt1 = (TextView) v.findViewById(R.id.streetname);
        tt1.setText(p.getName());
        return v;
    }
}
