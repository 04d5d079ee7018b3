package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Represents a projectile that travels in a straight path until it hits a
 * tile or its lifetime runs out.
 */
public final class Projectile extends Piece {
    /** Flag indicating no projectile */
    public static int KIND_NONE = 0;

    /** Flag to indicate a projectile should be fired to the left */
    public static int KIND_LEFT = 1;

    /** Flag to indicate a projectile should be fired to the right */
    public static int KIND_RIGHT = 2;

    /** Animation sequence for a stationary projectile */
    private int[] stationaryFrames = {0, 1};

    /** Animation sequence for a moving projectile */
    private int[] movingFrames = {2, 3};

    /** Damage dealt on contact */
    private int power;

    /** Horizontal speed when fired */
    private int baseSpeed = 2;

    /** Maximum time limit milliseconds for the sprite */
    private int lifeLimit;

    /** Counter for the amount of time the sprite has been active */
    private int age;

    /** Kind indicating sprite is firing left, right or not at all */
    private int kind;

    /** Horizontal speed reflecting firing direction if any */
    public int speedX;

    /** Vertical speed value */
    public int speedY;

    /**
     * Constructs a new projectile instance from the supplied pixel data.
     * This instance will be set to an inactive state.
     *
     * @param image The source sprite map image
     * @param width The animation frame width
     * @param height The animation frame height
     */
    public Projectile(Image image, int width, int height) {
        super(image, width, height);

        defineReferencePixel(getWidth() / 2, getHeight() / 2);
        setVisible(false);
    }

    /**
     * Initializes this projectile to begin moving across the screen.
     *
     * @param x The starting x pixel coordinate
     * @param y The starting y pixel coordinate
     * @param dir The direction value indicating whether to fire rightward
     *      or leftward
     */
    public final void spawn(int x, int y, int dir) {
        // The kind selects the transform, speed and lifetime; any value other than left or right
        // makes a stationary projectile.
        kind = dir;

        if (kind == KIND_LEFT) {
            // Leftward shots mirror the moving frames instead of using separate art.
            setTransform(Sprite.TRANS_MIRROR);
            speedX = -baseSpeed;
            speedY = 0;
            setFrameSequence(movingFrames);
            lifeLimit = 5000;
            age = 0;
        } else if (kind == KIND_RIGHT) {
            setTransform(Sprite.TRANS_NONE);
            speedX = baseSpeed;
            speedY = 0;
            setFrameSequence(movingFrames);
            lifeLimit = 5000;
            age = 0;
        } else {
            speedX = 0;
            speedY = 0;
            setFrameSequence(stationaryFrames);
            lifeLimit = 20000;
            age = 0;
        }

        setPosition(x, y);
        setVisible(true);
    }

    /**
     * Reverses movement direction.  For this class, this will simply hide
     * the piece from view.
     */
    public final void turnAround() {
        setVisible(false);
    }

    /**
     * Resets the vertical movement after a vertical tile hit.  For this
     * class, this will simply hide the piece from view.
     */
    public final void resetFallSpeed() {
        setVisible(false);
    }

    /**
     * Indicates whether the vertical speed is left unchanged by the
     * movement step.  For projectiles this is the case when they were fired
     * to the left or right.
     *
     * @return <code>true</code> if the projectile was fired sideways,
     *         <code>false</code> otherwise
     */
    public final boolean isDead() {
        // moveActor increments the fall speed only when this returns false, so stationary
        // projectiles gain vertical speed and fall, while fired ones keep speedY at 0 and fly flat.
        return (kind != KIND_NONE);
    }

    /**
     * Advances the sprite through a time interval, hiding it once its
     * lifetime has run out.
     */
    public final void update(long elapsed) {
        age += elapsed;

        // Example: with 50 ms frames, a fired shot lasts about 100 updates before its 5000 ms
        // limit; a stationary one lasts 20000 ms.
        if (age >= lifeLimit) {
            setVisible(false);
        } else {
            nextFrame();
        }
    }

    /**
     * Retrieves the projectile's horizontal speed.
     *
     * @return The horizontal speed
     */
    public final int getDirection() {
        return speedX;
    }

    /**
     * Retrieves the projectile's vertical speed value.
     *
     * @return The vertical speed
     */
    public final int getFallSpeed() {
        return speedY;
    }

    /**
     * Retrieves the projectile's attack range setting.
     *
     * @return The range value
     */
    public final int getRange() {
        // Power is never assigned in this class, so it stays 0 unless set elsewhere.
        return power;
    }

    /**
     * Indicates whether the sprite is currently fired and moving.
     *
     * @return <code>true</code> if the projectile can be used, else
     *      <code>false</code>
     */
    public final boolean isAlive() {
        // Visibility doubles as the alive flag: hitting a tile, contact, or expiry all hide the
        // projectile and so end its life.
        return isVisible();
    }

    /**
     * Sets the horizontal speed of the projectile.
     *
     * @param dir The direction value
     */
    public final void setDirection(int dir) {
        speedX = dir;
    }

    /**
     * Sets the vertical speed of the projectile.
     *
     * @param spd The speed value in pixels per interval
     */
    public final void setFallSpeed(int spd) {
        speedY = spd;
    }
}
