package com.belretra.meestgroup.navigator.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * ProgressDialog with safe Show/Cance: Show does nothing while showing or when the owner activity
 * is finishing, Cance does nothing when not showing.
 */
public class MyProgressDialog extends ProgressDialog {

	private final Context owner;

	public MyProgressDialog(Context context) {
		super(context);
		owner = context;
	}

	public void Show() {
		if (isShowing() || (owner instanceof Activity && ((Activity) owner).isFinishing()))
			return;
		show();
	}

	public void Cance() {
		if (isShowing())
			cancel();
	}
}
