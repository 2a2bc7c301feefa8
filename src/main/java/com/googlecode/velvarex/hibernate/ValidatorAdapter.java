package com.googlecode.velvarex.hibernate;

import java.lang.annotation.Annotation;
import java.util.Map;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorFactory;

/**
 * Joins one constraint annotation to its Hibernate Validator validator and to its client-side
 * check.
 */
public interface ValidatorAdapter {

	/**
	 * The client-side parameters made from the annotation's attributes, or null for none.
	 */
	Object fetchToJSParametrs(Map<String, Object> annotationParameters);

	/**
	 * The annotation type this adapter handles, which callers compare by identity with a
	 * constraint's annotation type.
	 */
	Class<? extends Annotation> getAnnotationClass();

	/**
	 * The name of the client-side check in Tapestry.Validator, or null for none.
	 */
	String getJSMethod();

	String getValidatorType();

	/**
	 * Whether the check rejects null, as a required field does.
	 */
	boolean isRequired();

	/**
	 * A validator for a field of the given type, initialised with the annotation.
	 */
	<A extends Annotation> ConstraintValidator<?, ?> getValidator(
			ConstraintValidatorFactory factory, A annotation,
			Class<?> type);
}
