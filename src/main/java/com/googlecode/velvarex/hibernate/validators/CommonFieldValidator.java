/*
 * Adapts a Bean Validation ConstraintValidator to a Tapestry field validator. On submit, validate
 * asks the wrapped validator to check the value and turns a failure into a ValidationException
 * carrying the stored message. When rendered, it registers the same message and constraint with
 * the form for client-side checking.
 */
package com.googlecode.velvarex.hibernate.validators;

import javax.validation.ConstraintValidator;

import org.apache.tapestry5.Field;
import org.apache.tapestry5.FieldValidator;
import org.apache.tapestry5.MarkupWriter;
import org.apache.tapestry5.ValidationException;
import org.apache.tapestry5.services.FormSupport;

public class CommonFieldValidator implements FieldValidator<Object> {
    private final Field field;
    private final FormSupport formSupport;
    private final ConstraintValidator constraintValidator;
    private final String message;
    private final Object constraint;
    /**
     * May be null, in which case render adds no client-side check.
     */
    private final String jsFunctionName;
    private final boolean required;


    public CommonFieldValidator(Field field, FormSupport formSupport, String jsFunctionName,
                                ConstraintValidator constraintValidator, String message, Object constraint,
                                boolean required) {
        this.field = field;
        this.formSupport = formSupport;
        this.jsFunctionName = jsFunctionName;
        this.constraintValidator = constraintValidator;
        this.message = message;
        this.constraint = constraint;
        this.required = required;
    }

    @Override
    public boolean isRequired() {
        // Fixed at construction and not derived from the wrapped constraint validator.
        return required;
    }

    @Override
    public void render(MarkupWriter writer) {
        // Without a client-side function only server-side validation applies
        if (jsFunctionName == null) return;
        formSupport.addValidation(field, jsFunctionName, message, constraint);
    }

    @Override
    public void validate(Object value) throws ValidationException {
        // Only a false result is reported, and the same fixed message is used every time.
        if (!constraintValidator.isValid(value, null)) {
            throw new ValidationException(message);
        }
    }
}
