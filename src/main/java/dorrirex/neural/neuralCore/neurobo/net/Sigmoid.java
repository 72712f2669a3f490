/*
 * The logistic function squashes any input into 0 to 1; at x = 0 the value is 0.5 and the slope
 * peaks at 0.25.
 */
package dorrirex.neural.neuralCore.neurobo.net;

public class Sigmoid implements ActivationFunction {

	@Override
	public double getValue(double x) {
		return 1 / (1 + Math.exp(-x));
	}

	@Override
	public double getDerivative(double x) {
		double value = getValue(x);
		return value * (1 - value);
	}

}
