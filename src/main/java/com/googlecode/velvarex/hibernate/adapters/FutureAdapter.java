/*
 * Adapts @Future by reporting an hv-future type but no client method name, and by building a
 * server-side Hibernate validator chosen by field type.
 */
package com.googlecode.velvarex.hibernate.adapters;

import java.lang.annotation.Annotation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorFactory;
import javax.validation.constraints.Future;

import org.hibernate.validator.internal.constraintvalidators.FutureValidatorForCalendar;
import org.hibernate.validator.internal.constraintvalidators.FutureValidatorForDate;

public class FutureAdapter extends NoValueAdapter {

	@Override
	public Class<? extends Annotation> getAnnotationClass() {
		return Future.class;
	}

	@Override
	public String getJSMethod() {
		// Returns null, so no named client check is tied to this constraint.
		return null;
	}

	@Override
	public String getValidatorType() {
		return "hv-future";
	}

	@Override
	public <A extends Annotation> ConstraintValidator<?, ?> getValidator(
			ConstraintValidatorFactory factory, A annotation,
			Class<?> type) {
		if (annotation.annotationType() != getAnnotationClass()) {
			throw new IllegalStateException("Validator annotations not match");
		}
		ConstraintValidator validator = null;
		// Date and its subclasses get the Date validator, and Calendar and its subclasses get the
		// Calendar validator. Any other type, strings included, throws IllegalStateException with
		// no message.
		if (TypeHelper.isDate(type)) {
			validator = factory.getInstance(FutureValidatorForDate.class);
		}
		else {
			if (TypeHelper.isCalendar(type)) {
				validator = factory.getInstance(FutureValidatorForCalendar.class);
			}
			else {
				throw new IllegalStateException();
			}
		}
		validator.initialize(annotation);
		return validator;
	}
}
