/*
 * A Robocode robot that sweeps its radar until it sees an opponent, then on each scan re-aims the
 * radar at it, circles roughly sideways to it and fires with a lead. run sets colours, decouples
 * the gun and radar, and loops. onScannedRobot drives all movement and aiming, passing its turn
 * through getWallSmoothedTurn. moveDirection is shared by the scan handler, the wall smoothing and
 * onHitWall, which all flip or read it.
 */
package sp.Micros;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import robocode.AdvancedRobot;
import robocode.HitWallEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class WallAvoider extends AdvancedRobot {
    
    int scannedX = Integer.MIN_VALUE, scannedY = Integer.MIN_VALUE;
    int myX = Integer.MIN_VALUE, myY = Integer.MIN_VALUE;
    int moveDirection = 1;
    int turnDirection = 1;
    double bulletPower = 3.0;
    double previousMovement = 0.0;
    double previousEnergy = 100.0;
    public double wallStick = 120.0;
    

    public void run() {
        setBodyColor(new Color(167, 250, 145));
        setGunColor(new Color(167, 250, 145));
        setRadarColor(new Color(167, 250, 145));
        setBulletColor(new Color(167, 250, 145));
        setScanColor(new Color(167, 250, 145));
       
        setAdjustGunForRobotTurn(true);
        setAdjustRadarForGunTurn(true);
        while (true) {
            // The radar is only set spinning again once a finite turn from onScannedRobot has run
            // out, which is how a lost target gets searched for again.
            if (getRadarTurnRemaining() == 0.0) {
                setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
            }
            execute();
        }
    }

    public void onScannedRobot(ScannedRobotEvent e) {
        // Gives roughly a 4% chance per scan of reversing.
        if (Math.random() > .96) {
            moveDirection *= -1;
        }
        double totalBearing = e.getBearing();
        // Adding 180 makes the bearing relative to the direction of travel when backing up.
        if (moveDirection == -1) {
            totalBearing += 180;
        }
        if (totalBearing > 360) {
            totalBearing -= 360;
        }

        // Any value under 45 reverses, including every negative bearing; for example, a bearing of
        // -90 while moving forward flips direction.
        if (totalBearing < 45) {
            moveDirection *= -1;
        }

        double absoluteBearing = e.getBearingRadians() + getHeadingRadians();
        // The enemy's velocity component across the line of sight, used below as a gun lead.
        double latVel = e.getVelocity() * Math.sin(e.getHeadingRadians() -  absoluteBearing);
        // Aims the body 90 degrees off the enemy so that driving moves sideways to it.
        double goalDirection = e.getBearing() - 90;
        
        setTurnRadarRightRadians(Utils.normalRelativeAngle(absoluteBearing - getRadarHeadingRadians()));
        
        setTurnRightRadians(getWallSmoothedTurn(Math.toRadians(goalDirection)));

        setAhead(100 * moveDirection);
        if (getGunHeat() == 0.0) {
            fire(bulletPower);
        }

       
        // Once lowered to 0.1, bulletPower is never raised again.
        if (e.getEnergy() < 3 && getEnergy() > e.getEnergy()) {
            bulletPower = .1;
        }

        if (getEnergy() < 3) {
            bulletPower = .1;
        }
        
        // The smaller divisor gives a larger lead: at a lateral velocity of 8, 8/22 ≈ 0.36 rad far
        // away versus 8/15 ≈ 0.53 rad close in.
        if (e.getDistance() >= 400) {
            double gunTurn = Utils.normalRelativeAngle(absoluteBearing - getGunHeadingRadians()) + (latVel / 22);
            setTurnGunRightRadians(gunTurn);
        } else {
 
            double gunTurn = Utils.normalRelativeAngle(absoluteBearing - getGunHeadingRadians()) + (latVel / 15);
            setTurnGunRightRadians(gunTurn);
        }
    }

    // Widens the turn in steps of 0.1 rad until a point projected ahead lies inside the field shrunk by the margin.
    public double getWallSmoothedTurn(double desiredTurn) {


        double wallMargin = 20;
        double turn = desiredTurn;
        double predictiveDistance = 200;

        double ourHeading = getHeadingRadians();  

        // When reversing, the robot travels opposite its heading, so the projection must use the
        // flipped angle.
        if (moveDirection == -1) {
            ourHeading += Math.PI;
        }
        Rectangle2D.Double bounds = new Rectangle2D.Double(
                wallMargin, wallMargin, getBattleFieldWidth() - 2 * wallMargin, getBattleFieldHeight() - 2 * wallMargin);
        
        while (true) {
            double totalTurn = turn + ourHeading;
            double dXTravel = Math.sin(totalTurn) * predictiveDistance;
            double dYTravel = Math.cos(totalTurn) * predictiveDistance;
            
            double finishX = (getX() + dXTravel);
            double finishY = (getY() + dYTravel);

            if (bounds.contains(finishX, finishY)) {
                return Utils.normalRelativeAngle(turn);
            }
             turn += moveDirection * 0.1;
        }

    }

    public void onHitWall(HitWallEvent e) {
        // Bouncing off a wall reverses the direction that both movement and wall smoothing use.
        moveDirection = -moveDirection;
        out.println("I hit a wall");
    }
}
