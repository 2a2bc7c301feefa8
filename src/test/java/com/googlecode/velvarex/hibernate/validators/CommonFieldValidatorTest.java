/*
 * Checks that a CommonFieldValidator assembled from each adapter and the matching Bean constraint
 * works on both sides of a form. On the server it must accept one value, reject another with
 * exactly the message it was given, and accept null unless its adapter is the required one. Each
 * adapter must pick the Hibernate Validator implementation that fits the field type and refuse
 * types or annotations it cannot serve. On render it must hand FormSupport the client check's
 * name, message and parameters, and PatternAdapter's own main must print true.
 */
package com.googlecode.velvarex.hibernate.validators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.annotation.Annotation;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import javax.validation.ConstraintValidatorFactory;
import javax.validation.Validation;
import javax.validation.ValidatorFactory;
import javax.validation.constraints.Digits;
import javax.validation.constraints.Future;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Past;
import javax.validation.constraints.Pattern;
import javax.validation.metadata.ConstraintDescriptor;
import javax.validation.metadata.PropertyDescriptor;

import org.apache.tapestry5.Field;
import org.apache.tapestry5.ValidationException;
import org.apache.tapestry5.json.JSONObject;
import org.apache.tapestry5.services.FormSupport;
import org.hibernate.validator.constraints.Email;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.internal.constraintvalidators.*;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

import com.googlecode.velvarex.hibernate.ValidatorAdapter;
import com.googlecode.velvarex.hibernate.adapters.*;

public class CommonFieldValidatorTest {

	/**
	 * Each property carries exactly one constraint, which the validator helper relies on when it
	 * takes the first descriptor; the mix of int and Long, Date and Calendar exercises the
	 * type-dependent choice of validator.
	 */
	static class Bean {
		@NotNull String notNull;
		@Min(18) int age;
		@Max(99) Long max;
		@Digits(integer = 3, fraction = 2) BigDecimal price;
		@Pattern(regexp = "[a-z]+", flags = {Pattern.Flag.CASE_INSENSITIVE, Pattern.Flag.MULTILINE}) String name;
		@Email String email;
		@Length(min = 2, max = 4) String code;
		@Past Date born;
		@Future Calendar due;
	}

	private static final String MESSAGE = "broken";
	private final ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
	private final ConstraintValidatorFactory validators = factory.getConstraintValidatorFactory();
	/**
	 * JUnit 4 creates a new test instance for each test method, so these mocks start clean in
	 * every test and each verify counts only that test's calls.
	 */
	private final Field field = mock(Field.class);
	private final FormSupport formSupport = mock(FormSupport.class);

	/** Joins the property's constraint to a CommonFieldValidator as a Tapestry page would. */
	private CommonFieldValidator validator(ValidatorAdapter adapter, String property) {
		PropertyDescriptor descriptor =
				factory.getValidator().getConstraintsForClass(Bean.class).getConstraintsForProperty(property);
		ConstraintDescriptor<?> constraint = descriptor.getConstraintDescriptors().iterator().next();
		return new CommonFieldValidator(field, formSupport, adapter.getJSMethod(),
				adapter.getValidator(validators, constraint.getAnnotation(), descriptor.getElementClass()),
				MESSAGE, adapter.fetchToJSParametrs(constraint.getAttributes()), adapter.isRequired());
	}

