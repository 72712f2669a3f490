/*
 * Learns per-bin values with a small sigmoid network and predicts them for a new data vector,
 * rescaled so the lowest bin is 0 and the highest is 1. Each passed wave becomes a one-hot target
 * and is trained on once. It is then stored in two replay lists: one holds at most 25 real waves
 * and the other at most 200 waves of any kind. onTick replays 20 random samples, picking either
 * list with even odds.
 */
package dorrirex.neural.oculusGun.gun;

import dorrirex.neural.neuralCore.neurobo.net.MultiLayerPerceptron;
import dorrirex.neural.neuralCore.neurobo.net.Sigmoid;
import dorrirex.neural.neuralCore.neurobo.preprocessing.Kernel;
import dorrirex.neural.oculusMove.MoveUtils;

import java.util.ArrayList;

public class DarkVision extends AbstractPredictor {

    Kernel kernel = new Kernel();

    private final MultiLayerPerceptron MLP;

    public final int BINS;

    private final double LEARNING_RATE = 0.05;

    private final int BATCH_SIZE = 1;

    private final double MOMENTUM = 0.9;

    private final double WEIGHT_DECAY = 0;

    private final int CAPACITY_1 = 25;

    private final int CAPACITY_2 = 200;

    private final ArrayList<double[]> INPUTS_1 = new ArrayList<>();

    private final ArrayList<double[]> OUTPUTS_1 = new ArrayList<>();

    private final ArrayList<double[]> INPUTS_2 = new ArrayList<>();

    private final ArrayList<double[]> OUTPUTS_2 = new ArrayList<>();

    public DarkVision(int bins) {

        this.BINS = bins;

        // Layers are 9 inputs, 25 hidden and BINS outputs, so kernel.process must return 9 values
        // for any data given to predict or wavePassed.
        this.MLP = new MultiLayerPerceptron(new int[]{9, 25, BINS}, BATCH_SIZE, true, new Sigmoid());
        this.MLP.learningRate(LEARNING_RATE).momentum(MOMENTUM).weightDecay(WEIGHT_DECAY);
    }

    public double[] predict(double[] data) {

        return MoveUtils.normalizeBinValues(MLP.feedForward(kernel.process(data)));
    }

    public void wavePassed(double[] data, int bin, boolean real) {

        double[] input = kernel.process(data);
        double[] output = new double[BINS];

        // bin must lie in [0, BINS) or this throws.
        output[bin] = 1.0;

        if (real) {
            INPUTS_1.add(input);
            OUTPUTS_1.add(output);
        }

        INPUTS_2.add(input);
        OUTPUTS_2.add(output);

        // After one add the size is at most CAPACITY + 1, and the drawn index is below CAPACITY,
        // so the sample just added is never the one evicted: with capacity 25, size 26 picks an
        // index from 0 to 24.
        if (INPUTS_1.size() > CAPACITY_1) {
            int index = (int) (Math.random() * CAPACITY_1);
            INPUTS_1.remove(index);
            OUTPUTS_1.remove(index);
        }

        if (INPUTS_2.size() > CAPACITY_2) {
            int index = (int) (Math.random() * CAPACITY_2);
            INPUTS_2.remove(index);
            OUTPUTS_2.remove(index);
        }

        MLP.backPropogate(input, output);
    }

    public String getName() {
        return "GUN 1";
    }

    public void onTick() {

        // Every sample added to INPUTS_1 is also added to INPUTS_2, so this check also keeps the
        // second branch from drawing from an empty list; while only non-real waves have arrived,
        // no replay runs.
        if (!INPUTS_1.isEmpty()) {

            for (int i = 0; i < 20; i++) {

                if (Math.random() < 0.5) {

                    int index = (int) (Math.random() * INPUTS_1.size());
                    MLP.backPropogate(INPUTS_1.get(index), OUTPUTS_1.get(index));
                } else {

                    int index = (int) (Math.random() * INPUTS_2.size());
                    MLP.backPropogate(INPUTS_2.get(index), OUTPUTS_2.get(index));
                }
            }
        }
    }
}
