package com.belretra.meestgroup.navigator.analitic;

/**
 * Attribute names for analytics events. Several field names differ from their values, such as
 * CallCourier holding "courier" and Tracking versus TrackingCourier, so search recorded data by
 * the string value.
 */
public class AnaliticConstants {

    //"Calculate service"
    public static final String Callcalculate = "callcalculate";

    //"Call courier"
    public static final String CallCourier = "courier";

    //"Call sms"
    public static final String CallSms = "callsms";

    //"Personal Cabinet Calculation"
    public static final String CabinetCalculation = "cabinetcalculation";

    //"Personal Cabinet Change"
    public static final String CabinetChange = "cabinetchange";

    //"Personal Cabinet Change Address Delivery"
    public static final String CabinetChangeAddressDelivery = "cabinetchangeaddressdelivery";

    //"Personal Cabinet Change Branch Delivery"
    public static final String CabinetChangeBranchDelivery = "cabinetchangebranchdelivery";

    //"Personal Cabinet Change DateTime Delivery"
    public static final String CabinetChangeDateTimeDelivery = "cabinetchangedatetimedelivery";

    //"Personal Cabinet Change Fio"
    public static final String CabinetChangeFio = "cabinetchangefio";

    //"Personal Cabinet Login"
    public static final String CabinetLogin = "cabinetlogin";

    //"Personal Cabinet Register"
    public static final String CabinetRegister = "cabinetregister";

    //"Rating delivery"
    public static final String RaitingCourier = "raitingcourier";

    //"Setting Rating delivery"
    public static final String SettingRaitingCourier = "settingraitingcourier";

    //"Register New Courier"
    public static final String RegisterNewCourier = "registernewcourier";

    //"Tracking shipments"
    public static final String TrackingCourier = "trackingcourier";

    //"information about the courier for tracking"
    public static final String Tracking = "tracking";

    //"About company"
    public static final String AboutCompany = "aboutcompany";

    //"Branch"
    public static final String Branch = "branch";

    //"Support"
    public static final String Support = "support";

    //"News"
    public static final String News = "news";

}
