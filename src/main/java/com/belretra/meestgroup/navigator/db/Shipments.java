/*
 * Holds one shipment's data: reference identifiers, weight and money amounts, sender and recipient
 * names, address parts, route and time window, a set of dates, and attached tracking entries and a
 * Branch. Almost every member is a plain get/set pair with no checks, so any value, including
 * null, is stored exactly as given. A few getters derive text instead: the date-string getters
 * render a stored Date as day.month.year, and the day-difference pair counts whole days between
 * the entry date and the current moment. Two recipient getters turn null into an empty string.
 * Instances can be serialized, or copied field by field through clone.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Shipments implements Serializable, Cloneable {
	/**
	 * A fixed serialVersionUID lets instances serialized earlier still be read after compatible
	 * changes to the class; changing the number makes those stored forms unreadable.
	 */
	private static final long serialVersionUID = 6273843048337731014L;
	private int IO;
	private String IdRef;
	private String NumberShipments; // номер отправки 20092015A001
	private String FinishBranchIdRef; // смотрим отделение и берем его GUID
	private String CountryIDRef;
	private String CourierIdRef;
	private String BranchRecipientIdRef;
	private String CountrySenderIdRef;

	private double Weight; // вес отправки 1.000
	private double SummaTotalAmount; // сумма сервиса услуги//доставка+страховка+процент
										// 52.8
	private double SummaValue;
	private double SummaCOD; // "наложенный" платеж 58
	private String FIOSender; // фио отправителя
	private String FIORecipient; // фио получателя
	/**
	 * Setters store the caller's Date object itself and getters return it, so changing that object
	 * later changes this shipment as well.
	 */
	private Date DateEntryShipments;
	private Date DateDeliveryShipments;
	private Date DateReturnShipments; // дата возврата
	private Date DateCreateShipments;
	private Date DateKPI_PDD;
	private String TokenID;
	private String StreetIdRef;
	private String CityIdRef;
	private String House;
	private String Flat;
	private String Route;
	
	private String RouteAO;
	
	private String RouteUser;
	/**
	 * The time window is kept as plain text; nothing here parses or orders the two values.
	 */
	private String TimeFrom;
	private String TimeTo;
	private String CityRecipient;
	private String BranchRecipient;
	private String StreetRecipient;
	/**
	 * The primitive fields (counts, amounts, weight, IO, the lock flag) start at 0 or false rather
	 * than null.
	 */
	private int Counts;
	private String AddressRecipient;
	private Date PlanedDateDelivery;
	private Date PlanedDateReturn;
	private Date PlanedDelivery;
	private Date PlanedDeliveryFrom;
	private Date PlanedDeliveryTo;
	private Date DeliveryCourier;
	private String NumberShipmentsSender;
	private String BranchSenderIdRef;
	private String ServiceTypeSenderIdRef;
	private String BranchSender;
	private boolean LockDelivery;
	
	public String getBranchRecipientIdRef() {
		return BranchRecipientIdRef;
	}

	public void setBranchRecipientIdRef(String branchRecipientIdRef) {
		BranchRecipientIdRef = branchRecipientIdRef;
	}
	
	public Date getDeliveryCourier() {
		return DeliveryCourier;
	}

	public void setDeliveryCourier(Date deliveryCourier) {
		DeliveryCourier = deliveryCourier;
	}

	public String getRouteAO() {
		return RouteAO;
	}

	public void setRouteAO(String routeAO) {
		RouteAO = routeAO;
	}

	public String getCountrySenderIdRef() {
		return CountrySenderIdRef;
	}

	public void setCountrySenderIdRef(String countrySenderIdRef) {
		CountrySenderIdRef = countrySenderIdRef;
	}

	public String getCourierIdRef() {
		return CourierIdRef;
	}

	public void setCourierIdRef(String CourierIdRef) {
		this.CourierIdRef = CourierIdRef;
	}

	public String getBranchSender() {
		return BranchSender;
	}

	public void setBranchSender(String branchSender) {
		BranchSender = branchSender;
	}

	/**
	 * The tracking list stays null until setTracking is called, so callers must check for null
	 * before iterating it.
	 */
	private ArrayList<Tracking> tracking = null;
	
	/**
	 * Null until setBranch is called.
	 */
	private Branch branch; 
	
	
	public Branch getBranch() {
		return branch;
	}

	public void setBranch(Branch branch) {
		this.branch = branch;
	}

	public ArrayList<Tracking> getTracking() {
		return tracking;
	}

	public void setTracking(ArrayList<Tracking> tracking) {
		this.tracking = tracking;
	}

	public Date getDateKPI_PDD() {
		return DateKPI_PDD;
	}

	public void setDateKPI_PDD(Date dateKPI_PDD) {
		DateKPI_PDD = dateKPI_PDD;
	}

	public int getIO() {
		return IO;
	}

	public void setIO(int iO) {
		IO = iO;
	}

	public Date getDateReturnShipments() {
		return DateReturnShipments;
	}

	public void setDateReturnShipments(Date dateReturnShipments) {
		DateReturnShipments = dateReturnShipments;
	}

	public Date getPlanedDateDelivery() {
		return PlanedDateDelivery;
	}

	public void setPlanedDateDelivery(Date planedDateDelivery) {
		PlanedDateDelivery = planedDateDelivery;
	}

	public Date getPlanedDateReturn() {
		return PlanedDateReturn;
	}

	public void setPlanedDateReturn(Date planedDateReturn) {
		PlanedDateReturn = planedDateReturn;
	}

	/**
	 * Leaves every field at its default: null references, zero numbers and false flags.
	 */
	public Shipments() {

	}

	public double getSummaTotalAmount() {
		return SummaTotalAmount;
	}

	public void setSummaTotalAmount(double summaTotalAmount) {
		SummaTotalAmount = summaTotalAmount;
	}

	public String getBranchSenderIdRef() {
		return BranchSenderIdRef;
	}

	public void setBranchSenderIdRef(String branchSenderIdRef) {
		BranchSenderIdRef = branchSenderIdRef;
	}

	public String getTokenID() {
		return TokenID;
	}

	public void setTokenID(String tokenID) {
		TokenID = tokenID;
	}

	public String getServiceTypeSenderIdRef() {
		return ServiceTypeSenderIdRef;
	}

	public void setServiceTypeSenderIdRef(String serviceTypeSenderIdRef) {
		ServiceTypeSenderIdRef = serviceTypeSenderIdRef;
	}

	public String getFinishBranchIdRef() {
		return FinishBranchIdRef;
	}

	public void setFinishBranchIdRef(String finishBranchIdRef) {
		FinishBranchIdRef = finishBranchIdRef;
	}

	private String ServiceTypeRecipientIdRef; // по ним смотрим это точка или
												// адрес отделения , это маршрут
												// или договор ? так мы
												// понимаем что делать
												// водителю

	public String getIdRef() {
		return IdRef;
	}

	public void setIdRef(String idRef) {
		IdRef = idRef;
	}

	public String getAddressRecipient() {
		return AddressRecipient;
	}

	public void setAddressRecipient(String addressRecipient) {
		AddressRecipient = addressRecipient;
	}

	public String getCountryIDRef() {
		return CountryIDRef;
	}

	public void setCountryIDRef(String countryIDRef) {
		CountryIDRef = countryIDRef;
	}

	public String getFIOSender() {
		return FIOSender;
	}

	public void setFIOSender(String fIOSender) {
		FIOSender = fIOSender;
	}

	public String getFIORecipient() {
		return FIORecipient;
	}

	public void setFIORecipient(String fIORecipient) {
		FIORecipient = fIORecipient;
	}

	public int getCounts() {
		return Counts;
	}

	public void setCounts(int counts) {
		Counts = counts;
	}

	public double getWeight() {
		return Weight;
	}

	public void setWeight(double weight) {
		Weight = weight;
	}

	public double getSummaCOD() {
		return SummaCOD;
	}

	public void setSummaCOD(double summaCOD) {
		SummaCOD = summaCOD;
	}

	public String getServiceTypeRecipientIdRef() {
		return ServiceTypeRecipientIdRef;
	}

	public void setServiceTypeRecipientIdRef(String serviceTypeRecipientIdRef) {
		ServiceTypeRecipientIdRef = serviceTypeRecipientIdRef;
	}

	public String getNumberShipmentsSender() {
		return NumberShipmentsSender;
	}

	public void setNumberShipmentsSender(String numberShipmentsSender) {
		NumberShipmentsSender = numberShipmentsSender;
	}

	public String getNumberShipments() {
		return NumberShipments;
	}

	public void setNumberShipments(String numberShipments) {
		NumberShipments = numberShipments;
	}

	public Date getDateCreateShipments() {
		return DateCreateShipments;
	}

	public void setDateCreateShipments(Date dateCreateShipments) {
		DateCreateShipments = dateCreateShipments;
	}

	/**
	 * Nothing is set despite the name: it returns the same formatted creation date as
	 * getDateCreateShipmentsString, and it throws NullPointerException if that date is null.
	 */
	public String setDateCreateShipmentsString() {
		return ConvertDateToString(DateCreateShipments);
	}

	public Date getDateEntryShipments() {
		return DateEntryShipments;
	}

	public void setDateEntryShipments(Date dateEntryShipments) {
		DateEntryShipments = dateEntryShipments;
	}

	public String getDateEntryShipmentsString() {
		return ConvertDateToString(DateEntryShipments);
	}

	public Date getDateDeliveryShipments() {
		return DateDeliveryShipments;
	}

	public String getDateDeliveryShipmentsString() {
		return ConvertDateToString(DateDeliveryShipments);
	}

	public void setDateDeliveryShipments(Date dateDeliveryShipments) {
		DateDeliveryShipments = dateDeliveryShipments;
	}

	public boolean isLockDelivery() {
		return LockDelivery;
	}

	public void setLockDelivery(boolean lockDelivery) {
		LockDelivery = lockDelivery;
	}

	/**
	 * Shared by all the date-string getters. The date must be non-null, or getTime throws
	 * NullPointerException. A new SimpleDateFormat is built on each call, so no formatter instance
	 * is shared between calls or threads. The pattern pads day and month to two digits and writes
	 * a four-digit year. The JVM's default time zone decides which calendar day a moment falls on.
	 */
	private String ConvertDateToString(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
		// DateFormat.format(Object) accepts a Number as milliseconds since the epoch, so passing
		// the long gives the same text as passing the Date.
		return formatter.format(date.getTime());
	}

	public String getDateReturnShipmentsString() {
		return ConvertDateToString(DateReturnShipments);
	}

	public String getDateCreateShipmentsString() {
		return ConvertDateToString(DateCreateShipments);
	}

	/**
	 * Renders the whole-day count as decimal digits: a count of 3 becomes "3".
	 */
	public String getDateProcessDeliveryShipmentsDiffToDayString() {
		return String.format("%d", getDateProcessDeliveryShipmentsDiffToDayInt());
	}
	
	// number of whole days between the entry date and now
	public int getDateProcessDeliveryShipmentsDiffToDayInt() {
		Date dateNow = null;
		Date dateEntry  = null;
		try {
			dateEntry = this.DateEntryShipments;
			dateNow = new Date();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// The millisecond gap is divided by 24, 60, 60 and 1000 (86,400,000 in total) with long
		// integer division, which truncates toward zero before the absolute value is taken. An
		// entry 3.5 days ago gives 302,400,000 ms, so the result is 3. An entry 3.5 days ahead
		// gives -3 and then 3. Elapsed 24-hour spans are counted, not calendar-date boundaries.
		return (int) Math.abs((dateEntry.getTime() - dateNow.getTime()) / 24 / 60 / 60 / 1000);
	}
	

	public Date getPlanedDelivery() {
		return PlanedDelivery;
	}

	public void setPlanedDelivery(Date planedDelivery) {
		PlanedDelivery = planedDelivery;
	}

	public Date getPlanedDeliveryFrom() {
		return PlanedDeliveryFrom;
	}

	public void setPlanedDeliveryFrom(Date planedDeliveryFrom) {
		PlanedDeliveryFrom = planedDeliveryFrom;
	}

	public Date getPlanedDeliveryTo() {
		return PlanedDeliveryTo;
	}

	public void setPlanedDeliveryTo(Date planedDeliveryTo) {
		PlanedDeliveryTo = planedDeliveryTo;
	}

	public String getCityIdRef() {
		return CityIdRef;
	}

	public void setCityIdRef(String cityIdRef) {
		CityIdRef = cityIdRef;
	}

	public String getStreetIdRef() {
		return StreetIdRef;
	}

	public void setStreetIdRef(String streetIdRef) {
		StreetIdRef = streetIdRef;
	}

	public String getHouse() {
		return House;
	}

	public void setHouse(String house) {
		House = house;
	}

	public String getFlat() {
		return Flat;
	}

	public void setFlat(String flat) {
		Flat = flat;
	}

	public String getCityRecipient() {
		return CityRecipient;
	}

	public void setCityRecipient(String cityRecipient) {
		CityRecipient = cityRecipient;
	}

	/**
	 * Unlike most getters here, this one returns "" instead of null when the value was never set,
	 * so callers can display or concatenate it without a null check.
	 */
	public String getBranchRecipient() {
		return BranchRecipient != null ? BranchRecipient : "";
	}

	public void setBranchRecipient(String branchRecipient) {
		BranchRecipient = branchRecipient;
	}

	/**
	 * Same null-to-empty rule as getBranchRecipient.
	 */
	public String getStreetRecipient() {
		return StreetRecipient != null ? StreetRecipient : "";
	}

	public void setStreetRecipient(String streetRecipient) {
		StreetRecipient = streetRecipient;
	}

	public String getRouteUser() {
		return RouteUser;
	}

	public void setRouteUser(String routeUser) {
		RouteUser = routeUser;
	}

	public String getTimeFrom() {
		return TimeFrom;
	}

	public void setTimeFrom(String timeFrom) {
		TimeFrom = timeFrom;
	}

	public String getTimeTo() {
		return TimeTo;
	}

	public void setTimeTo(String timeTo) {
		TimeTo = timeTo;
	}

	public String getRoute() {
		return Route;
	}

	public void setRoute(String route) {
		Route = route;
	}

	/**
	 * Object.clone makes a shallow copy, and it succeeds because the class implements Cloneable.
	 * Primitives are duplicated, but the Date objects, the tracking list and the Branch are
	 * shared, so changing one of them through the copy also changes the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();

	}

	public double getSummaValue() {
		return SummaValue;
	}

	public void setSummaValue(double summaValue) {
		SummaValue = summaValue;
	}

}
