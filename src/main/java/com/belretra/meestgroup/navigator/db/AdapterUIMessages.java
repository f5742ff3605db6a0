/*
 * Binds Messages records to row views, showing each record's time and one of its two texts, chosen
 * by the sending type. A row passed in for reuse is refilled; otherwise a row is inflated from the
 * layout id given to the constructor.
 */
package com.belretra.meestgroup.navigator.db;

import android.content.Context;
import android.support.v4.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterUIMessages extends ArrayAdapter<Messages> {

	private ArrayList<Messages> items;
	private int resourceId;
	private Context _context;

	public AdapterUIMessages(Context context, int textviewid, ArrayList<Messages> messages) {
		super(context, textviewid, messages); this.resourceId = textviewid; this.items = messages;
		_context = context; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { View v = convertView; if (v == null)
	{ LayoutInflater vi; vi = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); v = vi.inflate(this.resourceId, null); } Messages i = items.get(position);
	TextView time = (TextView) v.findViewById(R.id.time); TextView messages = (TextView)
	v.findViewById(com.belretra.meestexpress.pub.activity.R.id.messages); time.setText(i.getTime().toString());
	// Types 0, 1 and 3 show the SMS text, and type 4 shows the other text. Any other type leaves
	// the text view as it was, so a reused row can still show an earlier message.
	switch (i.getSending_type_id()) {
	case 0:
		messages.setText(i.getMessage_sms());
		break;
	case 1:
		messages.setText(i.getMessage_sms());
		break;
	case 3:
		messages.setText(i.getMessage_sms());
		break;
	case 4:
		messages.setText(i.getMessage_sns());
		break;
	}
	i.getCompleated();
	return v; }

}
