/*
 * Collects a phone number through an input mask, checks it, and asks for tokens for it before
 * moving on to UINavigatorRegisterCompleated. The login button is enabled only while the
 * agreements box is checked. A click validates the number with checkPhone, then sendSMS calls
 * getTokens on a background thread and, on success, starts the next screen with request 200. When
 * request 100 or 200 comes back with RESULT_OK, this activity dismisses its dialog and finishes.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.analitic.Analitic;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myActivity;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.markupartist.android.widget.ActionBar;
import com.redmadrobot.inputmask.MaskedTextChangedListener;
import com.redmadrobot.inputmask.MaskedTextChangedListener.ValueListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorLogin extends myActivity {
    private EditText phoneNumber;
    private CheckBox agreements;
    private Button login;
    private MyProgressDialog pd;
    
    @Override
    protected void onResume(){
        super.onResume();
		phoneNumber.requestFocus();
		// showSoftInput only takes effect on a focused view in an attached window, so the keyboard
		// is requested 200 ms after the focus request rather than immediately.
		phoneNumber.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager)
						getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(phoneNumber, 0);
			}
		},200);

    }


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Analitic.push("cabinetlogin");
        pd = new MyProgressDialog(this);
        setContentView(R.layout.uinavigatorlogin);
        final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getString(com.trst.R.string.app_name));
        phoneNumber=(EditText)findViewById(R.id.textinput);
        agreements=(CheckBox) findViewById(R.id.agreements);
        login=(Button)findViewById(R.id.login);
        // Kept so the original background can be restored when the box is checked again, since
        // unchecking replaces it with a flat gray color.
        final Drawable loginBackground = login.getBackground();
        login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone=phoneNumber.getText().toString();
				// A valid number is sent with spaces and parentheses removed; for example, "+38
				// (067) 123 45 67" becomes "+380671234567".
				if (checkPhone(phone)) {
                    pd.Show();
					new sendSMS().execute(phone.replace(" ","").replace("(","").replace(")",""));
				}
				else messages.ShowInfoMessages(UINavigatorLogin.this, getString(R.string.loginerrornumberphone)); 
			}
		});
        agreements.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				login.setEnabled(isChecked);
				if (isChecked) login.setBackground(loginBackground); else login.setBackgroundColor(getResources().getColor(R.color.gray));

			}
		});
        TextView agreementsLink=(TextView)findViewById(R.id.agreements2);
        
        // Opens the policy document through an ACTION_VIEW intent, handled by whichever app the
        // system picks for the link.
        agreementsLink.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://www.parcel-carrier.example/images/files/privacy_policy.pdf"));
				startActivity(i);
 			}
		});
		// The mask fixes the +38 prefix and takes groups of 3, 3, 2 and 2 digits. It is attached
		// both as a text watcher and as a focus listener, and its placeholder becomes the hint;
		// the value callback only logs.
		final MaskedTextChangedListener listener = new MaskedTextChangedListener(
 			"+38 ([000]) [000] [00] [00]",
			phoneNumber,
			new ValueListener() {
				@Override
				public void onTextChanged(boolean maskFilled, @NonNull final String extractedValue) {
					Log.d(UINavigatorLogin.class.getSimpleName(), extractedValue);
					Log.d(UINavigatorLogin.class.getSimpleName(), String.valueOf(maskFilled));
				}
			});

		phoneNumber.addTextChangedListener(listener);
		phoneNumber.setOnFocusChangeListener(listener);
		phoneNumber.setHint(listener.placeholder());
		phoneNumber.setSelection(phoneNumber.getText().length());

    }


	/**
	 * Accepts exactly a plus sign and 12 digits once spaces and parentheses are removed, then
	 * requires a listed operator prefix. For example, "+38 (067) 123 45 67" passes, while "+38
	 * (067) 123 45 6" fails the length check.
	 */
	private boolean checkPhone(String phone) {
		String phoneclear = phone.replace(" ","").replace("(","").replace(")","");
        Pattern phonecheck = Pattern.compile("^\\+{1}[0-9]{12}$"); // plus sign followed by 12 digits
        Matcher phonecheckmatcher = phonecheck.matcher(phoneclear);
        return (phonecheckmatcher.find() && checkPhoneMobile(phoneclear));
	}
	
	/**
	 * Each accepted prefix is "+38" plus a code from the list, so "+380671234567" matches through
	 * "067". The appended comma adds no empty code, because split drops trailing empty strings.
	 * Returns false when no prefix matches.
	 */
	private boolean checkPhoneMobile(String phone){
		String OPERATOR="098,067,096,097,039,050,063,066,068,073,091,092,093,094,095,099,073";
		OPERATOR = OPERATOR.concat(",");
		String[] opersheck = OPERATOR.split(",");
		boolean flag = false;
		for (String o:opersheck){
			if (phone.startsWith("+38".concat(o))) {
				flag=true;
				break;
			}
		}
		return flag;
	}
	
	

    /**
     * Success returns the Integer 0 and failure returns the exception's message; onPostExecute
     * treats any String as an error to show.
     */
    private class sendSMS extends AsyncTask<String, Void, Object> {


		@Override
		protected Object doInBackground(final String... params) {
			try {

				String phone=params[0];
				try{
					myApplication.validatePhoneToken.getTokens(phone);
				}
				catch (Exception e){
					return e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
				}

                return 0;

			} 
			catch (Exception e) {
				return e.getMessage() != null ? e.getMessage() : e.toString();

			}
		}
		
		@Override
		protected void onPostExecute(final Object result) {
            pd.Cance();
			if (result.getClass().getName().equals("java.lang.String")) {
				String message = (String) result;
				messages.ShowInfoMessages(UINavigatorLogin.this, message);

			} 
			else {
					Intent i = new Intent(UINavigatorLogin.this, UINavigatorRegisterCompleated.class);
					startActivityForResult(i, 200);
			}
		}
	}



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either request returning RESULT_OK ends login: the dialog is dismissed and this screen
        // finishes, so it is not left on the back stack.
        if (((requestCode == 100)||(requestCode == 200))&&(resultCode == Activity.RESULT_OK)) {
            pd.dismiss();
            finish();
        }
    }


	/**
	 * Same Calligraphy wrapping as the list screen, so custom fonts apply to this layout too.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
	}



}
