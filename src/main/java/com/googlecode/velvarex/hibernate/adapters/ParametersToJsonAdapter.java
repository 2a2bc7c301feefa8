package com.googlecode.velvarex.hibernate.adapters;

import java.util.Map;

import org.apache.tapestry5.json.JSONObject;

/**
 * Turns the annotation's attributes into one JSON string for the client.
 */
public abstract class ParametersToJsonAdapter extends NotRequiredAdapter {
	
	@Override
	public String fetchToJSParametrs(Map<String, Object> parameters) {
		JSONObject json = new JSONObject();
		for (String key : parameters.keySet()) {
			Object value = parameters.get(key);
			// array-valued parameters are not passed to the client
			if (Object[].class.isAssignableFrom(value.getClass())) {
				continue;
			}
			json.put(key, value);
			if (key.equals("integer")) {
				// extra parameter under the client-side name
				json.put("integerDigits", value);
			}
			else {
				if (key.equals("fraction")) {
					// extra parameter under the client-side name
					json.put("fractionalDigits", value);
				}
				else {
					// the message reaches the client apart from the parameters
					if (key.equals("message")) {
						json.remove(key);
					}
				}
			}
		}
		return json.toString();
	}
}
