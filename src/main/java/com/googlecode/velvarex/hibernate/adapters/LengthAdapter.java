/*
 * Adapts Hibernate's @Length to a client hvLength check through the inherited JSON conversion, so
 * @Length(min = 2, max = 8) sends min 2 and max 8. The message and the array-valued attributes are
 * dropped.
 */
package com.googlecode.velvarex.hibernate.adapters;

import java.lang.annotation.Annotation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorFactory;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.internal.constraintvalidators.LengthValidator;

public class LengthAdapter extends ParametersToJsonAdapter{

	@Override
	public Class<? extends Annotation> getAnnotationClass() {
		return Length.class;
	}

	@Override
	public String getJSMethod() {
		return "hvLength";
	}

	@Override
	public String getValidatorType() {
		return "hv-length";
	}

	@Override
	public <A extends Annotation> ConstraintValidator<?, ?> getValidator(
			ConstraintValidatorFactory factory, A annotation,
			Class<?> type) {
		if (annotation.annotationType() != getAnnotationClass()) {
			throw new IllegalStateException("Validator annotations not match");
		}
		// One LengthValidator serves every field type, and initializing it from the annotation
		// gives it the bounds.
		ConstraintValidator validator = factory.getInstance(LengthValidator.class);
		validator.initialize(annotation);
		return validator;
	}

}
