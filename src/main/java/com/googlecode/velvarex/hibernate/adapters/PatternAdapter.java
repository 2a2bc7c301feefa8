/*
 * Adapts @Pattern to a client hvPattern check. Before the inherited JSON conversion, it replaces
 * the annotation's Flag array with a JavaScript flag string, so flags is no longer an array and
 * survives the conversion's array filter. The regexp passes through and the message is removed. On
 * the server it builds Hibernate's PatternValidator for any field type.
 */
package com.googlecode.velvarex.hibernate.adapters;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorFactory;
import javax.validation.constraints.Pattern;

import org.hibernate.validator.internal.constraintvalidators.PatternValidator;

public class PatternAdapter extends ParametersToJsonAdapter {

	@Override
	public Class<? extends Annotation> getAnnotationClass() {
		return Pattern.class;
	}

	@Override
	public String getJSMethod() {
		return "hvPattern";
	}

	@Override
	public String getValidatorType() {
		return "hv-pattern";
	}

    @Override
    public String fetchToJSParametrs(Map<String, Object> annotationParameters) {
    	// Copies the map so the caller's parameters keep their original Flag array.
    	Map<String, Object> params = new HashMap<String, Object>(annotationParameters);
    	// translate Java regex flags into JavaScript RegExp flags
    	String jsFlags = "";
        Pattern.Flag[] flags = (Pattern.Flag[]) annotationParameters.get("flags");
        // Only CASE_INSENSITIVE and MULTILINE have JavaScript counterparts, and other flags add
        // nothing. For CASE_INSENSITIVE followed by MULTILINE the result is "im".
        for (Pattern.Flag flag : flags) {
        	if (flag == Pattern.Flag.CASE_INSENSITIVE) {
        		jsFlags += "i";
        	}
        	if (flag == Pattern.Flag.MULTILINE) {
        		jsFlags += "m";
        	}
        }
        params.put("flags", jsFlags);
    	return super.fetchToJSParametrs(params);
    }
	
	@Override
	public <A extends Annotation> ConstraintValidator<?, ?> getValidator(
			ConstraintValidatorFactory factory, A annotation,
			Class<?> type) {
		if (annotation.annotationType() != getAnnotationClass()) {
			throw new IllegalStateException("Validator annotations not match");
		}
		ConstraintValidator validator = factory.getInstance(PatternValidator.class);
		validator.initialize(annotation);
		return validator;
	}
	
	public static void main(String[] args) {
		java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("\\w{3}mar\\w{3}"); 
		String string = "submarine";
		Matcher m = pattern.matcher(string);
		System.out.println(m.matches());
	}
}
