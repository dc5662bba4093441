/*
 * Converts between text timestamps and Date objects, and compares lists of timestamp strings by
 * the instant they parse to. It sorts such a list, or picks its earliest or latest entry, and
 * formats the current time into a compact string.
 */
package com.oblarel.NewCloudApp.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DateUtils {
	private static String TAG="DateUtils";
	
	/**
	 * A new SimpleDateFormat is built on each call, so no formatter state is shared between
	 * callers.
	 */
	public static Date getDate(String date){
		Date d=null;
		try {
			SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			d=sf.parse(date);
		} catch (ParseException e) {
			// unparsable input yields null
		}
		return d;
	}
	
	/**
	 * Sorts the caller's list in place by parsed instant, earliest first, with a bubble sort, and
	 * returns that same list; after pass x the last x+1 entries are final. Every entry must parse
	 * with getDate.
	 */
	public static List<String> sortDateList(List<String> dates){
		for(int x=0;x<dates.size();x++){
			for(int y=0;y<dates.size()-1-x;y++){
				Date d1=getDate(dates.get(y));
				Date d2=getDate(dates.get(y+1));
				// Swaps only when the later entry is strictly earlier, so equal timestamps keep
				// their order, e.g. ["…10:00:05", "…10:00:01"] becomes ["…10:00:01", "…10:00:05"].
				if(d2.before(d1)){
					String temp=dates.get(y+1);
					dates.set(y+1, dates.get(y));
					dates.set(y, temp);
				}
			}
		}
		return dates;
	}
	
	/**
	 * Linear scan that returns the original string, not a Date. Strict before() keeps the first of
	 * equal minima. The list must be non-empty.
	 */
	public static String getMinDate(List<String>  dates){
		Date dMin=getDate(dates.get(0));
		int position=0;
		for(int x=1;x<dates.size();x++){
			Date d=getDate(dates.get(x));
			if(d.before(dMin)){
				dMin=d;
				position=x;
			}
		}
		return dates.get(position);
	}
	
	public static String getMaxDate(List<String>  dates){
		Date dMax=getDate(dates.get(0));
		int position=0;
		for(int x=1;x<dates.size();x++){
			Date d=getDate(dates.get(x));
			// Strict comparison, so the first of several equal latest entries is the one returned.
			if(dMax.before(d)){
				dMax=d;
				position=x;
			}
		}
		return dates.get(position);
	}
	
	public static String getSysDate() {    
	 	// Produces digits only, date and time joined by an underscore (year, month, day, then
	 	// hour, minute, second), and is used as a sortable stamp.
	 	SimpleDateFormat formatter= new SimpleDateFormat("yyyyMMdd_HHmmss");       
	 	Date curDate =  new Date(System.currentTimeMillis());//获取当前时间       
	 	String str = formatter.format(curDate);
	 	return str;   
	}
}
