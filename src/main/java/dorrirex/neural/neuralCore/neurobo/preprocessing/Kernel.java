/*
 * Replaces each value with its square and appends the sum of those squares, so [1, 2] becomes [1,
 * 4, 5].
 */
package dorrirex.neural.neuralCore.neurobo.preprocessing;

public class Kernel extends PreprocessingAlgorithm {

	@Override
	public double[] process(double[] rawData) {
		double[] processedData = new double[rawData.length+1];
		double sum = 0;
		for(int i = 0; i < rawData.length; i++) {
			processedData[i] = Math.pow(rawData[i], 2);
			sum += rawData[i] * rawData[i];
		}
		processedData[rawData.length] = sum;
		return processedData;
	}

}
