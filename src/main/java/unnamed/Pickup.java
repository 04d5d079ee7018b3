package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A simple collectable sprite with associated data values for points, extra
 * lives, level exits and a pushable item.
 */
public final class Pickup extends Sprite {
                 /** Sequence for leaving piece untouched */
    private int[] idleFrames = {0};
                 /** Sequence played when the pickup is hit */
    private int[] hitFrames = {1, 1, 0, 0, 2, 2, 0, 0, 1, 1, 0, 0, 2, 2, 1, 1, 0, 0};

    
    /**
     * These flags remember the last push direction so that repeated pushes in the same direction
     * are ignored.
     */
    private boolean movedLeft = false;
    private boolean movedRight = false;

    /** Animation frame sequence timer */
    private int frameTimer;

    /** Kind of this pickup */
    public int kind;

    /**
     * Constructs a new pickup instance using the supplied image source.
     *
     * @param image The image source to use
     * @param frameWidth The width of a frame in the image source
     * @param frameHeight The height of a frame in the image source
     */
    public Pickup(Image image, int frameWidth, int frameHeight) {
        super(image, frameWidth, frameHeight);
        // The reference pixel is the frame's centre, used by transforms and setRefPixelPosition.
        defineReferencePixel(getWidth() / 2, getHeight() / 2);
        setVisible(false);
    }

    /**
     * Sets this pickup to represent the supplied data value.
     *
     * @param x The x screen coordinate
     * @param y The y screen coordinate
     * @param type The data type value that this pickup represents
     */
    public final void spawn(int x, int y, int type) {
        kind = type;
        setPosition(x, y);

        frameTimer = 0;
        setVisible(true);

        // The pushable kind starts on its idle sequence; other kinds go back to the default one,
        // so reused pickups never carry over the hit frames.
        if (kind == 3) {
            // Use the idle sequence for the pushable item
            setFrameSequence(idleFrames);
        } else {
            setFrameSequence(null);
        }
    }

    /**
     * Advances the internal animation counter by the given amount of time
     *
     * @param elapsed The number of elapsed milliseconds
     */
    public final void animate(long elapsed) {
        if (getFrameSequenceLength() > 0) {
            // Frames advance about every 90 ms. elapsed is added only on frames that do not
            // advance, so the real interval is a little longer.
            if (frameTimer >= 90) {
                nextFrame();
                frameTimer = 0;
            } else {
                frameTimer += elapsed;
            }
        }

        // Restore the idle state after the hit animation
        if (kind == 3) {
            // When the last frame of the sequence is reached, the pushable item returns to idle.
            // With the one-frame idle sequence this holds every call, so the reset repeats
            // harmlessly.
            if (getFrame() == getFrameSequenceLength() - 1) {
                setFrameSequence(idleFrames);
                setFrame(0);
            }
        }
    }

    /**
     * Deactivates the sprite and marks the pickup as being consumed.  This
     * method does not change the item type.
     */
    public final void deactivate() {

        setVisible(false);
    }

    /**
     * Begins the hit animation sequence.  This will only affect the
     * animation sequence when the item is of kind 3.
     */
    public final void playHitAnimation() {
        if (kind == 3) {
           setFrameSequence(hitFrames);
           setFrame(0);
        }
    }

    /**
     * Moves this piece to a new position.  The coordinate arguments to this
     * method are treated as offsets to the current position.  A move is
     * only made when the horizontal direction differs from the last move.
     *
     * @param dx The horizontal shift in pixels
     * @param dy The vertical shift in pixels
     */
    public final void move(int dx, int dy) {
        // Each direction moves only once until the opposite direction is used, so continuous
        // pushing shifts the item by one speed step. A dx of 0 never moves it.
        if (dx < 0) {
            if (!movedLeft) {
                movedLeft = true;
                movedRight = false;
                super.move(dx, dy);            
            }
        } else if (dx > 0) {
            if (!movedRight) {
                movedLeft = false;
                movedRight = true;
                super.move(dx, dy);            
            }
        }
    }
}
