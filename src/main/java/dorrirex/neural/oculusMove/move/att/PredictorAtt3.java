/*
 * Scores each of BINS bins for a movement predictor from one feature, lateral acceleration. A
 * prediction runs the Kernel-processed feature through a 2-15-BINS sigmoid network, smooths the
 * outputs over neighbouring bins and normalizes them through MoveUtils.normalizeBinValues. Each
 * passed wave adds a one-hot sample to a history of 30 and triggers one training step. onTick adds
 * ten more steps drawn at random from that history.
 */
package dorrirex.neural.oculusMove.move.att;

import dorrirex.neural.neuralCore.neurobo.net.MultiLayerPerceptron;
import dorrirex.neural.neuralCore.neurobo.net.Sigmoid;
import dorrirex.neural.neuralCore.neurobo.preprocessing.Kernel;
import dorrirex.neural.oculusMove.MoveUtils;
import dorrirex.neural.oculusMove.SoftRoll;
import dorrirex.neural.oculusMove.move.AbstractPredictor;

import java.util.ArrayList;

public class PredictorAtt3 extends AbstractPredictor {
    Kernel kernel = new Kernel();

    private final MultiLayerPerceptron MLP;

    public final int BINS;

    private final double LEARNING_RATE = 0.05;
    private final int BATCH_SIZE = 1;
    private final double MOMENTUM = 0.9;
    private final double WEIGHT_DECAY = 0;

    private final int CAPACITY_1 = 30;
    /**
     * The two lists stay the same length and aligned by index. An input at position k trains
     * against the output at position k.
     */
    private final ArrayList<double[]> INPUTS_1 = new ArrayList<>();
    private final ArrayList<double[]> OUTPUTS_1 = new ArrayList<>();


    private final double BAND_WIDTH = 3;

    double[] weights = {1};

    public PredictorAtt3(int bins) {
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

        // Builds a one-hot target at the observed bin. Any bin below 0 or at least BINS throws.
        output[bin] = 1;

        INPUTS_1.add(input);
        OUTPUTS_1.add(output);

        // Once size exceeds 30, the oldest sample (index 0) leaves both lists, so the history
        // holds the 30 newest waves.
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
                // Math.random lies in [0,1), so the cast index is always below size. The same
                // sample may be picked several times in one tick.
                int index = (int) (Math.random() * INPUTS_1.size());
                MLP.backPropogate(INPUTS_1.get(index), OUTPUTS_1.get(index));
            }
        }
    }

    private double[] smooth(double[] bins) {
        double[] copyBins = new double[BINS];
        for (int i = 0; i < BINS; i++) {
            for (int j = 0; j < BINS; j++) {
                // Each bin sums all raw outputs with weights falling off as 1/(((i-j)/3)^2+1): 1,
                // 0.5 and 0.2 at distances 0, 3 and 6. The double BAND_WIDTH keeps the division
                // fractional.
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
        // Shifts by 2 and divides by 3, so -2 maps to 0, 1 maps to 1.0 and 0 maps to about 0.67.
        return new double[]{(d.lateralAcceleration + 2.0) / 3.0};
    }
}
