/*
 * Scores each of BINS bins for a movement predictor from one feature, absolute lateral velocity.
 * predict sends the Kernel-processed feature through a 2-15-BINS sigmoid network, spreads the
 * outputs with smooth, and passes the result to MoveUtils.normalizeBinValues. wavePassed turns the
 * observed bin into a one-hot target, stores it and trains once. onTick replays stored samples for
 * more training.
 */
package dorrirex.neural.oculusMove.move.att;

import dorrirex.neural.neuralCore.neurobo.net.MultiLayerPerceptron;
import dorrirex.neural.neuralCore.neurobo.net.Sigmoid;
import dorrirex.neural.neuralCore.neurobo.preprocessing.Kernel;
import dorrirex.neural.oculusMove.MoveUtils;
import dorrirex.neural.oculusMove.SoftRoll;
import dorrirex.neural.oculusMove.move.AbstractPredictor;

import java.util.ArrayList;

public class PredictorAtt1 extends AbstractPredictor {
    Kernel kernel = new Kernel();

    private final MultiLayerPerceptron MLP;

    public final int BINS;

    private final double LEARNING_RATE = 0.05;
    private final int BATCH_SIZE = 1;
    private final double MOMENTUM = 0.9;
    private final double WEIGHT_DECAY = 0;

    private final int CAPACITY_1 = 30;
    /**
     * INPUTS_1 and OUTPUTS_1 run in parallel: index k in both belongs to the same wave, so they
     * are always added to and trimmed together.
     */
    private final ArrayList<double[]> INPUTS_1 = new ArrayList<>();
    private final ArrayList<double[]> OUTPUTS_1 = new ArrayList<>();


    private final double BAND_WIDTH = 3;

    double[] weights = {1};

    public PredictorAtt1(int bins) {
        this.BINS = bins;
        MLP = new MultiLayerPerceptron(new int[]{2, 15, BINS}, BATCH_SIZE, true, new Sigmoid());
        MLP.learningRate(LEARNING_RATE).momentum(MOMENTUM).weightDecay(WEIGHT_DECAY);
    }

    @Override
    public double[] predict(SoftRoll.BattleInfo data, double hitRate) {
        return MoveUtils.normalizeBinValues(smooth(MLP.feedForward(kernel.process(dataPoint(data)))));
    }

    @Override
    public void wavePassed(SoftRoll.BattleInfo data, int bin, boolean real) {
        double[] input = kernel.process(dataPoint(data));
        double[] output = new double[BINS];

        // The target is one-hot, with only the observed bin set to 1. bin must lie in 0..BINS-1 or
        // this throws.
        output[bin] = 1;

        INPUTS_1.add(input);
        OUTPUTS_1.add(output);

        // Holds at most 30 samples: the 31st add drops index 0, the oldest.
        if (INPUTS_1.size() > CAPACITY_1) {
            INPUTS_1.remove(0);
            OUTPUTS_1.remove(0);
        }
        MLP.backPropogate(input, output);
    }

    public String getName() {
        return "MOVE 1";
    }

    // Replays a few random stored samples each tick.
    @Override
    public void onTick() {
        if (!INPUTS_1.isEmpty()) {
            for (int i = 0; i < 10; i++) {
                // Math.random is in [0,1), so index runs 0..size-1. Draws can repeat, so with 5
                // stored samples each one is replayed about twice per tick.
                int index = (int) (Math.random() * INPUTS_1.size());
                MLP.backPropogate(INPUTS_1.get(index), OUTPUTS_1.get(index));
            }
        }
    }

    private double[] smooth(double[] bins) {
        double[] copyBins = new double[BINS];
        for (int i = 0; i < BINS; i++) {
            for (int j = 0; j < BINS; j++) {
                // Adds every raw output weighted by 1/(((i-j)/3)^2+1): weight 1 at distance 0, 0.5
                // at 3 and 0.2 at 6. (i - j) is an int divided by a double, so nothing is
                // truncated.
                copyBins[i] += bins[j] / (sq((i - j) / BAND_WIDTH) + 1);
            }
        }
        return copyBins;
    }

    private double sq(double x) {
        return x * x;
    }

    @Override
    public double[] dataPoint(SoftRoll.BattleInfo d) {
        // Divides by 8 so a speed of 8 gives 1.0 and 4 gives 0.5. The sign is dropped, so both
        // directions share one input.
        return new double[]{Math.abs(d.lateralVelocity) / 8.0};
    }
}
