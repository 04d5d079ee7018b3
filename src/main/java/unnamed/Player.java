package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The player character in the game
 */

public final class Player extends Piece
{
    private boolean onGround; // set when the player lands, cleared when it jumps or moves down
    /**
     * 999 marks a player that has never been initialized; the first initialize turns it into 3.
     */
    public int lives = 999; // number of lives left
    
    private final int[] idleFrames = new int[] {0};
    private final int[] walkFrames = new int[] {1, 2, 3, 4, 3, 2}; //frames for the player while walking
    private final int[] attackFrames = new int[] {7, 8, 9, 10, 11, 12}; //frames for the player while attacking
    private final int[] standFrames = new int[] {5};
    private final int[] runFrames = new int[] {6};
    
    /**
     * Creates a new instance of Player
     *
     */
    
    public Player(Image image, int unitWidth, int unitHeight)
    {
        super(image, unitWidth, unitHeight);
        //initialize the player with correct values
        initialize(0, 0, 6, 2, 3, true);
    }

    /**
     * Spawns the player at the correct location
     */

    public final void spawn(int x, int y, boolean onGround)
    {
        //initialize the player with correct values
        int carried = health;
        initialize(x, y, maxHealth, range, speed, onGround);
        // Health carries over across respawns and level loads, and maxHealth stays; only zero
        // health restores maxHealth.
        if (carried != 0)
        {
            health = carried;
        }
    }
    
    /**
     * Set major variables of the player from outside call
     */
    
    public final void initialize(int x, int y, int health, int range, int speed, boolean onGround)
    {
        super.spawn(x, y, health, range, speed);
        this.onGround = onGround;
        
        if (lives == 999) // first initialization
            lives = 3;
    }
    
    /**
     * Update the player, to make sure it's animation is correct
     */

