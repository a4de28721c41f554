/*
 * Raises its input to a fixed exponent with Math.pow; parseSyntaxTree builds one for a numeric
 * power written on a function name.
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class PowerFunction implements DoubleUnaryOperator {
	public final double exponent;

	public PowerFunction(double exponent) {
		this.exponent = exponent;
	}

	@Override
	public final double applyAsDouble(double value) {
		return Math.pow(value, exponent);
	}
}
