/*
 * An Android screen that either prices a parcel or creates a shipment, chosen by the
 * CREATE_SHIPMENTS extra. Parcel sizes, weight, count and insurance come from the form. The sender
 * and receiver points, names, phones and cash-on-delivery data build up in the shared
 * shipmentsCalc object, partly through child activities whose results arrive in onActivityResult
 * by request code. Picking a branch runs CheckFormatType, then UICity, then UIBranchCity, and each
 * result updates shipmentsCalc before Refresh repaints the point buttons. Save runs Validation and
 * then goThredProessing, which calls myApplication.db to calculate or create. Any edit to the
 * parcel numbers resets both points through StatringSetting.
 */
package com.belretra.meestgroup.navigator.ui.calc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import co.cyvelor.string.utils;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.analitic.Analitic;
import com.belretra.meestgroup.navigator.db.AO_Date;
import com.belretra.meestgroup.navigator.db.AO_Routing_Plan;
import com.belretra.meestgroup.navigator.db.Branch;
import com.belretra.meestgroup.navigator.db.City;
import com.belretra.meestgroup.navigator.db.NavigatorDetailSetting;
import com.belretra.meestgroup.navigator.db.Shipment.CreateShipmentItem;
import com.belretra.meestgroup.navigator.db.Shipment.CreateShipments;
import com.belretra.meestgroup.navigator.db.Shipment.Places_item;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.db.ShipmentsCalc;
import com.belretra.meestgroup.navigator.db.ShipmentsCalcItems;
import com.belretra.meestgroup.navigator.db.ShipmentsFormatType;
import com.belretra.meestgroup.navigator.db.resultChange;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorChangeAddress;
import com.belretra.meestgroup.navigator.ui.select.UIBranchCity;
import com.belretra.meestgroup.navigator.ui.select.UICity;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.cardvalidator.CardValidationResult;
import com.belretra.meestgroup.navigator.utils.cardvalidator.RegexCardValidator;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.markupartist.android.widget.ActionBar;
import com.redmadrobot.inputmask.MaskedTextChangedListener;

import java.util.Date;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Single activity for both modes; the create-only views stay null in calculate mode, so code
 * touching them checks for null or for ModeCreateShipments.
 */
