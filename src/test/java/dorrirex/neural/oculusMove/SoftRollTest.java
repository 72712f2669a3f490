/*
 * Drives SoftRoll with a stub robot and hand-made scans: an energy drop makes one wave whose hit
 * trains the predictors, and danger on one side turns the orbit the other way.
 */
package dorrirex.neural.oculusMove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;

import org.junit.Test;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.HitByBulletEvent;
import robocode.ScannedRobotEvent;

public class SoftRollTest {

	/**
	 * Answers what Robocode would: a robot at (400, 300) heading north at full speed on an 800 x 600
	 * field; its movement commands are dropped.
	 */
	static class Robot extends AdvancedRobot {
		public double getX() { return 400; }
		public double getY() { return 300; }
		public double getHeadingRadians() { return 0; }
		public double getVelocity() { return 8; }
		public double getBattleFieldWidth() { return 800; }
		public double getBattleFieldHeight() { return 600; }
		public void setTurnRightRadians(double radians) { }
		public void setAhead(double distance) { }
		public void setBack(double distance) { }
	}

	SoftRoll movement = new SoftRoll(new Robot());

	/**
	 * The enemy stands 300 to the west, at (100, 300).
	 */
	void scan(double enemyEnergy) {
		// Bearing -PI/2 from a north heading puts the enemy due west; its heading and velocity are
		// 0.
		movement.onScannedRobot(new ScannedRobotEvent("enemy", enemyEnergy, -Math.PI / 2, 300, 0, 0, false));
	}

	/**
	 * How much more the predictors expect bin than bin 0, for what the enemy saw.
	 */
	double predicted(SoftRoll.BattleInfo battleInfo, int bin) {
		double sum = 0;
		for (int i = 0; i < movement.PREDICTORS.size(); i++) {
			// A hit rate of 1 is passed.
			double[] bins = movement.PREDICTORS.get(i).predict(battleInfo, 1);
			sum += bins[bin] - bins[0];
		}
		return sum;
	}

	@Test
	public void anEnemyShotMakesAWaveAndItsHitTrainsThePredictors() {
		movement.run();
		scan(100);
		// A drop from 100 to 98 is a power-2 shot, speed 20 - 6 = 14.
		scan(98);
		assertEquals(1, movement.waves.size());
		SoftRoll.EnemyWave w = movement.waves.get(0);
		assertEquals(14, w.waveVelocity, 1e-9);
		// Moving north with the enemy west gives lateral velocity -8, hence -1.
		assertEquals(-1, w.lateralDirection);
		// The bullet hits 40 north of where the robot stood, 28 of its 300 ticks out.
		double x = 400 - 300 + 28, y = 300 + 40 * 28 / 300.0;
		int bin = w.getBin(new Point2D.Double(x, y));
		// The hit point lies counter-clockwise of the line to the robot, and lateralDirection -1
		// makes that a positive guess factor.
		assertTrue(bin > 25);
		double before = predicted(w.battleInfo, bin);
		// Power 2 gives the bullet the wave's speed 14, and its 28 from the fire point is within
		// 50 of the 14 the wave has come.
		movement.onHitByBullet(new HitByBulletEvent(0, new Bullet(0, x, y, 2, "enemy", "me", false, 1)));
		// The matched wave is removed.
		assertTrue(movement.waves.isEmpty());
		// Each scan replays what the predictors have learned.
		for (int i = 0; i < 5; i++)
			scan(98);
		assertTrue(predicted(w.battleInfo, bin) > before);
	}

	@Test
	public void turnsAwayFromTheDangerousSide() {
		// JUnit makes a new test object per test, so direction starts at 1.
		movement.run();
		scan(100);
		// A drop of 3 makes a power-3 wave.
		scan(97);
		// Bins below 25 lie south of the robot here, where its orbit in direction 1 leads.
		double[] bins = new double[51];
		for (int i = 0; i < 51; i++)
			bins[i] = i < 25 ? 1 : 0;
		movement.waves.get(0).setBins(bins);
		// Direction 1 now runs into the ones, so -1 is picked.
		scan(97);
		assertEquals(-1, movement.direction);
		for (int i = 0; i < 51; i++)
			bins[i] = 1 - bins[i];
		scan(97);
		assertEquals(1, movement.direction);
	}
}
