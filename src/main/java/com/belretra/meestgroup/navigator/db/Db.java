/*
 * Wraps several remote query services behind one class. Each method builds either an argument
 * string or a JSON body, calls a named script through one of the service clients, takes the result
 * table as a JSON array and maps each row with Gson into a model object. Depending on the method,
 * callers get the first row, the last row, or every row. The clients are configured by the
 * constructor, so it must run before any call. One instance counter is filled by
 * getShipmentsFilterRecipientPhone and read later by getUnreadDeliveryShipments. The static
 * POINT24 client is set up by every constructor call and shared by all instances.
 */
package com.belretra.meestgroup.navigator.db;

import android.location.Location;
import android.util.Log;

import co.cyvelor.api1c;
import co.cyvelor.api1c_2;
import co.cyvelor.apij1c;
import co.cyvelor.db.results;
import co.cyvelor.db.row;
import co.cyvelor.db.rows;
import co.cyvelor.string.utils;

import com.belretra.meestgroup.navigator.utils.Constant;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;

/**
 * Holds one set of per-instance service clients and a delivery counter. Methods can be called in
 * any order, apart from the counter pair and the static POINT24 query, which needs an instance to
 * have been built first.
 */
public class Db implements Serializable {



    /**
     * A fixed stream version, so serialized instances stay readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -5154382876852666524L;

    /**
     * Shared by every instance and reconfigured each time a Db is constructed. The static
     * client_shipments_out depends on at least one construction having happened.
     */
    private static api1c _apiPOINT24 = new api1c();

    /**
     * Read format for dates in most responses, as in 2024-01-31 09:05:00 style text, with a space
     * between date and time.
     */
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * Write format for dates in request bodies built from Java objects (calculate,
     * CreateShipments, GetDeliveryDays): day, month and four-digit year with no separators, eight
     * digits in all.
     */
    private static final String FORMAT_DATE_TIME2 = "ddMMyyyy";
    /**
     * The same fields as FORMAT_DATE_TIME, but with a literal T between date and time. It is used
     * for shipment lists by phone, messages, the version query and token responses.
     */
    private static final String FORMAT_DATE_TIME3 = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Sent as the last quoted argument of many lookups. Some methods write the same text 'ua'
     * directly into their format string instead.
     */
    private static final String LOCALE = "ua";

    /**
     * Client for most lookup and change scripts. Methods can also swap it through
     * setApi1CNavigator.
     */
    private apij1c api1CNavigator = null;
    /**
     * Used only by the shipment-number tracking query.
     */
    private apij1c api1CTracking = null;
    /**
     * Used only by DELETE_getShipmentsForPay.
     */
    private apij1c api1CGlobalMoney = null;
    /**
     * Used only by the two courier-location queries.
     */
    private apij1c api = null;


    /**
     * Script names are passed as the first argument of execGET or execPUT. Each text is sent
     * exactly as written, so editing a constant changes which remote script is called.
     */
    private static final String N_SHIPMENTS_NUMBER = "SHIPMENTS_NUMBER";
    private static final String N_SHIPMENTS_SUMMA_FOR_PAY = "GMDebtQuery";
    private static final String N_GETCOURIERNAMEPHONE = "N_GETCOURIERNAMEPHONE";
    private static final String N_AO_ROUTING_PLAN = "AO_ROUTING_PLAN";
    private static final String N_CHANGE_SHIPMENTS_PARAMETRS = "CHANGE_SHIPMENTS_PARAMETRS";
    private static final String N_CALCULATE = "CalculateShipments";
    private static final String N_CALL_COURIER = "CreatePickUp";
    private static final String N_CREATESHIPMENTS = "CreateShipments";
    private static final String N_DELETE_SHIPMENTS = "DeleteShipments";

    private static final String SET_RAITING_COURIER = "SET_RAITING_COURIER";
    private static final String GET_Branches = "GET_Branches";
    private static final String GET_TERMINALS_BY_LOCATION = "GET_TERMINALS_BY_LOCATION";

    private static final String N_LOCATION_COURIER = "LOCATION_COURIER";
    private static final String N_PLANED_TIME = "AO_PLANED_TIME";
    private static final String N_PLANED_SET_TIME = "AO_PLANED_SET_TIME";
    private static final String BRANCH_LOCATION_LIST4 = "BRANCH_LOCATION_LIST4";
    private static final String N_GETDELIVERYDAY = "GetDeliveryDays";

    private static final String SHIPMENTS_FORMAT_TYPE_PACK = "SHIPMENTS_FORMAT_TYPE_PACK";
    private static final String SHIPMENTS_FORMAT_TYPE = "SHIPMENTS_FORMAT_TYPE";

    private static final String MODE_CALC = "ModeCalc";

    private static final String CITY_LOCATION = "CITY_LOCATION";
    private static final String CITY_LOCATION_BRANCH = "CITY_LOCATION_BRANCH";
    private static final String CITY_LOCATION_BRANCH2 = "CITY_LOCATION_BRANCH2";
    private static final String CITY_LOCATION_BRANCH3 = "CITY_LOCATION_BRANCH3";
    private static final String CITY_LOCATION2 = "CITY_LOCATION2";

    private static final String SHIPMENTS_DELIVERYPLANEDDATETIME = "SHIPMENTS_DELIVERYPLANEDDATETIME";

    private static final String STREET_LOCATION = "STREET_LOCATION";
    /**
     * ModeCalc is sent as one of these two words in string form, not as a JSON boolean.
     */
    private static final String FALSE = "False";
    private static final String TRUE  = "True";
    private static final String CITY_LOCATION_IDREF = "CITY_LOCATION_IDREF";
    private static final String STREET_LOCATION_IDREF = "STREET_LOCATION_IDREF";
    private static final String BRANCH_LOCATION_IDREF = "BRANCH_LOCATION_IDREF";
    private static final String CITY_EXIST_BRANCH = "CITY_EXIST_BRANCH";

    private static final String BRANCH_LOCATION_LIST_SENDER = "BRANCH_LOCATION_LIST_SENDER";

    private static final String AO_GETROUTE = "AO_GETROUTE";

    private static final String LOCATION_COURIER = "LOCATION_COURIER";

    /**
     * JSON keys for the change request built by setShipmentsChangeCalculate. The receiving script
     * reads them by these exact spellings.
     */
    private static final String ID_REF = "IdRef";

    private static final String R_FIO                       = "rFio";
    private static final String R_SERVICES_TYPE_ID_REF      = "rServicesTypeIdRef";
    private static final String R_CITY_ID_REF               = "rCityIDRef";
    private static final String R_STREET_ID_REF             = "rStreetIDRef";
    private static final String R_BRANCH_ID_REF             = "rBranchIDRef";
    private static final String R_HOUSE                     = "rHouse";
    private static final String R_FLAT                      = "rFlat";

    private static final String N_VERSION                   = "VERSION";

    private static final String BRANCH_LOCATION_LIST        = "BRANCH_LOCATION_LIST";
    private static final String BRANCH_LOCATION_LIST2       = "BRANCH_LOCATION_LIST2";



    /**
     * Count of rows from the latest getShipmentsFilterRecipientPhone call that had no delivery
     * date. It is per instance and is overwritten on every such call.
     */
    private int totalCounsShipmentsDelivery = 0;
    /**
     * A second-generation client. Its execGET takes a script name plus one argument string; its
     * execPUT takes a script name plus a body.
     */
    private api1c_2 globalAPI =  new api1c_2();

    /**
     * Client for the parcel station scripts. It is configured with an extra token in addition to
     * the user and secret.
     */
    private api1c_2 postStationAPI =  new api1c_2();
    private static final String LOGISTICA_SHIPMENTS_GETFORMAT = "LOGISTICA_SHIPMENTS_GETFORMAT";
    private static final String LOGISTICA_BRANCH_BY_ROUTE = "LOGISTICA_BRANCH_BY_ROUTE";


    private static final String NAVIGATOR_REGISTER_CLIENT = "NAVIGATOR_REGISTER_CLIENT";
    private static final String NAVIGATOR_REGISTER_CLIENT_DETAIL_CONFIG = "NAVIGATOR_REGISTER_CLIENT_DETAIL_CONFIG";
    private static final String NAVIGATOR_REGISTER_NEW_COURIER = "NAVIGATOR_REGISTER_NEW_COURIER";
    private static final String NAVIGATOR_REGISTER_NEW_COURIER_DETAIL = "NAVIGATOR_REGISTER_NEW_COURIER_DETAIL";
    private static final String NAVIGATOR_SELECT_CLIENT_DETAIL_CONFIG = "NAVIGATOR_SELECT_CLIENT_DETAIL_CONFIG";
    private static final String NAVIGATOR_LIST_MESSAGES = "NAVIGATOR_LIST_MESSAGES";
    private static final String NAVIGATOR_VERSION_ANDROID = "NAVIGATOR_VERSION_ANDROID";


    private static final String POSTSTATION_PUT_PARCEL = "PUT_PARCEL";
    private static final String POSTSTATION_PUT_PARCEL_COMPLEATED = "PUT_PARCEL_RESULT";
    private static final String POSTSTATION_GET_PARCEL = "GET_PARCEL";

    private static final String LOGISTICA_POSTSTATION_GETID_PLAN_IN = "LOGISTICA_POSTSTATION_GETID_PLAN_IN";

