const test = require("node:test");
const assert = require("node:assert");
const fs = require("node:fs");
const path = require("node:path");

globalThis.Tapestry = { Validator: {} };
eval(fs.readFileSync(path.join(__dirname,
    "../../main/resources/com/googlecode/velvarex/hibernate/hv-validators.js"), "utf8"));

function check(name, constraint) {
    const field = { addValidator(validator) { this.validator = validator; } };
    Tapestry.Validator[name](field, name + " broken", constraint);
    return field.validator;
}

test("each client check passes a good value and throws its message for a bad one", () => {
    const cases = [
        ["hvPattern", JSON.stringify({ regexp: "[a-z]+", flags: "im" }), "Abc", ["ab1"]],
        ["hvDigits", JSON.stringify({ integer: 3, integerDigits: 3, fraction: 2, fractionalDigits: 2 }),
            "0012.34", ["1234", "1.234", "1a"]],
        ["hvLength", JSON.stringify({ min: 2, max: 4 }), "abc", ["a", "abcde"]],
        ["hvEmail", undefined, "a.b@example.org", ["a@b@c"]],
    ];
    for (const [name, constraint, good, bads] of cases) {
        const validator = check(name, constraint);
        validator(good);
        for (const bad of bads)
            assert.throws(() => validator(bad), (thrown) => thrown === name + " broken", name + " " + bad);
    }
});