public class UICalculate_Create extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress dialog must exist before any background task starts, because every
		// onPostExecute cancels it.
		pd = new MyProgressDialog(this);
		// Validation rejects a request whose start date is null, so the current time is set before
		// anything else.
		shipmentsCalc.setStartDate(new Date());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Analitic.push("callcalculate");
		Bundle extras = getIntent().getExtras();
		// Bundle.getBoolean returns false when the key is absent, so a missing extra gives
		// calculate mode.
		ModeCreateShipments = extras.getBoolean("CREATE_SHIPMENTS");

		// Both layouts carry the action bar and the six parcel fields under the same ids; only the
		// title and the create-only widgets differ.
		if (ModeCreateShipments) {
			setContentView(R.layout.uicalculate_create);
			ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
			actionBar.setTitle(getString(R.string.shipments_create));
			actionBar.setHomeAction(new HomeAction());
			actionBar.addAction(new ClearAction());
		} else {
			setContentView(R.layout.uicalculate);
			ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
			actionBar.setTitle(getString(R.string.shipments_calculate));
			actionBar.setHomeAction(new HomeAction());
			actionBar.addAction(new ClearAction());
		}

		// One watcher instance is shared by all six numeric fields, so an edit to any of them
		// resets both points.
		valueChange VC = new valueChange();
		uiweidth = (EditText) findViewById(R.id.uiwidth);
		uicount = (EditText) findViewById(R.id.uicount);
		uiwith = (EditText) findViewById(R.id.uiwith);
		uiheight = (EditText) findViewById(R.id.uiheight);
		uilength = (EditText) findViewById(R.id.uilength);
		uiinshurence = (EditText) findViewById(R.id.uiinshurence);

		// Tapping an info label shows a toast; count, length, width, height and weight share one
		// text, and insurance has its own.
		TextView labeuicount = (TextView) findViewById(R.id.labeuicount);
		labeuicount.setCompoundDrawablePadding(10);
		labeuicount.setCompoundDrawablesRelativeWithIntrinsicBounds(
				R.drawable.info, 0, 0, 0);
		labeuicount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				android.widget.Toast
						.makeText(
								UICalculate_Create.this,
								"Увага! Кількість відділень може бути обмежена в залежності від параметрів відправлення.",
								android.widget.Toast.LENGTH_LONG).show();
			}
		});

		TextView labeuiuilength = (TextView) findViewById(R.id.labeuiuilength);
		labeuiuilength.setCompoundDrawablePadding(10);
		labeuiuilength.setCompoundDrawablesRelativeWithIntrinsicBounds(
				R.drawable.info, 0, 0, 0);
		labeuiuilength.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				android.widget.Toast
						.makeText(
								UICalculate_Create.this,
								"Увага! Кількість відділень може бути обмежена в залежності від параметрів відправлення.",
								android.widget.Toast.LENGTH_LONG).show();
			}
		});
		TextView labeluiwith = (TextView) findViewById(R.id.labeluiwith);
		labeluiwith.setCompoundDrawablePadding(10);
		labeluiwith.setCompoundDrawablesRelativeWithIntrinsicBounds(
				R.drawable.info, 0, 0, 0);
		labeluiwith.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				android.widget.Toast
						.makeText(
								UICalculate_Create.this,
								"Увага! Кількість відділень може бути обмежена в залежності від параметрів відправлення.",
								android.widget.Toast.LENGTH_LONG).show();
			}
		});
		TextView labeluiheight = (TextView) findViewById(R.id.labeluiheight);
		labeluiheight.setCompoundDrawablePadding(10);
		labeluiheight.setCompoundDrawablesRelativeWithIntrinsicBounds(
				R.drawable.info, 0, 0, 0);
		labeluiheight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				android.widget.Toast
						.makeText(
								UICalculate_Create.this,
								"Увага! Кількість відділень може бути обмежена в залежності від параметрів відправлення.",
								android.widget.Toast.LENGTH_LONG).show();
			}
		});
		// Kept as a field because valueChange switches its text between R.string.uiweights and
		// R.string.uiweight by parcel count.
		labeluiwidth = (TextView) findViewById(R.id.labeluiwidth);

		labeluiwidth.setCompoundDrawablePadding(10);
		labeluiwidth.setCompoundDrawablesRelativeWithIntrinsicBounds(
				R.drawable.info, 0, 0, 0);
		labeluiwidth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				android.widget.Toast
						.makeText(
								UICalculate_Create.this,
								"Увага! Кількість відділень може бути обмежена в залежності від параметрів відправлення.",
								android.widget.Toast.LENGTH_LONG).show();
			}
		});

		TextView labeuiinshurence = (TextView) findViewById(R.id.labeuiinshurence);

		labeuiinshurence.setCompoundDrawablePadding(10);
		labeuiinshurence.setCompoundDrawablesRelativeWithIntrinsicBounds(
				R.drawable.info, 0, 0, 0);
		labeuiinshurence.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				android.widget.Toast
						.makeText(
								UICalculate_Create.this,
								"Сума якою буде застраховано вміст відправлення.",
								android.widget.Toast.LENGTH_LONG).show();
			}
		});

		uiweidth.setText(String.format("%.2f", 0.00));
		uicount.setText(String.format("%d", 1));
		uiwith.setText(String.format("%.0f", 0.00));
		uiheight.setText(String.format("%.0f", 0.00));
		uilength.setText(String.format("%.0f", 0.00));
		uiinshurence.setText("0.1");

		// Watchers are attached after the defaults are written, so those writes do not fire the
		// endpoint reset.
		uiweidth.addTextChangedListener(VC);
		uicount.addTextChangedListener(VC);
		uiwith.addTextChangedListener(VC);
		uiheight.addTextChangedListener(VC);
		uilength.addTextChangedListener(VC);
		uiinshurence.addTextChangedListener(VC);

		// setCompoundDrawables draws with the bounds it is given, so the chevron's bounds are set
		// to its intrinsic size first.
		Drawable img = getResources().getDrawable(R.drawable.shevron);
		int h = img.getIntrinsicHeight();
		img.setBounds(0, 0, img.getIntrinsicWidth(), h);

		CustomClickListener CCLS = new CustomClickListener();
		uisendername = (Button) findViewById(R.id.uisendername);
		uisendername.setCompoundDrawables(null, null, img, null);

		uirecivename = (Button) findViewById(R.id.uirecivename);
		uirecivename.setCompoundDrawables(null, null, img, null);

		save = (Button) findViewById(R.id.save);

		uisendername.setOnClickListener(CCLS);
		uirecivename.setOnClickListener(CCLS);

		save.setOnClickListener(CCLS);

		switchFrom = (Switch) findViewById(R.id.switchFrom);

		switchFrom
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// True means address mode, where tapping the point opens the address
						// editor; false means branch mode, which goes through CheckFormatType and
						// the branch picker.
						branchaddressSender = isChecked;
						StatringSetting(0);
					}
				});

		switchTo = (Switch) findViewById(R.id.switchTo);
		switchTo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				branchaddressRecive = isChecked;
				StatringSetting(1);
			}
		});

		if (ModeCreateShipments) {
			shipments_create_fio_sender = (Button) findViewById(R.id.shipments_create_fio_sender);
			shipments_create_fio_sender.setCompoundDrawables(null, null, img,
					null);
			shipments_create_fio_sender.setOnClickListener(CCLS);

			shipments_create_phone_sender = (EditText) findViewById(R.id.shipments_create_phone_sender);

			// Input mask for the sender phone. The extracted value holds only the digits typed
			// into the bracketed slots. For example, ten digits such as 0671234567 become
			// 380671234567 after the "38" prefix, 12 characters, which passes the phone length
			// check in Validation.
			final MaskedTextChangedListener senderPhoneMask = new MaskedTextChangedListener(
					"+38 ([000]) [000] [00] [00]", shipments_create_phone_sender,
					new MaskedTextChangedListener.ValueListener() {
						@Override
						public void onTextChanged(boolean maskFilled,
								@NonNull final String extractedValue) {
							shipmentsCalc.setSenderPhone("38" + extractedValue);
							Log.d(UICalculate_Create.class.getSimpleName(),
									extractedValue);
							Log.d(UICalculate_Create.class.getSimpleName(),
									String.valueOf(maskFilled));

						}
					});
			shipments_create_phone_sender
					.addTextChangedListener(senderPhoneMask);
			shipments_create_phone_sender
					.setOnFocusChangeListener(senderPhoneMask);
			shipments_create_phone_sender.setHint(senderPhoneMask
					.placeholder());
			Log.d("Phone ", myApplication.settings.getString("vfefeggdrgk32in4\u043577doiwq", ""));
			// The stored settings value is written raw first; the setText below then runs through
			// the mask listener, which rewrites senderPhone as "38" plus the extracted digits.
			shipmentsCalc.setSenderPhone(myApplication.settings.getString(
					"vfefeggdrgk32in4\u043577doiwq", ""));
			shipments_create_phone_sender.setText(myApplication.settings.getString(
					"vfefeggdrgk32in4\u043577doiwq",""));
			shipments_create_phone_sender.setEnabled(true);
			
			shipments_create_fio_recipient = (Button) findViewById(R.id.shipments_create_fio_recipient);
			shipments_create_fio_recipient.setCompoundDrawables(null, null,
					img, null);
			shipments_create_fio_recipient.setOnClickListener(CCLS);

			shipments_create_phone_recipient = (EditText) findViewById(R.id.shipments_create_phone_recipient);

			final MaskedTextChangedListener recipientPhoneMask = new MaskedTextChangedListener(
					"+38 ([000]) [000] [00] [00]", shipments_create_phone_recipient,
					new MaskedTextChangedListener.ValueListener() {
						@Override
						public void onTextChanged(boolean maskFilled,
								@NonNull final String extractedValue) {
							shipmentsCalc.setRecivePhone("38" + extractedValue);
							Log.d(UICalculate_Create.class.getSimpleName(),
									extractedValue);
							Log.d(UICalculate_Create.class.getSimpleName(),
									String.valueOf(maskFilled));

						}
					});
			shipments_create_phone_recipient
					.addTextChangedListener(recipientPhoneMask);
			shipments_create_phone_recipient
					.setOnFocusChangeListener(recipientPhoneMask);
			shipments_create_phone_recipient.setHint(recipientPhoneMask.placeholder());

			// Moves the caret to the end of whatever text the mask left in the field.
			shipments_create_phone_recipient
					.setSelection(shipments_create_phone_recipient.getText()
							.length());

			shipments_create_info_pay_who_sender = (CheckBox) findViewById(R.id.shipments_create_info_pay_who_sender);
			shipments_create_info_pay_who_recipient = (CheckBox) findViewById(R.id.shipments_create_info_pay_who_recipient);
			// The two pay checkboxes act as a pair. Checking one unchecks the other and sets
			// PAY_SenderReceiver, true for sender pays and false for recipient pays. Unchecking
			// leaves the flag as it was. Either click then resets that side's point.
			shipments_create_info_pay_who_sender
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							if (((CheckBox) view).isChecked()) {
								shipments_create_info_pay_who_recipient
										.setChecked(false);
								shipmentsCalc.setPAY_SenderReceiver(true);
							}
							StatringSetting(0);
						}
					});

			shipments_create_info_pay_who_recipient
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							if (((CheckBox) view).isChecked()) {
								shipments_create_info_pay_who_sender
										.setChecked(false);
								shipmentsCalc.setPAY_SenderReceiver(false);
							}
							StatringSetting(1);
						}
					});

			shipments_create_summa_cod = (EditText) findViewById(R.id.shipments_create_summa_cod);
			// This id is not a case in CustomClickListener, so a click here only syncs the COD
			// value into shipmentsCalc.
			shipments_create_summa_cod.setOnClickListener(CCLS);
			
			shipments_create_card_number = (EditText) findViewById(R.id.shipments_create_card_number);
			// Groups the card number in fours as it is typed; goProcessing strips the spaces
			// before storing it.
			shipments_create_card_number.addTextChangedListener(new FourDigitCardFormatWatcher());

			shipments_create_card_fio = (Button) findViewById(R.id.shipments_create_card_fio);
			shipments_create_card_fio.setCompoundDrawables(null, null, img,
					null);
			shipments_create_card_fio.setOnClickListener(CCLS);
			TextView labelinfofio_pay_summa = (TextView) findViewById(R.id.infofio_pay_summa);
			labelinfofio_pay_summa.setCompoundDrawablePadding(10);
			labelinfofio_pay_summa.setCompoundDrawablesRelativeWithIntrinsicBounds(
					R.drawable.info, 0, 0, 0);
			labelinfofio_pay_summa.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					android.widget.Toast
							.makeText(
									UICalculate_Create.this,
									"Сума післяплати» -  це оплата Вашого відправлення одержувачем під час отримання посилки. Після оплати, гроші перераховуються на вказану Вами банківську карту.",
									android.widget.Toast.LENGTH_LONG).show();
				}
			});
			TextView labelinfotypepay = (TextView) findViewById(R.id.infotypepay);
			labelinfotypepay.setCompoundDrawablePadding(10);
			labelinfotypepay.setCompoundDrawablesRelativeWithIntrinsicBounds(
					R.drawable.info, 0, 0, 0);
			labelinfotypepay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					android.widget.Toast
							.makeText(
									UICalculate_Create.this,
									"Післяплату буде повернуто на вказану Вами банківську карту.",
									android.widget.Toast.LENGTH_LONG).show();
				}
			});
		} else {
			// Marks the request as a pure calculation for db.calculate.
			shipmentsCalc.setCalculate(true);
		}
		// Writes the initial point labels for both sides and clears any cached branch or city.
		StatringSetting(0);
		StatringSetting(1);
		// Also prefills the card number from settings when the create layout is shown.
		Refresh();
		// Create mode loads the user's profile first. The format with the size limits used by
		// ValidationPhaze1 is loaded from that task's onPostExecute.
		if (ModeCreateShipments) {
			// LoadingDetailConfig cancels this dialog when it finishes and then starts the format
			// load.
			pd.show();

			new LoadingDetailConfig().execute("");			
							
		} else {
			new LoadingDefaulBIG_FORMAT().execute("");
		}
	}

	/**
	 * Keeps a card number in groups of four digits with one space between them, so the spaces sit
	 * at indexes 4, 9, 14 and so on. The first loop drops misplaced spaces and the second adds
	 * missing ones.
	 */
	public static class FourDigitCardFormatWatcher implements TextWatcher {

		  // Separator between groups of four digits
		  private static final char space = ' ';

		  @Override
		  public void onTextChanged(CharSequence s, int start, int before, int count) {
		  }

		  @Override
		  public void beforeTextChanged(CharSequence s, int start, int count,
		    int after) {
		  }

		  @Override
		  public void afterTextChanged(Editable s) {

		    // Remove separators that are trailing or not on a group boundary
		    int pos = 0;
		    while (pos < s.length()) {
		      if (space == s.charAt(pos)) {
		        int next = pos + 1;
		        // A space survives only when the next index is a multiple of 5 and it is not the
		        // last character. For example, "1234 " after a backspace loses its trailing space
		        // and becomes "1234".
		        if (next % 5 != 0 || next == s.length()) {
		          s.delete(pos, next);
		          // pos is not advanced because the deletion has shifted the next character into
		          // pos.
		          continue;
		        }
		      }
		      pos++;
		    }
		    // Insert a separator before each digit standing on a group boundary
		    for (int index = 4; index < s.length(); index += 5) {
		      // Only a digit on a boundary gets a space. Example: "12345" becomes "1234 5"; the
		      // insert runs this watcher again, which now finds a valid space at index 4 and a
		      // non-digit at index 4, so nothing more changes.
		      if ("0123456789".indexOf(s.charAt(index)) >= 0) {
		        s.insert(index, String.valueOf(space));
		      }
		    }
		  }
		}
	
	
	/**
	 * Repaints both point buttons from what has been picked. Branch mode shows the branch name and
	 * address. Address mode shows the city name and sub-name. Either falls back to the stored
	 * full-address text when it is non-empty, and otherwise leaves the label StatringSetting
	 * wrote.
	 */
	private void Refresh() {

		if (!branchaddressSender) {
			if (branchSender != null) {
				uisendername.setText(branchSender.getNameBranch() + "\n"
						+ branchSender.getAddress());
			} else {
				if (!shipmentsCalc.getSenderFullAddress().equals("")) {
					uisendername.setText(shipmentsCalc.getSenderFullAddress());
				}

			}
		} else {
			if (citySender != null) {
				uisendername.setText(citySender.getName() + "\n"
						+ citySender.getSubName());
			} else {
				if (!shipmentsCalc.getSenderFullAddress().equals("")) {
					uisendername.setText(shipmentsCalc.getSenderFullAddress());
				}

			}

		}

		if (!branchaddressRecive) {
			if (branchRecive != null) {
				uirecivename.setText(branchRecive.getNameBranch() + "\n"
						+ branchRecive.getAddress());
			} else {
				if (!shipmentsCalc.getReciverFullAddress().equals("")) {
					uirecivename.setText(shipmentsCalc.getReciverFullAddress());
				}

			}
		} else {
			if (cityRecive != null) {
				uirecivename.setText(cityRecive.getName() + "\n"
						+ cityRecive.getSubName());
			} else {
				if (!shipmentsCalc.getReciverFullAddress().equals("")) {
					uirecivename.setText(shipmentsCalc.getReciverFullAddress());
				}
			}

		}

		// The card field exists only in the create-shipment layout
		if (shipments_create_card_number != null
				&& shipments_create_card_number.getText().toString().length() == 0) {
			// The card number comes from settings only while the field is empty, so a number typed
			// by the user is not overwritten.
			shipments_create_card_number.setText(myApplication.settings.getString(
					"vfefeggdfefrgk32in4\u043577doiwq", ""));
		}		
		
	}

	/**
	 * n 0 resets the sender side and any other value the receiver side. The label follows the
	 * switch state, and the full-address text and cached Branch/City are cleared. Ids already
	 * stored in shipmentsCalc are not cleared here.
	 */
	private void StatringSetting(int n) {
		if (n == 0) {
			if (switchFrom.isChecked()) {
				uisendername.setText(getString(R.string.uiaddrrss));
			} else {
				uisendername.setText(getString(R.string.uioffice));
			}
			shipmentsCalc.setSenderFullAddress("");

			this.branchSender = null;
			this.citySender = null;
		} else {
			if (switchTo.isChecked()) {
				uirecivename.setText(getString(R.string.uiaddrrss));
			} else {

				uirecivename.setText(getString(R.string.uioffice));
			}
			shipmentsCalc.setReciverFullAddress("");
			this.branchRecive = null;
			this.cityRecive = null;
		}
	}

	/**
	 * Rebuilds the request from the fields. There is always exactly one place, with quantity 1 and
	 * format "XXX". Numbers are read by toDouble, so a decimal comma is taken as a point.
	 */
	private void goProcessing() {
		// Clearing first keeps repeated saves from piling up places in the request.
		shipmentsCalc.getPlaces_items().clear();
		ShipmentsCalcItems msi = new ShipmentsCalcItems();
		msi.setInsurance(toDouble(uiinshurence.getText().toString()));
		msi.setHeight(toDouble(uiheight.getText().toString()));
		msi.setLength(toDouble(uilength.getText().toString()));
		msi.setWith(toDouble(uiwith.getText().toString()));
		msi.setPackaging("");
		msi.setQuantity(1);
		msi.setSendingFormat_IdRef("XXX");
		msi.setWeight(toDouble(uiweidth.getText().toString()));
		shipmentsCalc.getPlaces_items().add(msi);

		if (shipments_create_card_number != null) {
			// Spaces from FourDigitCardFormatWatcher are removed, so "4111 1111" is stored as
			// "41111111" for the COD checks and the create request.
			shipmentsCalc.setPB_CardNumber(shipments_create_card_number
					.getText().toString().replaceAll(" ", ""));
		}
		if (shipments_create_summa_cod != null) {
			// An empty COD field counts as 0, which skips the card checks in Validation.
			if (shipments_create_summa_cod.getText().toString().equals("")) {
				shipmentsCalc.setCOD(0.0);
			} else {
				shipmentsCalc.setCOD(toDouble(shipments_create_summa_cod
						.getText().toString()));
			}
		}

		// An empty string means every check passed; otherwise it holds the message to show.
		String V = Validation();
		if (V.equals("")) {
			pd.show();
			new goThredProessing().execute("");
		} else {
			messages.ShowInfoMessages(this, V);
		}
	}

	/**
	 * One listener serves the save button, the point buttons and the name pickers. Picker results
	 * come back through onActivityResult under the request code used here.
	 */
	private class CustomClickListener implements Button.OnClickListener {
		@Override
		public void onClick(View v) {
			
			// COD is synced on every click before dispatch, so shipmentsCalc carries the current
			// amount into any picker that receives it.
			if (shipments_create_summa_cod != null) {
				if (shipments_create_summa_cod.getText().toString().equals("")) {
					shipmentsCalc.setCOD(0);
				} else {
					shipmentsCalc.setCOD(toDouble(shipments_create_summa_cod.getText()
									.toString()));
				}

			}
			Intent intent;
			switch (v.getId()) {
			case R.id.save:
				
				goProcessing();
				break;
			case R.id.shipments_create_fio_recipient:

				 intent = new Intent(
						UICalculate_Create.this, UICalculate_Fio.class);
				// For the name picker, true marks the recipient and false the sender (see 599);
				// the current value is passed so the picker opens prefilled.
				intent.putExtra("FIO_SENDERRECIVE", true);
				intent.putExtra("CREATE_SHIPMENTS_FIO",
						shipmentsCalc.getReciveFio());
				startActivityForResult(intent, 124);
				break;
				
			case R.id.shipments_create_card_fio:

				 intent = new Intent(
						UICalculate_Create.this, UICalculate_Fio.class);
				// The card holder name uses the same picker, restricted by the ONLY_LATINIC extra,
				// and returns under 128.
				intent.putExtra("ONLY_LATINIC", true);
				intent.putExtra("CREATE_SHIPMENTS_FIO",
						shipmentsCalc.getPB_CardFio());
				startActivityForResult(intent, 128);
				break;

			case R.id.shipments_create_fio_sender:

				intent = new Intent(UICalculate_Create.this, UICalculate_Fio.class);
				intent.putExtra("FIO_SENDERRECIVE", false);
				intent.putExtra("CREATE_SHIPMENTS_FIO",
						shipmentsCalc.getSenderFio());
				startActivityForResult(intent, 123);
				break;
			case R.id.uirecivename:
				// Branch mode needs a format lookup, so the parcel is validated first. Address
				// mode opens the address editor prefilled from shipmentsCalc and returns under
				// 127.
				if (!branchaddressRecive) {
					String V = ValidationPhaze1();
					if (V.equals("")) {

								// Volume is the product of the three sizes divided by 1000000; for
								// example 30, 20 and 10 give 6000 / 1000000 = 0.006.
								Double volume = toDouble(uiwith.getText()
										.toString())
										* toDouble(uiheight.getText()
												.toString())
										* toDouble(uilength.getText()
												.toString()) / 1000000;

								CheckFormatType checkFormat = new CheckFormatType();
								// Argument positions are fixed by doInBackground: [0] count, [1]
								// weight, [2] volume, [3] length, [4] width, [5] height, [6] side.
								// Side is 1.0 for the receiver here and 0.0 for the sender below,
								// and it picks request code 132 or 131.
								checkFormat.execute(
										toDouble(uicount.getText()
												.toString()),
										toDouble(uiweidth.getText()
												.toString()), volume,
										toDouble(uilength.getText()
												.toString()),
										toDouble(uiwith.getText()
												.toString()),
										toDouble(uiheight.getText()
												.toString()), 1.0);
					} else {
						messages.ShowInfoMessages(UICalculate_Create.this, V);
					}
				} else {
					intent = new Intent(UICalculate_Create.this, UINavigatorChangeAddress.class);
					intent.putExtra("CREATE_SHIPMENTS", true);
					// For the address editor, false marks the receiver and true the sender (see
					// 676), the reverse of the name picker's use of this extra.
					intent.putExtra("FIO_SENDERRECIVE", false);
					intent.putExtra("SHIPMENST",
							preperaeditAddressFullRecive(new Shipments()));
					startActivityForResult(intent, 127);
				}

				break;
			case R.id.uisendername:
				// Same flow as the receiver branch, with side 0.0 for CheckFormatType and request
				// code 126 for the address editor.
				if (!branchaddressSender) {
					String V = ValidationPhaze1();
					if (V.equals("")) {
								Double volume = toDouble(uiwith.getText()
										.toString())
										* toDouble(uiheight.getText()
												.toString())
										* toDouble(uilength.getText()
												.toString()) / 1000000;

								CheckFormatType checkFormat = new CheckFormatType();
								checkFormat.execute(
										toDouble(uicount.getText()
												.toString()),
										toDouble(uiweidth.getText()
												.toString()), volume,
										toDouble(uilength.getText()
												.toString()),
										toDouble(uiwith.getText()
												.toString()),
										toDouble(uiheight.getText()
												.toString()), 0.0);

					} else {
						messages.ShowInfoMessages(UICalculate_Create.this, V);
					}

				} else {
					intent = new Intent(UICalculate_Create.this, UINavigatorChangeAddress.class);
					intent.putExtra("CREATE_SHIPMENTS", true);
					intent.putExtra("FIO_SENDERRECIVE", true);
					intent.putExtra("SHIPMENST",
							preperaeditAddressFullSender(new Shipments()));
					startActivityForResult(intent, 126);
				}

				break;
				
			default:
				break;
			}
		}
	}

	/**
	 * Runs on every keystroke in the six parcel fields.
	 */
	private class valueChange implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A count above 1 switches the label to the plural weight string; an empty count keeps
			// the singular.
			if (!uicount.getText().toString().equalsIgnoreCase("")
					&& Integer.valueOf(uicount.getText().toString()) > 1) {
				labeluiwidth.setText(getString(R.string.uiweights));
			} else {
				labeluiwidth.setText(getString(R.string.uiweight));
			}

			// Both points are reset on any parcel edit, so the sender and receiver must be picked
			// again after the parcel changes.
			StatringSetting(0);
			StatringSetting(1);

		}

	}

	/**
	 * Loads the fixed default format whose maximum sizes and minimum insurance ValidationPhaze1
	 * checks. It returns either a ShipmentsFormatType or an error String.
	 */
	private class LoadingDefaulBIG_FORMAT extends
			AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... args) {
			try {

				return myApplication.db
						.LoadingFormatType(
								"0x81A4003048D2B47311E4457A3285AFCB", "");
			} catch (Exception ex) {
				// Falls back to toString so a message-less exception still yields a non-null
				// String for onPostExecute.
				return ex.getMessage() != null ? ex.getMessage() : ex.toString();
			}

		}

		@Override
		protected void onPostExecute(Object data) {
			pd.cancel();
			// A String result is shown as an error message; anything else is taken as the loaded
			// format.
			if (data.getClass().getName().equals("java.lang.String")) {
				messages.ShowInfoMessages(UICalculate_Create.this,
						(String) data);
			} else {
				DEFAULT_BIG_FORMAT = (ShipmentsFormatType) data;

			}

		}

	}


	/**
	 * Loads the user's profile keyed by the stored settings value, to prefill the sender name; any
	 * exception is logged and the result becomes null.
	 */
	private class LoadingDetailConfig extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... args) {
			try {
								
				return myApplication.db
						.getNavigatorDetailSetting(myApplication.settings.getString("vfefeggdrgk32in4\u043577doiwq", ""));
			} catch (Exception e) {
				
				Log.e("Register fail:", String.valueOf(e.getMessage()));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object data) {
			pd.cancel();
			if (data  != null ) {
			NavigatorDetailSetting ds = (NavigatorDetailSetting) data;	
			if (ds != null ) {
							// The sender name is filled as "first last" only when both parts are
							// present; otherwise the field keeps its label.
							if (ds.getFirstname() != null && ds.getLastname() != null) {
							shipmentsCalc.setSenderFio(ds.getFirstname()+" "+ds.getLastname());
							shipments_create_fio_sender.setText(ds.getFirstname()+" "+ds.getLastname());
						}
			}		
			}
			// DEFAULT_BIG_FORMAT is loaded here in create mode, whether or not a profile came back.
			new LoadingDefaulBIG_FORMAT().execute("");

		}

	}
	
	
		
	/**
	 * Builds and sends the request on a background thread: a create-shipment payload in create
	 * mode, or db.calculate in calculate mode. The result goes back to the UI as a resultChange or
	 * as an error String.
	 */
	private class goThredProessing extends AsyncTask<String, Void, Object> {

		/**
		 * Copies the barcode to the clipboard and shows it in a toast, so the user can paste the
		 * shipment number elsewhere.
		 */
		public final void CopyClipboard(String label, String str) {
			ClipboardManager clipboard = (ClipboardManager) UICalculate_Create.this
					.getSystemService(Context.CLIPBOARD_SERVICE);

			android.content.ClipData clip = android.content.ClipData
					.newPlainText(label, str);
			clipboard.setPrimaryClip(clip);

			android.widget.Toast.makeText(
					UICalculate_Create.this,
					"Номер доставки скопійовано в буфер :"
							+ str,
					android.widget.Toast.LENGTH_LONG).show();

		}

		@Override
		protected Object doInBackground(String... args) {
			// The payload nests one Shipments, holding one CreateShipments, holding one
			// CreateShipmentItem; every field is copied from shipmentsCalc.
			com.belretra.meestgroup.navigator.db.Shipment.Shipments mshipments = new com.belretra.meestgroup.navigator.db.Shipment.Shipments();
			CreateShipments mCreateShipments = new CreateShipments();
			CreateShipmentItem mCreateShipmentItem = new CreateShipmentItem();
			mshipments.getCreateShipment().add(mCreateShipments);
			mCreateShipments.getCreateShipment().add(mCreateShipmentItem);

			mCreateShipmentItem
					.setClientIDRef(shipmentsCalc.getClientIDRef());
			mCreateShipmentItem.setReceiver(shipmentsCalc.getReciveFio());
			mCreateShipmentItem
					.setReceiverBranch_IDRef(shipmentsCalc
							.getReceiverBranch_IDRef());

			mCreateShipmentItem.setReceiverFlat(shipmentsCalc
					.getReceiverFlat());
			mCreateShipmentItem.setReceiverHouse(shipmentsCalc
					.getReceiverHouse());
			mCreateShipmentItem.setReceiverService(shipmentsCalc
					.getReceiverService());
			mCreateShipmentItem.setReceiverCity_IDRef(shipmentsCalc
					.getReceiverCity_IDRef());
			mCreateShipmentItem.setReceiverStreet_IDRef(shipmentsCalc
					.getReceiverStreet_IDRef());
			mCreateShipmentItem.setReceiverTel(shipmentsCalc
					.getRecivePhone());
			mCreateShipmentItem.setSender(shipmentsCalc.getSenderFio());
			mCreateShipmentItem.setSenderBranch_IDRef(shipmentsCalc
					.getSenderBranch_IDRef());
			mCreateShipmentItem.setSenderService(shipmentsCalc
					.getSenderService());
			mCreateShipmentItem.setSenderStreet_IDRef(shipmentsCalc
					.getSenderStreet_IDRef());
			
			mCreateShipmentItem.setSenderTel(shipmentsCalc
					.getSenderPhone());

			mCreateShipmentItem.setSenderFlat(shipmentsCalc
					.getSenderFlat());

			mCreateShipmentItem.setSenderHouse(shipmentsCalc
					.getSenderHouse());

			// Receiver_Pay is "0" when the sender pays and "1" when the recipient pays;
			// getShipmentsForPay below uses the same mapping.
			mCreateShipmentItem.setTypePay("1");
			mCreateShipmentItem
					.setReceiver_Pay((shipmentsCalc
							.isPAY_SenderReceiver()) ? "0" : "1");
			
			mCreateShipmentItem.setCOD_CardNumber(shipmentsCalc.getPB_CardNumber());
			
			// The COD phone is the receiver's phone, and the COD name is the card holder name from
			// the 128 picker.
			mCreateShipmentItem.setCOD_Phone(shipmentsCalc.getRecivePhone());
			mCreateShipmentItem.setCOD_FIO(shipmentsCalc.getPB_CardFio());
			mCreateShipmentItem.setCOD(shipmentsCalc.getCOD());
			
			// COD_Type stays empty with no card number and becomes "1" once a card number is set.
			if (shipmentsCalc.getPB_CardNumber().equals("")) {
				mCreateShipmentItem.setCOD_Type("");	
			}
			else
			{
				mCreateShipmentItem.setCOD_Type("1");					
			}
			
			
			mCreateShipmentItem.getPlaces_items().clear();


			shipmentsCalc.setSummaInsurance(toDouble(uiinshurence
					.getText().toString()));

			// Mirrors the single place from goProcessing: format "XXX", quantity 1, and volume
			// computed the same way as elsewhere.
			Places_item msp = new Places_item();
			msp.setSendingFormat_IDRef("XXX");
			msp.setQuantity(1);
			msp.setVolume(toDouble(uiwith.getText().toString())
					* toDouble(uiheight.getText().toString())
					* toDouble(uilength.getText().toString())
					/ 1000000);
			msp.setWeight(toDouble(uiweidth.getText().toString()));

			msp.setInsurance(toDouble(uiinshurence.getText().toString()));
			msp.setWidth(toDouble(uiwith.getText().toString()));
			msp.setLength(toDouble(uilength.getText().toString()));
			msp.setHeight(toDouble(uiheight.getText().toString()));
			mCreateShipmentItem.getPlaces_items().add(msp);

			try {

				resultChange mresultChange;
				if (ModeCreateShipments) {

					// Creating returns a barcode, which is then used to fetch the amount due from
					// the payer chosen by the checkboxes.
					mresultChange = myApplication.db
							.CreateShipments(mshipments);
					mresultChange.setSummaForPay(myApplication.db.getShipmentsForPay
											(mresultChange.getBarCode(),
													(shipmentsCalc.isPAY_SenderReceiver()) ? "0" : "1"));

					
				} else {
					// Calculation sends shipmentsCalc itself, with the place goProcessing built.
					mresultChange = myApplication.db.calculate(shipmentsCalc);
				}
				return mresultChange;
			} catch (Exception ex) {
				return ex.getMessage() != null ? ex.getMessage() : ex.toString();
			}

		}

		/**
		 * A String is an error from doInBackground. ErrorCode 0 is success; any other code shows
		 * the generic calculation error.
		 */
		@Override
		protected void onPostExecute(Object data) {
			pd.cancel();
			if (data.getClass().getName().equals("java.lang.String")) {
				messages.ShowInfoMessages(UICalculate_Create.this,
						(String) data);
			} else {
				final resultChange Result = (resultChange) data;
				if (Result.getErrorCode() == 0) {
					
					String message;
					
					if (ModeCreateShipments) {
					
					CopyClipboard("BarCodes", Result.getBarCode());
					
					// An EPS result with a positive total offers payment: the positive button
					// appears only when the sender pays and opens the pay page for this barcode in
					// the browser.
					if (  Result.getSummaForPay().isEPS() && Result.getSummaForPay().getTotalAmount() > 0) {
							message = String
						.format("Створено відправлення : %s \nДо сплати: %.2f грн.\n\n\n*Вартість та терміни доставки відправлення може відрізнятись при виборі додаткових послуг.",
								Result.getBarCode(), Result.getSummaForPay().getTotalAmount());
												
							AlertDialog.Builder builder = new AlertDialog.Builder(UICalculate_Create.this);
							builder.setTitle(R.string.atantion);
							builder.setMessage(message);

							if (shipmentsCalc.isPAY_SenderReceiver()) {
								builder.setPositiveButton(R.string.shipments_link_pay,new DialogInterface.OnClickListener() {
							                @Override
							                public void onClick(DialogInterface dialog, int which) {

							                	String url = String.format("https://www.courier.example/ua/portmone?n=%s", 		Result.getBarCode());
							                    Intent i = new Intent();
							                    i.setAction(Intent.ACTION_VIEW);
							                    i.setData(Uri.parse(url));
							                    startActivity(i);
							                }
							            });
							}

							builder.setNeutralButton(getString(R.string.createNewShipments),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// Dismissing only closes the dialog; the form keeps
											// its values so another shipment can be made.
											dialog.dismiss();
										}
									});

							builder.setNegativeButton(getString(R.string.finish),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// Closing returns RESULT_OK with RETURN_ACTION 100,
											// the same result HomeAction gives.
											dialog.cancel();
											Intent i = new Intent();
											i.putExtra("RETURN_ACTION", 100);
											UICalculate_Create.this.setResult(
													RESULT_OK, i);
											UICalculate_Create.this.finish();
										}
									});

							AlertDialog alert = builder.create();
							alert.show();
							
						} else {
							
							   // The amount is included only when the total is above 0; this
							   // dialog cannot be cancelled and finishes the screen on OK.
							   message = (Result.getSummaForPay().getTotalAmount() > 0 ) ?String
									.format("Створено відправлення : %s \nДо сплати: %.2f грн.\n\n\n*Вартість та терміни доставки відправлення може відрізнятись при виборі додаткових послуг.",
											Result.getBarCode(), Result.getSummaForPay().getTotalAmount()) : String
									.format("Створено відправлення : %s \n \n\n*Вартість та терміни доставки відправлення може відрізнятись при виборі додаткових послуг.",
											Result.getBarCode());
							
							
							AlertDialog.Builder builder = new AlertDialog.Builder(
									UICalculate_Create.this);
							builder.setTitle(R.string.Alert);
							builder.setIcon(R.drawable.i_pro_kompaniu);
							builder.setMessage(message)
									.setCancelable(false)
									.setNegativeButton(getString(R.string.Ok),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.cancel();
													Intent i = new Intent();
													i.putExtra("RETURN_ACTION", 100);
													UICalculate_Create.this.setResult(
															RESULT_OK, i);
													UICalculate_Create.this.finish();
												}
											});
							AlertDialog alert = builder.create();
							alert.show();

					}
				}else
				{
					
					// The price is kept in summaCalculate because goCalculateDayProessing reuses
					// it in its own message.
					summaCalculate = Result.getPriceOfDelivery();
					 message = String
							.format("Розрахункова вартість: \n %s  грн.\n Розрахункова дата доручення: \n %s\n\n*Вартість та терміни доставки відправлення може відрізнятись при виборі додаткових послуг.",
									summaCalculate, Result.getDelivetyDate());
					
					messages.ShowInfoMessages(UICalculate_Create.this, message);
					
				}
				} else {
					messages.ShowInfoMessages(UICalculate_Create.this,
							UICalculate_Create.this.getString(R.string.errorcalculate));

				}

			}

		}

	}

	/**
	 * Asks db.GetDeliveryDays for the current request and shows the date together with the price
	 * stored in summaCalculate by the last calculation.
	 */
	private class goCalculateDayProessing extends
			AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... args) {
			try {

				return myApplication.db
						.GetDeliveryDays(shipmentsCalc);
			} catch (Exception ex) {
				return ex.getMessage() != null ? ex.getMessage() : ex.toString();
			}

		}

		@Override
		protected void onPostExecute(Object data) {
			pd.cancel();
			if (data.getClass().getName().equals("java.lang.String")) {
				messages.ShowInfoMessages(UICalculate_Create.this,
						(String) data);
			} else {
				resultChange Result = (resultChange) data;
				if (Result.getErrorCode() == 0) {
					String smessage = String
							.format("Розрахункова вартість: \n %s  грн.\n Розрахункова дата доручення: \n %s\n\n*Вартість та терміни доставки відправлення може відрізнятись при виборі додаткових послуг.",
									summaCalculate, Result.getDelivetyDate());
					messages.ShowInfoMessages(UICalculate_Create.this, smessage);
				} else {
					messages.ShowInfoMessages(UICalculate_Create.this,
							UICalculate_Create.this.getString(R.string.errorcalculate));

				}

			}

		}

	}

	/**
	 * Asks the server which format fits the parcel, loads that format, and then opens the city
	 * picker for the side given in args[6].
	 */
	private class CheckFormatType extends AsyncTask<Double, Void, Object> {
		public Double Modes = 0.0;

		@Override
		protected Object doInBackground(Double... args) {
			try {
								// The side is kept so onPostExecute can choose the picker mode and
								// request code.
								Modes = args[6];
				resultChange Result = myApplication.db
						.LOGISTICA_SHIPMENTS_GETFORMAT(args[0], args[1],
								args[2], args[3], args[4], args[5]);

				// A non-zero error code returns the server's error detail as a String, which
				// onPostExecute shows.
				if (Result.getErrorCode() == 0) {
					return myApplication.db
							.LoadingFormatType(Result.getFormatIdRef(),
									Result.getFormatCode());
				} else {
					return Result.getErrorDetail();
				}

			} catch (Exception ex) {
				return ex.getMessage() != null ? ex.getMessage() : ex.toString();
			}

		}

		@Override
		protected void onPostExecute(Object data) {
			pd.cancel();
			if (data.getClass().getName().equals("java.lang.String")) {
				messages.ShowInfoMessages(UICalculate_Create.this,
						(String) data);
			} else {
				
				// Kept for goStartSelectBranch, which adds the parcel's sizes and hands it to the
				// branch picker.
				selectedShipmentsFormatType = (ShipmentsFormatType) data;
								Intent intent = new Intent(UICalculate_Create.this, UICity.class);
				intent.putExtra("SHIPMENST", shipmentsCalc);
				
				// 0 opens the city picker for the sender under 131; any other value opens it for
				// the receiver under 132.
				if (Modes == 0) {
					intent.putExtra("MODE", 0);
					startActivityForResult(intent, 131);
				}else
				{
					intent.putExtra("MODE", 1);
					
					startActivityForResult(intent, 132);
				}

			}

		}

	}

	/**
	 * Address-mode city for the sender. The branch id is cleared and service "1" is set, while
	 * setOfficeSender uses "0". The service is set even when ao is null.
	 */
	private void setAddressSender(City ao) {
		if (ao != null) {
			this.citySender = ao;
			shipmentsCalc.setSenderCity_IDRef(this.citySender.getIdRef());
			shipmentsCalc.setSenderBranch_IDRef("");
		}
		shipmentsCalc.setSenderService("1");
		closeKeyboard();
	}

	private void setOfficeSender(Branch ao) {
		if (ao != null) {
			this.branchSender = ao;
			shipmentsCalc.setSenderBranch_IDRef(this.branchSender.getIdRef());
			shipmentsCalc.setSenderCity_IDRef("");
		}
		shipmentsCalc.setSenderService("0");
		closeKeyboard();
	}

	/**
	 * Asks the window to keep the soft keyboard hidden after a pick.
	 */
	private void closeKeyboard() {
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	/**
	 * Receiver counterpart of setAddressSender, but it does not close the keyboard.
	 */
	private void setAddressRecive(City ao) {
		if (ao != null) {
			this.cityRecive = ao;
			shipmentsCalc.setReciveCity_IDRef(this.cityRecive.getIdRef());
			shipmentsCalc.setReciveBranch_IDRef("");
		}
		shipmentsCalc.setReciveService("1");

	}

	/**
	 * Applies the result of the address editor. The display text joins city, street, house and
	 * flat with ", ", for example "CityA, StreetB, 5, 12".
	 */
	private void setAddressFullRecive(Shipments ss) {
		if (ss != null) {
			shipmentsCalc.setReciveCity_IDRef(ss.getCityIdRef());
			shipmentsCalc.setReciverStreet_IDRef(ss.getStreetIdRef());

			shipmentsCalc.setReceiverHouse(ss.getHouse());
			shipmentsCalc.setReceiverFlat(ss.getFlat());
			shipmentsCalc.setReciveBranch_IDRef("");
			shipmentsCalc.setReciverFullAddress(ss.getCityRecipient() + ", "
					+ ss.getStreetRecipient() + ", " + ss.getHouse() + ", "
					+ ss.getFlat());
		}
		shipmentsCalc.setReciveService("1");
		closeKeyboard();
	}

	private void setAddressFullSender(Shipments ss) {
		if (ss != null) {
			shipmentsCalc.setSenderCity_IDRef(ss.getCityIdRef());
			shipmentsCalc.setSenderStreet_IDRef(ss.getStreetIdRef());

			shipmentsCalc.setSenderHouse(ss.getHouse());
			shipmentsCalc.setSenderFlat(ss.getFlat());
			shipmentsCalc.setSenderBranch_IDRef("");

			// The sender text is built from the same getCityRecipient and getStreetRecipient
			// getters as the receiver's.
			shipmentsCalc.setSenderFullAddress(ss.getCityRecipient() + ", "
					+ ss.getStreetRecipient() + ", " + ss.getHouse() + ", "
					+ ss.getFlat());
		}
		shipmentsCalc.setSenderService("1");
		closeKeyboard();
	}

	/**
	 * Copies the stored receiver ids into a fresh Shipments so the address editor opens with the
	 * current address; a null argument is returned unchanged.
	 */
	private Shipments preperaeditAddressFullRecive(Shipments ss) {
		if (ss != null) {
			ss.setCityIdRef(shipmentsCalc.getReciveCity_IDRef());
			ss.setStreetIdRef(shipmentsCalc.getReceiverStreet_IDRef());
			ss.setHouse(shipmentsCalc.getReceiverHouse());
			ss.setFlat(shipmentsCalc.getReceiverFlat());
		}
		return ss;
	}

	private Shipments preperaeditAddressFullSender(Shipments ss) {
		if (ss != null) {
			ss.setCityIdRef(shipmentsCalc.getSenderCity_IDRef());
			ss.setStreetIdRef(shipmentsCalc.getSenderStreet_IDRef());
			ss.setHouse(shipmentsCalc.getSenderHouse());
			ss.setFlat(shipmentsCalc.getSenderFlat());
		}
		return ss;
	}

	/**
	 * Branch for the receiver: the city id is cleared and service "0" is set.
	 */
	private void setOfficeRecive(Branch ao) {
		if (ao != null) {
			this.branchRecive = ao;
			shipmentsCalc.setReciveBranch_IDRef(this.branchRecive.getIdRef());
			shipmentsCalc.setReciveCity_IDRef("");
		}
		shipmentsCalc.setReciveService("0");
	}

	/**
	 * Any non-null AO_Date resets the start date to the current time; the AO_Date's own contents
	 * are not read.
	 */
	private void setDate(AO_Date aos) {
		if (aos != null) {
			shipmentsCalc.setStartDate(new Date());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored. The request codes are distinct, so across the
		// three if-chains only one handler runs, and Refresh then repaints both points.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 116) {

				this.setAddressSender((City) data.getExtras().get("OBJECT"));

			}
			
			if (requestCode == 131) {

				// The city picked for the sender opens the branch picker for that city, which
				// returns under 118.
				this.goStartSelectBranch(0,
						(City) data.getExtras().get("OBJECT"));

			} else if (requestCode == 117) {
				this.setAddressRecive((City) data.getExtras().get("OBJECT"));

			}
			
			if (requestCode == 132) {

				this.goStartSelectBranch(1,
						(City) data.getExtras().get("OBJECT"));

			} else if (requestCode == 118) {

				this.setOfficeSender((Branch) data.getExtras().get("OBJECT"));

			} else if (requestCode == 119) {
				this.setOfficeRecive((Branch) data.getExtras().get("OBJECT"));

			} else if (requestCode == 114) {
				this.setDate((AO_Date) data.getExtras().get("OBJECT"));

			} else if (requestCode == 123) {				

				
				String s = data.getExtras().getString("CREATE_SHIPMENTS_FIO");				
				// A blank name shows the placeholder label, but the returned string is still
				// stored, so Validation decides whether it is missing.
				if (s != null && s.trim().equalsIgnoreCase("")) {					
					shipments_create_fio_sender
							.setText(getString(R.string.shipments_create_fio));
				}else
				{
					shipments_create_fio_sender.setText(s);	
				}
				shipmentsCalc.setSenderFio(s);

			}			
			else if (requestCode == 124) {				

				
				String s = data.getExtras().getString("CREATE_SHIPMENTS_FIO");				
				if (s != null && s.trim().equalsIgnoreCase("")) {					
					shipments_create_fio_recipient
							.setText(getString(R.string.shipments_create_fio));
				}else
				{
					shipments_create_fio_recipient.setText(s);	
				}
				shipmentsCalc.setReciveFio(s);

			}
			
			else if (requestCode == 128) {				

				
				String s = data.getExtras().getString("CREATE_SHIPMENTS_FIO");				
				if (s != null && s.trim().equalsIgnoreCase("")) {					
					shipments_create_card_fio
							.setText(getString(R.string.shipments_create_card_fio));
				}else
				{
					shipments_create_card_fio .setText(s);	
				}
				shipmentsCalc.setPB_CardFio(s);

			}
			else if (requestCode == 126) {

				// Full addresses come back as a Serializable Shipments under OBJECT.
				setAddressFullSender((Shipments) data.getExtras().getSerializable("OBJECT"));

			}  
			else if (requestCode == 127) {

				setAddressFullRecive((Shipments) data.getExtras().getSerializable("OBJECT"));

			}  
			Refresh();
			}
			
		}

	/**
	 * city must be non-null; its id is sent as CITY. Mode 0 returns through 118 (sender) and any
	 * other value through 119 (receiver). The format object is the one CheckFormatType found, with
	 * the current volume, weight, insurance and size.
	 */
	private void goStartSelectBranch(int Mode , City  city) {


				// Each pick writes the current volume, weight, insurance and sizes onto the format
				// object before it goes to the branch picker.
				Double vol = toDouble(uiwith.getText().toString())
				* toDouble(uiheight.getText().toString())
				* toDouble(uilength.getText().toString()) / 1000000;
		Intent intent;

				selectedShipmentsFormatType.setVolume(vol);
		selectedShipmentsFormatType.setWeight(toDouble(uiweidth.getText()
				.toString()));

		selectedShipmentsFormatType.setInshurance(toDouble(uiinshurence
				.getText().toString()));
		selectedShipmentsFormatType.setWidth(toDouble(uiwith.getText()
				.toString()));
		selectedShipmentsFormatType.setLength(toDouble(uilength.getText()
				.toString()));
		selectedShipmentsFormatType.setHight(toDouble(uiheight.getText()
				.toString()));

		intent = new Intent(UICalculate_Create.this, UIBranchCity.class);
		intent.putExtra("MODE", Mode);
		// city must not be null here, because its id is read with no check.
		intent.putExtra("CITY", city.getIdRef());
		intent.putExtra("SHIPMENST_LOANS", selectedShipmentsFormatType);
				intent.putExtra("SHIPMENST", shipmentsCalc);
				if (Mode == 0) {
			startActivityForResult(intent, 118);
		} else {

			startActivityForResult(intent, 119);
		}

	}

	/**
	 * Clears the create-only fields and their values in shipmentsCalc, then restores the default
	 * parcel numbers and resets both points. The sender name and phone are kept.
	 */
	private class ClearAction implements ActionBar.Action {
		@Override
		public void performAction(View view) {
			// The shipment fields exist only in the create-shipment layout
			if (ModeCreateShipments) {
			shipments_create_summa_cod.setText("");
			shipmentsCalc.setCOD(0);
			
			shipments_create_card_number.setText("");
			shipmentsCalc.setPB_CardNumber("");
			
			
			shipments_create_fio_recipient.setText(getString(R.string.shipments_create_fio));	
			shipmentsCalc.setReciveFio("");
			
			shipments_create_card_fio.setText(getString(R.string.shipments_create_fio));	
			shipmentsCalc.setPB_CardFio("");
			
			
			
			shipments_create_phone_recipient.setText("");
			shipmentsCalc.setRecivePhone("");
			}
			// A fresh format object is set; CheckFormatType replaces it before the next branch
			// pick.
			selectedShipmentsFormatType = new ShipmentsFormatType();
			// These writes also fire valueChange, so the points are reset again by the explicit
			// calls below.
			uiweidth.setText(String.format("%.2f", 0.00));
			uicount.setText(String.format("%d", 1));
			uiwith.setText(String.format("%.0f", 0.00));
			uiheight.setText(String.format("%.0f", 0.00));
			uilength.setText(String.format("%.0f", 0.00));
			uiinshurence.setText("0.1");

			StatringSetting(0);
			StatringSetting(1);
			Refresh();
		}

		@Override
		public int getDrawable() {
			return R.drawable.korzina;
		}
	}

	/**
	 * Back arrow: returns RESULT_OK with RETURN_ACTION 100 and closes the screen.
	 */
	private class HomeAction implements ActionBar.Action {
		@Override
		public void performAction(View view) {
			Intent i = new Intent();
			i.putExtra("RETURN_ACTION", 100);
			UICalculate_Create.this.setResult(RESULT_OK, i);
			UICalculate_Create.this.finish();

		}

		@Override
		public int getDrawable() {
			return R.drawable.ic_action_back;
		}
	}

	/**
	 * Null or blank text counts as 0, and a comma becomes a point, so "1,5" gives 1.5. Other
	 * non-numeric text makes Double.valueOf throw NumberFormatException.
	 */
	private double toDouble(String s) {
		if (s == null || s.trim().equals("")) {
			return 0.00;
		} else {
						return Double.valueOf(s.replace(",", "."));
		}
	}
	
	/**
	 * Until DEFAULT_BIG_FORMAT has loaded it says so. Checks then run in the order length, width,
	 * height, insurance, weight; the first failure wins and all give the same message. Zero size or weight fails,
	 * weight above 5000 fails, and insurance below the format minimum fails.
	 */
	private String ValidationPhaze1() {
		String S = "";
		// DEFAULT_BIG_FORMAT stays null until LoadingDefaulBIG_FORMAT has loaded it.
		if (DEFAULT_BIG_FORMAT == null) {
			S = "Обмеження формату ще не завантажено";
		} else if (toDouble(uilength.getText().toString()) > DEFAULT_BIG_FORMAT
				.getMaxLength() || toDouble(uilength.getText().toString()) == 0) {
			S = "Не вказано параметрів вантажу";
		} else if (toDouble(uiwith.getText().toString()) > DEFAULT_BIG_FORMAT
				.getMaxWidth() || toDouble(uiwith.getText().toString()) == 0) {
			S = "Не вказано параметрів вантажу";
		} else if (toDouble(uiheight.getText().toString()) > DEFAULT_BIG_FORMAT
				.getMaxHeight() || toDouble(uiheight.getText().toString()) == 0) {
			S = "Не вказано параметрів вантажу";
		} else if (toDouble(uiinshurence.getText().toString()) < DEFAULT_BIG_FORMAT
				.getMinSummaInshurance()) {
			
			S = "Не вказано параметрів вантажу";
		} else if (toDouble(uiweidth.getText().toString()) > 5000
				|| toDouble(uiweidth.getText().toString()) == 0) {
			S = "Не вказано параметрів вантажу";
		}
		return S;
	}

	/**
	 * Same checks and order as ValidationPhaze1, but each message names the limit. It has no null
	 * guard, so it needs DEFAULT_BIG_FORMAT loaded first.
	 */
	private String ValidationPhazeOLD() {
		String S = "";
		if (toDouble(uilength.getText().toString()) > DEFAULT_BIG_FORMAT
				.getMaxLength() || toDouble(uilength.getText().toString()) == 0) {
			S = String.format("Довжина не повинна перевищувати %.2f см. та не дорівнювати 0 см.",
					DEFAULT_BIG_FORMAT.getMaxLength());
		} else if (toDouble(uiwith.getText().toString()) > DEFAULT_BIG_FORMAT
				.getMaxWidth() || toDouble(uiwith.getText().toString()) == 0) {
			S = String.format("Ширина не повинна перевищувати %.2f см. та не дорівнювати 0 см.",
					DEFAULT_BIG_FORMAT.getMaxWidth());
		} else if (toDouble(uiheight.getText().toString()) > DEFAULT_BIG_FORMAT
				.getMaxHeight() || toDouble(uiheight.getText().toString()) == 0) {
			S = String.format("Висота не повинна перевищувати %.2f см. та не дорівнювати 0 см.",
					DEFAULT_BIG_FORMAT.getMaxHeight());
		} else if (toDouble(uiinshurence.getText().toString()) < DEFAULT_BIG_FORMAT
				.getMinSummaInshurance()) {
			S = String.format("Вартість страховки повинна буди більше ніж %.2f грн.",
					Double.valueOf(toDouble(uiinshurence.getText().toString())));
		} else if (toDouble(uiweidth.getText().toString()) > 5000
				|| toDouble(uiweidth.getText().toString()) == 0) {
			S += String.format("Вага не повинна перевищувати %.2f кг. та не дорівнювати 0 кг.",
					Double.valueOf(5000.00));
		}
		return S;
	}

	/**
	 * Runs ValidationPhaze1 first and returns its message on failure. After that each failed check
	 * assigns S and later ones overwrite it. For example, when the sender branch is missing and
	 * the sender name is empty, the message returned is the name one.
	 */
	private String Validation() {
		String S = ValidationPhaze1();
		if (!S.equals("")) {
			return S;
		}

		// The point checks follow the switch state: branch mode needs a branch id and address mode
		// a city id, sender before receiver.
		if (!branchaddressSender
				&& shipmentsCalc.getSenderBranch_IDRef().equals("")) {
			S = "Не обрано відділення відправки";
		} else {

			if (branchaddressSender
					&& shipmentsCalc.getSenderCity_IDRef().equals("")) {
				S = "Не обрано місто відправки";
			} else {
				if (!branchaddressRecive
						&& shipmentsCalc.getReciveBranch_IDRef().equals("")) {
					S = "Не обрано відділення отримання";
				} else {
					if (branchaddressRecive
							&& shipmentsCalc.getReciveCity_IDRef().equals("")) {
						S = "Не обрано місто отримання";
					} else {
						if (shipmentsCalc.getStartDate() == null) {
							S = "Не обрано дату відвантаження";
						}
					}
				}

			}
		}

		if (ModeCreateShipments) {
			if (shipmentsCalc.getSenderFio() == null
					|| shipmentsCalc.getSenderFio().equals("")) {
				S = "Не вказано Прізвище Ім'я відправника ";
			} else {

				if (!utils.ValidateFIO(shipmentsCalc
						.getSenderFio())) {
					S = "Прізвище Ім'я відправника повине писатись (Прізвище Ім'я )";
				} else {
					if (shipmentsCalc.getReciveFio() == null
							|| shipmentsCalc.getReciveFio().equals("")) {
						S = "Не вказано ПІБ отримувача ";
					}

				}
			}

			// This receiver-name check sits outside the sender-name branch, so it runs whenever
			// create mode is on.
			if (!utils.ValidateFIO(shipmentsCalc
					.getReciveFio())) {
				S = "ПІБ отримувача повине писатись (Прізвище Ім'я )";
			} else {
				
				// A phone passes at 12 or 13 characters; the mask gives "38" plus 10 digits, which
				// is 12.
				if (!((shipmentsCalc
						.getSenderPhone().length() == 12)|| (shipmentsCalc
								.getSenderPhone().length() == 13))) {
					S = "Не вказано телефон відправника";
				} else {
					
					
					if (!((shipmentsCalc
							.getRecivePhone().length() == 12) || (shipmentsCalc
									.getRecivePhone().length() == 13))) {
						S = "Не вказано телефон отримувача";
					} else {
						
						// Card checks run only when COD is above 0. Then a card number is
						// required, the holder name must be non-empty and pass ValidateFIOSmall,
						// and the number must pass RegexCardValidator.
						if (shipmentsCalc.getCOD() > 0) {
							if  (! shipmentsCalc.getPB_CardNumber().equals("")) {
								if (shipmentsCalc.getPB_CardFio().equals("")) {
									S = "Не вказано Прізвище Ім'я власника картки";
								} 
								else if (!utils.ValidateFIOSmall(shipmentsCalc
										.getPB_CardFio())) {
									S = "Прізвище Ім'я власника картки повине писатись (Прізвище Ім'я )";
								} else {
									
									CardValidationResult validationResult = RegexCardValidator.isValid(shipmentsCalc.getPB_CardNumber());
									if (!validationResult.isValid()) {
										S = validationResult.getError();
									}
								}
								
								
							}
							else
							{S = "Важіть номер картки для повернення СОД";
								
							}
						
						
						}
					}
					
					
					
				}

			}

		}

		return S;

	}

	/**
	 * Sizes a ListView to show every row without scrolling by summing the measured heights of all
	 * items and dividers. Returns false when no adapter is set. Example: 3 rows of 50 px with 2 px
	 * dividers give 150 + 2 * 2 = 154.
	 */
	public static boolean setListViewHeightBasedOnItems(ListView listView) {

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {

			int numberOfItems = listAdapter.getCount();

			// Get total height of all items.
			int totalItemsHeight = 0;
			for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
				View item = listAdapter.getView(itemPos, null, listView);
				// A measure spec of 0 is UNSPECIFIED, so each row reports its natural height.
				item.measure(0, 0);
				totalItemsHeight += item.getMeasuredHeight();
			}

			// Get total height of all item dividers.
			int totalDividersHeight = listView.getDividerHeight()
					* (numberOfItems - 1);

			// Set list height.
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalItemsHeight + totalDividersHeight;
			listView.setLayoutParams(params);
			listView.requestLayout();

			return true;

		} else {
			return false;
		}

	}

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

	/**
	 * Price text from the last calculation, read again by goCalculateDayProessing.
	 */
	private String summaCalculate;
	private LinearLayout shipmentslistLayout;

	/**
	 * False means branch mode and true means address mode; the switches set these.
	 */
	private boolean branchaddressSender = false;
	private boolean branchaddressRecive = false;

	private Button uisendername;
	private Button uirecivename;

	private Button save;

	private Switch switchFrom;
	private Switch switchTo;

	private MyProgressDialog pd = null;
	/**
	 * The one request object shared by every step: filled by the pickers, passed to them as the
	 * SHIPMENST extra, and sent to myApplication.db.
	 */
	private ShipmentsCalc shipmentsCalc = new ShipmentsCalc();
	/**
	 * Format found by CheckFormatType and completed by goStartSelectBranch for the branch picker.
	 */
	private ShipmentsFormatType selectedShipmentsFormatType = new ShipmentsFormatType();
	private AO_Routing_Plan routingplan;

	/**
	 * Null until LoadingDefaulBIG_FORMAT succeeds; ValidationPhaze1 refuses until then.
	 */
	private ShipmentsFormatType DEFAULT_BIG_FORMAT;

	public TextView labeluiwidth;

	public EditText uiheight;

	public EditText uilength;

	public EditText uiwith;

	public EditText uiweidth;

	public EditText uicount;

	public EditText uiinshurence;

	/**
	 * Create-mode widgets, looked up only when ModeCreateShipments is true.
	 */
	private Button shipments_create_fio_recipient;
	private EditText shipments_create_phone_recipient;
	private EditText shipments_create_summa_cod;
	private CheckBox shipments_create_info_pay_who_sender;
	private CheckBox shipments_create_info_pay_who_recipient;
	private Button shipments_create_fio_sender;
	private EditText shipments_create_phone_sender;
	private EditText shipments_create_card_number;
	private Button shipments_create_card_fio;
	
	
	/**
	 * Picked branches and cities, kept only so Refresh can show their names; StatringSetting
	 * clears them.
	 */
	private Branch branchSender;
	private Branch branchRecive;

	private City citySender;
	private City cityRecive;
	private boolean ModeCreateShipments = false;
	private int listheight;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets the Calligraphy library apply its fonts to the views this
		// activity inflates.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
}
