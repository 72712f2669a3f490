/*
 * Each scan records a BattleInfo, turns an enemy energy drop into an EnemyWave scored by every
 * predictor, drops waves that have passed, and surfs the wave closest to arrival. A hit or a
 * bullet collision finds the matching wave and trains all predictors on the bin where the bullet
 * was, and each scan lets them replay through onTick. BattleInfo objects chain to the previous
 * scan and append to the shared lateralVelocityList, which run() clears each round along with the
 * waves.
 */
package dorrirex.neural.oculusMove;

import dorrirex.neural.oculusGun.Wave;
import dorrirex.neural.oculusMove.move.AbstractPredictor;
import dorrirex.neural.oculusMove.move.PredictorAPM;
import dorrirex.neural.oculusMove.move.PredictorComplex;
import dorrirex.neural.oculusMove.move.PredictorSimple;
import dorrirex.neural.oculusMove.move.att.PredictorAtt1;
import dorrirex.neural.oculusMove.move.att.PredictorAtt2;
import dorrirex.neural.oculusMove.move.att.PredictorAtt3;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.HitByBulletEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * Wave surfing: each enemy shot becomes a wave holding the predictors' summed danger per bin, and
 * the robot orbits the enemy the way that the wave's bins call safer.
 */
public class SoftRoll {

	AdvancedRobot robot;
	/**
	 * Odd, so a single middle bin, 25, lies on the line of fire; every predictor gets the same
	 * count so their arrays add bin by bin.
	 */
	public final int BINS = 51;
	public final ArrayList<AbstractPredictor> PREDICTORS = new ArrayList<AbstractPredictor>();

	ArrayList<EnemyWave> waves = new ArrayList<EnemyWave>();
	ArrayList<Double> lateralVelocityList = new ArrayList<Double>();
	BattleInfo battleInfo;

	/**
	 * Doubles, so enemyHits / enemyShots is a real ratio; shots is already at least 1 whenever the
	 * ratio is taken.
	 */
	public double enemyShots = 0;
	public double enemyHits = 0;

	/**
	 * Orbit direction, 1 or -1.
	 */
	int direction = 1;

	public SoftRoll(AdvancedRobot robot) {
		this.robot = robot;
		PREDICTORS.add(new PredictorSimple(BINS, 25));
		PREDICTORS.add(new PredictorComplex(BINS, 25));
		PREDICTORS.add(new PredictorAPM(BINS, 25));
		PREDICTORS.add(new PredictorAtt1(BINS));
		PREDICTORS.add(new PredictorAtt2(BINS));
		PREDICTORS.add(new PredictorAtt3(BINS));
	}

	public void run() {
		waves = new ArrayList<EnemyWave>();
		lateralVelocityList = new ArrayList<Double>();
		// With no previous scan the first scan of a round fires no wave, and its BattleInfo does
		// not chain to last round's.
		battleInfo = null;
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		BattleInfo last = battleInfo;
		battleInfo = new BattleInfo(last, e);
		// Bullet power is 0.1 to 3; the margins absorb rounding in the energy difference.
		double energyDrop = last == null ? 0 : last.enemyEnergy - battleInfo.enemyEnergy;
		if (energyDrop > 0.099 && energyDrop < 3.001) {
			enemyShots++;
			// The enemy fired last tick, from where it stood then, at what it saw then.
			EnemyWave w = new EnemyWave(energyDrop, last);
			// Summed, not averaged; surf only compares two bins of the same wave, so the scale
			// does not matter.
			double[] sumBins = new double[BINS];
			for (int i = 0; i < PREDICTORS.size(); i++) {
				// Gets what the enemy saw and its hit rate so far, e.g. 2 hits in 8 shots gives
				// 0.25.
				double[] currentBins = PREDICTORS.get(i).predict(last, enemyHits / enemyShots);
				for (int j = 0; j < sumBins.length; j++)
					sumBins[j] += currentBins[j];
			}
			w.setBins(sumBins);
			waves.add(w);
		}
		// i-- keeps the index on the wave that slid into the removed slot; a wave goes once it has
		// passed this robot's current location.
		for (int i = 0; i < waves.size(); i++)
			if (waves.get(i).update(battleInfo.location))
				waves.remove(i--);
		surf();
		for (int i = 0; i < PREDICTORS.size(); i++) PREDICTORS.get(i).onTick();
	}

