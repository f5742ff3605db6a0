/*
 * Shows each branch as a row with a bold name and description, a bold address, working hours and a
 * distance. Name and address are built as small HTML strings and rendered through Html.fromHtml.
 * An icon is placed to the right of every name.
 */
package com.belretra.meestgroup.navigator.db;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;

import java.util.ArrayList;

public class AdapterTSO extends ArrayAdapter<Branch> {

    private int resourceId;
    private Context _context;
    private ArrayList<Branch> items;

    /**
     * textViewResourceId is the row layout, and the list is indexed by position in getView.
     */
    public AdapterTSO(Context context, int textViewResourceId, ArrayList<Branch> objects) {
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
        Branch p = items.get(position);
        TextView branch_name = (TextView)v.findViewById(R.id.branch_name);
        TextView branch_address = (TextView)v.findViewById(R.id.branch_address);
        TextView branch_distance = (TextView)v.findViewById(R.id.branch_distance);
        TextView branch_time_work = (TextView)v.findViewById(R.id.branch_time_work);
        // The branch name is wrapped in <b> and followed by a comma and the description. The
        // address gets a № prefix and bold text.
        String namebranch = "<b>"+p.getNameBranch() + "</b>, " + p.getDescriptionUA();
        String address =  "№ <b>" + p.getAddress() +"</b>";
        branch_name.setText(Html.fromHtml(namebranch));
        branch_address.setText(Html.fromHtml(address));
        branch_time_work.setText(p.getTimeWork());
        // Distances up to and including 30 show with two decimals, so 4.567 shows "4.57 км.".
        // Larger distances clear the text, so a recycled row never keeps an old value.
        if (p.getDistance() <= 30){
            branch_distance.setText(String.format("%.2f " + "км.",p.getDistance()));
        }else {
            branch_distance.setText("");
        }
        //значок справа от названия отделения
        branch_name.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.i_map_money, 0);
        return v;
    }
}
