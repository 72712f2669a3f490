/*
 * One bullet wave: built at firing with the bearing to the target and the escape angle for its
 * speed, advanced by update once a tick, and asked through getBin which bin the target reached.
 * getFireAngle turns the highest bin back into an aiming angle. Bins must be set before getBin or
 * getFireAngle is called.
 */
package dorrirex.neural.oculusGun;

import dorrirex.neural.oculusMove.MoveUtils;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import robocode.util.Utils;

/**
 * A bullet's circle spreading from fireLocation. The middle bin, (bins.length - 1) / 2, lies on
 * absBearing; bin i lies lateralDirection * (i - middle) / middle of maxEscapeAngle away from it.
 */
public class Wave {

	public final Point2D.Double fireLocation;
	public final double absBearing, waveVelocity, maxEscapeAngle;
	public final int lateralDirection;
	public final boolean real;
	public double distanceTraveled = 0;

	public double[] data, bins;
	public ArrayList<Object> information;

	public Wave(double firePower, Point2D.Double fireLocation, Point2D.Double targetLocation, int lateralDirection,
			boolean real) {
		// Copied: the caller's location object changes on later scans.
		this.fireLocation = new Point2D.Double(fireLocation.x, fireLocation.y);
		this.absBearing = MoveUtils.absoluteBearing(fireLocation, targetLocation);
		// Robocode's bullet speed: power 3 gives 11, power 2 gives 14.
		this.waveVelocity = 20 - 3 * firePower;
		this.maxEscapeAngle = MoveUtils.calculateMEA(waveVelocity);
		this.lateralDirection = lateralDirection;
		this.real = real;
	}

	public void setData(double[] data) {
		this.data = data;
	}

	public void setBins(double[] bins) {
		this.bins = bins;
	}

	public void setInformation(ArrayList<Object> information) {
		this.information = information;
	}

	/**
	 * Moves the wave one tick on; true once it has passed the target.
	 */
	public boolean update(Point2D.Double targetLocation) {
		// Adds before comparing, so the first call already counts one tick; at 14 a tick a target
		// 300 away is passed on the 22nd call, at 308.
		distanceTraveled += waveVelocity;
		return distanceTraveled > fireLocation.distance(targetLocation);
	}

	public int getBin(Point2D.Double targetLocation) {
		int middle = (bins.length - 1) / 2;
		double offset = Utils.normalRelativeAngle(MoveUtils.absoluteBearing(fireLocation, targetLocation) - absBearing);
		// Clamped so a target beyond the escape angle lands in the end bins. With 51 bins, 0.4 of
		// the angle and lateralDirection 1 give 25 + 0.4 * 25 = bin 35; with -1, bin 15.
		double guessFactor = MoveUtils.limit(-1, offset / maxEscapeAngle * lateralDirection, 1);
		return (int) Math.round(middle + guessFactor * middle);
	}

	public double getFireAngle() {
		int middle = (bins.length - 1) / 2;
		// Inverse of getBin: best bin 50 of 51 gives absBearing + lateralDirection *
		// maxEscapeAngle.
		return absBearing + lateralDirection * maxEscapeAngle * (MoveUtils.getMostVisitedBin(bins) - middle) / middle;
	}

}
