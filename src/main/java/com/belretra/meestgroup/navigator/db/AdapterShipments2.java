/*
 * Fills each row of a shipment list from a Shipments object: number, recipient name and address, a
 * date line, a four-icon stage strip, a delivery-type icon and a line with the latest tracking
 * event. getView looks up the row's views, storing the type and stage icons in fields, and then
 * calls setCurrentProcessDelivery, which writes through those fields. That method must therefore
 * run only after the lookups in the same getView call. Dates are shown as two-digit day and month
 * and a four-digit year, separated by dots.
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

public class AdapterShipments2 extends ArrayAdapter<Shipments> {
    private static final String TAG="AdapterShipments2";
    private int resourceId;
    private Context _context;
    /**
     * Views of the row currently being bound. They are reassigned on every getView call and read
     * by setCurrentProcessDelivery.
     */
    private ImageView typedelivery,icon_0,icon_1,icon_2,icon_3;
    private TextView shipmentstracknginfo;
    private ArrayList<Shipments> items;

    /**
     * The layout id passed as textViewResourceId is what getView inflates for new rows. The same
     * list goes to ArrayAdapter and into items, so a position indexes both.
     */
    public AdapterShipments2(Context context, int textViewResourceId, ArrayList<Shipments> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        items = objects;
        _context = context;
    }
    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused as it is, and only a null convertView inflates the layout. The
        // texts and icons are set again below, so the previous position's values are replaced.
        if (v == null){
            LayoutInflater vi = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(resourceId, null);
        }
        Shipments p = items.get(position);
        TextView numberShipments = (TextView) v.findViewById(R.id.shipmentsnumber);
        shipmentstracknginfo = (TextView)  v.findViewById(R.id.shipmentstracknginfo);
        TextView fIORecipient = (TextView)  v.findViewById(R.id.shipmentsfio);
        TextView addressRecipient = (TextView)  v.findViewById(R.id.shipmentsaddress);
        TextView trackingTextView = (TextView) v.findViewById(R.id.tracking);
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
        // A null creation date fills the template's placeholder with an empty string instead of
        // being passed to format.
        shipmentstracknginfo.setText(String.format(_context.getString(R.string.shipments_2_create),p.getDateCreateShipments()== null?"":sdfUA.format( p.getDateCreateShipments())));
        // Order of the checks matters. No entry date gives stage 0. Otherwise a courier gives 2,
        // even when a delivery date exists. Otherwise no delivery and no return date gives 1, and
        // a delivery date gives 3. What remains (entry date, no courier, no delivery date, a
        // return date) gives 4.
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
            // Rows with a delivery date switch to the shipments_2_delivery template. Its argument
            // is the same creation-date value used above.
            shipmentstracknginfo.setText(String.format(_context.getString(R.string.shipments_2_delivery),p.getDateCreateShipments()== null?"":sdfUA.format( p.getDateCreateShipments())));
            setCurrentProcessDelivery(3);
        }else {
            setCurrentProcessDelivery(4);
        }
        // A recipient service-type reference equal to this fixed id gets the cklad_1 icon, and any
        // other value gets courier_1.
        if (p.getServiceTypeRecipientIdRef().equals("0x9db732ded93988b04ca605da692fada6")){
            typedelivery.setImageResource(R.drawable.cklad_1);
        }else {
            typedelivery.setImageResource(R.drawable.courier_1);
        }
        //реализация статуса
        trackingTextView.setText("");
        if (p.getTracking() != null){
            // A null tracking list leaves this text view empty. An empty list shows the
            // trackingempty string instead.
            if(p.getTracking().size() > 0){
                // The last element of the list is taken as the event to show. Its action, detail
                // and date are joined as "action detail : date".
                String detailcountry = p.getTracking().get(p.getTracking().size() - 1).getDetailMessages();
                trackingTextView.setText((p.getTracking().get(p.getTracking().size()-1).getActionMessages()) + " " + detailcountry + " : " +sdfUA.format( p.getTracking().get(p.getTracking().size()-1).getDateTimeAction()));
            }else {
                trackingTextView.setText(_context.getString(R.string.trackingempty).toUpperCase());
            }
        }
        return v;
    }

    /**
     * Stages 0 to 3 light exactly one of icon_0..icon_3, using the office, transfer, courier and
     * devilery drawables in that order, and switch the other three off. Stage 4 switches all four
     * off. Any other value changes nothing, so the icons keep whatever the view last showed.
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
