/*
 * Connects Robocode's events to one gun and one movement object that outlive each round: run()
 * resets them, every scan feeds both, hits and bullet collisions train them, and only the gun gets
 * round ends and painting.
 */
package dorrirex.neural;

import dorrirex.neural.oculusGun.WiseEye;
import dorrirex.neural.oculusMove.SoftRoll;

import java.awt.Graphics2D;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.HitByBulletEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * The robot: WiseEye aims and fires, SoftRoll moves, and the radar stays on the enemy.
 */
public class Oculus extends AdvancedRobot {

	// Made once so that what the nets learn lasts the whole battle; run() resets each round.
	static WiseEye gun;
	static SoftRoll movement;

	public void run() {
		if (gun == null) {
			gun = new WiseEye(this);
			movement = new SoftRoll(this);
		}
		// Lets the body turn without dragging the gun, and the gun without dragging the radar, so
		// movement turns cannot spoil aim or the radar lock.
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);
		gun.run();
		movement.run();
		// Spins until the enemy is first scanned; each scan then sets a much narrower radar turn.
		while (true)
			turnRadarRightRadians(Double.POSITIVE_INFINITY);
	}

	/**
	 * Heading 0, bearing 0.3 and radar heading 0.1 give a radar turn of 2 * 0.2 = 0.4, ending 0.2
	 * past the enemy.
	 */
	public void onScannedRobot(ScannedRobotEvent e) {
		// Turns the radar twice past the enemy so that it is scanned again next turn.
		setTurnRadarRightRadians(
				2 * Utils.normalRelativeAngle(getHeadingRadians() + e.getBearingRadians() - getRadarHeadingRadians()));
		movement.onScannedRobot(e);
		gun.onScannedRobot(e);
	}

	public void onHitByBullet(HitByBulletEvent e) {
		movement.onHitByBullet(e);
	}

	public void onBulletHitBullet(BulletHitBulletEvent e) {
		gun.onBulletHitBullet(e);
		movement.onBulletHitBullet(e);
	}

	public void onRoundEnded(RoundEndedEvent e) {
		gun.onRoundEnded(e);
	}

	public void onPaint(Graphics2D g) {
		gun.onPaint(g);
	}

}
