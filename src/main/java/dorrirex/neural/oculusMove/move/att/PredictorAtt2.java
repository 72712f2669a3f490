/*
 * Scores each of BINS bins for a movement predictor from a single angle-based feature, getMEA(1).
 * predict runs the Kernel-processed feature through a 2-15-BINS sigmoid network, blurs the outputs
 * in smooth and hands them to MoveUtils.normalizeBinValues. wavePassed keeps a bounded history of
 * feature and one-hot targets and trains on the newest sample. onTick keeps training by replaying
 * random entries of that history.
 */
package dorrirex.neural.oculusMove.move.att;

import dorrirex.neural.neuralCore.neurobo.net.MultiLayerPerceptron;
import dorrirex.neural.neuralCore.neurobo.net.Sigmoid;
import dorrirex.neural.neuralCore.neurobo.preprocessing.Kernel;
import dorrirex.neural.oculusMove.MoveUtils;
import dorrirex.neural.oculusMove.SoftRoll;
import dorrirex.neural.oculusMove.move.AbstractPredictor;

import java.util.ArrayList;

public class PredictorAtt2 extends AbstractPredictor {
    Kernel kernel = new Kernel();

    private final MultiLayerPerceptron MLP;

    public final int BINS;

    private final double LEARNING_RATE = 0.05;
    private final int BATCH_SIZE = 1;
    private final double MOMENTUM = 0.9;
    private final double WEIGHT_DECAY = 0;

    private final int CAPACITY_1 = 30;
    /**
     * Parallel lists: entry k of INPUTS_1 pairs with entry k of OUTPUTS_1, so every add and remove
     * touches both.
     */
    private final ArrayList<double[]> INPUTS_1 = new ArrayList<>();
    private final ArrayList<double[]> OUTPUTS_1 = new ArrayList<>();


    private final double BAND_WIDTH = 3;

    double[] weights = {1};

    public PredictorAtt2(int bins) {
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

        // Only the observed bin is 1 and the rest stay 0. A bin outside 0..BINS-1 throws.
        output[bin] = 1;

        INPUTS_1.add(input);
        OUTPUTS_1.add(output);

        // Caps the history at 30 by removing the oldest entry after the 31st add.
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
                // This gives an index from 0 to size-1, drawn with replacement. Ten draws from 30
                // samples leave most untouched on a given tick.
                int index = (int) (Math.random() * INPUTS_1.size());
                MLP.backPropogate(INPUTS_1.get(index), OUTPUTS_1.get(index));
            }
        }
    }

    private double[] smooth(double[] bins) {
        double[] copyBins = new double[BINS];
        for (int i = 0; i < BINS; i++) {
            for (int j = 0; j < BINS; j++) {
                // Kernel weight is 1/(((i-j)/3)^2+1), so a neighbour 3 bins away counts half and
                // one 6 away counts 0.2. Every output bin therefore gets some share of each raw
                // value.
                copyBins[i] += bins[j] / (sq((i - j) / BAND_WIDTH) + 1);
            }
        }
        return copyBins;
    }

    private double sq(double x) {
        return x * x;
    }

    /**
     * Multiplies by 2/π, so π/2 maps to 1.0 and π/4 to 0.5.
     */
    public double[] dataPoint(SoftRoll.BattleInfo d) {
        return new double[]{(d.getMEA(1)) / Math.PI * 2};
    }
}
