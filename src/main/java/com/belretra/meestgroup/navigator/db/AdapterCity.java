package com.belretra.meestgroup.navigator.db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;

import java.util.ArrayList;

/**
 * List adapter that shows a city's name and sub-name in two text views.
 */
public class AdapterCity extends ArrayAdapter<City> {

	private int resourceId;
	private ArrayList<City> items;
	private Context _context;

	public AdapterCity(Context context, int resource, ArrayList<City> objects) {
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
			LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A row is inflated only when no recycled view is given; both text fields are
			// overwritten below either way.
			v = inflater.inflate(resourceId, null);
		}

		// Заполняем вид данными из массива на соответствующей позиции
		City o = items.get(position);

		TextView city = (TextView) v.findViewById(R.id.city);
		TextView adr = (TextView) v.findViewById(R.id.address);

		city.setText(o.getName());
		adr.setText(o.getSubName());

		return v;
	}
}
