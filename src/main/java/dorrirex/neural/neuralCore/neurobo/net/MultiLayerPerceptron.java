/*
 * A fully connected feed-forward network, trained one sample at a time, that applies its summed
 * gradients only once every batchSize samples. The constructor builds one weight matrix per pair
 * of adjacent layer sizes. feedForward passes the input through each layer, appending a constant 1
 * first when bias is on. backPropogate runs that forward pass, sends the error back layer by layer
 * to add to each layer's gradient, and then updates every layer once the batch is full.
 */
package dorrirex.neural.neuralCore.neurobo.net;

public class MultiLayerPerceptron {

	double learningRate = 0.1, momentum = 0.9;
	/**
	 * This multiplies every weight after each update. The default of 1 leaves weights unscaled,
	 * and the setter stores one minus the rate it is given, so 0.01 gives 0.99.
	 */
	double weightDecay = 1;
	int batchSize = 5, batchCounter = 0;
	
	boolean bias;

	Layer[] layers;
	
	ActivationFunction func;
	
	public MultiLayerPerceptron(int[] layers,int batchSize,boolean bias,ActivationFunction func) {
		this.batchSize = batchSize;
		this.bias = bias;
		int b = bias ? 1 : 0;
		this.layers = new Layer[layers.length-1];
		// When bias is on, each layer gets one extra input row; for sizes {2,3,1} this gives a 3x3
		// and a 4x1 weight matrix.
		for(int i = 0; i < layers.length-1; i++) this.layers[i] = new Layer(layers[i]+b,layers[i+1]);
		this.func = func;
	}
	
	public MultiLayerPerceptron learningRate(double learningRate) {
		this.learningRate = learningRate;
		return this;
	}
	
	public MultiLayerPerceptron momentum(double momentum) {
		this.momentum = momentum;
		return this;
	}
	
	public MultiLayerPerceptron weightDecay(double weightDecay) {
		this.weightDecay = 1 - weightDecay;
		return this;
	}
	
	public double[] feedForward(double[] input) {
		double[] output = input.clone();
		for(int i = 0; i < layers.length; i++) {
			output = layers[i].feedForwardL(bias ? addBias(output) : output);
		}
		return output;
	}
	
	public void backPropogate(double[] input,double[] output) {
		batchCounter++;
		// The forward pass must come first, because it fills each layer's latestInput and latestH,
		// which addGradient and calculateH read below.
		double[] prediction = feedForward(input);
		double[] error = new double[output.length];
		for(int i = 0; i < error.length; i++) error[i] = output[i] - prediction[i];
		layers[layers.length-1].addGradient(error);
		for(int i = layers.length-2; i >= 0; i--) {
			// When bias is on, the returned error has one entry per input row, bias row included;
			// addGradient reads only as many entries as the layer has outputs, so the bias entry
			// is dropped.
			error = layers[i+1].calculateH(error);
			layers[i].addGradient(error);
		}
		if(batchCounter >= batchSize) {
			batchCounter = 0;
			for(int i = 0; i < layers.length; i++) layers[i].update();
		}
	}
	
	public double[] addBias(double[] data) {
		double[] dataWithBias = new double[data.length+1];
		for(int i = 0; i < dataWithBias.length-1; i++) dataWithBias[i] = data[i];
		dataWithBias[data.length] = 1;
		return dataWithBias;
	}
	
	public class Layer {

		boolean bias;
		
		double[][] connections, gradient, momentumL;
		double[] latestInput, latestH;
		
		public Layer(int layerInputNum,int layerOutputNum) {
			connections = new double[layerInputNum][layerOutputNum];
			for(int i = 0; i < layerInputNum; i++) {
				for(int j = 0; j < layerOutputNum; j++) {
					connections[i][j] = Math.random() * 2 - 1;
				}
			}
			momentumL = new double[layerInputNum][layerOutputNum];
			gradient = new double[layerInputNum][layerOutputNum];
			latestH = new double[layerOutputNum];
		}
		
		public boolean bias() {
			return bias;
		}
		
		public double[] feedForwardL(double[] input) {
			latestInput = input.clone();
			double[] output = new double[connections[0].length];
			for(int i = 0; i < output.length; i++) {
				for(int j = 0; j < input.length; j++) {
					output[i] += input[j] * connections[j][i];
				}
				// The derivative of func is cached at the weighted sum before activation, for use
				// in both backward steps.
				latestH[i] = func.getDerivative(output[i]);
				output[i] = func.getValue(output[i]);
			}
			return output;
		}
		
		public double[] calculateH(double[] error) {
			double[] inputError = new double[connections.length];
			for(int i = 0; i < inputError.length; i++) {
				for(int j = 0; j < connections[0].length; j++) {
					inputError[i] += error[j] * latestH[j] * connections[i][j];
				}
			}
			return inputError;
		}
		
		public void addGradient(double[] error) {
			for(int i= 0; i < connections.length; i++) {
				for(int j = 0; j < connections[0].length;j++) {
					gradient[i][j] += learningRate * error[j] * latestInput[i] * latestH[j];
				}
			}
		}
		
		public void update() {
			for(int i= 0; i < connections.length; i++) {
				for(int j = 0; j < connections[0].length;j++) {
					// This adds the batch's summed gradient plus the previous momentum step, then
					// stores the new momentum as this gradient plus the decayed old momentum, and
					// clears the gradient for the next batch.
					connections[i][j] += gradient[i][j] + momentumL[i][j] ;
					connections[i][j] *= weightDecay;
					momentumL[i][j] = (gradient[i][j] + (momentumL[i][j] * momentum));
					gradient[i][j] = 0;
				}
			}
		}
		
	}
	
}
