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
 * List adapter for AO_Date items. A row shows only the description text, not the Date or the
 * ZoneOne flag.
 */
public class AdapterDate  extends ArrayAdapter<AO_Date> {


	private int resourceId;
	private ArrayList<AO_Date> items;
	private Context _context;

	public AdapterDate(Context context, int resource, ArrayList<AO_Date> objects) {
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
			v = inflater.inflate(resourceId, null);
		}

		// Заполняем вид данными из массива на соответствующей позиции
		AO_Date o = items.get(position);
		// The row layout must contain R.id.datename; otherwise findViewById returns null and
		// setText throws.
		TextView datename = (TextView) v.findViewById(R.id.datename);

		datename.setText(o.getDesctiption());


		return v;
	}
}