	/**
	 * Picks the wave with the least distance left: 300 away with 100 travelled (200 left) is
	 * surfed before 250 away with 20 travelled (230 left).
	 */
	void surf() {
		EnemyWave surfWave = null;
		for (EnemyWave w : waves)
			if (surfWave == null || w.fireLocation.distance(battleInfo.location) - w.distanceTraveled < surfWave.fireLocation
					.distance(battleInfo.location) - surfWave.distanceTraveled)
				surfWave = w;
		if (surfWave != null) {
			double dangerRight = danger(surfWave, 1), dangerLeft = danger(surfWave, -1);
			// Equal danger keeps the previous direction; with no wave the robot still orbits the
			// current way.
			if (dangerRight != dangerLeft)
				direction = dangerRight < dangerLeft ? 1 : -1;
		}
		double turn = Utils.normalRelativeAngle(orbitAngle(battleInfo.location, direction) - robot.getHeadingRadians());
		// Drives backwards when that is the shorter turn.
		if (Math.abs(turn) > Math.PI / 2) {
			robot.setTurnRightRadians(Utils.normalRelativeAngle(turn + Math.PI));
			// The 100 is renewed every scan, so the robot keeps moving while scans arrive.
			robot.setBack(100);
		} else {
			robot.setTurnRightRadians(turn);
			robot.setAhead(100);
		}
	}

	/**
	 * Reads the summed prediction at the bin where orbiting this way puts the robot when the wave
	 * arrives; higher means a bullet is expected there.
	 */
	double danger(EnemyWave w, int orbitDirection) {
		return w.bins[w.getBin(predictPosition(w, orbitDirection))];
	}

	/**
	 * Where orbiting in orbitDirection brings the robot by the time w reaches it, turning and
	 * changing speed as Robocode's rules allow.
	 */
	Point2D.Double predictPosition(EnemyWave w, int orbitDirection) {
		Point2D.Double position = battleInfo.location;
		double heading = robot.getHeadingRadians(), velocity = robot.getVelocity();
		double distanceTraveled = w.distanceTraveled;
		// Stops when the wave front reaches the predicted position, or after 500 ticks.
		for (int tick = 0; tick < 500 && distanceTraveled < w.fireLocation.distance(position); tick++) {
			double turn = Utils.normalRelativeAngle(orbitAngle(position, orbitDirection) - heading);
			int moveDirection = Math.abs(turn) > Math.PI / 2 ? -1 : 1;
			// Robocode's turn rate: 10 degrees a tick at rest, 4 at speed 8.
			double maxTurn = Math.toRadians(10 - 0.75 * Math.abs(velocity));
			// Turns toward the orbit angle, or toward its opposite when driving backwards.
			heading += MoveUtils.limit(-maxTurn, Utils.normalRelativeAngle(turn + (moveDirection < 0 ? Math.PI : 0)), maxTurn);
			// Speeds up by 1 and slows down by 2 a tick, up to 8.
			velocity = MoveUtils.limit(-8, velocity + (velocity * moveDirection < 0 ? 2 : 1) * moveDirection, 8);
			position = MoveUtils.project(position, heading, velocity);
			distanceTraveled += w.waveVelocity;
		}
		return position;
	}

	/**
	 * Across the line to the enemy, turned toward it until a point 160 ahead stays 18 off the walls.
	 */
	double orbitAngle(Point2D.Double position, int orbitDirection) {
		// With the enemy due west the bearing from it is PI/2, so direction 1 gives PI, due south.
		double angle = MoveUtils.absoluteBearing(battleInfo.enemyLocation, position) + orbitDirection * Math.PI / 2;
		for (int i = 0; i < 60; i++) {
			Point2D.Double ahead = MoveUtils.project(position, angle, 160);
			if (MoveUtils.distanceToWall(ahead.x, ahead.y, robot.getBattleFieldWidth(), robot.getBattleFieldHeight()) >= 18)
				break;
			// Sixty steps of 0.05 allow up to 3 radians; if none clears the walls the last angle
			// is used.
			angle += orbitDirection * 0.05;
		}
		return angle;
	}

