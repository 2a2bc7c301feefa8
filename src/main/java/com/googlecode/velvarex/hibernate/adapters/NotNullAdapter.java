/*
 * Adapts @NotNull: isRequired answers true, no client parameters are produced, and getValidator
 * builds Hibernate's NotNullValidator once the annotation type matches.
 */
package com.googlecode.velvarex.hibernate.adapters;

import com.googlecode.velvarex.hibernate.ValidatorAdapter;

import java.lang.annotation.Annotation;
import java.util.Map;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorFactory;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.internal.constraintvalidators.NotNullValidator;

/**
 * The only adapter that marks a field required; it maps to the client's standard "required"
 * check.
 */
public class NotNullAdapter implements ValidatorAdapter {

	@Override
	public Object fetchToJSParametrs(Map<String, Object> annotationParameters) {
		// The required check needs no arguments, so null is returned instead of a parameter
		// object.
		return null;
	}

	@Override
	public Class<? extends Annotation> getAnnotationClass() {
		return NotNull.class;
	}

	@Override
	public String getJSMethod() {
		return "required";
	}

	@Override
	public String getValidatorType() {
		return "hv-notNull";
	}

	@Override
	public boolean isRequired() {
		return true;
	}

	@Override
	public <A extends Annotation> ConstraintValidator<?, ?> getValidator(
			ConstraintValidatorFactory factory, A annotation,
			Class<?> type) {
		// Annotation types are compared by reference, and a mismatch throws before the factory is
		// asked for a validator.
		if (annotation.annotationType() != getAnnotationClass()) {
			throw new IllegalStateException("Validator annotations not match");
		}
		// No field-type dispatch is needed because a null check applies to any type.
		ConstraintValidator validator = factory.getInstance(NotNullValidator.class);
		validator.initialize(annotation);
		return validator;
	}

}
