/*
 * The client-side checks named by the adapters' getJSMethod(), added to Tapestry 5.3's
 * Tapestry.Validator. The constraint is what the adapter's fetchToJSParametrs returned: a JSON
 * text for hvPattern, hvDigits and hvLength, none for hvEmail. Tapestry never calls them for a
 * blank value.
 */
Tapestry.Validator.hvPattern = function (field, message, constraint) {
    var pattern = JSON.parse(constraint);
    var regexp = new RegExp("^(?:" + pattern.regexp + ")$", pattern.flags);

    field.addValidator(function (value) {
        if (!regexp.test(value))
            throw message;
    });
};

Tapestry.Validator.hvDigits = function (field, message, constraint) {
    var digits = JSON.parse(constraint);

    field.addValidator(function (value) {
        var parts = /^[+-]?(\d*)\.?(\d*)$/.exec(String(value));
        if (!parts || parts[1] + parts[2] == ""
            || parts[1].replace(/^0+/, "").length > digits.integerDigits
            || parts[2].length > digits.fractionalDigits)
            throw message;
    });
};

Tapestry.Validator.hvLength = function (field, message, constraint) {
    var length = JSON.parse(constraint);

    field.addValidator(function (value) {
        if (value.length < length.min || value.length > length.max)
            throw message;
    });
};

Tapestry.Validator.hvEmail = function (field, message) {
    var atom = "[a-z0-9!#$%&'*+/=?^_`{|}~-]+";
    var email = new RegExp("^" + atom + "(\\." + atom + ")*@(" + atom + "(\\." + atom + ")*"
        + "|\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])$", "i");

    field.addValidator(function (value) {
        if (!email.test(value))
            throw message;
    });
};
