/*
 * Maps raw features to net input, possibly of another length.
 */
package dorrirex.neural.neuralCore.neurobo.preprocessing;

public abstract class PreprocessingAlgorithm {

	public abstract double[] process(double[] rawData);

}
