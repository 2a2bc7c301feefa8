/*
 * Static type tests that the adapters use to choose a Hibernate validator class for a field.
 */
package com.googlecode.velvarex.hibernate.adapters;

import java.util.Calendar;
import java.util.Date;

class TypeHelper {
	private TypeHelper() {}
	/**
	 * Counts boxed numbers and the six numeric primitives; char and boolean are not treated as
	 * numbers.
	 */
	public static boolean isNumberType(Class<?> type) {
		return 
			Number.class.isAssignableFrom(type) ||
			byte.class      == type ||
			double.class    == type ||
			float.class     == type ||
			int.class       == type ||
			long.class      == type ||
			short.class     == type;
	}
	
	public static boolean isStringType(Class<?> type) {
		return String.class.isAssignableFrom(type);
	}
	
	public static boolean isDate(Class<?> type) {
		return Date.class.isAssignableFrom(type);
	}
	
	public static boolean isCalendar(Class<?> type) {
		return Calendar.class.isAssignableFrom(type);
	}
}
