/*
 * Fills list rows for Branch items. getView reuses or inflates the row layout given to the
 * constructor. It writes name, address and working hours as text, with two of them built as HTML
 * that has bold parts. It shows the distance only up to 30 and picks a map icon from the branch
 * type.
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
import com.belretra.meestgroup.navigator.utils.Constant;

import java.util.ArrayList;

public class AdapterBranch  extends ArrayAdapter<Branch> {

	
    private int resourceId;
    private ArrayList<Branch> items;
    private Context _context;

	public AdapterBranch(Context context, int resource, ArrayList<Branch> objects) {
		super(context, resource, objects);
		this.resourceId = resource;
		this.items = objects;
		this._context = context;
	}
	
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        View v = convertView;  
        // Если мы не получили представление, то нам нужно его создать  
        if (v == null) {  
            // Создадим его при помощи инфлейтора из xml-файла  
            LayoutInflater inflater = (LayoutInflater) _context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            // A recycled convertView already has this layout, so only a missing row is inflated;
            // with a null root, no parent supplies layout params here.
            v = inflater.inflate(resourceId, null);
        }  
  
        // Заполняем вид данными из массива на соответствующей позиции  
        Branch o = items.get(position);
        TextView branch_name = (TextView) v.findViewById(R.id.branch_name);
        TextView branch_address = (TextView) v.findViewById(R.id.branch_address);
        TextView branch_distance= (TextView) v.findViewById(R.id.branch_distance);
        TextView branch_time_work= (TextView) v.findViewById(R.id.branch_time_work);

        String address = "<b>" + o.getAddressMoreInformation() + "</b>, " + o.getDescriptionUA();
        // Example: branch code 12 and type text X give "№ <b>12</b>, X", which renders with the
        // number in bold.
        String adrOff = "№ <b>" + o.getBranchCode() + "</b>, " + o.getBranchtypeDesc();

        branch_name.setText(Html.fromHtml(address));
        branch_address.setText(Html.fromHtml(adrOff));
        branch_time_work.setText(o.getWorkingHours());
        
        // A distance of 30 or less prints with two decimals in the default locale, so 4.567 gives
        // "4.57 км.". Larger values blank the field so a recycled row does not keep an old
        // distance.
        if(o.getDistance() <= 30)
        	branch_distance.setText(String.format("%.2f км.", o.getDistance()));
        else
        	branch_distance.setText("");
        
        // Stays 0 when the type matches none of the constants, and a 0 passed as the right
        // drawable removes any icon left from a recycled row.
        int idResource = 0;
        
        // The type comparisons ignore case, and getBranchtype must not return null here.
        if(o.getBranchtype().equalsIgnoreCase(Constant.Type_ATP)){
        	idResource = R.drawable.i_map_green;
        }else if(o.getBranchtype().equalsIgnoreCase(Constant.Type_MPPV) || o.getBranchtype().equalsIgnoreCase(Constant.Type_PPV)){
        	idResource = R.drawable.i_map_red;
        }else if(o.getBranchtype().equalsIgnoreCase(Constant.Type_BRANCH) || o.getBranchtype().equalsIgnoreCase(Constant.Type_Point)){
        	idResource = R.drawable.i_map_blue;
        }
        
        branch_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, idResource, 0);
        
        return v;  
    }
}
