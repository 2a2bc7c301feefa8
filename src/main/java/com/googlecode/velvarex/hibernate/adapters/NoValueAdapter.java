/*
 * Base for adapters whose client check takes no parameters, always returning null.
 */
package com.googlecode.velvarex.hibernate.adapters;

import java.util.Map;

public abstract class NoValueAdapter extends NotRequiredAdapter {

	@Override
	public Object fetchToJSParametrs(Map<String, Object> annotationParameters) {
		return null;
	}

}
