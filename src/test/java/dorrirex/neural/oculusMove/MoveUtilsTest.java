/*
 * Pins down the helpers' conventions: bearings clockwise from north with y growing upward, wall
 * distance negative outside the field, limit returning its lower bound when the bounds cross, bins
 * normalised to 0 to 1, the first maximum chosen, a spike smoothed into its neighbours, escape
 * angles, and lateral distance.
 */
package dorrirex.neural.oculusMove;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.util.Arrays;

import org.junit.Test;

public class MoveUtilsTest {

	@Test
	public void bearingAndProjectionAreInverse() {
		Point2D.Double source = new Point2D.Double(100, 100);
		assertEquals(Math.PI / 2, MoveUtils.absoluteBearing(source, new Point2D.Double(200, 100)), 1e-12);
		Point2D.Double target = MoveUtils.project(source, 2, 150);
		assertEquals(2, MoveUtils.absoluteBearing(source, target), 1e-12);
		assertEquals(150, source.distance(target), 1e-9);
	}

	@Test
	public void wallsAndLimits() {
		// The nearest wall decides: x 770 is 30 from the right edge at 800.
		assertEquals(30, MoveUtils.distanceToWall(770, 300, 800, 600), 0);
		// 10 past the top edge gives -10.
		assertEquals(-10, MoveUtils.distanceToWall(400, 610, 800, 600), 0);
		assertEquals(1, MoveUtils.limit(0, 5, 1), 0);
		assertEquals(0, MoveUtils.limit(0, -5, 1), 0);
		// Crossed bounds, 2 over 1: the lower bound wins.
		assertEquals(2, MoveUtils.limit(2, 0.5, 1), 0);
	}

	@Test
	public void binsAreNormalisedPickedAndSmoothed() {
		assertArrayEquals(new double[] { 0, 0.5, 1 }, MoveUtils.normalizeBinValues(new double[] { 2, 4, 6 }), 0);
		// Equal values have no range, so all become 0.
		assertArrayEquals(new double[] { 0, 0 }, MoveUtils.normalizeBinValues(new double[] { 3, 3 }), 0);
		// On a tie the first index wins.
		assertEquals(1, MoveUtils.getMostVisitedBin(new double[] { 0, 5, 5 }));
		// A spike at bin 0 spreads less the further a bin lies from it.
		assertArrayEquals(new double[] { 1, 0.8, 0.5 }, MoveUtils.smooth(new double[] { 1, 0, 0 }, 2), 1e-12);
	}

	@Test
	public void escapeAngles() {
		// Wider than the straight-line escape angle, asin(8 / speed), and narrower for faster bullets.
		assertTrue(MoveUtils.calculateMEA(14) > Math.asin(8.0 / 14));
		assertTrue(MoveUtils.calculateMEA(14) < MoveUtils.calculateMEA(11));
		Point2D.Double source = new Point2D.Double(400, 300);
		// A target 100 east turns north until it is within 18 of the top wall, 110 above the source.
		assertEquals(Math.PI / 2 - Math.acos(0.92), MoveUtils.getMEA(source, Math.PI / 2, 100, -1, 800, 410), 0.08);
		// At 390 east the target starts at x 790, within 18 of the right wall, and gets an angle
		// of 0.
		assertEquals(0, MoveUtils.getMEA(source, Math.PI / 2, 390, 1, 800, 600), 0);
		// Only the first 3 of the 4 velocities count: 5 + 1 - 2 = 4; the later -5 is left out.
		assertEquals(4, MoveUtils.getLateralDistanceLastX(Arrays.asList(5.0, 1.0, -2.0, -5.0), 3, 3), 0);
	}
}
