package com.belretra.meestgroup.navigator.utils;

import android.app.Activity;

/**
 * Common base of the navigator screens.
 */
public class myActivity extends Activity {
}