	public void onHitByBullet(HitByBulletEvent e) {
		// Counted even when no wave matches the bullet.
		enemyHits++;
		learn(e.getBullet());
	}

	public void onBulletHitBullet(BulletHitBulletEvent e) {
		// getHitBullet is the enemy's bullet; getBullet would be this robot's own.
		learn(e.getHitBullet());
	}

	/**
	 * Trains every predictor on the bin of the enemy bullet's wave where the bullet stopped.
	 */
	void learn(Bullet bullet) {
		Point2D.Double bulletLocation = new Point2D.Double(bullet.getX(), bullet.getY());
		for (int i = 0; i < waves.size(); i++) {
			EnemyWave w = waves.get(i);
			// The bullet's wave has its speed and has come about as far.
			if (Math.abs(w.waveVelocity - bullet.getVelocity()) < 0.001
					&& Math.abs(w.distanceTraveled - w.fireLocation.distance(bulletLocation)) < 50) {
				// Read at the bullet's own position, which lies on the wave's circle.
				int bin = w.getBin(bulletLocation);
				for (int j = 0; j < PREDICTORS.size(); j++)
					PREDICTORS.get(j).wavePassed(w.battleInfo, bin, true);
				// Only the first match trains, and its wave is no longer surfed; with no match
				// nothing is learned.
				waves.remove(i);
				return;
			}
		}
	}

	class EnemyWave extends Wave {

		final BattleInfo battleInfo;

		EnemyWave(double firePower, BattleInfo battleInfo) {
			// Fired from the enemy at this robot, so bins are this robot's guess factors as the
			// enemy saw them.
			super(firePower, battleInfo.enemyLocation, battleInfo.location, battleInfo.lateralDirection, true);
			this.battleInfo = battleInfo;
		}
	}

	/**
	 * This robot's motion as the enemy sees it at one scan; later scans make a new one, so a wave
	 * keeps what the enemy saw when it fired.
	 */
	public class BattleInfo {

		Point2D.Double location, enemyLocation;
		public double distance, enemyEnergy;
		public double lateralVelocity, advancingVelocity, lateralAcceleration;
		public int lateralDirection;
		public int timeSinceDeceleration;
		/**
		 * List size when this scan was added, so lateral distances stop at this scan even after
		 * later scans append.
		 */
		final int lateralVelocityCount;

		BattleInfo(BattleInfo last, ScannedRobotEvent e) {
			location = new Point2D.Double(robot.getX(), robot.getY());
			distance = e.getDistance();
			enemyLocation = MoveUtils.project(location, robot.getHeadingRadians() + e.getBearingRadians(), distance);
			enemyEnergy = e.getEnergy();
			// Heading north with the enemy west gives 0 - PI/2 = -PI/2: lateral velocity 8 *
			// sin(-PI/2) = -8, advancing 0; advancing is positive when closing on the enemy.
			double relativeAngle = robot.getHeadingRadians() - MoveUtils.absoluteBearing(enemyLocation, location);
			lateralVelocity = robot.getVelocity() * Math.sin(relativeAngle);
			advancingVelocity = robot.getVelocity() * -Math.cos(relativeAngle);
			// Zero lateral velocity counts as direction 1.
			lateralDirection = lateralVelocity >= 0 ? 1 : -1;
			if (last != null) {
				// On the first scan of a round both stay 0, Java's default.
				lateralAcceleration = Math.abs(lateralVelocity) - Math.abs(last.lateralVelocity);
				// Counts scans since the absolute lateral velocity last dropped.
				timeSinceDeceleration = lateralAcceleration < 0 ? 0 : last.timeSinceDeceleration + 1;
			}
			lateralVelocityList.add(lateralVelocity);
			lateralVelocityCount = lateralVelocityList.size();
		}

		/**
		 * direction 1 asks for the escape angle the way the robot moves sideways, -1 the other
		 * way; walls can shorten it.
		 */
		public double getMEA(int direction) {
			return MoveUtils.getMEA(enemyLocation, MoveUtils.absoluteBearing(enemyLocation, location), distance,
					lateralDirection * direction, robot.getBattleFieldWidth(), robot.getBattleFieldHeight());
		}

		public double getLateralDistanceLastX(int x) {
			return MoveUtils.getLateralDistanceLastX(lateralVelocityList, lateralVelocityCount, x);
		}
	}

}
