/*
 * Tests the perceptron from outside: 2000 alternating steps learn a two-pattern mapping; with 3 as
 * the second constructor argument, weights change only on every third sample and then fully decay;
 * and AllSquare yields the inputs followed by their squares.
 */
package dorrirex.neural.neuralCore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import dorrirex.neural.neuralCore.neurobo.net.MultiLayerPerceptron;
import dorrirex.neural.neuralCore.neurobo.net.Sigmoid;
import dorrirex.neural.neuralCore.neurobo.preprocessing.AllSquare;
import dorrirex.neural.neuralCore.neurobo.preprocessing.Kernel;

public class NeuralCoreTest {

	@Test
	public void learnsAMappingThroughBackPropogate() {
		// Two inputs, five hidden, two outputs.
		MultiLayerPerceptron mlp = new MultiLayerPerceptron(new int[] { 2, 5, 2 }, 1, true, new Sigmoid());
		mlp.learningRate(0.5).momentum(0.5).weightDecay(0);
		double[][] inputs = { { 1, 0 }, { 0, 1 } };
		double[][] outputs = { { 1, 0 }, { 0, 1 } };
		// i % 2 alternates the samples so neither dominates the last steps.
		for (int i = 0; i < 2000; i++)
			mlp.backPropogate(inputs[i % 2], outputs[i % 2]);
		for (int i = 0; i < 2; i++) {
			double[] prediction = mlp.feedForward(inputs[i]);
			assertEquals(outputs[i][0], prediction[0], 0.1);
			assertEquals(outputs[i][1], prediction[1], 0.1);
		}
	}

	@Test
	public void changesWeightsOnlyAtTheEndOfABatchAndThenDecaysThem() {
		MultiLayerPerceptron mlp = new MultiLayerPerceptron(new int[] { 2, 3, 1 }, 3, true, new Sigmoid());
		// A decay of 1 keeps nothing of the weights, so every input then gives sigmoid(0).
		mlp.learningRate(0.5).weightDecay(1);
		double[] input = { 1, 0.5 };
		double before = mlp.feedForward(input)[0];
		// Two samples into a batch of three leave the output exactly as it was.
		mlp.backPropogate(input, new double[] { 1 });
		mlp.backPropogate(input, new double[] { 1 });
		assertEquals(before, mlp.feedForward(input)[0], 0);
		mlp.backPropogate(input, new double[] { 1 });
		assertEquals(0.5, mlp.feedForward(input)[0], 0);
		// A different input also gives 0.5, so no bias is left either.
		assertEquals(0.5, mlp.feedForward(new double[] { -3, 2 })[0], 0);
	}

	@Test
	public void preprocessingTurnsFeaturesIntoNetInput() {
		assertArrayEquals(new double[] { 1, 4, 5 }, new Kernel().process(new double[] { 1, 2 }), 0);
		// AllSquare gives 1 and -2, then their squares 1 and 4.
		assertArrayEquals(new double[] { 1, -2, 1, 4 }, new AllSquare().process(new double[] { 1, -2 }), 0);
	}
}
