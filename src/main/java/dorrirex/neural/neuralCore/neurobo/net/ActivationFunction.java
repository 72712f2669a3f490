/*
 * An activation function and its slope, for computing outputs and gradients.
 */
package dorrirex.neural.neuralCore.neurobo.net;

public interface ActivationFunction {

	public double getValue(double x);

	/**
	 * Takes the weighted sum before activation, not the activated value.
	 */
	public double getDerivative(double x);

}
