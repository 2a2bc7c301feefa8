/*
 * Adapts Hibernate's @Email to a client hvEmail check that takes no parameters, and builds the
 * server-side EmailValidator for it.
 */
package com.googlecode.velvarex.hibernate.adapters;

import java.lang.annotation.Annotation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorFactory;

import org.hibernate.validator.constraints.Email;
import org.hibernate.validator.internal.constraintvalidators.EmailValidator;

public class EmailAdapter extends NoValueAdapter{

	@Override
	public Class<? extends Annotation> getAnnotationClass() {
		return Email.class;
	}

	@Override
	public String getJSMethod() {
		return "hvEmail";
	}

	@Override
	public String getValidatorType() {
		return "hv-email";
	}

	@Override
	public <A extends Annotation> ConstraintValidator<?, ?> getValidator(
			ConstraintValidatorFactory factory, A annotation,Class<?> type) {
		// Only the annotation type is checked, so the validator is built for any field type. A
		// mismatch throws before initialize is reached.
		if (annotation.annotationType() != getAnnotationClass()) {
			throw new IllegalStateException("Validator annotations not match");
		}
		ConstraintValidator validator = factory.getInstance(EmailValidator.class);
		validator.initialize(annotation);
		return validator;
	}

}
