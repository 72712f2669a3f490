/*
 * Doubles the feature vector into the raw values followed by their squares, so [1, 2] becomes [1,
 * 2, 1, 4].
 */
package dorrirex.neural.neuralCore.neurobo.preprocessing;

public class AllSquare extends PreprocessingAlgorithm {

	@Override
	public double[] process(double[] rawData) {
		double[] processedData = new double[rawData.length*2];
		for(int i= 0; i < rawData.length; i++) {
			processedData[i] = rawData[i];
			processedData[i + rawData.length] = rawData[i] * rawData[i];
		}
		return processedData;
	}

}
