/*
 * Edits a person's full name as two fields and hands it back to the caller as one string through
 * the activity result. The caller must pass extras: a sender/receiver flag that picks the title,
 * an optional Latin-only mode, and an optional current name. onCreate splits that name on spaces
 * into the two fields. Save joins them again with one space, so the value survives a round trip.
 * Saving runs only after Validation finds both trimmed fields non-empty. The back action returns
 * the name as it came in.
 */
package com.belretra.meestgroup.navigator.ui.calc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.utils.messages;
import com.markupartist.android.widget.ActionBar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UICalculate_Fio extends Activity
{

    private EditText shipments_create_name;
    private EditText shipments_create_surname;
    private Button save;
    private Button uitypeshipments;
    /**
     * Chooses between the receiver and sender titles; it is used only when Latin-only mode is off.
     */
    private Boolean SENDRECIVE = false;
    private boolean modeonlylatinic;

    /**
     * Holds the name passed in until Save replaces it with the edited one, so the back action
     * returns the unchanged input.
     */
    private String fio;

    private class CustomClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.save:
                    Validation();
                    break;
                default:
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uicalculate_fio);

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setHomeAction(new HomeAction());

        CustomClickListener listener = new CustomClickListener();

        EditText infoshipments_create_name  = (EditText) findViewById(R.id.infoshipments_create_name);
        EditText infoshipments_create_surname  = (EditText) findViewById(R.id.infoshipments_create_surname);

        shipments_create_name  = (EditText) findViewById(R.id.shipments_create_name);
        shipments_create_surname  = (EditText) findViewById(R.id.shipments_create_surname);
        save = (Button) findViewById(R.id.save);

        // Word capitalisation is set on the label fields shown beside the inputs, not on the two
        // input fields.
        infoshipments_create_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        infoshipments_create_surname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        save.setOnClickListener(listener);

        // getExtras returns null when the intent has no extras, so this screen must always be
        // started with a bundle.
        Bundle bundle = getIntent().getExtras();
        SENDRECIVE=bundle.getBoolean("FIO_SENDERRECIVE");
        modeonlylatinic=bundle.getBoolean("ONLY_LATINIC", false);

        fio = bundle.getString("CREATE_SHIPMENTS_FIO");
        if (fio!=null){
            // Splitting on single spaces keeps only the first two words: "Anna Maria Smith" fills
            // name "Anna" and surname "Maria", and Smith is dropped. "Anna  Smith" with two spaces
            // yields ["Anna", "", "Smith"], so the surname comes out empty.
            final String[] fio_array = fio.split(" ");

            if (fio_array.length>0){
                shipments_create_name.setText(fio_array[0]);
            }else{
                shipments_create_name.setText("");
            }
            if(fio_array.length>1){
                shipments_create_surname.setText(fio_array[1]);
            }else{
                shipments_create_surname.setText("");
            }
        }

        // In Latin-only mode, Latin-specific labels and title replace the normal ones, and both
        // inputs get a filter that rejects non-Latin text.
        if (modeonlylatinic)
        {
            actionBar.setTitle(getString(R.string.fioshipmentssender2));
            infoshipments_create_name.setText(getString(R.string.shipments_create_name_lat));
            infoshipments_create_surname.setText(getString(R.string.shipments_create_surname_lat));

            // accept only Latin letters
            InputFilter filter = new InputFilter()
            {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
                {
                    // Deletions reach the filter as an empty source, and returning it lets them
                    // through.
                    if (source.equals("")) { // for backspace
                        return source;
                    }
                    // The whole inserted chunk must be Latin letters, so typed or pasted "ab1" is
                    // dropped entirely rather than trimmed to "ab".
                    if (source.toString().matches("[a-zA-Z]+")) {
                        return source;
                    }
                    return "";
                }
            };
            shipments_create_name.setFilters(new InputFilter[] { filter });
            shipments_create_surname.setFilters(new InputFilter[] { filter });
        }
        else
        {
            if (SENDRECIVE)
            {
                actionBar.setTitle(getString(R.string.fioshipmentsrecive));
            }
            else
            {
                actionBar.setTitle(getString(R.string.fioshipmentssender));
            }
        }

    }
    /**
     * Ends with RESULT_OK even though nothing was saved, so callers always receive an extra, and
     * it is null if no name was passed in.
     */
    private class HomeAction implements ActionBar.Action {
        @Override
        public void performAction(View view) {
            Intent intent = new Intent();
            intent.putExtra("CREATE_SHIPMENTS_FIO",fio);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public int getDrawable() {
            return R.drawable.ic_action_back;
        }
    }

    /**
     * Collects one message per empty field and shows them together, saving only when none were
     * added.
     */
    private void Validation()
    {
        String info="";

        // Trimming is written back into the fields, so the emptiness checks and Save both see the
        // trimmed text.
        shipments_create_name.setText(shipments_create_name.getText().toString().trim());
        shipments_create_surname.setText(shipments_create_surname.getText().toString().trim());

        if (shipments_create_name.getText().toString().equals(""))
        {
            info += "Не заповнено - Прізвище.";
        }
        if (shipments_create_surname.getText().toString().equals(""))
        {
            info += "Не заповнено - Ім'я.";
        }

        if(info.equals(""))
        {
            Save();
        }
        else
        {
            messages.ShowInfoMessages(this, info);
        }

    }
    private void Save()
    {
        // Joins with a single space, matching the split in onCreate.
        fio=shipments_create_name.getText()+" "+shipments_create_surname.getText();
        Intent intent = new Intent();
        intent.putExtra("CREATE_SHIPMENTS_FIO",fio);
        setResult(RESULT_OK, intent);
        finish();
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

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
