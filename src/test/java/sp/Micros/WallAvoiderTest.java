/*
 * Checks the WallAvoider robot against SittingDuck in one shared Robocode battle, and also by
 * calling it directly. The class setup plays all rounds once and stores each turn snapshot, the
 * first robot's console output and the sorted results in static fields. The battle tests only read
 * those fields, so they rely on that setup having finished. Placed fixes position, heading and
 * field size, so the wall code can be tested without the engine.
 */
package sp.Micros;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import robocode.BattleResults;
import robocode.control.*;
import robocode.control.events.*;
import robocode.control.snapshot.*;

public class WallAvoiderTest {

    /**
     * This count is also compared with the first-place total, so the robot must win every one of
     * these rounds.
     */
    static final int ROUNDS = 4;
    static RobocodeEngine engine;
    static List<ITurnSnapshot> turns = new ArrayList<ITurnSnapshot>();
    static BattleResults[] results;
    /**
     * Robot 0's console text from every turn of every round is joined, so a message printed in any
     * round will be found.
     */
    static String output = "";

    // One battle for all: WallAvoider starts touching the left wall, facing it, and the radar
    // finds SittingDuck north-east on turn 4; the body then turns and hits the wall at once.
    @BeforeClass
    public static void fight() {
        engine = new RobocodeEngine(new File("target"));
        engine.addBattleListener(new BattleAdaptor() {
            public void onTurnEnded(TurnEndedEvent e) {
                turns.add(e.getTurnSnapshot());
                // Index 0 is WallAvoider because it is listed first in the robot selection.
                output += e.getTurnSnapshot().getRobots()[0].getOutputStreamSnapshot();
            }

            public void onBattleCompleted(BattleCompletedEvent e) {
                results = e.getSortedResults();
            }
        });
        RobotSpecification[] robots = engine.getLocalRepository("sp.Micros.WallAvoider*,sample.SittingDuck");
        // The setups follow the selection order: WallAvoider at x 18 facing west (270), and
        // SittingDuck at (278, 350) facing north.
        RobotSetup[] setups = {new RobotSetup(18.0, 200.0, 270.0), new RobotSetup(278.0, 350.0, 0.0)};
        // The arguments are: 4 rounds, 450 turns of inactivity allowed, gun cooling rate .1, and a
        // sentry border of 100. Passing true makes the call wait until the battle ends, so results
        // is set before any test runs.
        engine.runBattle(new BattleSpecification(new BattlefieldSpecification(800, 600), ROUNDS, 450, .1, 100,
                false, robots, setups), true);
    }

    @AfterClass
    public static void close() {
        engine.close();
    }

    @Test
    public void startPaintsAndSpinsTheRadar() {
        IRobotSnapshot first = turns.get(0).getRobots()[0], second = turns.get(1).getRobots()[0];
        int green = new Color(167, 250, 145).getRGB();
        assertArrayEquals(new int[] {green, green, green, green}, new int[] {second.getBodyColor(),
                second.getGunColor(), second.getRadarColor(), second.getScanColor()});
        assertEquals(first.getBodyHeading(), second.getBodyHeading(), 0);
        // The body heading stays the same while the radar heading changes, which shows that only
        // the radar turns at the start.
        assertNotEquals(first.getRadarHeading(), second.getRadarHeading(), 0.01);
    }

    @Test
    public void fightFiresFullPowerAndWinsEveryRound() {
        boolean fullPower = false;
        for (ITurnSnapshot turn : turns) {
            for (IBulletSnapshot bullet : turn.getBullets()) {
                // Owner index 0 picks out WallAvoider's bullets, and one power 3 bullet in any
                // turn is enough.
                fullPower |= bullet.getOwnerIndex() == 0 && bullet.getPower() == 3.0;
            }
        }
        assertTrue(fullPower);
        // The results are sorted by rank, so index 0 is the winner.
        assertEquals("sp.Micros.WallAvoider*", results[0].getTeamLeaderName());
        assertEquals(ROUNDS, results[0].getFirsts());
        assertTrue(results[0].getBulletDamage() > 0);
    }

    @Test
    public void hitWallReversesAndIsReported() {
        assertTrue(output.contains("I hit a wall"));
        Placed robot = new Placed(18, 200);
        robot.out = System.out;
        robot.onHitWall(null);
        assertEquals(-1, robot.moveDirection);
    }

    @Test
    public void wallSmoothingWidensTheTurnUntilTheProjectionIsInside() {
        // Heading north on 800 x 600 less 20 px: (400, 300 + 200) is inside.
        assertEquals(0.0, new Placed(400, 300).getWallSmoothedTurn(0.0), 1e-9);
        // An enemy right behind gives a goal of -270 degrees: the short way is a quarter turn right.
        assertEquals(Math.PI / 2, new Placed(400, 300).getWallSmoothedTurn(Math.toRadians(-270)), 1e-9);
        // y = 500 + 200 cos(turn) must fall under 580: turn 1.1 gives 590.7, 1.2 gives 572.5.
        assertEquals(1.2, new Placed(400, 500).getWallSmoothedTurn(0.0), 1e-9);
        // Reversing projects south: y = 100 - 200 cos(turn) must rise over 20, turning left.
        Placed reversing = new Placed(400, 100);
        // A direction of -1 makes the projection point backward, which is south at heading 0.
        reversing.moveDirection = -1;
        assertEquals(-1.2, reversing.getWallSmoothedTurn(0.0), 1e-9);
    }

    /**
     * Fixes the position, sets the heading to 0 (north) and sets an 800 by 600 field, so that
     * methods can be called outside a battle.
     */
    static class Placed extends WallAvoider {
        final double x, y;

        Placed(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public double getX() { return x; }
        public double getY() { return y; }
        public double getHeadingRadians() { return 0; }
        public double getBattleFieldWidth() { return 800; }
        public double getBattleFieldHeight() { return 600; }
    }
}
