/*
 * Static helpers: a parser for one tagged key/value string, a reflective setter for String fields
 * found by name in any case, two identical checks on a space-separated name, and decimal rounding.
 */
package co.cyvelor.string;

import android.annotation.SuppressLint;
import android.util.Log;

import co.cyvelor.db.row;

import java.lang.reflect.Field;

@SuppressLint("DefaultLocale")
public  class utils {
	  
	public static  row   DecodeString( String d  )
	 {
		row r = null;
		// Any input not starting with "<" gives null; d must not be null.
		if( d.startsWith("<") )
		  {
			int startIdx = d.indexOf(">");
			String Key = d.substring( 1, startIdx);
			// For "<name>Bob</name>" the key is "name" and the value "Bob"; input without ">" or
			// "</" makes substring throw.
			String Value= d.substring( startIdx + 1, d.indexOf("</") );
			Log.d( "LINES 1" , Key);
			Log.d( "LINES 2" , Value);
			r = new row(Key,Value);
		  }
		 return r;
	 }
	
	
	/**
	 * Sets the first field declared on the runtime class whose name matches fieldName ignoring case.
	 * Inherited fields are not searched, and a non-String field makes set throw.
	 */
	public static void sgfields ( Object o, String fieldName, String data) throws Exception
	{
		boolean res = false;
		Class<?> c = o.getClass();
		Field fs[]=c.getDeclaredFields();
		for(Field f:fs){
		  // This allows private fields to be set.
		  f.setAccessible(true);
		  
		  if(f.getName().toLowerCase().equals(fieldName.toLowerCase())){
			  
			  f.set(o, data);
			  res = true;
			  break;
		  }
		 
		}
		

		if ( !res)
		{
			String e = String.format(  "Fied %s in class %s , not found ", fieldName, o.getClass().getName());
			
			throw  new Exception( e );
		}	
		
	}
	
	public static boolean ValidateFIO( String FIO )
	{
		if (FIO == null || FIO.equals("") )
			return false;
		// Splitting on single spaces means "Ann  Lee" with two spaces gives an empty second part
		// and fails.
		String[] items = FIO.split(" ");
		if (items.length < 2) 
			return false;
		
		if ( items[0].length() < 2 || items[1].length() < 2 )
			return false;
		return true;
	}
	
	public static boolean ValidateFIOSmall( String FIO )
	{
		if (FIO == null || FIO.equals("") )
			return false;
		String[] items = FIO.split(" ");
		if (items.length < 2) 
			return false;
		
		if ( items[0].length() < 2 || items[1].length() < 2 )
			return false;
		return true;
	}
	
	public static double roundDouble(double value, int places) {

	    double scaling = Math.pow(10, places);
	    // For 3.14159 with places 2, the steps give 314.159, then 314, then 3.14.
	    return Math.round(value * scaling) / scaling;
	}	 

}
