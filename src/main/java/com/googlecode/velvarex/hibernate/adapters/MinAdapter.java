/*
 * Adapts @Min to the client's standard min check. The inherited value lookup passes the bare limit
 * as its parameter, so @Min(1) sends 1. On the server it builds the Hibernate validator that suits
 * the field type.
 */
package com.googlecode.velvarex.hibernate.adapters;

import java.lang.annotation.Annotation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorFactory;
import javax.validation.constraints.Min;

import org.hibernate.validator.internal.constraintvalidators.MinValidatorForCharSequence;
import org.hibernate.validator.internal.constraintvalidators.MinValidatorForNumber;

public class MinAdapter extends ValueAdapter {

	@Override
	public Class<? extends Annotation> getAnnotationClass() {
		return Min.class;
	}

	@Override
	public String getJSMethod() {
		return "min";
	}

	@Override
	public String getValidatorType() {
		return "hv-min";
	}

	@Override
	public <A extends Annotation> ConstraintValidator<?, ?> getValidator(
			ConstraintValidatorFactory factory, A annotation,
			Class<?> type) {
		if (annotation.annotationType() != getAnnotationClass()) {
			throw new IllegalStateException("Validator annotations not match");
		}
		ConstraintValidator validator = null;
		// Primitive or boxed numbers take the number validator and String takes the
		// character-sequence one. Any other type, such as a Calendar, throws
		// IllegalStateException.
		if (TypeHelper.isNumberType(type)) {
			validator = factory.getInstance(MinValidatorForNumber.class);
		}
		else {
			if (TypeHelper.isStringType(type)) {
				validator = factory.getInstance(MinValidatorForCharSequence.class);
			}
			else {
				throw new IllegalStateException();
			}
		}
		validator.initialize(annotation);
		return validator;
	}
}
