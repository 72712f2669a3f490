/*
 * Predicts per-bin values from four movement features: lateral speed, advancing velocity, distance
 * and one MEA. They pass through an AllSquare kernel into an 8-input sigmoid network. A passed
 * wave sets 1-targets for bins bin - 4 through bin + 5, trains the network once and enters a queue
 * of at most 50 that drops its oldest entry. onTick retrains on 5 random entries.
 */
package dorrirex.neural.oculusMove.move;

import dorrirex.neural.neuralCore.neurobo.net.MultiLayerPerceptron;
import dorrirex.neural.neuralCore.neurobo.net.Sigmoid;
import dorrirex.neural.neuralCore.neurobo.preprocessing.AllSquare;
import dorrirex.neural.oculusMove.SoftRoll;

import java.util.ArrayList;

public class PredictorSimple extends AbstractPredictor {

    AllSquare kernel = new AllSquare();

    private final MultiLayerPerceptron MLP;

    public final int BINS;

    private final double LEARNING_RATE = 0.05;

    private final int BATCH_SIZE = 1;

    private final double MOMENTUM = 0.9;

    private final double WEIGHT_DECAY = 0;

    private final int HIT_WIDTH = 11;

    private final int HALF_HIT_WIDTH = HIT_WIDTH / 2;

    private final int CAPACITY_1 = 50;

    private final ArrayList<double[]> INPUTS_1 = new ArrayList<>();

    private final ArrayList<double[]> OUTPUTS_1 = new ArrayList<>();

    public PredictorSimple(int bins, int hiddenLayerNeuronNum) {

        this.BINS = bins;

        // The 8 inputs must equal the length kernel.process returns for the four dataPoint values.
        this.MLP = new MultiLayerPerceptron(new int[]{8, hiddenLayerNeuronNum, BINS}, BATCH_SIZE, true, new Sigmoid());
        this.MLP.learningRate(LEARNING_RATE).momentum(MOMENTUM).weightDecay(WEIGHT_DECAY);
    }

    public double[] predict(SoftRoll.BattleInfo battleInfo, double hitRate) {

        return MLP.feedForward(kernel.process(dataPoint(battleInfo)));
    }

    public void wavePassed(SoftRoll.BattleInfo battleInfo, int bin, boolean real) {

        double[] input = kernel.process(dataPoint(battleInfo));
        double[] output = new double[BINS];

        for (int i = -HALF_HIT_WIDTH; i < HALF_HIT_WIDTH; i++) {

            int index = bin - i;

            // Clipping keeps the target inside the array: with BINS 31, bin 30 sets only 26 to 30.
            if (index >= 0 && index < BINS)
                output[index] = 1;
        }

        INPUTS_1.add(input);
        OUTPUTS_1.add(output);

        if (INPUTS_1.size() > CAPACITY_1) {
            INPUTS_1.remove(0);
            OUTPUTS_1.remove(0);
        }

        MLP.backPropogate(input, output);
    }

    public String getName() {
        return "MOVE 1";
    }

    public void onTick() {

        if (!INPUTS_1.isEmpty()) {

            for (int i = 0; i < 5; i++) {

                int index = (int) (Math.random() * INPUTS_1.size());
                MLP.backPropogate(INPUTS_1.get(index), OUTPUTS_1.get(index));
            }
        }
    }

    public double[] dataPoint(SoftRoll.BattleInfo battleInfo) {

        // Velocities map into [0, 1] for speeds within 8; distance is divided by 1000 and the MEA
        // by π/2.
        double[] dataPoint = {

                Math.abs(battleInfo.lateralVelocity) / 8.0,
                (battleInfo.advancingVelocity + 8) / 16.0,

                battleInfo.distance / 1000.0,

                battleInfo.getMEA(1) / Math.PI * 2,
        };

        return dataPoint;
    }
}
