/*
 * Shows the company's about page. onCreate hides the title bar, pushes an "aboutcompany" analytics
 * event, inflates the layout, and sets the action bar's home button to go back to UIMain. It then
 * reads the asset aboutcompany.txt through ReadFromfile and loads the text as HTML into the
 * WebView. ReadFromfile reads the asset line by line and returns whatever it gathered, even after
 * an error. The onStart, onStop and onDestroy overrides only call super.
 */
package com.belretra.meestgroup.navigator.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.analitic.Analitic;
import com.markupartist.android.widget.ActionBar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UIAboutCompany extends Activity {

	private WebView myAboutCompany;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android throws once content has been added if a
		// window feature is requested afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Analitic.push("aboutcompany");
		setContentView(R.layout.uiabountcompany);
		
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);

		// The home button starts the intent from createIntent, so pressing it returns to UIMain
		// instead of only finishing this screen.
		actionBar.setHomeAction(new ActionBar.IntentAction(this, createIntent(this), R.drawable.ic_action_back));
		
	    myAboutCompany = (WebView)findViewById(R.id.aboutcompany);
		
	    String html = ReadFromfile("aboutcompany.txt", this);
	    // The charset is declared in the MIME type. A null encoding tells the WebView the data is
	    // not base64.
	    myAboutCompany.loadData(html, "text/html; charset=UTF-8", null);
	}
	
	public String ReadFromfile(String fileName, Context context) {
        StringBuilder returnString = new StringBuilder();
        InputStream fIn = null;
        InputStreamReader isr = null;
        BufferedReader input = null;
        // Any exception while opening or reading ends the loop early. The text read so far is
        // still returned, and it is an empty string if the asset could not be opened.
        try {
                fIn = context.getResources().getAssets()
                                .open(fileName, Context.MODE_WORLD_READABLE);
                isr = new InputStreamReader(fIn);
                input = new BufferedReader(isr);
                String line;
                while ((line = input.readLine()) != null) {
                        // readLine strips line terminators, so one is put back to keep the last
                        // word of one line apart from the first word of the next.
                        returnString.append(line).append('\n');
                }
        } catch (Exception e) {
                e.getMessage();
        } finally {
                // Each stream is null-checked because opening or wrapping may have failed before
                // it was assigned.
                try {
                        if (isr != null)
                                isr.close();
                        if (fIn != null)
                                fIn.close();
                        if (input != null)
                                input.close();
                } catch (Exception e2) {
                        e2.getMessage();
                }
        }
        // Each line keeps its newline, so a two-line asset "a" and "b" comes back as "a\nb\n".
        return returnString.toString();
	}
	
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing UIMain in the task, so
	 * going home does not stack a second UIMain on top of this screen.
	 */
	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, UIMain.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}
	
    /**
     * These lifecycle overrides add nothing beyond the superclass calls.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
 	super.onDestroy();
    }
    
}
