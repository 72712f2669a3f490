/*
 * Checks one back-propagation step against a numeric gradient: each weight is nudged by 1e-6 each
 * way, the half squared error is measured, and the expected weight is the old one minus 0.1 times
 * the central-difference slope. No decay and 1 as the second constructor argument make the step
 * apply at once.
 */
package dorrirex.neural.neuralCore.neurobo.net;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class MultiLayerPerceptronTest {

	@Test
	public void backPropogateStepsDownTheErrorGradientInEveryLayer() {
		MultiLayerPerceptron mlp = new MultiLayerPerceptron(new int[] { 2, 3, 2 }, 1, true, new Sigmoid());
		mlp.learningRate(0.1).weightDecay(0);
		double[] input = { 0.3, -0.8 }, target = { 1, 0 };
		double[][][] expected = new double[2][][];
		for (int l = 0; l < 2; l++) {
			double[][] weights = mlp.layers[l].connections;
			expected[l] = new double[weights.length][weights[0].length];
			for (int i = 0; i < weights.length; i++) {
				for (int j = 0; j < weights[0].length; j++) {
					double weight = weights[i][j];
					weights[i][j] = weight + 1e-6;
					double up = error(mlp, input, target);
					weights[i][j] = weight - 1e-6;
					double down = error(mlp, input, target);
					// Restored before the next nudge, so every slope is taken at the unchanged
					// net.
					weights[i][j] = weight;
					// Errors 0.500002 and 0.499998 give a slope of 2 and a step of -0.2.
					expected[l][i][j] = weight - 0.1 * (up - down) / 2e-6;
				}
			}
		}
		mlp.backPropogate(input, target);
		for (int l = 0; l < 2; l++)
			for (int i = 0; i < expected[l].length; i++)
				assertArrayEquals(expected[l][i], mlp.layers[l].connections[i], 1e-7);
	}

	static double error(MultiLayerPerceptron mlp, double[] input, double[] target) {
		double[] output = mlp.feedForward(input);
		double error = 0;
		// Half the squared error, whose gradient back propagation follows; without the half the
		// slopes would double.
		for (int i = 0; i < output.length; i++) error += (target[i] - output[i]) * (target[i] - output[i]) / 2;
		return error;
	}
}