    public final void update(long deltaTime)
    {
        stateTime += deltaTime;
        
        applyFlip();
        
        switch (state)
        {
            case STATE_MARCHING: // standing
            case STATE_RETREATING: // hit, blinking
                if (!onGround)
                {
                    // A fall speed above 7 shows the run frame instead of the stand frame.
                    if (getFallSpeed() > 7)
                    {
                        frameSequence = runFrames;
                    }
                    else
                    {
                        frameSequence = standFrames;
                    }
                    setFrameSequence(frameSequence);
                    setFrame(0);
                }
                else
                {
                    int[] frames = null;
                    if (direction == 0)
                    {
                        frames = idleFrames;
                    }
                    else
                    {
                        frames = walkFrames;
                    }
                    
                    // Compared by reference, so the sequence is swapped in only when it changes,
                    // and then the frame timer restarts.
                    if (frames == frameSequence)
                    {
                        // Frames advance every 90 ms.
                        if (frameTime >= 90)
                        {
                            nextFrame();
                            frameTime = 0;
                        }
                        else
                        {
                            frameTime += deltaTime;
                        }
                    }
                    else
                    {
                        frameSequence = frames;
                        setFrameSequence(frameSequence);
                        setFrame(0);
                        frameTime = 0;
                        applyFlip();
                    }
                }
                // Being hit toggles visibility every update, making the player blink for 270 ms
                // before returning to standing.
                if (state == STATE_RETREATING)
                {
                    if (isVisible())
                        setVisible(false);
                    else
                        setVisible(true);
                    
                    if (stateTime >= 270)
                    {
                        setVisible(true);
                        setState(STATE_MARCHING);
                    }
                    else
                        break;
                }
                break;
            case 3: // attacking
                if (frameSequence == attackFrames)
                {
                    // Attack frames advance every 40 ms, and the attack ends on the last frame.
                    if (frameTime >= 40)
                    {
                        nextFrame();
                        frameTime = 0;
                    }
                    else
                    {
                        frameTime += deltaTime;
                    }
                }
                else
                {
                    frameSequence = attackFrames;
                    setFrameSequence(frameSequence);
                    setFrame(0);
                    frameTime = 0;
                }
                //if attacking and reached the last frame, return to standing
                if (getFrame() >= (attackFrames.length - 1))
                {
                    setState(STATE_MARCHING);
                }
                break;

            case STATE_DEAD: // dying
                // The dying state lasts 2000 ms before respawn handling in STATE_DEATH_FINISHED.
                if (stateTime >= 2000)
                {
                    setState(STATE_DEATH_FINISHED);
                    
                }
                else
                {
                    frameTime += deltaTime;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set the current state of the player
     */
    
    public final void setState(byte newState)
    {
        if (state != newState)
        {
            state = newState;
            stateTime = 0;
            if (state == STATE_DEAD) // dying
            {
                // Dying stops movement and hides the player until respawn or game over.
                setDirection(0);
                setFallSpeed(0);
                setVisible(false);
            }
            else if (state == STATE_DEATH_FINISHED) // respawning
            {
                if (lives > 0)
                {
                    lives--;
                    health = maxHealth;
                    // The respawn moves one player width to the right, so the player is not put
                    // back on the same spot.
                    setPosition(posX + this.getWidth(), posY);
                    // This nested call resets stateTime and leaves the state at standing.
                    setState(STATE_MARCHING);
                    setVisible(true);
                }
                else
                {
                    setVisible(false);
                    // With no lives left the state stays STATE_DEATH_FINISHED and the game view
                    // switches to game over.
                    GameView.getInstance().setState(GameView.STATE_GAMEOVER);
                }
            }
        }
    }
    
    /**
     * Is the player still alive?
     *
     */
    
    public final boolean isAlive()
    {
        if (health > 0)
            return true;
        else
            return false;
    }
    
    /**
     * Player jumps into the air
     *
     */
    
    public final void jump(boolean jumpAnyway)
    {
        if ((onGround) || (jumpAnyway == true))
        {
            onGround = false;
            // A negative fall speed is upward motion; jumpAnyway allows jumping in the air.
            setFallSpeed(-10);
        }
    }

    /**
     * Move the player to a new location
     */

    public final void move(int x, int y)
    {
        if (y > 0)
        {
            onGround = false;
        }
        super.move(x, y);
    }
    
    /**
     * Set the location of the player to a set X and Y.
     */
    
    public final void setPosition(int x, int y)
    {
        if (y > getY())
            onGround = false;
        super.setPosition(x, y);
    }
    
    /**
     * Does nothing for the player.
     */
    
    public final void advance()
    {
    }
    
    public final void damage(int damage)
    {
        // While blinking after a hit, further damage is ignored.
        if (state == STATE_RETREATING)
            return;
        setState(STATE_RETREATING);
        health -= damage;
        
        if (health <= 0)
        {
            // This replaces the hit state, so a fatal hit goes straight to dying.
            setState(STATE_DEAD);
        }
    }
    
    public final boolean isOnGround()
    {
        if (onGround == true)
            return true;
        else
            return false;
    }
    
    
    public final void turnAround()
    {
        setDirection(0);
    }
    
    /**
     * Reset the player's fall speed. A fall speed above 20 damages the player.
     */
    
    public final void resetFallSpeed()
    {
        // Landing with a fall speed over 20 counts as a hard fall and costs 2 health.
        if (getFallSpeed() > 20)
        {
            damage(2);
        }
        
        // Any positive fall speed when reset means the player landed, so it may jump again.
        if (getFallSpeed() > 0)
            onGround = true;
        
        setFallSpeed(0);
    }
    
    /**
     * Set the player direction
     */
    
    public final void setDirection(int newDir)
    {
        // While attacking, direction is forced to 0 so the player cannot move.
        if (state != 3)
        {
            direction = newDir;
        }
        else
        {
            direction = 0;
        }
        super.setDirection(direction);
    }
    
    /**
     * Set the player's fall speed, limiting negative values to -16
     */
    
    public final void setFallSpeed(int fallSpeed)
    {
        // Only values below -16 change, e.g. -25 becomes -16, which limits the upward speed.
        if (fallSpeed < -16)
        {
            fallSpeed = -16;
        }
        super.setFallSpeed(fallSpeed);
        
    }

    /**
     * Checks to see if the player can attack
     */

    public final boolean canAttack()
    {
        // Attacking is blocked while showing the run frame or while blinking after a hit.
        if (frameSequence != runFrames && state != STATE_RETREATING)
        {
            return true;
        }
        else
            return false;
    }
}