    private static final String LOGISTICA_POSTSTATION_GETID_PLAN_OUT = "LOGISTICA_POSTSTATION_GETID_PLAN_OUT";
    private static final String N_SHIPMENTS_FILTER_PHONE_RECIVE = "SHIPMENTS_FILTER_PHONE_SENDER_AND_RECIVE";

    private static final String BRANCH_IDREF = "BRANCH_IDREF";

    public apij1c getApi1CNavigator() {
        return api1CNavigator;
    }

    /**
     * Replaces the client used by every method that calls api1CNavigator, starting with the next
     * call.
     */
    public void setApi1CNavigator(apij1c api1CNavigator) {
        this.api1CNavigator = api1CNavigator;
    }

    /**
     * Gives each client its base address and credentials. Nothing here contacts a server, so the
     * constructor cannot fail on network errors; those surface on the first query.
     */
    public Db() {

        // For navigator
        api1CNavigator = new apij1c();
        api1CNavigator.Setting("https://api1.carrier.example/LOGISTICA-CO-NEW", "NAVIGATOR", "<NAVIGATOR_PASSWORD>");

        api1CGlobalMoney = new apij1c();
        api1CGlobalMoney.Setting("https://api1.carrier.example/GLOBAL-MONEY-NEW", "NAVIGATOR", "<NAVIGATOR_PASSWORD>");

        // For tracking
        api1CTracking = new apij1c();
        api1CTracking.Setting("https://api1.carrier.example/T-NEW", "public", "<TRACKING_PASSWORD>");

        api = new apij1c();
        api.Setting("https://api1.carrier.example/API", "api", "<API_PASSWORD>");

        // Global api2
        globalAPI.Setting("https://api2.carrier.example/api/v1", "navigator", "<GLOBAL_API_PASSWORD>", "");

        // Post station api
        postStationAPI.Setting("http://poststation.carrier.example/api/v1", "api_post", "<POSTSTATION_PASSWORD>", "<POSTSTATION_TOKEN>");

        // For POINT24
        _apiPOINT24.Setting(Constant.URL_SERVICES_POINT24, Constant.USER_POINT24, Constant.PASSWORD_POINT24,  "/1C_Query.php", "/1C_Document.php", "1");

    }

    // --- a value for a quoted argument: its quotes doubled, as SQL reads a quote inside a quoted text
    private static String escape(String value) {
        // Example: O'Brien becomes O''Brien, so the quote cannot end the surrounding quoted
        // argument early. A null value stays null.
        return value == null ? null : value.replace("'", "''");
    }


