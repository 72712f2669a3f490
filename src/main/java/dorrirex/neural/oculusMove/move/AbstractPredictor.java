/*
 * Contract for movement predictors: predict returns per-bin values for a BattleInfo, wavePassed
 * trains on the bin a wave reached, onTick runs periodic training, and dataPoint builds the
 * feature vector.
 */
package dorrirex.neural.oculusMove.move;

import dorrirex.neural.neuralCore.CorePredictor;
import dorrirex.neural.oculusMove.SoftRoll;

public abstract class AbstractPredictor {

    public CorePredictor predictor;

    public abstract double[] predict(SoftRoll.BattleInfo battleInfo, double hitRate);

    public abstract void wavePassed(SoftRoll.BattleInfo battleInfo, int bin, boolean real);

    public abstract void onTick();

    public abstract double[] dataPoint(SoftRoll.BattleInfo battleInfo);
}
