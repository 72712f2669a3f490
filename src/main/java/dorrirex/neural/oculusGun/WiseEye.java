/*
 * A guess-factor gun for a Robocode robot. run resets the waves and reads the battlefield size, so
 * it should come before scans. On each scan, BattleInfo refreshes the geometry and the enemy's
 * motion, and waves that have reached the enemy train every predictor and update its score. A
 * feature vector is then built, the gun is aimed at the angle chosen by a new wave, and the bullet
 * is fired and the wave kept only if enough energy remains. SCORES runs parallel to PREDICTORS by
 * index.
 */
package dorrirex.neural.oculusGun;

import dorrirex.neural.oculusGun.gun.AbstractPredictor;
import dorrirex.neural.oculusGun.gun.DarkVision;
import dorrirex.neural.oculusMove.MoveUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class WiseEye {

	AdvancedRobot robot;
	public final int BINS = 51;
	public final ArrayList<AbstractPredictor> PREDICTORS = new ArrayList<AbstractPredictor>();
	public final ArrayList<Double> SCORES = new ArrayList<Double>();

	public final double SCORE_DECAY = 0.99;
	/**
	 * This is the score reached when every wave scores 1, since the decayed sum approaches
	 * 1/(1-0.99) = 100; the score divided by it is the share of a perfect record.
	 */
	public final double MAX_SCORE = 99.99999999999991;
	public final double SURVIVALIST_TRESHOLD = 2;

	/* Main Units */
	ArrayList<Wave> waves = new ArrayList<Wave>();
	FirePowerChooser firePowerChooser = new FirePowerChooser();
	BattleInfo battleInfo = new BattleInfo(this);

	public double shotsTaken = 0;
	public double bulletHitBullet = 0;
	

	int lastGF = 25;

	public WiseEye(AdvancedRobot robot) {
		this.robot = robot;

		for(int i = 0; i < 2; i++) PREDICTORS.add(new DarkVision(BINS));
		
		for (int i = 0; i < PREDICTORS.size(); i++) {
			SCORES.add(0d);
		}
		System.out.println("WiseEye 1.4 Ready");
	}

	public void run() {
		waves = new ArrayList<Wave>();
		battleInfo = new BattleInfo(this);
		battleInfo.run();
	}

	public void onScannedRobot(ScannedRobotEvent e) {

		battleInfo.onScannedRobot(e);
		updateWaves();

		double gunHeat = robot.getGunHeat();
		int lateralDir = battleInfo.lateralDirection;
		double firePower = firePowerChooser.firePower();
		double bulletSpeed = 20 - (3 * firePower);
		// The gun fires only when it is cool and the remaining turn is below 18/(distance-18)
		// radians, which is about 0.047 at a distance of 400.
		boolean fireThisTick = gunHeat == 0 && Math.abs(robot.getGunTurnRemainingRadians()) < 18 / (battleInfo.distance-18) ;

		Wave w = new Wave(firePower, battleInfo.location, battleInfo.enemyLocation, lateralDir, fireThisTick);
		// Each feature is scaled to roughly 0..1, using 8 for lateral speed and 16 for advancing
		// speed; the two escape-angle features are each wall-limited MEA as a share of the wave's
		// full MEA, and getMEA(1) is taken in the enemy's current lateral direction.
		double[] data = new double[] { Math.abs(battleInfo.lateralVelocity) / 8,
				MoveUtils.limit(0, (battleInfo.lateralAcceleration + 1) / 3, 1),
				battleInfo.advancingVelocity / 16 + 0.5, battleInfo.distance / bulletSpeed / 91,
				Math.min(battleInfo.getMEA(1), w.maxEscapeAngle) / w.maxEscapeAngle,
				Math.min(battleInfo.getMEA(-1), w.maxEscapeAngle) / w.maxEscapeAngle,
				1 / (1 + 0.1 * battleInfo.timeSinceDeceleration), battleInfo.getLateralDistanceLastX(10) / 80 };
		w.setData(data);
		w.setBins(predictBins(data));
		ArrayList<Object> guessFactors = new ArrayList<Object>();
		for (int i = 0; i < PREDICTORS.size(); i++)
			guessFactors.add(MoveUtils.getMostVisitedBin(PREDICTORS.get(i).predict(data)));
		w.setInformation(guessFactors);
		double fireAngle = w.getFireAngle();
		// When over 30% of shots have hit bullets, up to 9/distance radians of random offset is
		// added. Before any shot, 0/0 gives NaN, the comparison is false and no offset is added.
		robot.setTurnGunRightRadians(Utils.normalRelativeAngle(fireAngle - robot.getGunHeadingRadians())
				+ ((bulletHitBullet / shotsTaken) > 0.3 ? (Math.random() * 9 / battleInfo.distance) : 0));

		// The gun fires, and a wave is recorded, only if energy would stay above 2 after the shot.
		if (battleInfo.botEnergy - firePower > SURVIVALIST_TRESHOLD) {
			if (fireThisTick) {
				shotsTaken++;
				robot.setFire(firePower);
			}
			if (battleInfo.botEnergy - firePower > 0)
				waves.add(w);
		}

		onTick();

	}

	public void updateWaves() {
		for (int i = 0; i < waves.size(); i++) {
			Wave w = waves.get(i);
			boolean remove = w.update(battleInfo.enemyLocation);
			if (remove) {
				int bin = w.getBin(battleInfo.enemyLocation);
				for (int j = 0; j < PREDICTORS.size(); j++) {
					PREDICTORS.get(j).wavePassed(w.data, bin, w.real);
					if (w.real) {
						lastGF = bin;
						// The score gain is 1/((predicted - actual)^2 + 1), so a hit on the exact
						// bin adds 1 and a miss by 2 bins adds 0.2.
						double scoreIncreasement = 1
								/ (Math.pow(((int) w.information.get(j)) - bin, 2) + 1);
						SCORES.set(j, (SCORES.get(j) * SCORE_DECAY) + scoreIncreasement);
					}
				}
				waves.remove(i);
				// This steps back so that the element shifted into slot i by the removal is not
				// skipped.
				i--;
			}
		}
	}

	/**
	 * The bins from all predictors are summed element by element, and each predictor must return
	 * BINS values.
	 */
	public double[] predictBins(double[] data) {
		double[] sumBins = new double[BINS];
		for (int i = 0; i < PREDICTORS.size(); i++) {
			double[] currentBins = PREDICTORS.get(i).predict(data);
			for (int j = 0; j < sumBins.length; j++)
				sumBins[j] += currentBins[j];
		}
		return sumBins;
	}

	public void onTick() {
		for (int i = 0; i < PREDICTORS.size(); i++) PREDICTORS.get(i).onTick();
	}

	public class BattleInfo {

		Point2D.Double location = new Point2D.Double();
		Point2D.Double enemyLocation = new Point2D.Double();
		double battleFieldWidth, battleFieldHeight;
		public double velocity, heading, distance, bearing, botEnergy, enemyEnergy;
		public double relativeAngle;
		public double lateralVelocity, advancingVelocity, lateralAcceleration;
		public int lateralDirection;
		private ArrayList<Double> lateralVelocityList = new ArrayList<Double>();
		public int timeSinceDeceleration;

		public double botHeading;

		public final WiseEye g;

		public BattleInfo(WiseEye g) {
			this.g = g;
		}

		public void run() {
			this.battleFieldWidth = robot.getBattleFieldWidth();
			this.battleFieldHeight = robot.getBattleFieldHeight();
		}

		public void onScannedRobot(ScannedRobotEvent e) {
			timeSinceDeceleration++;
			this.location.setLocation(robot.getX(), robot.getY());
			this.botHeading = robot.getHeadingRadians();
			this.botEnergy = robot.getEnergy();
			this.velocity = e.getVelocity();
			this.heading = e.getHeadingRadians();
			this.bearing = e.getBearingRadians();
			this.distance = e.getDistance();
			this.enemyLocation = MoveUtils.project(location, robot.getHeadingRadians() + bearing, distance);
			this.enemyEnergy = e.getEnergy();
			this.relativeAngle = heading - MoveUtils.absoluteBearing(location, enemyLocation);
			double newLateralVelocity = velocity * Math.sin(relativeAngle);
			// Lateral speed is compared by magnitude, and any drop resets timeSinceDeceleration to
			// 0.
			lateralAcceleration = Math.abs(newLateralVelocity) - Math.abs(this.lateralVelocity);
			if (lateralAcceleration < 0)
				timeSinceDeceleration = 0;
			this.lateralVelocity = newLateralVelocity;
			this.lateralDirection = this.lateralVelocity >= 0 ? 1 : -1;
			this.advancingVelocity = velocity * -Math.cos(relativeAngle);
			lateralVelocityList.add(this.lateralVelocity);
		}

		public double getMEA(int direction) {
			return MoveUtils.getMEA(location, botHeading + bearing, distance, lateralDirection * direction,
					battleFieldWidth, battleFieldHeight);
		}

		public double getLateralDistanceLastX(int x) {
			return MoveUtils.getLateralDistanceLastX(lateralVelocityList, lateralVelocityList.size(), x);
		}

	}

	public class FirePowerChooser {

		public final double BULLET_POWER = 2;

		/**
		 * Power is the smallest of the kill amount, energy/15, 1200/distance, and max(2,
		 * min(500/distance, 3)), and never below 0.1. (enemyEnergy+2)/6 is the power whose damage
		 * 6p-2 matches the enemy's energy. At a distance of 400, with 100 energy on each side, the
		 * result is 2.
		 */
		public double firePower() {
			double robotEnergy = battleInfo.botEnergy;
			double neededAmountToKill;
			if (battleInfo.botEnergy <= 4)
				neededAmountToKill = battleInfo.enemyEnergy / 4;
			else
				neededAmountToKill = (battleInfo.enemyEnergy + 2) / 6;
			return Math.max(
					Math.min(neededAmountToKill,
							Math.min(robotEnergy / 15, Math.min(1200 / battleInfo.distance,
									Math.max(BULLET_POWER, Math.min(500 / battleInfo.distance, 3))))),
					0.1);
		}

	}

	public void onPaint(Graphics2D g) {
		
		g.setColor(Color.GRAY);
		if (!waves.isEmpty()) {
			for (int w = 0; w < waves.size(); w++) {
				Wave wave = waves.get(w);
				if (!wave.real)
					continue;
				Point2D.Double fireLocation = wave.fireLocation;
				double mea = wave.maxEscapeAngle;
				double absoluteBearing = wave.absBearing;
				boolean reverseBins = false;
				if (wave.lateralDirection == 1)
					reverseBins = true;
				double[] normalizedBins = MoveUtils.normalizeBinValues(wave.bins);
				Point2D.Double oldPos = new Point2D.Double();
				for (int i = 0; i < BINS; i++) {
					// Bin i maps to an offset of 2*mea*(i-25)/51, running from about -0.98 mea at
					// bin 0 to +0.98 mea at bin 50. Lower normalized values are drawn up to two
					// wave speeds behind the wavefront.
					double angle = absoluteBearing + (mea * (((i * 1.0 - (BINS / 2)) / BINS) * 2));
					double normalizedVal = normalizedBins[reverseBins ? i : (BINS - 1) - i];
					Point2D.Double guessFactorPos = MoveUtils.project(fireLocation, angle,
							wave.distanceTraveled - wave.waveVelocity * (1.0 - normalizedVal) * 2);
					if (i != 0) {
						g.drawLine((int) guessFactorPos.x, (int) guessFactorPos.y, (int) oldPos.x, (int) oldPos.y);
					}
					oldPos = guessFactorPos;
				}
			}

		}
	}

	public void onBulletHitBullet(BulletHitBulletEvent e) {
		bulletHitBullet++;

	}

	public void onRoundEnded(RoundEndedEvent e) {
		for (int i = 0; i < PREDICTORS.size(); i++) {
			System.out.println(PREDICTORS.get(i).getName() + " Score: " + (SCORES.get(i) / MAX_SCORE));
		}
	}

}
