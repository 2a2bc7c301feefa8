/*
 * Base for adapters whose client parameter is the annotation's single value attribute alone.
 */
package com.googlecode.velvarex.hibernate.adapters;

import java.util.Map;

public abstract class ValueAdapter extends NotRequiredAdapter{

	@Override
	public Object fetchToJSParametrs(Map<String, Object> parameters) {
		return parameters.get("value");
	}

}
