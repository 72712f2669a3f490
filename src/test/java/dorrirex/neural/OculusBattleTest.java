/*
 * Runs a real two-round battle against Robocode's SittingDuck and checks that Oculus comes first,
 * deals over 100 bullet damage, prints the gun's ready and score lines, and prints no exception.
 */
package dorrirex.neural;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

public class OculusBattleTest {

	@Test
	public void beatsSittingDuckWithItsGunAndPrintsScores() {
		// target/robocode is Robocode's working folder that the build fills with the robots.
		RobocodeEngine engine = new RobocodeEngine(new File("target/robocode"));
		// Gathers only this robot's console output, turn by turn, from the snapshots.
		StringBuilder console = new StringBuilder();
		// A one-element array lets the anonymous listener store the result in an effectively final
		// local.
		BattleResults[] results = new BattleResults[1];
		engine.addBattleListener(new BattleAdaptor() {
			public void onTurnEnded(TurnEndedEvent e) {
				for (IRobotSnapshot robot : e.getTurnSnapshot().getRobots())
					if (robot.getName().startsWith("dorrirex"))
						console.append(robot.getOutputStreamSnapshot());
			}

			public void onBattleCompleted(BattleCompletedEvent e) {
				// Sorted results put the winner first.
				results[0] = e.getSortedResults()[0];
			}
		});
		// true makes runBattle wait until the battle ends, so results is filled before the
		// asserts.
		engine.runBattle(new BattleSpecification(2, new BattlefieldSpecification(800, 600),
				engine.getLocalRepository("sample.SittingDuck,dorrirex.neural.Oculus*")), true);
		engine.close();

		assertEquals("dorrirex.neural.Oculus*", results[0].getTeamLeaderName());
		assertTrue(results[0].getBulletDamage() > 100);
		assertTrue(console.toString(), console.indexOf("WiseEye 1.4 Ready") >= 0);
		assertTrue(console.toString(), console.indexOf("GUN 1 Score: ") >= 0);
		// Checking the whole output catches exceptions the robot printed.
		assertFalse(console.toString(), console.toString().contains("Exception"));
	}
}
