/*
 * Common base that answers false to isRequired for the adapters built on it.
 */
package com.googlecode.velvarex.hibernate.adapters;

import com.googlecode.velvarex.hibernate.ValidatorAdapter;

public abstract class NotRequiredAdapter implements ValidatorAdapter {
	
	@Override
	public boolean isRequired() {
		return false;
	}

}
