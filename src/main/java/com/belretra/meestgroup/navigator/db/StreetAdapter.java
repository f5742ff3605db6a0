/*
 * Supplies street-name suggestions for a one-line dropdown. Each filter run queries
 * myApplication.db.getStreet with the stored filter string and the typed text, keeps the returned
 * Street list, and publishes the names. getCount and getItem read only the published names.
 * getMyApiObjectStreet returns the Street at the same position, so a chosen row maps back to its
 * object.
 */
package com.belretra.meestgroup.navigator.db;

import android.app.Activity;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.belretra.meestgroup.navigator.utils.myApplication;

import java.util.ArrayList;
import java.util.List;

public class StreetAdapter extends ArrayAdapter<String>{

	private List<Street> myApiObjectStrret = null;
	private List<String> suggestions = new ArrayList<String>();
	protected static final String TAG = "StreetAdapter";
	private String filter;

	public StreetAdapter(Activity ctx, String filter_text) {
		super(ctx, android.R.layout.simple_dropdown_item_1line);
	}
	
	/**
	 * Supplies the first argument of every later getStreet query, so it should be set before text
	 * is typed.
	 */
	public void setFilter(String filter) {
		this.filter = filter;
	}
	
	public Street getMyApiObjectStreet(int position){
		// Returns null when position is at or past the end of the last query result.
		if (position < myApiObjectStrret.size()) {
			return myApiObjectStrret.get(position);
		} else return null;
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	@Override
	public String getItem(int index) {
		return suggestions.get(index);
	}

	@Override
	public Filter getFilter() {
		Filter myFilter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// With a null constraint, values stays null and count stays zero, so
				// publishResults keeps the old suggestions and invalidates the list.
				if(constraint != null) {
					
						try {
							myApiObjectStrret = myApplication.db.getStreet(filter, constraint.toString());
						} catch (Exception e) {
							Log.d("StreetAdapter", String.valueOf(e.getMessage()));
							// A failed query becomes an empty list, which gives zero suggestions
							// instead of an error.
							myApiObjectStrret = new ArrayList<Street>();
						}
					
					// Built apart on this worker thread; publishResults hands it to getCount and
					// getItem on the UI thread.
					List<String> found = new ArrayList<String>();
					
					for (int i = 0; i < myApiObjectStrret.size(); i++) {
						found.add(myApiObjectStrret.get(i).getName());
					}
					
					filterResults.values = found;
					filterResults.count = found.size();
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence contraint,FilterResults results) {
				if (results != null && results.values != null) suggestions = (List<String>) results.values;
				if (results != null && results.count > 0) {
					notifyDataSetChanged();

				} else {
					notifyDataSetInvalidated();
				}
			}
		};
		return myFilter;
	}
}
