/*
 * Edits one shipment load, a ShipmentsLoans passed in under the OBJECT extra, and hands the same
 * object back to the calling activity. onCreate fills the inputs from that object and shapes the
 * form through RebuilInterface according to the pack type id. It also starts a background load of
 * a reference format whose limits Validation checks against. The save button validates, then runs
 * CheckFormatType in the background, whose success either finishes through Save or, from the pack
 * button, opens a pack picker. Picker activities answer through onActivityResult by request code,
 * and one shared text watcher clears the chosen format id and pack label whenever a numeric field
 * changes.
 */
package com.belretra.meestgroup.navigator.ui.calc;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.ShipmentsFormatType;
import com.belretra.meestgroup.navigator.db.ShipmentsFormatTypePack;
import com.belretra.meestgroup.navigator.db.ShipmentsLoans;
import com.belretra.meestgroup.navigator.db.resultChange;
import com.belretra.meestgroup.navigator.ui.select.UIPackPaletteFormat;
import com.belretra.meestgroup.navigator.ui.select.UIPackType;
import com.belretra.meestgroup.navigator.ui.select.UIShipmentsFormatType;
import com.belretra.meestgroup.navigator.ui.select.UIShipmentsPack;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.markupartist.android.widget.ActionBar;

public class UICalculateLoans extends Activity {

    /**
     * Closed by each background task's onPostExecute and by Save.
     */
    private MyProgressDialog pd = null;
    private EditText uiinshurence, uicount, uiwith, uiweidth, uiheight, uilength;
    private Button uitype, uitypeshipments, uisetpack, save, uitypepalette;
    /**
     * The load being edited: inputs are copied into it before each check, and this same object is
     * returned in the result Intent.
     */
    private ShipmentsLoans row;
    /**
     * Reference limits loaded once by LoadingDefaulBIG_FORMAT; if that load fails it stays null
     * and Validation keeps returning its not-loaded message.
     */
    private ShipmentsFormatType DEFAULT_BIG_FORMAT;
    private LinearLayout selecttypepalette, selectheight, selectlength, selectwith, selecttypeshipments, groupwidth, groupiinshurence;
    /**
     * Decides what CheckFormatType does on success: true, set by the save button, finishes through
     * Save; false, set by the pack button, opens the pack picker.
     */
    private Boolean checkFormatType = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pd = new MyProgressDialog(this);

