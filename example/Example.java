/*
 * Builds one CommonFieldValidator for each Person constraint that a listed adapter claims, then
 * checks command-line values against those validators. Each validator renders into a real Tapestry
 * FormSupportImpl whose JavaScriptSupport is a proxy that prints every call, and the client
 * behaviour support is committed only after all validators have rendered. The second pass walks
 * the same property set and the per-property validator lists, converting each given string to the
 * property's element type before validating it.
 */
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.MessageInterpolator;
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
import org.apache.tapestry5.corelib.internal.FormSupportImpl;
import org.apache.tapestry5.internal.services.ClientBehaviorSupportImpl;
import org.apache.tapestry5.ioc.util.IdAllocator;
import org.apache.tapestry5.services.javascript.JavaScriptSupport;
import org.hibernate.validator.constraints.Email;
import org.hibernate.validator.constraints.Length;

import com.googlecode.velvarex.hibernate.ValidatorAdapter;
import com.googlecode.velvarex.hibernate.adapters.*;
import com.googlecode.velvarex.hibernate.validators.CommonFieldValidator;

/**
 * Joins each constraint of a bean to a CommonFieldValidator as a Tapestry 5.3 form would, prints
 * the client-side specification the form hands to its page, then validates the values given as
 * property=value.
 */
public class Example {

	/**
	 * Every annotation here has a matching entry in ADAPTERS, so each property gets at least one
	 * validator and the lookup in the checking loop finds a list; email carries two constraints
	 * and so gets two validators.
	 */
	public static class Person {
		@NotNull @Email String email;
		@Pattern(regexp = "[a-z]+", flags = Pattern.Flag.CASE_INSENSITIVE) String name;
		@Min(18) @Max(120) Integer age;
		@Digits(integer = 3, fraction = 2) BigDecimal price;
		@Length(min = 2, max = 8) String code;
		@Past Date born;
		@Future Date due;
	}

	static final ValidatorAdapter[] ADAPTERS = {new NotNullAdapter(), new EmailAdapter(), new PatternAdapter(),
			new MinAdapter(), new MaxAdapter(), new DigitsAdapter(), new LengthAdapter(), new PastAdapter(),
			new FutureAdapter()};

	public static void main(String[] args) throws Exception {
		Map<String, String> given = new HashMap<>();
		for (String arg : args) {
			// Splits at the first '=', so code=a=b maps code to a=b; a repeated property keeps its
			// last value, and an argument without '=' makes indexOf return -1 and substring throw.
			given.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
		}
		// The page's part: Tapestry's own form support, printing what it hands to the client.
		JavaScriptSupport javaScript = (JavaScriptSupport) Proxy.newProxyInstance(Example.class.getClassLoader(),
				new Class<?>[] {JavaScriptSupport.class}, (proxy, method, call) -> {
					System.out.println(method.getName() + " " + List.of(call));
					return null;
				});
		ClientBehaviorSupportImpl clientBehavior = new ClientBehaviorSupportImpl(javaScript, null);
		FormSupportImpl formSupport = new FormSupportImpl(null, "form", null, clientBehavior, true,
				new IdAllocator(), "form");

		ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
		Set<PropertyDescriptor> properties =
				factory.getValidator().getConstraintsForClass(Person.class).getConstrainedProperties();
		Map<String, List<CommonFieldValidator>> validators = new HashMap<>();
		for (PropertyDescriptor property : properties) {
			String name = property.getPropertyName();
			Field field = (Field) Proxy.newProxyInstance(Example.class.getClassLoader(),
					new Class<?>[] {Field.class}, (proxy, method, call) -> name);
			for (ConstraintDescriptor<?> constraint : property.getConstraintDescriptors()) {
				for (ValidatorAdapter adapter : ADAPTERS) {
					// Class objects are compared by identity; a constraint that no adapter claims
					// gets no validator.
					if (adapter.getAnnotationClass() != constraint.getAnnotation().annotationType()) {
						continue;
					}
					// Resolves the constraint's message template against its attributes, so the
					// text for Min(18) carries 18; no value exists yet, hence the null validated
					// value.
					String message = factory.getMessageInterpolator().interpolate(
							(String) constraint.getAttributes().get("message"), new MessageInterpolator.Context() {
								public ConstraintDescriptor<?> getConstraintDescriptor() {
									return constraint;
								}

								public Object getValidatedValue() {
									return null;
								}
							});
					CommonFieldValidator validator = new CommonFieldValidator(field, formSupport,
							adapter.getJSMethod(), adapter.getValidator(factory.getConstraintValidatorFactory(),
									constraint.getAnnotation(), property.getElementClass()),
							message, adapter.fetchToJSParametrs(constraint.getAttributes()), adapter.isRequired());
					// Registers the client-side check with the form support, which must happen
					// before the commit below.
					validator.render(null);
					validators.computeIfAbsent(name, key -> new ArrayList<>()).add(validator);
				}
			}
		}
		// Called once, after every render, so it sees all the checks registered above.
		clientBehavior.commit();

		for (PropertyDescriptor property : properties) {
			String name = property.getPropertyName();
			// A property missing from the arguments is validated as null.
			Object value = convert(given.get(name), property.getElementClass());
			for (CommonFieldValidator validator : validators.get(name)) {
				String outcome = "ok";
				try {
					validator.validate(value);
				}
				catch (ValidationException e) {
					outcome = e.getMessage();
				}
				System.out.println(name + " required=" + validator.isRequired() + " " + outcome);
			}
		}
	}

	/**
	 * Picks the conversion by exact class: null and String pass through, Integer and BigDecimal
	 * parse their text, and anything else, which for Person means its Date fields, is read as
	 * yyyy-MM-dd, e.g. 1990-05-17. Malformed text throws out of main; SimpleDateFormat is lenient
	 * by default, so 2000-13-01 rolls over to 1 January 2001.
	 */
	static Object convert(String value, Class<?> type) throws Exception {
		if (value == null || type == String.class) {
			return value;
		}
		if (type == Integer.class) {
			return Integer.valueOf(value);
		}
		if (type == BigDecimal.class) {
			return new BigDecimal(value);
		}
		return new SimpleDateFormat("yyyy-MM-dd").parse(value);
	}
}
