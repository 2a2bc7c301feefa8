/*
 * Adapts the @Digits constraint to a client hvDigits check and builds a matching Hibernate
 * Validator for the field type. Client parameters come from the inherited JSON conversion, so
 * @Digits(integer = 5, fraction = 2) sends integer 5, integerDigits 5, fraction 2 and
 * fractionalDigits 2, without the message.
 */
package com.googlecode.velvarex.hibernate.adapters;

import java.lang.annotation.Annotation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorFactory;
import javax.validation.constraints.Digits;

import org.hibernate.validator.internal.constraintvalidators.DigitsValidatorForCharSequence;
import org.hibernate.validator.internal.constraintvalidators.DigitsValidatorForNumber;

public class DigitsAdapter extends ParametersToJsonAdapter{

	@Override
	public Class<? extends Annotation> getAnnotationClass() {
		return Digits.class;
	}

	@Override
	public String getJSMethod() {
		return "hvDigits";
	}

	@Override
	public String getValidatorType() {
		return "hv-digits";
	}

	@Override
	public <A extends Annotation> ConstraintValidator<?, ?> getValidator(
			ConstraintValidatorFactory factory, A annotation,
			Class<?> type) {
		if (annotation.annotationType() != getAnnotationClass()) {
			throw new IllegalStateException("Validator annotations not match");
		}
		ConstraintValidator validator = null;
		// Numeric types are tested first. A String field gets the character-sequence validator,
		// and any other type throws IllegalStateException.
		if (TypeHelper.isNumberType(type)) {
			validator = factory.getInstance(DigitsValidatorForNumber.class);
		}
		else {
			if (TypeHelper.isStringType(type)) {
				validator = factory.getInstance(DigitsValidatorForCharSequence.class);
			}
			else {
				throw new IllegalStateException();
			}
		}
		validator.initialize(annotation);
		return validator;
	}

}
