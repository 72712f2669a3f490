/*
 * Exercises Wave's bin mapping for both lateral directions, when a wave counts as past its target,
 * and that DarkVision learns a bin it is shown repeatedly.
 */
package dorrirex.neural.oculusGun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;

import org.junit.Test;

import dorrirex.neural.oculusGun.gun.DarkVision;
import dorrirex.neural.oculusMove.MoveUtils;

public class WaveTest {

	final Point2D.Double fireLocation = new Point2D.Double(400, 100);
	final Point2D.Double target = new Point2D.Double(400, 400);

	@Test
	public void binsFollowTheLateralDirectionAndTheGunFiresAtTheBest() {
		for (int lateralDirection : new int[] { 1, -1 }) {
			Wave w = new Wave(3, fireLocation, target, lateralDirection, true);
			double[] bins = new double[51];
			bins[50] = 1;
			w.setBins(bins);
			assertEquals(11, w.waveVelocity, 0);
			// The target itself has offset 0: the middle bin, 25.
			assertEquals(25, w.getBin(target));
			// 0.4 of the escape angle clockwise, then far beyond it both ways.
			assertEquals(lateralDirection == 1 ? 35 : 15, w.getBin(MoveUtils.project(fireLocation, w.maxEscapeAngle * 0.4, 300)));
			// Bearings of 2 and -2 radians lie beyond the escape angle, so the clamp gives the end
			// bins.
			assertEquals(lateralDirection == 1 ? 50 : 0, w.getBin(MoveUtils.project(fireLocation, 2, 300)));
			assertEquals(lateralDirection == 1 ? 0 : 50, w.getBin(MoveUtils.project(fireLocation, -2, 300)));
			// bins[50] = 1 makes 50 the best bin, one full escape angle out; absBearing is 0
			// because the target is due north.
			assertEquals(lateralDirection * w.maxEscapeAngle, w.getFireAngle(), 1e-12);
		}
	}

	@Test
	public void passesTheTargetAfterItsDistanceAtItsSpeed() {
		Wave w = new Wave(2, fireLocation, target, 1, true);
		// 21 ticks take it 294 of the 300.
		for (int tick = 1; tick <= 21; tick++)
			assertFalse(w.update(target));
		// The 22nd tick reaches 308.
		assertTrue(w.update(target));
	}

	@Test
	public void darkVisionLearnsTheBinItIsShown() {
		DarkVision net = new DarkVision(51);
		double[] data = { 0.5, 0.3, 0.5, 0.4, 0.8, 0.6, 1, 0.2 };
		// Thirty passes of bin 40, each followed by onTick, are enough for it to top the
		// prediction.
		for (int i = 0; i < 30; i++) {
			net.wavePassed(data, 40, true);
			net.onTick();
		}
		assertEquals(40, MoveUtils.getMostVisitedBin(net.predict(data)));
	}
}