	/**
	 * Shifts now by whole days and keeps the time of day: 1 gives this time tomorrow, -1 this time
	 * yesterday.
	 */
	private static Calendar daysFromNow(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, days);
		return calendar;
	}

	/**
	 * Reads the annotation straight off the field, for tests that call an adapter without building
	 * a validator.
	 */
	private static Annotation annotation(String property, Class<? extends Annotation> type) throws Exception {
		return Bean.class.getDeclaredField(property).getAnnotation(type);
	}

	@Test
	public void validatesOnTheServer() throws Exception {
		// Columns: adapter, property, an accepted value, a rejected value. For instance, 1.234 has
		// three fraction digits where Digits allows two, abcde has five characters against
		// Length's four, and Abc passes the lower-case pattern only because of the
		// case-insensitive flag.
		Object[][] cases = {
				{new NotNullAdapter(), "notNull", "x", null},
				{new MinAdapter(), "age", 18, 17},
				{new MaxAdapter(), "max", 99L, 100L},
				{new DigitsAdapter(), "price", new BigDecimal("123.45"), new BigDecimal("1.234")},
				{new PatternAdapter(), "name", "Abc", "ab1"},
				{new EmailAdapter(), "email", "a.b@example.org", "a@b@c"},
				{new LengthAdapter(), "code", "abc", "abcde"},
				{new PastAdapter(), "born", new Date(0), daysFromNow(1).getTime()},
				{new FutureAdapter(), "due", daysFromNow(1), daysFromNow(-1)},
		};
		for (Object[] c : cases) {
			ValidatorAdapter adapter = (ValidatorAdapter) c[0];
			CommonFieldValidator validator = validator(adapter, (String) c[1]);
			validator.validate(c[2]);
			// The property name labels the failure, so the row that broke can be identified.
			ValidationException e = assertThrows(c[1].toString(), ValidationException.class,
					() -> validator.validate(c[3]));
			assertEquals(MESSAGE, e.getMessage());
			// Only the NotNull adapter may report itself as required.
			assertEquals(c[1].toString(), adapter instanceof NotNullAdapter, validator.isRequired());
			if (!validator.isRequired()) {
				// A check that is not required must let a null value through.
				validator.validate(null);
			}
		}
	}

	@Test
	public void picksTheValidatorByFieldTypeAndRejectsOthers() throws Exception {
		Annotation min = annotation("age", Min.class), max = annotation("max", Max.class);
		Annotation digits = annotation("price", Digits.class);
		Annotation past = annotation("born", Past.class), future = annotation("due", Future.class);
		// A primitive field type is served by the Number validator, and java.sql.Date further down
		// by the one for Date.
		assertTrue(new MinAdapter().getValidator(validators, min, int.class) instanceof MinValidatorForNumber);
		assertTrue(new MinAdapter().getValidator(validators, min, String.class) instanceof MinValidatorForCharSequence);
		assertTrue(new MaxAdapter().getValidator(validators, max, long.class) instanceof MaxValidatorForNumber);
		assertTrue(new MaxAdapter().getValidator(validators, max, String.class) instanceof MaxValidatorForCharSequence);
		assertTrue(new DigitsAdapter().getValidator(validators, digits, double.class) instanceof DigitsValidatorForNumber);
		assertTrue(new DigitsAdapter().getValidator(validators, digits, String.class) instanceof DigitsValidatorForCharSequence);
		assertTrue(new PastAdapter().getValidator(validators, past, Date.class) instanceof PastValidatorForDate);
		assertTrue(new PastAdapter().getValidator(validators, past, Calendar.class) instanceof PastValidatorForCalendar);
		assertTrue(new FutureAdapter().getValidator(validators, future, java.sql.Date.class) instanceof FutureValidatorForDate);
		assertTrue(new FutureAdapter().getValidator(validators, future, Calendar.class) instanceof FutureValidatorForCalendar);
		// A type the constraint does not cover ends in IllegalStateException instead of a
		// validator.
		assertThrows(IllegalStateException.class, () -> new MinAdapter().getValidator(validators, min, Date.class));
		assertThrows(IllegalStateException.class, () -> new PastAdapter().getValidator(validators, past, String.class));
		// Giving Max's adapter a Min annotation is refused with this exact message.
		IllegalStateException e = assertThrows(IllegalStateException.class,
				() -> new MaxAdapter().getValidator(validators, min, int.class));
		assertEquals("Validator annotations not match", e.getMessage());
	}

	@Test
	public void registersTheClientCheck() {
		// Past and Future have no client check, so rendering them must leave the form support
		// untouched.
		validator(new PastAdapter(), "born").render(null);
		validator(new FutureAdapter(), "due").render(null);
		verifyNoInteractions(formSupport);
		validator(new NotNullAdapter(), "notNull").render(null);
		verify(formSupport).addValidation(field, "required", MESSAGE, null);
		validator(new MinAdapter(), "age").render(null);
		// The 18L is a long because Min's value attribute is a long.
		verify(formSupport).addValidation(field, "min", MESSAGE, 18L);
		validator(new EmailAdapter(), "email").render(null);
		verify(formSupport).addValidation(field, "hvEmail", MESSAGE, null);
		// CASE_INSENSITIVE and MULTILINE become the JavaScript flags i and m, giving im.
		assertParameters(new PatternAdapter(), "name", new JSONObject("regexp", "[a-z]+", "flags", "im"));
		// Digits is sent under both pairs of names, each pair carrying the annotation's own
		// values.
		JSONObject digits = new JSONObject().put("integer", 3).put("integerDigits", 3)
				.put("fraction", 2).put("fractionalDigits", 2);
		assertParameters(new DigitsAdapter(), "price", digits);
		assertParameters(new LengthAdapter(), "code", new JSONObject().put("min", 2).put("max", 4));
	}

	/**
	 * Captures the fourth argument of the single addValidation call, which for these adapters is
	 * JSON text, and compares it as a parsed object, not as a string.
	 */
	private void assertParameters(ValidatorAdapter adapter, String property, JSONObject expected) {
		validator(adapter, property).render(null);
		ArgumentCaptor<Object> parameters = ArgumentCaptor.forClass(Object.class);
		verify(formSupport).addValidation(eq(field), eq(adapter.getJSMethod()), eq(MESSAGE), parameters.capture());
		assertEquals(expected, new JSONObject((String) parameters.getValue()));
	}

	@Test
	public void sampleRegexCheckPrintsTrue() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, and the original stream is restored in finally even if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			PatternAdapter.main(new String[0]);
		}
		finally {
			System.setOut(out);
		}
		// The trim drops the line ending that println adds.
		assertEquals("true", printed.toString().trim());
	}
}
