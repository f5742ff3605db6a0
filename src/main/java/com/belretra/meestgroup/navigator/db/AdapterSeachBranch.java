/*
 * List adapter for BranchSeach items. getView reuses or inflates the row layout passed to the
 * constructor and shows each item's name and sub-name in the branch_name and branch_address views.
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

public class AdapterSeachBranch extends ArrayAdapter<BranchSeach> {

	private int resourceId;
	private ArrayList<BranchSeach> items;
	private Context _context;

	public AdapterSeachBranch(Context context, int resource, ArrayList<BranchSeach> objects) {
		super(context, resource, objects);
		this.resourceId = resource;
		this.items = objects;
		this._context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView already holds the layout, so only a null one is inflated.
		View v = convertView;
		// Если мы не получили представление, то нам нужно его создать
		if (v == null) {
			// Создадим его при помощи инфлейтора из xml-файла
			LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(resourceId, null);
		}

		// Заполняем вид данными из массива на соответствующей позиции
		BranchSeach o = items.get(position);
		TextView branch_name = (TextView) v.findViewById(R.id.branch_name);
		TextView branch_address = (TextView) v.findViewById(R.id.branch_address);
		TextView branch_restriction= (TextView) v.findViewById(R.id.branch_restriction);
		// This adapter shows no restriction, so that view is hidden and also given zero height;
		// INVISIBLE alone would still reserve its space in the row.
		branch_restriction.setVisibility(View.INVISIBLE);
		branch_restriction.setHeight(0);
		branch_name.setText(o.getName());
		branch_address.setText(o.getSubName());
		return v;
	}
}
