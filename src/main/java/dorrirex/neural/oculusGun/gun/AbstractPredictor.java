/*
 * Gun-side bin predictor working on feature arrays, unlike the movement predictors, which take a
 * BattleInfo.
 */
package dorrirex.neural.oculusGun.gun;

/**
 * predict scores each bin for a wave's features. wavePassed trains on the bin the wave reached,
 * and onTick replays stored samples.
 */
public abstract class AbstractPredictor {

    public abstract double[] predict(double[] data);

    public abstract void wavePassed(double[] data, int bin, boolean real);

    public abstract void onTick();

    public abstract String getName();
}
