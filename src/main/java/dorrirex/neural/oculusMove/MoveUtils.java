/*
 * Static helpers for battlefield geometry and for arrays of per-bin values. Angles put 0 along +y,
 * and a positive angle turns toward +x, so project undoes absoluteBearing. The bin helpers return
 * new arrays rather than changing their input.
 */
package dorrirex.neural.oculusMove;

import java.awt.geom.Point2D;
import java.util.List;

public class MoveUtils {

    /**
     * atan2 takes dx first, so a target straight up in +y gives 0 and one to the right in +x gives
     * π/2.
     */
    public static double absoluteBearing(Point2D.Double source, Point2D.Double target) {
        return Math.atan2(target.x - source.x, target.y - source.y);
    }

    public static Point2D.Double project(Point2D.Double projector, double direction, double distance) {
        return new Point2D.Double(projector.x + Math.sin(direction) * distance, projector.y + Math.cos(direction) * distance);
    }

    public static double distanceToWall(double x, double y, double battleFieldWidth, double battleFieldHeight) {
        // Negative when the point lies outside the field.
        return Math.min(Math.min(x, battleFieldWidth - x), Math.min(y, battleFieldHeight - y));
    }

    public static double limit(double min, double value, double max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Divides each value by the total, so {1, 3} becomes {0.25, 0.75}; a zero total returns all
     * zeros instead of dividing.
     */
    public static double[] probabilizeBinValues(double[] bins) {

        double sum = 0;

        for (int i = 0; i < bins.length; i++)
            sum += bins[i];

        double[] probabilities = new double[bins.length];

        if (sum == 0)
            return probabilities;

        for (int i = 0; i < bins.length; i++)
            probabilities[i] = bins[i] / sum;

        return probabilities;
    }

    public static double sq(double x) {
        return x * x;
    }

    /**
     * Each output bin sums every input bin weighted by 1 / (((i - j) / bandWidth)² + 1), which is
     * 1 for the same bin and 0.5 at bandWidth bins away. The result is not rescaled.
     */
    public static double[] smooth(double[] bins, double bandWidth) {

        int binNum = bins.length;

        double[] copyBins = new double[binNum];

        for (int i = 0; i < binNum; i++)
            for (int j = 0; j < binNum; j++)
                copyBins[i] += bins[j] / (sq((i - j) / bandWidth) + 1);

        return copyBins;
    }

    /**
     * Min-max rescales to [0, 1], so {2, 4, 6} becomes {0, 0.5, 1}; needs at least one element,
     * since bins[0] is read.
     */
    public static double[] normalizeBinValues(double[] bins) {

        int bestIndex = 0;
        int worstIndex = 0;

        for (int i = 1; i < bins.length; i++) {

            double v = bins[i];

            if (v > bins[bestIndex])
                bestIndex = i;
            if (v < bins[worstIndex])
                worstIndex = i;
        }

        double max = bins[bestIndex];
        double min = bins[worstIndex];

        // Equal values would divide by zero, so an all-zero array is returned.
        if (max == min)
            return new double[bins.length];

        max -= min;
        double[] normalizedBins = new double[bins.length];

        for (int i = 0; i < normalizedBins.length; i++)
            normalizedBins[i] = (bins[i] - min) / max;

        return normalizedBins;
    }

    /**
     * Ties keep the lowest index, since only a strictly greater value replaces the best.
     */
    public static int getMostVisitedBin(double[] bins) {

        int mostVisitedBin = 0;

        for (int i = 1; i < bins.length; i++)
            if (bins[i] > bins[mostVisitedBin])
                mostVisitedBin = i;

        return mostVisitedBin;
    }

    public static double calculateMEA(double bulletSpeed) {

        double x = bulletSpeed;
        double xx = x * x;
        double xxx = xx * x;

        double a = 0.0000004626248824;
        double b = -0.00004203721619;
        double c = 0.001571662957;
        double d = -0.03085855208;
        double e = 0.3337262571;
        double f = -0.2893934846;

        // Fifth-degree polynomial in the bullet speed; the asin below gives NaN when its argument
        // leaves [-1, 1].
        double angle = a * xxx * xx + b * xx * xx + c * xxx + d * xx + e * x + f;

        return Math.asin(Math.sin(angle) / (bulletSpeed / 8.0 - Math.cos(angle) / 2.0));
    }

    /**
     * Turns from angle around source, direction being 1 or -1, until the point at distance is
     * within 18 of a wall, and returns the angle turned.
     */
    public static double getMEA(Point2D.Double source, double angle, double distance, int direction,
            double battleFieldWidth, double battleFieldHeight) {
        // Sweeps 8 / distance radians per step, stopping after one full circle.
        double turnPerTick = 8 / distance;
        // Caps the sweep at about one turn: distance 400 gives 0.02 radians per step and about 314
        // steps. Returns 0 when the first point is already within 18 of a wall; the break fires
        // one step past the cap, so mea can slightly exceed 2π.
        double maxIteration = (Math.PI * 2) / turnPerTick;
        double mea = 0;
        Point2D.Double predictedPosition = project(source, angle, distance);
        int iteration = 0;
        while (distanceToWall(predictedPosition.x, predictedPosition.y, battleFieldWidth,
                battleFieldHeight) >= 18) {
            angle += turnPerTick * direction;
            mea += turnPerTick;
            predictedPosition = project(source, angle, distance);
            iteration++;
            if (iteration > maxIteration) {
                break;
            }
        }
        return mea;
    }

    /**
     * Sums the up to x lateral velocities before index end. Signed values cancel when the
     * direction reverses.
     */
    public static double getLateralDistanceLastX(List<Double> lateralVelocityList, int end, int x) {
        double lateralDistance = 0;
        // Starts at 0 when fewer than x values precede end: end 4 with x 10 sums indices 0 to 3.
        for (int i = Math.max(0, end - x); i < end; i++)
            lateralDistance += lateralVelocityList.get(i);
        return Math.abs(lateralDistance);
    }
}
