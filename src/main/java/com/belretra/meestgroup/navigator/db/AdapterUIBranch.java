/*
 * Binds a list of Branch records to row views, filling each row's title and address and placing a
 * coloured marker at the right end of the title. A row passed in for reuse is refilled; otherwise
 * a row is inflated from the layout id given to the constructor. The marker depends on both the
 * record's branch-type string and its type code.
 */
package com.belretra.meestgroup.navigator.db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.utils.Constant;

import java.util.ArrayList;

public class AdapterUIBranch extends ArrayAdapter<Branch> {

	private ArrayList<Branch> items;
	public static String Type_BRANCH = "ОВ";
	public static String Type_ATP = "АПТ";
	public static String Type_MPPV = "МППВ";
	public static String Type_PPV = "ППВ";
	public static String Type_Point = "ТОЧКА";
	private int resourceId;
	private Context _context;

	public AdapterUIBranch(Context context, int textviewid,
			ArrayList<Branch> branch) {
		super(context, textviewid, branch);
		this.resourceId = textviewid;
		this.items = branch;
		this._context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A null parent means layout params on the root of the row layout are not applied.
			v = vi.inflate(this.resourceId, null);
		}
		Branch i = items.get(position);
		TextView title = (TextView) v.findViewById(R.id.branch_name);
		TextView address = (TextView) v.findViewById(R.id.branch_address);
		title.setText(i.getNameBranch());
		address.setText(i.getAddress());
		// marker colour: green for ATP, red for regular branches, blue otherwise
		int idResource = R.drawable.i_map_blue;
		// Either test alone gives green: a branch-type equal to Constant.Type_ATP, or type code 5.
		// Getting past this check calls getType, so the record needs a non-null type.
		if (!i.getBranchtype().equalsIgnoreCase(Constant.Type_ATP)
				&& !i.getType().equalsIgnoreCase("5")) {
			// Example: branch-type Constant.Type_Point with type 2 fails every alternative and
			// stays blue, as does Constant.Type_MPPV or type 4. An unlisted branch-type with type
			// 7 meets the last alternative and turns red.
			if (!i.getBranchtype().equalsIgnoreCase(Constant.Type_MPPV)
					&& !i.getType().equalsIgnoreCase("4")
					&& (i.getBranchtype().equalsIgnoreCase(Constant.Type_PPV)
							|| i.getType().equalsIgnoreCase("1")
							|| i.getBranchtype().equalsIgnoreCase(
									Constant.Type_BRANCH)
							|| i.getType().equalsIgnoreCase("3")
							|| (!i.getBranchtype().equalsIgnoreCase(
									Constant.Type_Point)
									&& !i.getType().equalsIgnoreCase("2"))))
				idResource = R.drawable.i_map_red;
		} else {
			idResource = R.drawable.i_map_green;
		}
		// The marker is set on every call, so a reused row does not keep the previous record's
		// marker.
		title.setCompoundDrawablesWithIntrinsicBounds(0, 0, idResource, 0);
		return v;
	}

}