        // Android requires window features to be requested before setContentView; the layout's own
        // ActionBar replaces the removed title.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.uishipmentsloans);

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getString(R.string.uishipmrntsloansedit));
        actionBar.setHomeAction(new UICalculateLoans.HomeAction());

        UICalculateLoans.CustomClickListener ccl = new UICalculateLoans.CustomClickListener();
        UICalculateLoans.valueChange vc = new UICalculateLoans.valueChange();

        uitypeshipments = (Button) findViewById(R.id.uitypeshipments);
        uisetpack = (Button) findViewById(R.id.uisetpack);
        uitype = (Button) findViewById(R.id.uitype);
        save = (Button) findViewById(R.id.save);
        uitypepalette = (Button) findViewById(R.id.uitypepalette);

        uiweidth = (EditText) findViewById(R.id.uiwidth);
        uicount = (EditText) findViewById(R.id.uicount);
        uiwith = (EditText) findViewById(R.id.uiwith);
        uiheight = (EditText) findViewById(R.id.uiheight);
        uilength = (EditText) findViewById(R.id.uilength);
        uiinshurence = (EditText) findViewById(R.id.uiinshurence);

        uitypeshipments.setOnClickListener(ccl);
        uisetpack.setOnClickListener(ccl);
        uitype.setOnClickListener(ccl);
        save.setOnClickListener(ccl);
        uitypepalette.setOnClickListener(ccl);

        selecttypepalette = (LinearLayout) findViewById(R.id.selecttypepalette);
        selectheight = (LinearLayout) findViewById(R.id.selectheight);
        selectlength = (LinearLayout) findViewById(R.id.selectlength);
        selectwith = (LinearLayout) findViewById(R.id.selectwith);
        selecttypeshipments = (LinearLayout) findViewById(R.id.selecttypeshipments);
        groupwidth = (LinearLayout) findViewById(R.id.groupwidth);
        groupiinshurence = (LinearLayout) findViewById(R.id.groupiinshurence);

        // The caller must supply a ShipmentsLoans under OBJECT; every later step reads and changes
        // this object.
        row = (ShipmentsLoans) this.getIntent().getExtras().get("OBJECT");

        uitypeshipments.setText(row.getShipmentsFortmatType().getName());
        uisetpack.setText(row.getShipmentsFortmatTypePack().getName());

        uiweidth.setText(String.format("%.2f", row.getWeight()));
        uicount.setText(String.format("%d", row.getCount()));
        uiwith.setText(String.format("%.0f", row.getWith()));
        // Sizes are written with no decimals.
        uiheight.setText(String.format("%.0f", row.getHeight()));
        uilength.setText(String.format("%.0f", row.getLength()));
        uiinshurence.setText(String.format("%.2f", row.getSummaInsurance()));

        // Runs before the watchers are attached, so the text it writes does not clear the stored
        // format id; for pack type "1" it also overwrites the loaded insurance with 5000.
        RebuilInterface();

        // Attached only after the fields are filled; attached earlier, the initial setText calls
        // would each null the format id and blank the pack label.
        uiweidth.addTextChangedListener(vc);
        uicount.addTextChangedListener(vc);
        uiwith.addTextChangedListener(vc);
        uiheight.addTextChangedListener(vc);
        uilength.addTextChangedListener(vc);
        uiinshurence.addTextChangedListener(vc);

        // The empty string parameter is not read by the task.
        new UICalculateLoans.LoadingDefaulBIG_FORMAT().execute("");
    }

    /**
     * Empty or blank text counts as 0, and a comma becomes a point, so "12,5" gives 12.5; text
     * that is not a number makes Double.valueOf throw NumberFormatException.
     */
    private double toDouble(String sum) {
        if (sum == null || sum.trim().equals("")) return 0;
        sum = sum.replace(",", ".");
        return Double.valueOf(sum);
    }

    private Integer toInt(String sum) {
        if (sum == null || sum.trim().equals("")) return 0;
        sum = sum.replace(",", ".");
        return Integer.valueOf(sum);
    }

    /**
     * Copies every field into row and returns all error messages joined together. An empty string
     * means the input is valid. For pack type "2" it also replaces row's dimensions with the
     * values of the selected format. Switching on a null pack id throws NullPointerException.
     */
    private String Validation() {
        // Reads the fields again rather than trusting row, because the click handler and the
        // watcher may have changed them since.
        row.setWith(toDouble(uiwith.getText().toString()));
        row.setLength(toDouble(uilength.getText().toString()));
        row.setHeight(toDouble(uiheight.getText().toString()));
        row.setWeight(toDouble(uiweidth.getText().toString()));
        row.setCount(toInt(uicount.getText().toString()));
        row.setSummaInsurance(toDouble(uiinshurence.getText().toString()));

        String res = "";
        if (row.getCount() == 0) {
            res += String.format("Кількість не повинна дорівнювати %d", 0);
        }
        if (row.getShipmentsFortmatTypePack().getIdRef() == null) {
            res += "Оберіть формат пакування";
        }
        // The limits below are DEFAULT_BIG_FORMAT's; until it has loaded there is nothing to
        // check against.
        if (DEFAULT_BIG_FORMAT == null) {
            return res + "Обмеження формату ще не завантажено";
        }
        // Pack type ids other than "1", "2" and "3" skip every per-type check and leave row's
        // volume as the caller set it.
        switch (row.getTypePack().getIdRef()) {
            case "1": {
                if (row.getHeight() > DEFAULT_BIG_FORMAT.getMaxHeight() || row.getHeight() == 0) {
                    res += String.format("Висота не повинна перевищувати %.2f см. або дорівнювати 0 см", DEFAULT_BIG_FORMAT.getMaxHeight());
                }

                // Minimum insurance is 5000 per unit: with count 3 anything below 15000.00 adds
                // this message.
                if (row.getSummaInsurance() < row.getCount() * 5000.0) {
                    res += String.format("Вартість страховки повинна буди більше ніж %.2f грн.", row.getCount() * 5000d);
                }

                // Dimensions are in centimetres, so cubic centimetres divided by 1,000,000 give
                // cubic metres: 120 x 150 x 80 gives 1.44.
                row.setVolume((row.getWith() * row.getHeight() * row.getLength()) / 1000000);
                break;
            }
            case "2": {
                // Validation also resets visibility for this type, hiding the size rows and
                // showing the format selector.
                selecttypepalette.setVisibility(View.GONE);
                selecttypeshipments.setVisibility(View.VISIBLE);
                selectheight.setVisibility(View.GONE);
                selectlength.setVisibility(View.GONE);
                selectwith.setVisibility(View.GONE);
                selectheight.setVisibility(View.GONE);

                double minWeightTotal = row.getShipmentsFortmatType().getMinWeight() * toInt(uicount.getText().toString());
                row.setWith(minWeightTotal);
                if (row.getShipmentsFortmatType().getIdRef() == null) {
                    res += String.format("Не обрано формат колес !", row.getShipmentsFortmatType().getMaxHeight());
                }

                // Unlike types "1" and "3", the height here must be strictly below the reference
                // maximum, and it is the value copied from the hidden height field.
                if (row.getHeight() >= DEFAULT_BIG_FORMAT.getMaxHeight()) {
                    res += String.format("Висота не повинна перевищувати %.2f см. або дорівнювати 0 см.", DEFAULT_BIG_FORMAT.getMaxHeight());
                }

                if (row.getSummaInsurance() < DEFAULT_BIG_FORMAT.getMinSummaInshurance() * row.getCount()) {
                    res += String.format("Вартість страховки повинна буди більше ніж %.2f грн.", row.getShipmentsFortmatType().getMinSummaInshurance() * row.getCount());
                }
                // After the checks, row's sizes come from the chosen format per unit, scaled by
                // count for height, weight and volume: maxHeight 40 and count 3 give height 120.
                row.setHeight(row.getShipmentsFortmatType().getMaxHeight() * row.getCount());
                row.setLength(row.getShipmentsFortmatType().getMaxLength());
                row.setWith(row.getShipmentsFortmatType().getMaxWidth());
                row.setWeight(row.getShipmentsFortmatType().getMinWeight() * row.getCount());
                row.setVolume(row.getShipmentsFortmatType().getMaxVolume() * row.getCount());
                break;
            }
            case "3": {
                selecttypepalette.setVisibility(View.GONE);
                selecttypeshipments.setVisibility(View.GONE);
                selectheight.setVisibility(View.VISIBLE);
                selectlength.setVisibility(View.VISIBLE);
                selectwith.setVisibility(View.VISIBLE);

                // Reads the text fields directly; they hold the same numbers copied into row at
                // the top.
                if (toDouble(uilength.getText().toString()) > DEFAULT_BIG_FORMAT.getMaxLength() || toDouble(uilength.getText().toString()) == 0) {
                    res += String.format("Довжина не повинна перевищувати %.2f см. та не дорівнювати 0 см.", DEFAULT_BIG_FORMAT.getMaxLength());
                }

                if (toDouble(uiwith.getText().toString()) > DEFAULT_BIG_FORMAT.getMaxWidth() || toDouble(uiwith.getText().toString()) == 0) {
                    res += String.format("Ширина не повинна перевищувати %.2f см. та не дорівнювати 0 см.", DEFAULT_BIG_FORMAT.getMaxWidth());
                }

                if (toDouble(uiheight.getText().toString()) > DEFAULT_BIG_FORMAT.getMaxHeight() || toDouble(uiheight.getText().toString()) == 0) {
                    res += String.format("Висота не повинна перевищувати %.2f см. та не дорівнювати 0 см.", DEFAULT_BIG_FORMAT.getMaxHeight());
                }

                if (row.getSummaInsurance() < DEFAULT_BIG_FORMAT.getMinSummaInshurance() * row.getCount()) {
                    res += String.format("Вартість страховки повинна буди більше ніж %.2f грн.", row.getShipmentsFortmatType().getMinSummaInshurance() * row.getCount());
                }

                // Weight has a fixed ceiling of 5000 kg here rather than one from the reference
                // format.
                if (toDouble(uiweidth.getText().toString()) > 5000 || toDouble(uiweidth.getText().toString()) == 0) {
                    res += String.format("Вага не повинна перевищувати %.2f кг. та не дорівнювати 0 кг.", 5000d);
                }

                row.setVolume((row.getWith() * row.getHeight() * row.getLength()) / 1000000);
                if (res.equals("")) {
                }
                break;
            }
        }
        if (row.getCount() == 0) {
            res += String.format("Кількість не повинна дорівнювати %d ", 0);
        }
        return res;
    }

    /**
     * Hands row back with RETURN_ACTION 120, closes the progress dialog and ends the activity; it
     * is reached only from CheckFormatType when checkFormatType is true.
     */
    private void Save() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("RETURN_ACTION", 120);
        returnIntent.putExtra("OBJECT", row);
        UICalculateLoans.this.setResult(Activity.RESULT_OK, returnIntent);
        pd.dismiss();
        UICalculateLoans.this.finish();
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
     * Back button in the action bar: finishes with RESULT_OK and RETURN_ACTION 100 but no OBJECT,
     * so the action code is what separates it from a save.
     */
    private class HomeAction implements ActionBar.Action {
        @Override
        public void performAction(View view) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("RETURN_ACTION", 100);
            UICalculateLoans.this.setResult(Activity.RESULT_OK, returnIntent);
            UICalculateLoans.this.finish();
        }

        @Override
        public int getDrawable() {
            return R.drawable.ic_action_back;
        }
    }

    /**
     * Routes the five buttons; the two picker-only buttons start activities whose answers return
     * through onActivityResult under codes 121, 130 and 129.
     */
    private class CustomClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.uitypeshipments: {
                    Intent intent = new Intent(UICalculateLoans.this, UIShipmentsFormatType.class);
                    UICalculateLoans.this.startActivityForResult(intent, 121);
                    break;
                }
                case R.id.uitype: {
                    Intent intent = new Intent(UICalculateLoans.this, UIPackType.class);
                    // The current pack type is passed so the picker can start from it; the choice
                    // returns as request 130.
                    intent.putExtra("OBJECT", row.getTypePack());
                    UICalculateLoans.this.startActivityForResult(intent, 130);
                    break;
                }
                case R.id.uitypepalette: {
                    Intent intent = new Intent(UICalculateLoans.this, UIPackPaletteFormat.class);
                    // Also sends the type pack, not the palette pack; the palette choice returns
                    // as request 129.
                    intent.putExtra("OBJECT", row.getTypePack());
                    UICalculateLoans.this.startActivityForResult(intent, 129);
                    break;
                }
                case R.id.uisetpack: {
                    // Copies the inputs and recomputes the volume without running Validation, so
                    // the format lookup works on unchecked numbers.
                    row.setWith(toDouble(uiwith.getText().toString()));
                    row.setLength(toDouble(uilength.getText().toString()));
                    row.setHeight(toDouble(uiheight.getText().toString()));
                    row.setWeight(toDouble(uiweidth.getText().toString()));
                    row.setCount(toInt(uicount.getText().toString()));
                    row.setVolume((row.getWith() * row.getHeight() * row.getLength()) / 1000000);

                    // Cleared before the task starts so that its success opens the pack picker;
                    // when volume is 0 and the type is not "2" no task starts and the click does
                    // nothing further.
                    checkFormatType = false;

                    // Продолжаем, сейчас нужно проверить получилось ли определить формат коробки!
                    // Pack type "2" has no dimensions; CheckFormatType takes its chosen format.
                    if (row.getVolume() > 0 || row.getTypePack().getIdRef().equals("2"))
                        new UICalculateLoans.CheckFormatType().execute(Double.valueOf(row.getCount()), row.getWeight(), row.getVolume(), row.getLength(), row.getWith(), row.getHeight());

                    break;
                }
                case R.id.save: {
                    row.setWith(toDouble(uiwith.getText().toString()));
                    row.setLength(toDouble(uilength.getText().toString()));
                    row.setHeight(toDouble(uiheight.getText().toString()));
                    row.setWeight(toDouble(uiweidth.getText().toString()));
                    row.setCount(toInt(uicount.getText().toString()));
                    row.setVolume((row.getWith() * row.getHeight() * row.getLength()) / 1000000);
                    // Validation may overwrite the sizes, weight and volume just copied, so the
                    // task below receives its values, not the raw field text.
                    String res = Validation();
                    if (!res.equals("")) {
                        messages.ShowInfoMessages(UICalculateLoans.this, res);
                    } else {
                        // Only a positive volume starts the task; with volume 0 the click ends
                        // with no message and no result.
                        checkFormatType = true;
                        // Продолжаем, сейчас нужно проверить получилось ли определить формат коробки!
                        if (row.getVolume() > 0)
                            new UICalculateLoans.CheckFormatType().execute(Double.valueOf(row.getCount()), row.getWeight(), row.getVolume(), row.getLength(), row.getWith(), row.getHeight());
                    }
                    break;
                }
            }
        }
    }

    /**
     * One instance watches all six numeric fields; any change, typed or set by code, drops the
     * chosen format.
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
            // Nulling the id makes the format unset again, so Validation reports it for type "2"
            // and the pack label is blanked to match.
            row.getShipmentsFortmatType().setIdRef(null);
            uisetpack.setText("");
        }
    }

    /**
     * A format whose maxLength, maxWeight or maxHeight is 0 clears and disables the three size
     * fields, since such a format sets no usable dimensions; otherwise they stay editable.
     */
    private void setShipmentsFormatType(ShipmentsFormatType value) {
        uiwith.setEnabled(true);
        uiheight.setEnabled(true);
        uilength.setEnabled(true);
        uitypeshipments.setText(value.getName());
        if (value.getMaxLength() == 0 || value.getMaxWeight() == 0 || value.getMaxHeight() == 0) {
            uiwith.setText("");
            uiheight.setText("");
            uilength.setText("");
            uiwith.setEnabled(false);
            uiheight.setEnabled(false);
            uilength.setEnabled(false);
        }
        // Stored after the fields are cleared, so the text watcher drops the old format's id,
        // not the new one's.
        row.setShipmentsFortmatType(value);
    }

    /**
     * Stores the pack choice from UIShipmentsPack and shows its name on the pack button.
     */
    private void setShipmentsFormatTypePack(ShipmentsFormatTypePack value) {
        row.setShipmentsFortmatTypePack(value);
        uisetpack.setText(value.getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers return another result code and leave the form as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 121) {
                ShipmentsFormatType format = (ShipmentsFormatType) data.getExtras().get("OBJECT");
                // Writing "0" fires the watcher, which clears the old format id before the new
                // format is stored below.
                uiwith.setText("0");
                uilength.setText("0");
                uiheight.setText("0");
                RebuilInterface();
                setShipmentsFormatType(format);

            }
            if (requestCode == 122) {
                ShipmentsFormatTypePack pack = (ShipmentsFormatTypePack) data.getExtras().get("OBJECT");
                RebuilInterface();
                setShipmentsFormatTypePack(pack);

            }
            // A new pack type resets all sizes and sets insurance to 0.01; RebuilInterface then
            // sets 5000 for type "1", while for types "2" and "3" it stays 0.01 until edited.
            if (requestCode == 130) {
                uiwith.setText("0");
                uilength.setText("0");
                uiheight.setText("0");
                uiinshurence.setText("0.01");

                ShipmentsFormatTypePack typePack = (ShipmentsFormatTypePack) data.getExtras().get("OBJECT");
                row.setTypePack(typePack);
                RebuilInterface();

            }
            // Only the palette choice changes; RebuilInterface then rewrites width, length and
            // volume for palette ids "1" and "2".
            if (requestCode == 129) {
                ShipmentsFormatTypePack palettePack = (ShipmentsFormatTypePack) data.getExtras().get("OBJECT");
                row.setPaletteTypePack(palettePack);
                RebuilInterface();
            }

        }
    }

    /**
     * Shows the type and palette names, reads the height for the palette volume, and sets which
     * input rows are visible for the current pack type id; a null type id makes the switch throw
     * NullPointerException.
     */
    private void RebuilInterface() {

        uitype.setText(row.getTypePack().getName());
        uitypepalette.setText(row.getPaletteTypePack().getName());
        Double height;
        // An empty height is shown as "0". A fractional height, with a point or a comma, is read
        // as typed.
        if (uiheight.getText().toString().trim().equals("")) {
            height = 0d;
            uiheight.setText("0");
        } else {
            height = toDouble(uiheight.getText().toString());
        }
        groupiinshurence.setVisibility(View.VISIBLE);
        groupwidth.setVisibility(View.VISIBLE);
        // Insurance and width groups were made visible just above; only type "2" hides them again.
        switch (row.getTypePack().getIdRef()) {
            case "1": {
                selecttypepalette.setVisibility(View.VISIBLE);
                selecttypeshipments.setVisibility(View.GONE);
                selectheight.setVisibility(View.VISIBLE);
                selectlength.setVisibility(View.GONE);
                selectwith.setVisibility(View.GONE);

                // Writes 5000 on every rebuild, the per-unit minimum Validation demands for this
                // type at count 1.
                uiinshurence.setText("5000");

                String paletteId = row.getPaletteTypePack().getIdRef();
                switch (paletteId) {
                    case "1": {
                        uiwith.setText("120");
                        uilength.setText("80");
                        // Volume uses the fixed palette base and the field height: 120 x 80 x 150
                        // / 1,000,000 gives 1.44 cubic metres; palette "2" with the same height
                        // gives 1.8.
                        row.setVolume((120 * 80d * height) / 1000000d);
                        break;
                    }
                    case "2": {
                        uiwith.setText("120");
                        uilength.setText("100");
                        row.setVolume((120 * 100d * height) / 1000000d);
                    }
                }
                break;
            }
            // Only the format selector stays visible; sizes come from the chosen format in
            // Validation.
            case "2": {
                selecttypepalette.setVisibility(View.GONE);
                selecttypeshipments.setVisibility(View.VISIBLE);
                selectheight.setVisibility(View.GONE);
                selectlength.setVisibility(View.GONE);
                selectwith.setVisibility(View.GONE);
                groupiinshurence.setVisibility(View.GONE);
                groupwidth.setVisibility(View.GONE);
                break;
            }
            case "3": {
                selecttypepalette.setVisibility(View.GONE);
                selecttypeshipments.setVisibility(View.GONE);
                selectheight.setVisibility(View.VISIBLE);
                selectlength.setVisibility(View.VISIBLE);
                selectwith.setVisibility(View.VISIBLE);

                break;
            }
        }
    }

    /**
     * Loads the reference format once; its result either fills DEFAULT_BIG_FORMAT or is shown as
     * an error text.
     */
    private class LoadingDefaulBIG_FORMAT extends AsyncTask<String, Void, Object> {
        @Override
        protected Object doInBackground(String... params) {
            try {
                return myApplication.db.LoadingFormatType("0x81A4003048D2B47311E4457A3285AFCB", "");
            } catch (Exception e) {
                // Errors travel as a String result so that onPostExecute, on the UI thread, can
                // show them.
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            pd.cancel();
            // Any String result is an error message; anything else is taken to be the loaded
            // format.
            if (result.getClass().getName().equals("java.lang.String")) {
                messages.ShowInfoMessages(UICalculateLoans.this, (String) result);
            } else {
                DEFAULT_BIG_FORMAT = (ShipmentsFormatType) result;

            }
        }
    }

    /**
     * Works out the format for row's current figures on the database, or keeps the chosen one for
     * type "2", then saves or opens the pack picker depending on checkFormatType.
     */
    private class CheckFormatType extends AsyncTask<Double, Void, Object> {
        @Override
        protected Object doInBackground(Double... params) {
            try {
                // Для типа упаковки "2" формат не определяется, берётся уже выбранный.
                if (row.getTypePack().getIdRef().equals("2")) return row.getShipmentsFortmatType();
                // The six parameters are positional: count, weight, volume, length, width, height,
                // in the order both click handlers pass them.
                resultChange rc = myApplication.db.LOGISTICA_SHIPMENTS_GETFORMAT(params[0], params[1], params[2], params[3], params[4], params[5]);
                // Error code 0 means a format was found, and the full format is loaded by its id
                // and code; any other code returns the error detail to be shown.
                if (rc.getErrorCode() == 0)
                    return myApplication.db.LoadingFormatType(rc.getFormatIdRef(), rc.getFormatCode());
                else {
                    return rc.getErrorDetail();
                }
            } catch (Exception e) {
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            pd.cancel();
            if (result.getClass().getName().equals("java.lang.String")) {
                messages.ShowInfoMessages(UICalculateLoans.this, (String) result);
            } else {
                Intent intent;
                ShipmentsFormatType format = (ShipmentsFormatType) result;
                // Type "2" keeps its chosen format, which is also the object the task returned.
                if (!row.getTypePack().getIdRef().equals("2"))
                    row.setShipmentsFortmatType(format);
                if (checkFormatType) {
                    UICalculateLoans.this.Save();
                } else {
                    intent = new Intent(UICalculateLoans.this, UIShipmentsPack.class);
                    // The pack picker gets the resolved format and answers with request code 122.
                    intent.putExtra("OBJECT", row.getShipmentsFortmatType());
                    UICalculateLoans.this.startActivityForResult(intent, 122);
                }
            }
        }
    }

    /**
     * Calls callCourier with null in the background and reports either the pickup number or the
     * error name returned.
     */
    private class SaveParameters extends AsyncTask<String, Void, Object> {
        @Override
        protected Object doInBackground(String... params) {
            try {
                return myApplication.db.callCourier(null);
            } catch (Exception e) {
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            pd.cancel();
            if (result.getClass().getName().equals("java.lang.String")) {
                messages.ShowInfoMessages(UICalculateLoans.this, (String) result);
            } else {
                resultChange rc = (resultChange) result;
                // Error code 0 means the request was registered, and its pickup number is shown;
                // otherwise the error name is shown.
                if (rc.getErrorCode() == 0) {
                    messages.ShowInfoMessages(UICalculateLoans.this,
                            "Заявка принята та зареєстрована за номером \n" + rc.getPickUpNumber() + "\n Дякую.");

                } else {
                    messages.ShowInfoMessages(UICalculateLoans.this, rc.getErrorName());
                }
            }
        }
    }
}
