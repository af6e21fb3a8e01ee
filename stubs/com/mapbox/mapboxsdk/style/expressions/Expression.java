// Stand-in for the Mapbox Maps SDK 6.x style Expression (the served SDK needs native
// libmapbox-gl.so, which can't load here): expressions callers build, evaluated in Java.
package com.mapbox.mapboxsdk.style.expressions;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;

public class Expression {
    private final String operator;
    private final Object[] arguments;

    private Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static Expression literal(Object value) {
        return new Expression("literal", value);
    }

    public static Expression color(int color) {
        // The SDK turns the int's channels into an rgba colour expression. This stub keeps the raw
        // int as the literal value.
        return new Expression("literal", color);
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    public static Expression has(String key) {
        return new Expression("has", key);
    }

    public static Expression eq(Expression compareOne, Number compareTwo) {
        return new Expression("==", compareOne, compareTwo);
    }

    public static Expression eq(Expression compareOne, String compareTwo) {
        return new Expression("==", compareOne, compareTwo);
    }

    public static Expression eq(Expression compareOne, boolean compareTwo) {
        return new Expression("==", compareOne, compareTwo);
    }

    public static Expression neq(Expression compareOne, Number compareTwo) {
        return new Expression("!=", compareOne, compareTwo);
    }

    public static Expression lt(Expression compareOne, Number compareTwo) {
        return new Expression("<", compareOne, compareTwo);
    }

    public static Expression all(Expression... input) {
        return new Expression("all", (Object[]) input);
    }

    public static Expression any(Expression... input) {
        return new Expression("any", (Object[]) input);
    }

    public static Stop stop(Object stop, Object value) {
        return new Stop(stop, value);
    }

    /** The output of the first stop whose label equals the input, else the default output. */
    public static Expression match(Expression input, Expression defaultOutput, Stop... stops) {
        return new Expression("match", input, defaultOutput, stops);
    }

    /** Value of this expression for the feature (the stand-in's own evaluator). */
    public Object evaluate(Feature feature) {
        switch (operator) {
            case "literal":
                return arguments[0];
            case "get":
                JsonElement value = feature.getProperty((String) arguments[0]);
                // Object and array properties evaluate to null here. In the style specification,
                // get returns such values as they are.
                if (value == null || !value.isJsonPrimitive()) {
                    return null;
                }
                JsonPrimitive primitive = value.getAsJsonPrimitive();
                return primitive.isNumber() ? primitive.getAsNumber()
                        : primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString();
            case "has":
                return feature.hasProperty((String) arguments[0]);
            case "==":
                return same(valueOf(arguments[0], feature), valueOf(arguments[1], feature));
            case "!=":
                return !same(valueOf(arguments[0], feature), valueOf(arguments[1], feature));
            case "<":
                Object one = valueOf(arguments[0], feature);
                return one instanceof Number && ((Number) one).doubleValue() < ((Number) arguments[1]).doubleValue();
            case "match":
                Object input = valueOf(arguments[0], feature);
                for (Stop stop : (Stop[]) arguments[2]) {
                    if (same(input, stop.value)) {
                        return valueOf(stop.output, feature);
                    }
                }
                return valueOf(arguments[1], feature);
            default: // all, any
                boolean all = operator.equals("all");
                for (Object argument : arguments) {
                    if (Boolean.TRUE.equals(valueOf(argument, feature)) != all) {
                        return !all;
                    }
                }
                return all;
        }
    }

    private static Object valueOf(Object argument, Feature feature) {
        return argument instanceof Expression ? ((Expression) argument).evaluate(feature) : argument;
    }

    private static boolean same(Object one, Object two) {
        if (one instanceof Number && two instanceof Number) {
            return ((Number) one).doubleValue() == ((Number) two).doubleValue();
        }
        return one != null && one.equals(two);
    }

    public static class Stop {
        private final Object value;
        private final Object output;

        public Stop(Object value, Object output) {
            this.value = value;
            this.output = output;
        }
    }
}
