/*
 * Computes cotangent as 1.0 divided by Math.tan, so a zero tangent yields an infinite result.
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class CotangentFunction implements DoubleUnaryOperator {

	@Override
	public final double applyAsDouble(double value) {
		return 1.0d / Math.tan(value);
	}

}