    // Список  отправлений  клиента по номеру телефона
    public ArrayList<Shipments>getShipmentsFilterRecipientPhone(String phoneRecivier) throws Exception {

        // Returns every row as a Shipments object and, as a side effect, recounts
        // totalCounsShipmentsDelivery.
        ArrayList<Shipments> _shipments_list = new ArrayList<Shipments>();

        // Builds two quoted arguments, the phone and the locale. For example, phone 0501112233
        // becomes '0501112233','ua'.
        String _where = String.format("'%s','%s'",  phoneRecivier, LOCALE);

        // Reset before the request. If execGET throws, the counter reads zero rather than the
        // value from a previous call.
        totalCounsShipmentsDelivery = 0;

        JsonObject obj = globalAPI.execGET(N_SHIPMENTS_FILTER_PHONE_RECIVE, _where);

        JsonArray array = globalAPI.getResultGETTables(obj);

        // Dates in this response use the T form. A custom deserializer is used instead of
        // setDateFormat so that a date that fails to parse gives null, rather than an exception
        // that would abort the whole list.
        final GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            DateFormat df = new SimpleDateFormat(FORMAT_DATE_TIME3);
            // Called by Gson for every Date field of each row; it returns null for text that does
            // not match FORMAT_DATE_TIME3.
            public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
                Date readDate = null;
                try {
                    readDate = df.parse(json.getAsString());
                } catch (ParseException e) {
                    return null;
                }
                return readDate;
            }
        });

        Gson gson = builder.create();

        for (JsonElement e : array) {

            Shipments _shipments = gson.fromJson(e, Shipments.class);

            _shipments_list.add(_shipments);

            // Counts rows whose delivery date is missing or failed to parse, since both leave the
            // field null. For example, three rows with one empty date leave the counter at 1.
            if (_shipments.getDateDeliveryShipments() == null) totalCounsShipmentsDelivery++;

        }

        return  _shipments_list;

    }

    // Список отправлений для трекинга по номеру отправления

    public ArrayList<Tracking>getShipmentsTrackingFilterSipmentdNumber(String sipmentNumber) throws Exception {

        // Rows that fail to map are dropped, so the returned list can be shorter than the
        // response.
        ArrayList<Tracking> _shipments_list = new ArrayList<Tracking>();

        // The number is escaped and then wrapped in quotes. For example, AB'1 is sent as 'AB''1'.
        JsonObject obj = api1CTracking.execGET(N_SHIPMENTS_NUMBER, "", "'" + escape(sipmentNumber) + "'", "");

        JsonArray array = api1CTracking.getResultGETTables(obj);

        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();

        for (JsonElement e : array) {
            try {

                Tracking _tracking = gson.fromJson(e, Tracking.class);

                _shipments_list.add(_tracking);

            } catch (Exception exc) {
                // ---- Entries that cannot be parsed are skipped
            }

        }

        return  _shipments_list;

    }

    /**
     * Only the first row is mapped. The method returns null when the response has no rows.
     */
    public CourierNamePhone getCourierNamePhone(String courierPhone)   throws Exception {

        CourierNamePhone _courierNamePhone = null;

        // The phone is passed as the whole argument string, with no quoting.
        JsonObject obj = api1CNavigator.execGET(N_GETCOURIERNAMEPHONE, "", courierPhone, "");

        JsonArray array = api1CNavigator.getResultGETTables(obj);

        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();

        Iterator<JsonElement> _iterator = array.iterator();

        if (_iterator.hasNext()){
            JsonElement e = _iterator.next();
            _courierNamePhone = gson.fromJson(e, CourierNamePhone.class);
        }

        return _courierNamePhone;
    }

    public Branch getBranch(String ref) throws Exception {
        Branch branch = null;
        // The reference goes in unquoted and the locale quoted. For example, ref 0x01 becomes
        // 0x01,'ua'.
        JsonObject json = globalAPI.execGET("BRANCH_LOCATION_IDREF", ref + "," + "'" + LOCALE + "'");
        JsonArray array = globalAPI.getResultGETTables(json);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        // The break stops the loop after the first row, so only the first row is used. The method
        // returns null for an empty table.
        for (JsonElement e : array) {
            branch = gson.fromJson(e, Branch.class);
            break;
        }
        return branch;
    }

    public ArrayList<Branch> getBranchList(String refLocation) throws Exception {
        ArrayList<Branch> list = new ArrayList<Branch>();
        // Same argument shape as getBranch, but every row is mapped and kept.
        JsonObject json = globalAPI.execGET("BRANCH_LOCATION_LIST", refLocation + "," + "'" + LOCALE + "'");
        JsonArray array = globalAPI.getResultGETTables(json);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        for (JsonElement e : array) {
            Branch branch = gson.fromJson(e, Branch.class);
            list.add(branch);
        }
        return list;
    }



    // Этот запрос возвращает информацию по предположительной (планируемой) даты доставки посылки
    public ShipmentsDeliveryPlaned  getShipmentsDeliveryDateTime (String refShipments)   throws Exception {

        // Mapped from the first row only. The method returns null when there are no rows.
        ShipmentsDeliveryPlaned _shipmentsDelirveryPlaned = null;

        JsonObject obj = api1CNavigator.execGET(SHIPMENTS_DELIVERYPLANEDDATETIME, "", refShipments, "");
        JsonArray array = api1CNavigator.getResultGETTables(obj);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        Iterator<JsonElement> _iterator = array.iterator();
        if (_iterator.hasNext()){
            JsonElement e = _iterator.next();
            _shipmentsDelirveryPlaned = gson.fromJson(e, ShipmentsDeliveryPlaned.class);
        }
        return _shipmentsDelirveryPlaned;
    }
    /**
     * Sends a JSON body through the money client. The body looks like
     * {"ClientsShipmentRef":"…","PayerType":1}.
     */
    public SummaForPay DELETE_getShipmentsForPay (String shipmentsRef)  throws Exception {
        JsonObject obj2 = new JsonObject();
        obj2.addProperty("ClientsShipmentRef", shipmentsRef);
        obj2.addProperty("PayerType", 1);


        String json_data = obj2.toString();

        JsonObject obj = api1CGlobalMoney.execPUT("GMDebtQuery", json_data, "", 1);

        JsonArray array = api1CGlobalMoney.getResultGETTables(obj);

        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        SummaForPay _summaForPay = null;
        // Each row overwrites the previous result, so the last row wins. An empty table returns
        // null.
        for (JsonElement e : array) {
            _summaForPay = gson.fromJson(e, SummaForPay.class);
        }

        return _summaForPay;
    }
    /**
     * The JSON body text is passed as the single argument string of a GET. Only the first row is
     * mapped.
     */
    public SummaForPay getShipmentsForPay (String shipmentNumber, String payerType) throws Exception {
        JsonObject obj2 = new JsonObject();
        obj2.addProperty("ClientsShipmentRef", shipmentNumber);
        // payerType is added as a JSON string, so "1" is sent quoted. getShipmentsForPay2 sends
        // the number 1 instead.
        obj2.addProperty("PayerType", payerType);
        String json_data = obj2.toString();
        JsonObject obj = globalAPI.execGET("LOGISTICA_GETDEBTQUERY", json_data);
        JsonArray array = globalAPI.getResultGETTables(obj);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        SummaForPay _summaForPay = null;
        Iterator<JsonElement> _iterator = array.iterator();
        if (_iterator.hasNext()){
            JsonElement e = _iterator.next();
            _summaForPay = gson.fromJson(e, SummaForPay.class);
        }
        return _summaForPay;
    }
    /**
     * Same script as getShipmentsForPay, but keyed on ShipmentIdRef with the payer type fixed at
     * the number 1.
     */
    public SummaForPay getShipmentsForPay2 (String shipmentsIdRef) throws Exception {
        JsonObject obj2 = new JsonObject();
        obj2.addProperty("ShipmentIdRef", shipmentsIdRef);
        obj2.addProperty("PayerType", 1);
        String json_data = obj2.toString();
        JsonObject obj = globalAPI.execGET("LOGISTICA_GETDEBTQUERY", json_data);
        JsonArray array = globalAPI.getResultGETTables(obj);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        SummaForPay _summaForPay = null;
        Iterator<JsonElement> _iterator = array.iterator();
        if (_iterator.hasNext()){
            JsonElement e = _iterator.next();
            _summaForPay = gson.fromJson(e, SummaForPay.class);
        }
        return _summaForPay;
    }

    /**
     * Returns a new User whose only set value is its phone, taken from userName. The password is
     * never read.
     */
    public  User authenticate(String userName, String password) {

        // --- No real authentication is performed
        User _user = new User();
        _user.setPhone(userName);
        return  _user;
    }

    // --- find some value in Array
    public Object FindArray(ArrayList<?> _list, String expression, String value, boolean noCase) throws Exception {

        // Finds the first element whose field named expression equals value, comparing both as
        // text through String.valueOf. A null list or null value returns null without a lookup.
        if (_list != null && value != null)
            for (int i = 0; i < _list.size(); i++) {
                Class<?> c = _list.get(i).getClass();
                // getDeclaredField sees only fields declared on the element's own class. A field
                // inherited from a superclass therefore throws NoSuchFieldException, and so does a
                // misspelled name.
                Field f = c.getDeclaredField(expression);
                f.setAccessible(true);
                // Case-insensitive match by lowercasing both sides. For example, "KYIV" matches a
                // field holding "Kyiv". A null field compares as the text "null".
                if (noCase) {
                    if (String.valueOf(f.get(_list.get(i))).toLowerCase().equals(value.toLowerCase())) {
                        return _list.get(i);
                    }
                } else {
                    if (String.valueOf(f.get(_list.get(i))).equals(value)) {
                        return _list.get(i);
                    }
                }
            }
        // Reached when no element matched, including when the list is empty.
        return null;

    }

    // --- load universal object
    public ArrayList<myApiObject> LoadingmyApiObject(String script, String parent, String filter) throws Exception {

        // Returns every row as a generic myApiObject, so the same loader serves any script that
        // has this argument shape.
        ArrayList<myApiObject> _object = new ArrayList<myApiObject>();

        // The parent goes in unquoted, the filter is escaped and wrapped in percent signs, then
        // comes the locale. For example, parent 0x01 and filter Ky give 0x01,'%Ky%','ua'. The
        // percent signs are part of the argument value, so String.format does not read them as
        // specifiers.
        String _where = String.format("%s,'%s','%s'", parent, "%" + escape(filter) + "%", LOCALE);

        JsonObject obj = api1CNavigator.execGET(script, "", _where, "");
        JsonArray array = api1CNavigator.getResultGETTables(obj);

        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();

        for (JsonElement e : array) {

            myApiObject _object_temp = gson.fromJson(e, myApiObject.class);

            _object.add(_object_temp);
        }

        return  _object;
    }

    // Определение чей IdRef сотавит города
    public myApiObject getCityIdRef(String cityRef)  throws Exception  {

        // Looks up one city by its reference. It returns the first row, or null when none match.
        myApiObject _cityApiObject = null;

        // Argument is the reference unquoted, then the quoted locale, for example 0x01,'ua'.
        JsonObject obj = api1CNavigator.execGET(CITY_LOCATION_IDREF, "", cityRef + "," + "'" + LOCALE + "'", "");

        JsonArray array = api1CNavigator.getResultGETTables(obj);

        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();

        Iterator<JsonElement> _iterator = array.iterator();
        if (_iterator.hasNext()){
            JsonElement e = _iterator.next();
            _cityApiObject = gson.fromJson(e, myApiObject.class);
        }
        return _cityApiObject;

    }

    public ArrayList<myApiObject> getCity(String filter)  throws Exception  {

        ArrayList<myApiObject> _object = new ArrayList<myApiObject>();

        // Same shape as LoadingmyApiObject, but the parent is a fixed reference rather than a
        // caller value.
        String _where = String.format("%s,'%s','%s'", "0x8591001D600938F811DE4EA3C35B6195", "%" + escape(filter) + "%", LOCALE);

        JsonObject obj = api1CNavigator.execGET(CITY_LOCATION, "", _where, "");
        JsonArray array = api1CNavigator.getResultGETTables(obj);

        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();

        for (JsonElement e : array) {

            myApiObject _object_temp = gson.fromJson(e, myApiObject.class);

            _object.add(_object_temp);
        }

        return  _object;

    }

    /**
     * The city reference is the parent, so only streets under that city are searched, with the
     * filter matching anywhere in the name.
     */
    public ArrayList<Street> getStreet(String cityRef, String filter)  throws Exception  {

        ArrayList<Street> _object = new ArrayList<Street>();

        // Example: city 0x01 and filter Shev give 0x01,'%Shev%','ua'.
        String _where = String.format("%s,'%s','%s'", cityRef, "%" + escape(filter) + "%", LOCALE);

        JsonObject obj = api1CNavigator.execGET("STREET_LOCATION", "", _where, "");
        JsonArray array = api1CNavigator.getResultGETTables(obj);

        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();

        for (JsonElement e : array) {

            Street _object_temp = gson.fromJson(e, Street.class);

            _object.add(_object_temp);
        }

        return  _object;

    }

    /**
     * Same arguments as getCity, sent to a different script.
     */
    public ArrayList<myApiObject> getCityOnlyBranch(String filter)  throws Exception  {

        ArrayList<myApiObject> _object = new ArrayList<myApiObject>();

        String _where = String.format("%s,'%s','%s'", "0x8591001D600938F811DE4EA3C35B6195", "%" + escape(filter) + "%", LOCALE);

        JsonObject obj = api1CNavigator.execGET(CITY_LOCATION_BRANCH, "", _where, "");
        JsonArray array = api1CNavigator.getResultGETTables(obj);

        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();

        for (JsonElement e : array) {

            myApiObject _object_temp = gson.fromJson(e, myApiObject.class);

            _object.add(_object_temp);
        }

        return  _object;

    }

    // Определение чей IdRef сотавит улица
    public myApiObject getStreetIdRef(String streetRef)  throws Exception  {

        // First matching street row, or null.
        myApiObject _streetApiObject = null;

        JsonObject obj = api1CNavigator.execGET(STREET_LOCATION_IDREF, "", streetRef + "," + "'" + LOCALE + "'", "");
        JsonArray array = api1CNavigator.getResultGETTables(obj);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();

        Iterator<JsonElement> _iterator = array.iterator();
        if (_iterator.hasNext()){
            JsonElement e = _iterator.next();
            _streetApiObject = gson.fromJson(e, myApiObject.class);
        }

        return _streetApiObject;
    }

    // Определение чей IdRef отлеление
    public myApiObject getBranchIdRef(String branchRef)  throws Exception  {

        // First matching branch row, or null.
        myApiObject _branchApiObject = null;

        JsonObject obj = api1CNavigator.execGET(BRANCH_LOCATION_IDREF, "", branchRef + "," + "'" + LOCALE + "'", "");
        JsonArray array = api1CNavigator.getResultGETTables(obj);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();

        Iterator<JsonElement> _iterator = array.iterator();
        if (_iterator.hasNext()){
            JsonElement e = _iterator.next();
            _branchApiObject = gson.fromJson(e, myApiObject.class);
        }

        return _branchApiObject;
    }

    // Определение наличи филиала в городе
    public boolean getCityBranch(String ref)  throws Exception  {

        // Reports true when the script returns at least one row. The row contents are never read.
        boolean _cityBranch = false;

        JsonObject obj = api1CNavigator.execGET(CITY_EXIST_BRANCH, "", ref, "");
        JsonArray array = api1CNavigator.getResultGETTables(obj);
        // Only the row count matters. An empty table gives false.
        if (array.size() > 0)
            _cityBranch = true;
        return _cityBranch;
    }

    // Изменение параметров отправления
    public resultChange setShipmentsChange(JsonObject obj) throws Exception  {

        // Sends a change request and returns the mapped result, throwing when the first row
        // reports an error.
        resultChange _result = null;

        // Added to the caller's object itself, so the object carries AppName after the call.
        // addProperty replaces any value already under that key.
        obj.addProperty("AppName","navigator");

        String json_data = obj.toString();

        JsonObject j = api1CNavigator.execPUT(N_CHANGE_SHIPMENTS_PARAMETRS, json_data, "", 1);
        JsonArray array = api1CNavigator.getResultGETTables(j);

        // Expects at least one row holding an Error number. A value above zero raises an exception
        // whose message is that row's ErrorsDetail text.
        if (array.get(0).getAsJsonObject().get("Error").getAsInt() > 0)
            throw new Exception(array.get(0).getAsJsonObject().get("ErrorsDetail").getAsString());


        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();

        // Reached only without an error. Each row overwrites the result, so the last row is
        // returned.
        for (JsonElement e : array) {
            _result = gson.fromJson(e, resultChange.class);
        }

        return _result;

    }

    // Запрос маршрута отправлений до получателя
    public AO_Routing_Plan getAORoutingPlan(String ref) throws Exception
    {

        // First row of the routing plan, or null when there are no rows.
        AO_Routing_Plan _AO_Routing_Plan = null;

        JsonObject obj = api1CNavigator.execGET(N_AO_ROUTING_PLAN, "", ref, "");
        JsonArray array = api1CNavigator.getResultGETTables(obj);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();

        Iterator<JsonElement> _iterator = array.iterator();
        if (_iterator.hasNext()){
            JsonElement e = _iterator.next();
            _AO_Routing_Plan = gson.fromJson(e, AO_Routing_Plan.class);
        }

        return  _AO_Routing_Plan;

    }

    /**
     * Turns a Shipments object into a change request. type selects which recipient fields are
     * sent, and modeCalc sets the ModeCalc flag.
     */
    public  resultChange setShipmentsChangeCalculate(Shipments _shipments, int type, boolean modeCalc) throws Exception {

        JsonObject obj = new JsonObject();
        obj.addProperty("AppName","navigator");

        // Case 1 sends only the recipient name. Case 2 sends a street address: service type, name,
        // city, street, house and flat. Cases 3 and 4 send the same branch fields. Any other type
        // adds no fields beyond AppName.
        switch (type) {
            case 1:
                obj.addProperty(ID_REF, _shipments.getIdRef());
                obj.addProperty(R_FIO, _shipments.getFIORecipient());
                break;
            case 2:
                obj.addProperty(ID_REF, _shipments.getIdRef());
                obj.addProperty(R_SERVICES_TYPE_ID_REF, _shipments.getServiceTypeRecipientIdRef());
                obj.addProperty(R_FIO, _shipments.getFIORecipient());
                obj.addProperty(R_CITY_ID_REF, _shipments.getCityIdRef());
                obj.addProperty(R_STREET_ID_REF, _shipments.getStreetIdRef());
                obj.addProperty(R_HOUSE, _shipments.getHouse());
                obj.addProperty(R_FLAT, _shipments.getFlat());

                break;
            case 3:
                obj.addProperty(ID_REF, _shipments.getIdRef());

                obj.addProperty(R_SERVICES_TYPE_ID_REF, _shipments.getServiceTypeRecipientIdRef());
                obj.addProperty(R_FIO, _shipments.getFIORecipient());
                obj.addProperty(R_BRANCH_ID_REF, _shipments.getBranchRecipientIdRef());

                break;
            case 4:
                obj.addProperty(ID_REF, _shipments.getIdRef());

                obj.addProperty(R_SERVICES_TYPE_ID_REF, _shipments.getServiceTypeRecipientIdRef());
                obj.addProperty(R_FIO, _shipments.getFIORecipient());
                obj.addProperty(R_BRANCH_ID_REF, _shipments.getBranchRecipientIdRef());

                break;
        }

        // ModeCalc is added for every type below 4, including values such as 0 that match no case;
        // type 4 never carries it. For example, type 3 with modeCalc true sends IdRef,
        // rServicesTypeIdRef, rFio, rBranchIDRef and ModeCalc "True".
        if (type < 4) {
            if (modeCalc)
                obj.addProperty(MODE_CALC, TRUE);
            else
                obj.addProperty(MODE_CALC, FALSE);
        }

        // Delegates sending and error checking. That call sets AppName again with the same value.
        return setShipmentsChange(obj);

    }

    // ************************************************************************
    // Return list of  courier position
    // ************************************************************************
    public ArrayList<LocationCourier> getLocationCourier(String refCourier, java.util.Date enabledDate) throws Exception
    {

        // ----Get current date and subtruct 15 minuts
        Calendar cal = new GregorianCalendar();
        // The upper bound is now minus 15 minutes. For example, a call at 14:30 asks for positions
        // up to 14:15:00.
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.MINUTE, -15);
        java.util.Date dateDate = cal.getTime();

        ArrayList<LocationCourier> _courierList = new ArrayList<LocationCourier>();

        // The pattern prints a literal 00:00:00, so the lower bound is the start of enabledDate's
        // day, whatever its time. Both formats use the device's default time zone.
        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        SimpleDateFormat dfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Builds the ODBC-style {ts '…'} timestamp literals. A null courier reference becomes an
        // empty first argument, so the string starts with a comma.
        String _where = String.format("%s,{ts '%s'},{ts '%s'}", refCourier == null ? "" : refCourier, dfDate.format(enabledDate), dfDateTime.format(dateDate));

        JsonObject obj = api.execGET(N_LOCATION_COURIER, "", _where, "");
        JsonArray array = api.getResultGETTables(obj);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        for (JsonElement e : array) {
            LocationCourier _courier = gson.fromJson(e, LocationCourier.class);
            _courierList.add(_courier);
        }
        return _courierList;

    }

    /**
     * Reads the value from the latest getShipmentsFilterRecipientPhone call. It is 0 before any
     * such call and after a failed one.
     */
    public int getUnreadDeliveryShipments() {
        return totalCounsShipmentsDelivery;
    }

    // Запрос полигона временного интервала доставки
    public ArrayList<AO_Planed_Time> getPlanedTime(String shipmentsRef, java.util.Date enabledDate) throws Exception {

        // Returns every available delivery time slot row for the shipment.
        ArrayList<AO_Planed_Time> _planedList = new ArrayList<AO_Planed_Time>();

        Calendar cal_d = new GregorianCalendar();
        cal_d.setTime(enabledDate);
        // Shifts the same month and day forward by 2000 years before formatting. For example, a
        // date in year Y is sent in year Y+2000 at 00:00:00.
        cal_d.add(Calendar.YEAR, 2000); // Move to future date
        java.util.Date dateDateDelyvery = cal_d.getTime();

        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd 00:00:00");

        // The timestamp comes first and the shipment reference second, unquoted. This is the
        // reverse of the courier-location order.
        String _where = String.format("{ts '%s'},%s", dfDate.format(dateDateDelyvery), shipmentsRef);

        JsonObject obj = api1CNavigator.execGET(N_PLANED_TIME, "", _where, "");
        JsonArray array = api1CNavigator.getResultGETTables(obj);

        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();

        for (JsonElement e : array) {
            AO_Planed_Time _AO_Laned_Time = gson.fromJson(e, AO_Planed_Time.class);
            _planedList.add(_AO_Laned_Time);
        }

        return _planedList;

    }

    // Запрос установки полигона временного интервала доставки
    public resultChange putAOPlaning(String shipmentsRef, String planedTimeRef, String timeFrom, String timeTo) throws Exception  {

        // Returns the last row of the response, or null when it has none.
        resultChange _resultChange = null;
        JsonObject obj2 = new JsonObject();
        obj2.addProperty("ShipmentsIdRef", shipmentsRef);
        // The value named planedTimeRef is sent under the PlanedDate key.
        obj2.addProperty("PlanedDate", planedTimeRef);
        obj2.addProperty("PlanedTimeFrom", timeFrom);
        obj2.addProperty("PlanedTimeTo", timeTo);
        String json_data = obj2.toString();
        JsonObject obj = api1CNavigator.execPUT(N_PLANED_SET_TIME, json_data, "", 1);
        JsonArray array = api1CNavigator.getResultGETTables(obj);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        for (JsonElement e : array) {
            _resultChange = gson.fromJson(e, resultChange.class);
        }
        return _resultChange;
    }

    // Передача  рейтинга и комментария по курьеру
    public resultChange putRaitingCourier(String couriereRef, String shipmentRef, float raiting, String comment) throws Exception {

        // Returns the last result row, or null.
        resultChange _resultChange = null;

        JsonObject obj2 = new JsonObject();
        obj2.addProperty("IdRefCourier", couriereRef);
        obj2.addProperty("IdRefShipments", shipmentRef);
        // The float is stored as a JSON number, so 4.5 is sent as 4.5 and not as text.
        obj2.addProperty("Raiting", raiting);
        obj2.addProperty("Comments", comment);

        String json_data = obj2.toString();

        JsonObject obj = api1CNavigator.execPUT(SET_RAITING_COURIER, json_data, "", 1);
        JsonArray array = api1CNavigator.getResultGETTables(obj);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        for (JsonElement e : array) {
            _resultChange = gson.fromJson(e, resultChange.class);
        }
        return _resultChange;

    }
    // Запрос списка  отделений отфильтрываных по строке поиска
    public ArrayList<BranchSeach> getSeachBranchList(String search) throws Exception {

        // Prefix search over branches under a fixed parent reference. search must not be null,
        // because concat is called on the escaped value.
        ArrayList<BranchSeach> _branch_list = new ArrayList<BranchSeach>();

        // concat appends two percent characters to the argument value itself, and String.format
        // does not reinterpret argument text. So Kyi is sent as 'Kyi%%', which matches names that
        // start with Kyi.
        String search_text = String.format("%s,'%s','%s'", "0x8591001D600938F811DE4EA3C35B6195", escape(search).concat("%%"), LOCALE);
        JsonObject obj = api1CNavigator.execGET(CITY_LOCATION_BRANCH2, "", search_text, "");
        JsonArray array = api1CNavigator.getResultGETTables(obj);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        for (JsonElement e : array) {
            BranchSeach _branch = gson.fromJson(e, BranchSeach.class);
            _branch_list.add(_branch);
        }
        return _branch_list;
    }

    /**
     * Maps branches from a script whose flags come as 0 or 1, then fills in display fields from
     * the parsed values.
     */
    public ArrayList<Branch> getSeachBranchList3(String search) throws Exception {
        ArrayList<Branch> list = new ArrayList<Branch>();
        // The search text is sent unchanged as the whole argument string, so the caller supplies
        // every argument and any quoting.
        String where = String.format("%s", search);
        JsonObject json = globalAPI.execGET("CITY_LOCATION_BRANCH3", where);
        JsonArray array = globalAPI.getResultGETTables(json);

        // Maps 0/1 to false/true
        class BooleanTypeAdapter implements JsonDeserializer<Boolean> {
            /**
             * Registered only for primitive boolean fields. Only 0 and 1 are accepted; any other
             * number leaves val null, and unboxing it throws, which fails the whole call.
             */
            public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                int code = json.getAsInt();
                Boolean val = null;
                if (code == 0) {
                    val = false;
                } else if (code == 1) {
                    val = true;
                }
                return val.booleanValue();
            }
        }

        // Boolean-typed (boxed) fields are not covered by this adapter and use Gson's default
        // handling.
        Gson gson = new GsonBuilder().registerTypeAdapter(boolean.class, new BooleanTypeAdapter()).setDateFormat(FORMAT_DATE_TIME).create();
        for (JsonElement e : array) {
            Branch branch = gson.fromJson(e, Branch.class);
            // These setters run after parsing, because they combine values that only exist once
            // the row has been mapped.
            branch.setType(branch.getBranchtype());
            // Display name: the extra address detail, a space, then the UA description.
            branch.setNameBranch(branch.getAddressMoreInformation() + " " + branch.getDescriptionUA());
            // Address line: the branch name, a space, then the type description.
            branch.setAddress(branch.getName() + " " + branch.getBranchtypeDesc());
            list.add(branch);
        }
        return list;
    }

    /**
     * Finds terminals near a point and fills in each terminal's label, address, opening hours and
     * distance from that point.
     */
    public ArrayList<Branch> getTSO(double latitude, double longitude) throws Exception {
        ArrayList<Branch> list = new ArrayList<Branch>();
        // Locale.US forces a decimal point. For example, 50.45 and 30.52 become
        // 50.450000,30.520000; a locale using a decimal comma would add extra commas to the
        // comma-separated arguments.
        String where = String.format(Locale.US, "%.6f,%.6f", latitude, longitude);
        JsonObject json = globalAPI.execGET(GET_TERMINALS_BY_LOCATION, where);
        JsonArray array = globalAPI.getResultGETTables(json);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        for (JsonElement e : array) {
            Branch branch = gson.fromJson(e, Branch.class);
            // toString of a JSON string keeps its quotes, so a type of abc shows as "ABC", with
            // quote marks, inside the bold label.
            branch.setNameBranch("<b>Термінал  " + e.getAsJsonObject().get("type").toString().toUpperCase() + "  </b>");
            // Address and place are joined as address (place). Each keeps its JSON quotes for the
            // same reason as the label.
            branch.setAddress(e.getAsJsonObject().get("address_ua").toString() + "  (" + e.getAsJsonObject().get("place_ua").toString() + ")");
            branch.setLatitude(e.getAsJsonObject().get("lat").getAsDouble());
            branch.setLongitude(e.getAsJsonObject().get("lon").getAsDouble());
            // A JSON null prints as null, which isNull turns into --:--. The seven days are joined
            // with "; " from Monday to Sunday.
            String timeWork = "Пн " + isNull(e.getAsJsonObject().get("mon").toString()) + "; ";
            timeWork = timeWork + "Вт " + isNull(e.getAsJsonObject().get("tue").toString()) + "; ";
            timeWork = timeWork + "Ср " + isNull(e.getAsJsonObject().get("wed").toString()) + "; ";
            timeWork = timeWork + "Чт " + isNull(e.getAsJsonObject().get("thu").toString()) + "; ";
            timeWork = timeWork + "Пт " + isNull(e.getAsJsonObject().get("fri").toString()) + "; ";
            timeWork = timeWork + "Сб " + isNull(e.getAsJsonObject().get("sat").toString()) + "; ";
            timeWork = timeWork + "Нд " + isNull(e.getAsJsonObject().get("sun").toString());
            branch.setTimeWork(timeWork);
            // Two Location objects are needed because distanceTo measures between Location
            // instances. The provider strings are only labels.
            Location locationA = new Location("locationA");
            locationA.setLatitude(latitude);
            locationA.setLongitude(longitude);
            Location locationB = new Location("locationB");
            locationB.setLatitude(branch.getLatitude());
            locationB.setLongitude(branch.getLongitude());
            // distanceTo returns metres, so dividing by 1000 stores kilometres. For example, 2350
            // m becomes 2.35.
            branch.setDistance(locationA.distanceTo(locationB) / 1000);
            list.add(branch);
        }
        return list;
    }

    /**
     * Null, any casing of "null", and the empty string become --:--; anything else is returned
     * unchanged. Text that is only two quote characters is not empty, so it passes through.
     */
    private String isNull(String value) {
        if ((value == null) || (value.equalsIgnoreCase("null")) || value.equalsIgnoreCase("")) {
            value = "--:--";
        }
        return value;
    }

    /**
     * Prefix city search with the same argument shape and %% suffix as getSeachBranchList. search
     * must be non-null.
     */
    public ArrayList<City> getSeachCityList(String search) throws Exception {
        ArrayList<City> list = new ArrayList<City>();
        String where = String.format("%s,'%s','%s'", "0x8591001D600938F811DE4EA3C35B6195", escape(search).concat("%%"), LOCALE);
        JsonObject json = api1CNavigator.execGET("CITY_LOCATION2", "", where, "");
        JsonArray array = api1CNavigator.getResultGETTables(json);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        for (JsonElement e : array) {
            City city = gson.fromJson(e, City.class);
            list.add(city);
        }
        return list;
    }

    // Запрос списка  отделений по строке  поиска
    public ArrayList<Branch> getSeachBranchList(String search, String cityRef, String typeRef) throws Exception {

        // Only search is used to build the request.
        ArrayList<Branch> _branch_list = new ArrayList<Branch>();

        // search is sent as the entire argument string, so the caller must provide it already
        // formatted.
        String search_text = String.format("%s", search);

        JsonObject obj = api1CNavigator.execGET(BRANCH_LOCATION_LIST2, "", search_text, "");
        JsonArray array = api1CNavigator.getResultGETTables(obj);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        for (JsonElement e : array) {
            Branch _branch = gson.fromJson(e, Branch.class);
            _branch_list.add(_branch);
        }
        return _branch_list;
    }

    // *******************************************************************************************************
    // Return current courier
    // *******************************************************************************************************
    public ArrayList<courierposition> getLocationCourier(String refCourier) throws Exception
    {


        // 86400000 ms is 24 hours, so the lower bound starts at 00:00:00 on the day before today.
        long dayAgo24 = new Date().getTime() - 86400000;
        // Subtracting a negative adds it: 900000 ms is 15 minutes, so the upper bound is 15
        // minutes ahead. For example, a call at 10:00 gives 10:15:00.
        long after15Minutes = new Date().getTime() - -900000;

        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        SimpleDateFormat dfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // The day pattern ignores the clock time, and the second pattern keeps it.
        String t1 = dfDate.format(new Date(dayAgo24));
        String t2 = dfDateTime.format(new Date(after15Minutes));

        // Wraps each bound in the ODBC timestamp literal, here written with a space after the
        // opening brace.
        t1 = String .format("{ ts '%s'}",t1);
        t2 = String .format("{ ts '%s'}",t2);

        ArrayList<courierposition> _courierList = new ArrayList<courierposition>();


        // The courier reference goes in unquoted, followed by the two timestamp literals.
        String _where = String.format("%s, %s , %s",refCourier, t1,t2);
        System.out.print("Where: " + _where);
        JsonObject obj = api.execGET(N_LOCATION_COURIER, "", _where, "");
        JsonArray array = api.getResultGETTables(obj);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        for (JsonElement e : array) {
            courierposition _courier = gson.fromJson(e, courierposition.class);
            _courierList.add(_courier);
        }
        return _courierList;
    }

    // Запрос маршрута курьеpа
    public ArrayList<AO_Route> getAORoute(String refCourier) throws Exception  {

        // Returns every route row for the courier.
        ArrayList<AO_Route> _ao_route_list = new ArrayList<AO_Route>();

        // The courier reference is the whole argument, unquoted.
        String _where = String.format("%s", refCourier);

        JsonObject obj = api1CNavigator.execGET(AO_GETROUTE, "", _where, "");
        JsonArray array = api1CNavigator.getResultGETTables(obj);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        for (JsonElement e : array) {
            AO_Route _aoRoute = gson.fromJson(e, AO_Route.class);
            _ao_route_list.add(_aoRoute);
        }
        return _ao_route_list;
    }


    // Вызов курьера в точку A
    public resultChange callCourier(CallCourier _callCourier) throws Exception {

        resultChange _resultChange = null;

        // Plain Gson, with no date format set, so any Date fields use Gson's default rendering
        // rather than the formats above.
        String json_data = new Gson().toJson(_callCourier);

        JsonObject obj = api1CNavigator.execPUT(N_CALL_COURIER, json_data, "", 1);
        JsonArray array = api1CNavigator.getResultGETTables(obj);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        for (JsonElement e : array) {
            _resultChange = gson.fromJson(e, resultChange.class);
        }

        return _resultChange;

    }


    /**
     * Returns the first format row with its format code replaced by the caller's format, or null
     * when there are no rows.
     */
    public ShipmentsFormatType LoadingFormatType(String type, String format) throws Exception
    {

        // type is sent unchanged as the whole argument.
        String _where = String.format("%s",type);
        JsonObject obj = api1CNavigator.execGET(SHIPMENTS_FORMAT_TYPE, "", _where, "");
        JsonArray array = api1CNavigator.getResultGETTables(obj);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        for (JsonElement e : array) {
            ShipmentsFormatType _shipmentsFormatType = gson.fromJson(e, ShipmentsFormatType.class);

            // Overrides whatever code the row carried, so the returned object always holds the
            // caller's format value.
            _shipmentsFormatType.setFormatCode(format);

            return _shipmentsFormatType;

        }
        return null;

    }


    /**
     * Sends the calculation request and returns the last result row, or null.
     */
    public resultChange calculate(ShipmentsCalc _shipmentsCalc) throws Exception{


        // Zeroes COD on the caller's object before it is serialized. The caller sees 0.0
        // afterwards.
        _shipmentsCalc.setCOD(0.00d);

        // Dates in the body are written as ddMMyyyy, unlike the response format.
        Gson gson_1 = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME2).create();

        String _body = gson_1.toJson(_shipmentsCalc);

        // A PUT through the navigator client with the body serialized above.
        JsonObject obj = api1CNavigator.execPUT(N_CALCULATE, _body, "", 1);
        JsonArray array = api1CNavigator.getResultGETTables(obj);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).serializeNulls().create();
        resultChange _resultChange = null;
        for (JsonElement e : array) {
            _resultChange = gson.fromJson(e, resultChange.class);
        }

        return _resultChange;

    }

    
    /**
     * The parameter is the nested Shipment.Shipments type, not the Shipments model used elsewhere
     * in this class.
     */
    public resultChange CreateShipments(com.belretra.meestgroup.navigator.db.Shipment.Shipments _shipments) throws Exception{


        // Request dates use the eight-digit day-month-year form.
        Gson gson_1 = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME2).create();

        String _body = gson_1.toJson(_shipments);

        // Uses the two-argument PUT of the second-generation client. The result table is read the
        // same way as in the GET calls.
        JsonObject obj = globalAPI.execPUT(N_CREATESHIPMENTS, _body);


        JsonArray array = globalAPI.getResultGETTables(obj);


        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        resultChange _resultChange = null;
        for (JsonElement e : array) {
            _resultChange = gson.fromJson(e, resultChange.class);
        }

        return _resultChange;

    }
    /**
     * Sends package sizes and returns the last result row, or null.
     */
    public resultChange LOGISTICA_SHIPMENTS_GETFORMAT(Double quantity, Double weight, Double volume, Double length, Double width, Double hight) throws Exception{


        // Each Double is stored as a JSON number under a lowercase key.
        JsonObject obj2 = new JsonObject();
        obj2.addProperty("quantity", quantity);
        obj2.addProperty("weight", weight);
        obj2.addProperty("volume", volume);
        obj2.addProperty("length", length);
        obj2.addProperty("width", width);
        // The parameter named hight is sent under the key height.
        obj2.addProperty("height", hight);

        String _body = obj2.toString();

        JsonObject obj = globalAPI.execPUT(LOGISTICA_SHIPMENTS_GETFORMAT, _body);

        JsonArray array = globalAPI.getResultGETTables(obj);

        resultChange _resultChange = null;
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        for (JsonElement e : array) {
            _resultChange = gson.fromJson(e, resultChange.class);
        }

        return  _resultChange;

    }

    /**
     * Returns the last result row for the given format reference, or null.
     */
    public resultChange LOGISTICA_BRANCH_BY_ROUTE(String sendingFormatRef) throws Exception{


        JsonObject obj2 = new JsonObject();
        // The body is only {"IdRef":"…"}.
        obj2.addProperty("IdRef", sendingFormatRef);

        String _body = obj2.toString();

        JsonObject obj = globalAPI.execPUT(LOGISTICA_BRANCH_BY_ROUTE, _body);

        JsonArray array = globalAPI.getResultGETTables(obj);

        resultChange _resultChange = null;
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        for (JsonElement e : array) {
            _resultChange = gson.fromJson(e, resultChange.class);
        }

        return  _resultChange;

    }
    /**
     * Same body serialization as calculate, except that COD is left as the caller set it.
     */
    public resultChange GetDeliveryDays(ShipmentsCalc _shipmentsCalc) throws Exception{



        // Request dates use the eight-digit form.
        Gson gson_0 = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME2).create();

        String _body = gson_0.toJson(_shipmentsCalc);

        JsonObject obj = api1CNavigator.execPUT(N_GETDELIVERYDAY, _body, "", 1);

        JsonArray array = api1CNavigator.getResultGETTables(obj);

        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        resultChange _resultChange = null;
        for (JsonElement e : array) {
            _resultChange = gson.fromJson(e, resultChange.class);
        }

        return _resultChange;

    }



    // ---Get list branch for sender
    public ArrayList<Branch> getSeachBranchListSender(String search) throws Exception {
        // search must be non-null, because toUpperCase is called on it.
        ArrayList<Branch> list = new ArrayList<Branch>();
        // Here the locale comes before the filter, and the first argument is a fixed 0x00. For
        // example, kyiv becomes 0x00,'ua','%KYIV%'.
        String where = String.format("%s,'ua','%s'", "0x00", "%" + escape(search.toUpperCase()) + "%");
        JsonObject json = api1CNavigator.execGET("BRANCH_LOCATION_LIST_SENDER", "", where, "");
        JsonArray array = api1CNavigator.getResultGETTables(json);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        for (JsonElement e : array) {
            Branch branch = gson.fromJson(e, Branch.class);
            list.add(branch);
        }
        return list;
    }

    // ---Get list branch for recipient
    public ArrayList<Branch> getSeachBranchListRecipient(String search) throws Exception
    {
    // Same query shape as the sender list, sent to the recipient branch script.
    ArrayList<Branch> list = new ArrayList<>();
    // Upper-cased, escaped and wrapped in percent signs. search must be non-null.
    String where = String.format("%s,'ua','%s'", "0x00", "%" + escape(search.toUpperCase()) + "%");
    JsonObject json = api1CNavigator.execGET(BRANCH_LOCATION_LIST4, "", where, "");
    JsonArray array = api1CNavigator.getResultGETTables(json);
    Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
    for (JsonElement e : array) {
        Branch branch = gson.fromJson(e, Branch.class);
        list.add(branch);
    }
    return list;
    }

    public ArrayList<Branch> getSeachBranchListRecipientCityFilter(String search, String cityRef) throws Exception
    {
    // Like getSeachBranchListRecipient, with the caller's city reference in the first position in
    // place of 0x00.
    ArrayList<Branch> list = new ArrayList<>();
    // Example: city 0x01 and search lviv give 0x01,'ua','%LVIV%'.
    String where = String.format("%s,'ua','%s'", cityRef, "%" + escape(search.toUpperCase()) + "%");
    JsonObject json = api1CNavigator.execGET(BRANCH_LOCATION_LIST4, "", where, "");
    JsonArray array = api1CNavigator.getResultGETTables(json);
    Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
    for (JsonElement e : array) {
        Branch branch = gson.fromJson(e, Branch.class);
        list.add(branch);
    }
    return list;
    }


    // --- Get list shipments format type
    public ArrayList<ShipmentsFormatType> getShipmentsFormatType() throws Exception{

        // Loads every format for a fixed reference. Its numbers are read leniently, so bad values
        // become zero instead of failing the row.
        ArrayList<ShipmentsFormatType> _shipmentsFormatType = new ArrayList<ShipmentsFormatType>();

        // The fixed reference is sent as the whole argument.
        String _where = String.format("%s", "0x9379979adc316c7446dce01e0ab4be46");
        JsonObject obj = api1CNavigator.execGET(SHIPMENTS_FORMAT_TYPE, "", _where, "");
        JsonArray array = api1CNavigator.getResultGETTables(obj);
        final GsonBuilder builder = new GsonBuilder();
        // Registered for boxed Double only; primitive double fields keep Gson's default parsing.
        builder.registerTypeAdapter(Double.class, new TypeAdapter<Double>() {
            @Override
            public Double read(JsonReader reader) throws IOException {
                // A JSON null is consumed and read as 0.00, so a Double field never ends up null
                // here.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return 0.00;
                }
                // nextString also returns the text of a JSON number, so both 1.5 and "1.5" read as
                // 1.5. Text such as "n/a" gives 0.00.
                String stringValue = reader.nextString();
                try {
                    Double value = Double.valueOf(stringValue);
                    return value;
                } catch (NumberFormatException e) {
                    return 0.00;
                }
            }
            @Override
            public void write(JsonWriter writer, Double value) throws IOException {
                if (value == null) {
                    writer.nullValue();
                    return;
                }
                writer.value(value);
            }
        });
        // Date format is applied on the same builder, so the adapter and the date handling both
        // take effect.
        builder.setDateFormat(FORMAT_DATE_TIME);

        Gson gson = builder.create();

        for (JsonElement e : array) {
            ShipmentsFormatType _format =gson.fromJson(e, ShipmentsFormatType.class);
            System.out.print((_format.getName()));
            _shipmentsFormatType.add(_format);
        }

        return  _shipmentsFormatType;

    }


    // --- Get list shipments pack
    public ArrayList<ShipmentsFormatTypePack> getShipmentsPack(String refFormat) throws Exception{

        // Returns every pack row for the given format reference, unquoted.
        ArrayList<ShipmentsFormatTypePack> _shipmentsFormatTypePack = new ArrayList<ShipmentsFormatTypePack>();

        String _where = String.format("%s", refFormat);
        JsonObject obj = api1CNavigator.execGET(SHIPMENTS_FORMAT_TYPE_PACK, "", _where, "");
        JsonArray array = api1CNavigator.getResultGETTables(obj);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        for (JsonElement e : array) {
            _shipmentsFormatTypePack.add(gson.fromJson(e, ShipmentsFormatTypePack.class));
        }
        return  _shipmentsFormatTypePack;

    }



    /**
     * Reads one settings row for the phone, which is sent in quotes.
     */
    public NavigatorDetailSetting  getNavigatorDetailSetting(String phoneNumber) throws Exception {

        String _where = String.format("'%s'", phoneNumber);

        JsonObject obj = globalAPI.execGET(NAVIGATOR_SELECT_CLIENT_DETAIL_CONFIG, _where);

        JsonArray array = globalAPI.getResultGETTables(obj);


        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();


        // Starts from a default object, so an empty result returns defaults instead of null.
        NavigatorDetailSetting _setting = new NavigatorDetailSetting();

        Iterator<JsonElement> _iterator = array.iterator();
        if (_iterator.hasNext()){
            JsonElement e = _iterator.next();
            _setting = gson.fromJson(e, NavigatorDetailSetting.class);
        }

        return _setting;

    }


    public void RegisteredDevice(String clientIdRef, String deviceInfo, String deviceId) throws Exception {

        // ---Registered this device
        String _where = String.format("'%s','%s','%s',%s", clientIdRef, deviceInfo, deviceId, "1");
        // Three quoted values and an unquoted 1. The response is not read, so only an exception
        // from execGET signals failure.
        globalAPI.execGET(NAVIGATOR_REGISTER_CLIENT, _where);

    }

    /**
     * Sends device details as seven escaped, quoted arguments in parameter order. The response is
     * ignored.
     */
    public void RegisteredDeviceDetailConfog(String clientIdRef, String deviceId, String type, String model, String version, String language, String pushRef) throws Exception {

        // ---Registered this device
        String _where = String.format("'%s','%s','%s','%s','%s','%s','%s'", escape(clientIdRef), escape(deviceId), escape(type), escape(model), escape(version), escape(language), escape(pushRef));
        // Nothing is returned, so a server-side rejection goes unnoticed unless the client throws.
        globalAPI.execGET(NAVIGATOR_REGISTER_CLIENT_DETAIL_CONFIG, _where);

    }


    /**
     * Sends all eleven values, escaped and quoted, in parameter order. The response is ignored.
     */
    public void RegisteredNewClientCourier(String fio, String phone, String email, String password, String cityRef, String streetRef, String house, String flat, String branchRef, String servicetyperef, String branchsenderriftypedeliveryref) throws Exception {

        String _where = String.format("'%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s'", escape(fio), escape(phone), escape(email), escape(password), escape(cityRef), escape(streetRef), escape(house), escape(flat), escape(branchRef), escape(servicetyperef), escape(branchsenderriftypedeliveryref));
        globalAPI.execGET(NAVIGATOR_REGISTER_NEW_COURIER, _where);

    }

    // NAVIGATOR_LIST_MESSAGES
    public ArrayList<Messages> getListMessages(String phone) throws Exception {

        // Returns the messages that parse; a row that fails is logged and skipped.
        ArrayList<Messages> _message_list = new ArrayList<Messages>();

        // The phone is quoted with no escaping.
        String _where = String.format("'%s'", phone);

        JsonObject obj = globalAPI.execGET(NAVIGATOR_LIST_MESSAGES, _where);

        JsonArray array = globalAPI.getResultGETTables(obj);

        // Message dates use the T form.
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME3).create();

        for (JsonElement e : array) {
            // Each row is tried on its own, so one bad row does not lose the others.
            try {
                Messages _message = gson.fromJson(e, Messages.class);
                _message_list.add(_message);
            } catch (Exception ee) {
                Log.e("Parsing JSON ", ee.getMessage());
            }

        }

        return _message_list;

    }

    // NAVIGATOR VERSION
    public Integer gtVersion() throws Exception {

        // The script takes no arguments, so an empty argument string is sent.
        JsonObject obj = globalAPI.execGET(NAVIGATOR_VERSION_ANDROID, "");
        JsonArray array = globalAPI.getResultGETTables(obj);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME3).create();

        // ---- First value that parses as a number
        for (JsonElement e : array) {
            // The name must be plain integer text. For example, "42" returns 42, while "4.2" is
            // logged and the next row is tried. The method returns null when no row qualifies.
            try {
                myApiObject o = gson.fromJson(e, myApiObject.class);
                return Integer.valueOf(o.getName()).intValue();
            } catch (Exception ee) {
                Log.e("Parsing JSON ", ee.getMessage());
            }
        }

        return null;

    }

    // POSTSTATION_GET_PARCEL
    public boolean get_POSTSTATION_GETSHIPMENTS(String post, String parcel, String sms) throws Exception{

        // Returns true whenever the calls do not throw. Failures surface only as exceptions.
        JsonObject obj2 = new JsonObject();
        obj2.addProperty("POST", post);
        obj2.addProperty("PARCEL", parcel);
        // COURIER is always sent empty.
        obj2.addProperty("COURIER", "");
        obj2.addProperty("SMS", sms);

        String json_data = obj2.toString();

        // The JSON body text is sent as the argument of a GET.
        JsonObject obj = postStationAPI.execGET(POSTSTATION_GET_PARCEL,json_data);

        // The table is read but its contents are discarded.
        postStationAPI.getResultGETTables(obj);

        return true;

    }

    // POSTSTATION_PUT_PARCEL
    public Token POSTSTATION_PUTSHIPMENTS(String post, String parcel, String size) throws Exception{

        // Returns the first row as a Token, or null when the result has none.
        JsonObject obj2 = new JsonObject();
        obj2.addProperty("POST", post);
        obj2.addProperty("PARCEL", parcel);
        obj2.addProperty("SIZE", size);
        obj2.addProperty("COURIER", "");

        String json_data = obj2.toString();

        // Sent with execGET, but read below with getResultPUTTables.
        JsonObject obj = postStationAPI.execGET(POSTSTATION_PUT_PARCEL,json_data);

        // The PUT-style reader is used here rather than getResultGETTables.
        JsonArray array  = postStationAPI.getResultPUTTables(obj);

        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME3).create();

        Token o = null;

        Iterator<JsonElement> _iterator = array.iterator();
        if (_iterator.hasNext()){
            JsonElement e = _iterator.next();
            o = gson.fromJson(e, Token.class);
        }

        return o;

    }
    public boolean POSTSTATION_PUTSHIPMENTS_COMPLEATED(String tokenId, boolean result) throws Exception{

        // RESULT is a JSON boolean, not the "True"/"False" words used for ModeCalc.
        JsonObject obj2 = new JsonObject();
        obj2.addProperty("TOKEN_ID", tokenId);
        obj2.addProperty("RESULT", result);

        String json_data = obj2.toString();

        // The response object is not read; the method returns true unless this call throws.
        postStationAPI.execGET(POSTSTATION_PUT_PARCEL_COMPLEATED,json_data);

        return true;

    }


    /**
     * Static, so it can only use the shared POINT24 client. A Db must have been constructed at
     * least once, so that client has its settings.
     */
    public static ArrayList<ShipmentsPoint24>  client_shipments_out(String clientRef, String filter) throws Exception {

        ArrayList<ShipmentsPoint24> _list = new ArrayList<ShipmentsPoint24>();

        // Three unquoted arguments: the client reference, a fixed reference, then the filter as
        // given.
        String _where = String.format("%s,%s,%s", clientRef, "0xB80F2032A1C290CE4C259DA1FCE8E5F1", filter  );

        // This older client returns a results object with an error code rather than JSON.
        results _result = _apiPOINT24.Api_1C_Query("CLIENT_PLAN_OUT", "", _where, "");

        // Any nonzero code throws, with the code and error name in the message. Zero means
        // success.
        if (_result.getErrorCODE() != 0) {
            throw new Exception(String.format("Error execure script ATP_PLAN_OUT, code %s detail %s." , _result.getErrorCODE(), _result.getErrorNAME()) );
        }

        // ---Loading
        ArrayList<rows> table = _result.getResult_table();

        // Each entry of the result table is one record. Each of its rows is a field name and value
        // pair that is copied onto a new ShipmentsPoint24 through utils.sgfields.
        for (int i = 0; i < table.size(); i++) {
            ArrayList<row> r =  table.get(i).getRow();
            ShipmentsPoint24 o = new ShipmentsPoint24();
            for (int ii = 0; ii < r.size(); ii++) {
                utils.sgfields(o, r.get(ii).getFiled(), r.get(ii).getValue());
            }
            // IO is set to 0 on every record after its fields are copied, so the returned value is
            // always 0, whatever the row held.
            o.setIO(0);
            _list.add(o);
        }

        return _list;

    }


    // *********************************************************************************************************************************
    // Get POINT 24 depatrment logistica
    // *********************************************************************************************************************************
    public DevisionLogistic getDevisionLogisticIdRef(String refID)  throws Exception  {

        // First matching row, or null; the reference is sent unquoted as the whole argument.
        DevisionLogistic _devisionLogistic = null;

        String _where = String.format("%s", refID);
        JsonObject obj = api1CNavigator.execGET(BRANCH_IDREF, "", _where, "");

        JsonArray array = api1CNavigator.getResultGETTables(obj);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();

        Iterator<JsonElement> _iterator = array.iterator();
        if (_iterator.hasNext()){
            JsonElement e = _iterator.next();
            _devisionLogistic = gson.fromJson(e, DevisionLogistic.class);
        }
        return _devisionLogistic;

    }


    /**
     * The phone is the unquoted argument. The method returns the first row as a Token, or null.
     */
    public Token atp_plan_getId_in(String phone) throws Exception {

        Token _token  = null;

        String _where = String.format("%s", phone);
        JsonObject obj = globalAPI.execGET(LOGISTICA_POSTSTATION_GETID_PLAN_IN, _where);
        JsonArray array = globalAPI.getResultGETTables(obj);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME3).create();

        Iterator<JsonElement> _iterator = array.iterator();
        if (_iterator.hasNext()){
            JsonElement e = _iterator.next();
            _token = gson.fromJson(e, Token.class);
        }
        return _token;
    }

    /**
     * Same as atp_plan_getId_in, sent to the outgoing plan script.
     */
    public Token atp_plan_getId_out(String phone) throws Exception {

        Token _token  = null;

        String _where = String.format("%s", phone);
        JsonObject obj = globalAPI.execGET(LOGISTICA_POSTSTATION_GETID_PLAN_OUT, _where);
        JsonArray array = globalAPI.getResultGETTables(obj);
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME3).create();

        Iterator<JsonElement> _iterator = array.iterator();
        if (_iterator.hasNext()){
            JsonElement e = _iterator.next();
            _token = gson.fromJson(e, Token.class);
        }
        return _token;
    }

    public ArrayList<Branch> LOGISTICA_BRANCH_SENDER_CITY_LIST(Double COD, String Phone, String ClientCityIDRef, ShipmentsFormatType ShipmentsFormat) throws Exception {

        // Body for the branch query: client, city, COD, phone and one package description nested
        // under Places_items.
        JsonObject obj = new JsonObject();
        obj.addProperty("AppName","navigator");
        // Mode is the only difference from LOGISTICA_BRANCH_RECIOPIENT_CITY_LIST.
        obj.addProperty("Mode","Sender");
        // The client reference is fixed; the caller's phone and city vary.
        obj.addProperty("ClientIDRef","0xbb6700215aee3ebe11dfcd1962f66c7c");
        obj.addProperty("CityIdRef", ClientCityIDRef);
        obj.addProperty("Localization", "ua");
        obj.addProperty("COD", COD);
        obj.addProperty("Phone", Phone);

        // Places_items is a single JSON object, not an array, and always has Quantity 1.
        JsonObject pi = new JsonObject();
        pi.addProperty("SendingFormat",ShipmentsFormat.getFormatCode());
        pi.addProperty("Quantity",1);
        pi.addProperty("Weight",ShipmentsFormat.getWeight());
        pi.addProperty("Volume",ShipmentsFormat.getVolume());
        pi.addProperty("length",ShipmentsFormat.getLength());
        pi.addProperty("width",ShipmentsFormat.getWidth());
        pi.addProperty("height",ShipmentsFormat.getHight());
        pi.addProperty("Insurance",ShipmentsFormat.getInshurance());

        obj.add("Places_items", pi);

        String json_data = obj.toString();
        JsonObject obj_2 = globalAPI.execPUT(GET_Branches, json_data);
        JsonArray array = globalAPI.getResultGETTables(obj_2);
        // Expects at least one row, and that the first row holds a Branch member.
        JsonObject jsonObjectMAIN =  (JsonObject) array.get(0);
        ArrayList<Branch> _branch_list = new ArrayList<Branch>();
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        // Branch comes either as an array, with every element mapped, or as one object, which
        // becomes a one-item list.
        if (jsonObjectMAIN.get("Branch").isJsonArray()) {
            JsonArray a =  jsonObjectMAIN.get("Branch").getAsJsonArray();
            for (JsonElement e : a) {
                Branch _branch = gson.fromJson(e, Branch.class);
                _branch_list.add(_branch);
            }
        } else  {
            _branch_list.add(gson.fromJson(jsonObjectMAIN.getAsJsonObject("Branch"), Branch.class));
        }
        return _branch_list;
    }

    public ArrayList<Branch> LOGISTICA_BRANCH_RECIOPIENT_CITY_LIST(Double COD, String Phone, String ClientCityIDRef, ShipmentsFormatType ShipmentsFormat) throws Exception {

        // Same body as the sender list, but with Mode set to Recipient.
        JsonObject obj = new JsonObject();
        obj.addProperty("AppName","navigator");
        // Only this value differs from the sender request.
        obj.addProperty("Mode","Recipient");
        obj.addProperty("ClientIDRef","0xbb6700215aee3ebe11dfcd1962f66c7c");
        obj.addProperty("CityIdRef", ClientCityIDRef);
        obj.addProperty("Localization", "ua");
        obj.addProperty("COD", COD);
        obj.addProperty("Phone", Phone);

        JsonObject pi = new JsonObject();
        pi.addProperty("SendingFormat",ShipmentsFormat.getFormatCode());
        pi.addProperty("Quantity",1);
        pi.addProperty("Weight",ShipmentsFormat.getWeight());
        pi.addProperty("Volume",ShipmentsFormat.getVolume());
        pi.addProperty("length",ShipmentsFormat.getLength());
        pi.addProperty("width",ShipmentsFormat.getWidth());
        pi.addProperty("height",ShipmentsFormat.getHight());
        pi.addProperty("Insurance",ShipmentsFormat.getInshurance());

        obj.add("Places_items", pi);

        String json_data = obj.toString();
        JsonObject obj_2 = globalAPI.execPUT(GET_Branches, json_data);
        JsonArray array = globalAPI.getResultGETTables(obj_2);
        // Needs a first row holding Branch.
        JsonObject jsonObjectMAIN =  (JsonObject) array.get(0);
        ArrayList<Branch> _branch_list = new ArrayList<Branch>();
        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();
        // Accepts Branch as either an array or a single object.
        if (jsonObjectMAIN.get("Branch").isJsonArray()) {
            JsonArray a =  jsonObjectMAIN.get("Branch").getAsJsonArray();
            for (JsonElement e : a) {
                Branch _branch = gson.fromJson(e, Branch.class);
                _branch_list.add(_branch);
            }
        } else  {
            _branch_list.add(gson.fromJson(jsonObjectMAIN.getAsJsonObject("Branch"), Branch.class));
        }
        return _branch_list;
    }

    public resultChange setDELETE_SHIPMENTS(String clientRef, String clientsShipmentRef) throws Exception {

        // Builds the nested body
        // {"Shipments":{"DeleteShipment":{"ClientIDRef":…,"ClientsShipmentIdRef":…}}}, inside out.
        JsonObject obj2 = new JsonObject();
        JsonObject obj3 = new JsonObject();

        JsonObject obj4 = new JsonObject();
        obj4.addProperty("ClientIDRef", clientRef);
        obj4.addProperty("ClientsShipmentIdRef", clientsShipmentRef);

        obj3.add("DeleteShipment", obj4);

        obj2.add("Shipments", obj3);

        String json_data = obj2.toString();

        // Uses the client's exec call rather than execGET or execPUT.
        JsonObject obj = globalAPI.exec("DeleteShipments", json_data);

        JsonArray array = globalAPI.getResultGETTables(obj);

        // The error fields here are ErrorCode and ErrorName, not the Error and ErrorsDetail read
        // by setShipmentsChange. A first row is required.
        if ( array.get(0).getAsJsonObject().get("ErrorCode").getAsInt() > 0)  {
            throw  new Exception(array.get(0).getAsJsonObject().get("ErrorName").getAsString());
        }

        resultChange _result = null;

        Gson gson = new GsonBuilder().setDateFormat(FORMAT_DATE_TIME).create();

        // Reached only without an error. The last row is returned.
        for (JsonElement e : array) {
            _result = gson.fromJson(e, resultChange.class);
        }

        return _result;


    }


}
