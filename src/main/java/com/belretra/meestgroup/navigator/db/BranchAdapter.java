package com.belretra.meestgroup.navigator.db;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.belretra.meestgroup.navigator.utils.myApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Autocomplete adapter whose items are branch names; the list comes from the lookup with the
 * stored filter, not from the typed text.
 */
public class BranchAdapter extends ArrayAdapter<String> {

	protected static final String TAG = "BranchAdapter";
	private List<Branch> branch = null;
	private List<String> suggestions = new ArrayList<String>();
	// filter passed to the branch lookup
	private String filter;

	/**
	 * Read on every filtering pass; the typed constraint only decides whether a lookup happens at
	 * all.
	 */
	public void setFilter(String value) {
		filter = value;
	}

	/**
	 * Returns null past the end; a negative position throws, and so does any call before the first
	 * filtering, while branch is still null.
	 */
	public com.belretra.meestgroup.navigator.db.Branch getMyApiObjectBranch(
			int position) {
		if (position < branch.size()) {
			return branch.get(position);
		}
		return null;
	}

	/**
	 * Nothing is passed to super as items; getCount and getItem read suggestions instead.
	 */
	public BranchAdapter(Activity a, String value) {
		super(a, android.R.layout.simple_dropdown_item_1line);
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	@Override
	public String getItem(int position) {
		return suggestions.get(position);
	}

	@Override
	public Filter getFilter() {
		Filter nameFilter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				Filter.FilterResults filterResults = new Filter.FilterResults();
				if (constraint != null) {
					try {
						// If the lookup throws, no branch is listed.
						branch = myApplication.db.getBranchList(filter);
					} catch (Exception e) {
						e.printStackTrace();
						branch = new ArrayList<Branch>();
					}
					// Built apart on this worker thread; publishResults hands it to getCount and
					// getItem on the UI thread.
					List<String> found = new ArrayList<String>();
					for (int i = 0; i < branch.size(); i++) {
						found.add(branch.get(i).getName());
					}
					// add suggestions to the list
					filterResults.values = found;
					filterResults.count = found.size();
				}
				return filterResults;
			}

			// the following method is used to publish the results
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				if (results != null && results.values != null) suggestions = (List<String>) results.values;
				// An empty result invalidates the data set, hiding the dropdown.
				if (results != null && results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
		return nameFilter;
	}

}
