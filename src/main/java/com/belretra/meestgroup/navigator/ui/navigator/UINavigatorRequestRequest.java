/*
 * Activity that only runs the base `onCreate` and sets no layout of its own.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.Activity;
import android.os.Bundle;

public class UINavigatorRequestRequest extends Activity{
    
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
	}

}
