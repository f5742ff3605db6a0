/*
 * Static helper that builds and shows an alert with the app's attention title and icon, where only
 * the Ok button closes it.
 */
package com.belretra.meestgroup.navigator.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belretra.meestexpress.pub.activity.R;

/**
 * Info dialog with one "Ok" button. The calling screen stays open.
 */
public class messages {

	public static void ShowInfoMessages(Context ctx, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(R.string.atantion).setIcon(R.drawable.i_pro_kompaniu);
		// Not cancelable, so back and outside taps leave it open; Ok is wired as the negative
		// button and just cancels.
		builder.setMessage(msg)
				.setCancelable(false)
				.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}
}
