/*
 * Fills each row of a shipment list from a Shipments object, like the tracking-line variant but
 * with a sender line and no latest-event line. getView looks up the row's views into fields, sets
 * number, recipient, date and sender texts, and then picks a stage for setCurrentProcessDelivery,
 * which writes through the icon fields. That call must follow the lookups in the same getView
 * pass. Dates are formatted as day.month.year.
 */
package com.belretra.meestgroup.navigator.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AdapterShipments2Poststation extends ArrayAdapter<Shipments> {
    private static final String TAG="AdapterShipments2Poststation" ;
    private int resourceId;
    private Context _context;
    /**
     * Views of the row being bound, reassigned on every getView call and used by
     * setCurrentProcessDelivery.
     */
    private ImageView typedelivery,icon_0,icon_1,icon_2,icon_3;
    private TextView shipmentstracknginfo,shipmentssender;
    private ArrayList<Shipments> items;

    /**
     * textViewResourceId is the row layout inflated in getView. The same list backs both
     * ArrayAdapter and items.
     */
    public AdapterShipments2Poststation(Context context, int textViewResourceId, ArrayList<Shipments> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        items = objects;
        _context = context;
    }
    @SuppressLint("SimpleDateFormat")
        @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Only a missing convertView is inflated. A recycled row gets its texts and icons set
        // again below.
        if (v == null)
        {
            LayoutInflater vi = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(resourceId, null);
        }
        Shipments p = items.get(position);
        TextView numberShipments = (TextView) v.findViewById(R.id.shipmentsnumber);
        shipmentstracknginfo = (TextView)  v.findViewById(R.id.shipmentstracknginfo);
        shipmentssender = (TextView)  v.findViewById(R.id.shipmentssender);
        TextView fIORecipient = (TextView)  v.findViewById(R.id.shipmentsfio);
        TextView addressRecipient = (TextView)  v.findViewById(R.id.shipmentsaddress);
        typedelivery = (ImageView) v.findViewById(R.id.typedelivery);
        icon_0=(ImageView) v.findViewById(R.id.icon_0);
        icon_1=(ImageView) v.findViewById(R.id.icon_1);
        icon_2=(ImageView) v.findViewById(R.id.icon_2);
        icon_3=(ImageView) v.findViewById(R.id.icon_3);
        shipmentstracknginfo.setText("");
        numberShipments.setText(p.getNumberShipments());
        fIORecipient.setText(p.getFIORecipient());
        addressRecipient.setText(p.getAddressRecipient());
        SimpleDateFormat sdfUA = new SimpleDateFormat("dd.MM.yyyy");
        // A null creation date yields an empty argument for the template rather than a call to
        // format.
        shipmentstracknginfo.setText(String.format(_context.getString(R.string.shipments_2_create),p.getDateCreateShipments()== null?"":sdfUA.format( p.getDateCreateShipments())));
        // The sender's full name is passed as is into the shipments_2_sender template.
        shipmentssender.setText(String.format(_context.getString(R.string.shipments_2_sender),p.getFIOSender()));
        // Checks run in order. A missing entry date gives 0, a courier gives 2, no delivery and no
        // return date gives 1, and a delivery date gives 3. Only an entry date with a return date
        // and no courier or delivery date falls through to 4.
        if (p.getDateEntryShipments() == null){
            setCurrentProcessDelivery(0);
        } else if((p.getDateEntryShipments() != null) &&
                (p.getDeliveryCourier() != null)){
            setCurrentProcessDelivery(2);
        }else if((p.getDateEntryShipments() != null) && (p.getDeliveryCourier() == null) &&
                (p.getDateDeliveryShipments() == null) &&
                (p.getDateReturnShipments() == null) ){
            setCurrentProcessDelivery(1);
        }else if (p.getDateDeliveryShipments() !=  null){
            // Rows with a delivery date switch to the delivery template, still filled from the
            // creation date.
            shipmentstracknginfo.setText(String.format(_context.getString(R.string.shipments_2_delivery),p.getDateCreateShipments()== null?"":sdfUA.format( p.getDateCreateShipments())));
            setCurrentProcessDelivery(3);
        }else {
            setCurrentProcessDelivery(4);
        }
        // A recipient service-type reference equal to this fixed id shows cklad_1, and any other
        // value shows courier_1.
        if (p.getServiceTypeRecipientIdRef().equals("0x9db732ded93988b04ca605da692fada6")){
            typedelivery.setImageResource(R.drawable.cklad_1);
        }else {
            typedelivery.setImageResource(R.drawable.courier_1);
        }
        return v;
    }

    /**
     * Stages 0 to 3 each light exactly one icon (office, transfer, courier, devilery) and set the
     * other three to their off drawables. Stage 4 sets all four off, and an unknown stage leaves
     * them untouched.
     */
    private void setCurrentProcessDelivery (int process){
        switch (process){
            case 0:{
                icon_0.setImageResource(R.drawable.office_on);
                icon_1.setImageResource(R.drawable.transfer_off);
                icon_2.setImageResource(R.drawable.courier_off);
                icon_3.setImageResource(R.drawable.devilery_off);
                break;
            }
            case 1:{
                icon_0.setImageResource(R.drawable.office_off);
                icon_1.setImageResource(R.drawable.transfer_on);
                icon_2.setImageResource(R.drawable.courier_off);
                icon_3.setImageResource(R.drawable.devilery_off);
                break;
            }
            case 2:{
                icon_0.setImageResource(R.drawable.office_off);
                icon_1.setImageResource(R.drawable.transfer_off);
                icon_2.setImageResource(R.drawable.courier_on);
                icon_3.setImageResource(R.drawable.devilery_off);
                break;
            }
            case 3:{
                icon_0.setImageResource(R.drawable.office_off);
                icon_1.setImageResource(R.drawable.transfer_off);
                icon_2.setImageResource(R.drawable.courier_off);
                icon_3.setImageResource(R.drawable.devilery_on);
                break;
            }
            case 4:{
                icon_0.setImageResource(R.drawable.office_off);
                icon_1.setImageResource(R.drawable.transfer_off);
                icon_2.setImageResource(R.drawable.courier_off);
                icon_3.setImageResource(R.drawable.devilery_off);
                break;
            }
        }
    }
}
