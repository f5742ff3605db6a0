/*
 * Lets the user edit the recipient name of a shipment passed in the "SHIPMENST" extra. It then
 * sends the edited copy to UINavigatorCalculate in mode 1 and passes that screen's RESULT_OK reply
 * back to its own caller. The text field starts with the current name, and the copy is updated
 * only when Save is pressed, right before it goes into the intent.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.analitic.Analitic;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.utils.messages;
import com.markupartist.android.widget.ActionBar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorChangeFio extends Activity {
	//Объекты активити
	private Shipments shipments = null;
	private Shipments original;

	private EditText changefio;

	//Кнопки
	private Button goProcess;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uinavigatorcnagefio);
		Analitic.push("cabinetchangebranchdelivery");

		// Начальная инициализация
		original = (Shipments) this.getIntent().getExtras()
				.getSerializable("SHIPMENST");
		try {
			// The name is written into shipments, the clone() result, while original keeps the object
			// read from the intent.
			shipments = (Shipments) original.clone();
		} catch (CloneNotSupportedException e) {
		}

		//Инициализируем ActionBar
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		// The sender number is added to the title only when one exists; otherwise the action bar
		// keeps its default title.
		if (shipments.getNumberShipmentsSender()!=null)
			actionBar.setTitle(getString(R.string.UITrackingDetailActionBar_title)+" "+shipments.getNumberShipmentsSender());
		actionBar.setHomeAction(new HomeAction());

		changefio = (EditText)findViewById(R.id.changefio);
		changefio.setText(shipments.getFIORecipient());
		// Focusing the field selects all of its text, so typing replaces the old name at once.
		changefio.setSelectAllOnFocus(true);

		//Инициализируем кнопки
		goProcess = (Button)findViewById(R.id.save);
		goProcess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read here and again below; both reads see the same text because
				// nothing runs between them.
				boolean isValid = validateFio(changefio.getText().toString());
				if (isValid) {
					//Заносим введенное в shipments
					shipments.setFIORecipient(changefio.getText().toString());
					//Переводим в режим обработки
					Intent intent = new Intent(UINavigatorChangeFio.this,UINavigatorCalculate.class);
					intent.putExtra("SHIPMENST",shipments);
					// Mode 1 with request code 1; onActivityResult forwards any RESULT_OK reply
					// whatever the code.
					intent.putExtra("MODE",1);

					startActivityForResult(intent,1);
				}else{
					messages.ShowInfoMessages(UINavigatorChangeFio.this,getString(R.string.changefioerror));
				}
			}
		});
	}

	/**
	 * Returns true for every string, empty included, so any field text is saved.
	 */
	private boolean validateFio(String s) {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are forwarded, with their RETURN_ACTION (-1 when absent), and
		// then close the screen; other results keep it open.
		if (resultCode == RESULT_OK) {
			int ACTION = data.getIntExtra("RETURN_ACTION", -1);
			Intent intent = new Intent();
			intent.putExtra("RETURN_ACTION", ACTION);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Action-bar back button that returns RESULT_OK with RETURN_ACTION 100 rather than a cancel.
	 */
	private class HomeAction implements ActionBar.Action {

		@Override
		public void performAction(View view) {
			Intent intent = new Intent();
			intent.putExtra("RETURN_ACTION", 100);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}

		@Override
		public int getDrawable() {
			return R.drawable.ic_action_back;
		}

	}

	/**
	 * Calligraphy wrapping gives this screen's views its font handling.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

}
