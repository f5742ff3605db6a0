/*
 * Binds Shipments items to list rows. getView first resets the recyclable row. It then picks a
 * status icon and an optional planned-delivery message from the lock flag and the shipment dates.
 * Next it sets number, recipient and address, and chooses a delivery-type icon by comparing a
 * service id with a fixed string. For shipments entered but neither delivered nor returned, it
 * also shows the latest tracking entry as one line.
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

public class AdapterShipments  extends ArrayAdapter<Shipments> {

	private static final String TAG = "AdapterShipments";

    private int resourceId;
    private ArrayList<Shipments> items;
    private Context _context;

    public AdapterShipments(Context context, int resource, ArrayList<Shipments> objects) {
        super(context, resource, objects);
        this.resourceId = resource;
        this.items = objects;
        this._context = context;
    }

    @SuppressLint("SimpleDateFormat")
	@Override  
    public View getView(int position, View convertView, ViewGroup parent) {

    	// New formatters are created on each call, so no instance is shared between calls. Dates
    	// print as day-month-year with dashes, and times as 24-hour hours:minutes.
    	SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    	SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
        View v = convertView;  
        // Если мы не получили представление, то нам нужно его создать  
        if (v == null) {  
            // Создадим его при помощи инфлейтора из xml-файла  
            LayoutInflater inflater = (LayoutInflater) _context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            v = inflater.inflate(resourceId, null);
        }  
  
        // Заполняем вид данными из массива на соответствующей позиции  
        Shipments o = items.get(position);
        ImageView imageStatusShipments = (ImageView) v.findViewById(R.id.imageStatusShipments);
        ImageView imageTypeDelivery = (ImageView) v.findViewById(R.id.imageTypeDelivery);

        TextView shipmentsnumber = (TextView) v.findViewById(R.id.shipmentsnumber);
        TextView infomessagestop = (TextView) v.findViewById(R.id.infomessagestop);
        TextView shipmentsfio = (TextView) v.findViewById(R.id.shipmentsfio);
        TextView shipmentsaddress = (TextView) v.findViewById(R.id.shipmentsaddress);
        TextView shipmentstracknginfo = (TextView) v.findViewById(R.id.shipmentstracknginfo);

        // Reset on every bind because the row may be recycled. Only the branches below make it
        // visible again, or set a status icon (a returned shipment has none).
        infomessagestop.setVisibility(View.INVISIBLE);
        imageStatusShipments.setImageDrawable(null);

        // The tracking line is cleared too, and only the in-transit block at the end fills it
        // again.
        shipmentstracknginfo.setText("");

        //заблокирован
        if(o.isLockDelivery()){
        	//бирюзовая галка
        	imageStatusShipments.setImageResource(R.drawable.i_status_block);
        }else{

            //не было вызова с ИПА
        	if(o.getDateEntryShipments() == null){
        		//синия флаг
            	imageStatusShipments.setImageResource(R.drawable.i_status_new);
            }else{

                //если не доставлен и не возвращен
                if(o.getDateDeliveryShipments() == null && o.getDateReturnShipments() == null){

                    //если курьер не отметил, что прмник пришел на отправку
                    if (o.getDeliveryCourier() == null) {
                        //черная галка
                        imageStatusShipments.setImageResource(R.drawable.i_status_v_doroge);
                    }else {
                        //если курьер отметил, что прмник пришел на отправку
                        //оранжевая галка
                        imageStatusShipments.setImageResource(R.drawable.i_status_u_kurera);
                    }

                	// The KPI date is shown only when there is no planned date. A planned date
                	// takes precedence below and adds the from-to window when both ends are set.
                	if(o.getDateKPI_PDD() != null && o.getPlanedDateDelivery() == null){

                        // Reads as the planneddelivery string followed by the date in dd-MM-yyyy
                        // form.
                        infomessagestop.setText(String.format("%s %s", _context.getString(R.string.planeddelivery), sdf.format(o.getDateKPI_PDD())));
                        infomessagestop.setVisibility(View.VISIBLE);

                	}else if(o.getPlanedDateDelivery() != null){

                		//если период не пуст
                		if(o.getPlanedDeliveryFrom() != null && o.getPlanedDeliveryTo() != null){
                            // Example: a planned date with a window of 09:00 and 13:00 gives
                            // "<label> dd-MM-yyyy 09:00 - 13:00".
                            infomessagestop.setText(String.format("%s %s %s - %s", _context.getString(R.string.planeddelivery), sdf.format(o.getPlanedDateDelivery()),
                                    sdfTime.format(o.getPlanedDeliveryFrom()), sdfTime.format(o.getPlanedDeliveryTo())));
                            infomessagestop.setVisibility(View.VISIBLE);
                        }else{
                            infomessagestop.setText(String.format("%s %s", _context.getString(R.string.planeddelivery), sdf.format(o.getPlanedDateDelivery())));
                            infomessagestop.setVisibility(View.VISIBLE);
                        }
                	}

                }else if(o.getDateDeliveryShipments() != null){
				    //зеленая галка
                    imageStatusShipments.setImageResource(R.drawable.i_status_dostavleno);
                }
            }
        }

        // Set for every status after the icon logic, so returned shipments still show these fields
        // with no status icon and no message.
        shipmentsnumber.setText(o.getNumberShipments());
        shipmentsfio.setText(o.getFIORecipient());

        // The shipment's value is the receiver of equals, so it must not be null. Any other value,
        // including one that differs only in case, gets the i_viddilenna icon.
        if (o.getServiceTypeRecipientIdRef().equals("0x9db732ded93988b04ca605da692fada6")) {
            imageTypeDelivery.setImageResource(R.drawable.i_zminutu_adrecu);
        }else{
            imageTypeDelivery.setImageResource(R.drawable.i_viddilenna);
        }
        
        shipmentsaddress.setText(o.getAddressRecipient());

        // Same in-transit condition as the status logic above; every other row keeps the empty
        // tracking text set earlier.
        if(o.getDateDeliveryShipments() == null && o.getDateReturnShipments() == null && o.getDateEntryShipments() != null ){
            try {
                // Only the last entry of the tracking list is shown.
                if (o.getTracking() != null && o.getTracking().size() > 0){


                    // A null detail or action message becomes an empty string, so the format never
                    // prints "null".
                    String info = o.getTracking().get(o.getTracking().size() -1).getDetailMessages() == null ? "" :
                            o.getTracking().get(o.getTracking().size() -1).getDetailMessages();

                    // Only the date pattern is used, so the time of the action is not shown.
                    String action_date = sdf.format(o.getTracking().get(o.getTracking().size() -1).getDateTimeAction());

                    // Example: action "Arrived" with an empty detail gives "Arrived  dd-MM-yyyy",
                    // with a double space left by the empty middle part.
                    String connectString = String.format("%s %s %s", o.getTracking().get(o.getTracking().size() -1).getActionMessages() == null ? "" :
                            o.getTracking().get(o.getTracking().size() -1).getActionMessages(), info, action_date);

                    shipmentstracknginfo.setText(connectString);

                }

            }catch (Exception e){
                // Any exception while building the line is printed, and the row then keeps the
                // empty tracking text.
                e.printStackTrace();
            }

            if(o.getServiceTypeRecipientIdRef().equals("0x9db732ded93988b04ca605da692fada6")){
                o.getDeliveryCourier();
            }

        }

	    return v;
	}
}
