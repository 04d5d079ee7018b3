/*
 * A map unit drawn as a sprite. It stays hidden until spawn resets its state, health, range, speed
 * and position, and update then advances its animation by the elapsed milliseconds. direction sets
 * both the facing and the mirror transform. damage and setState move the unit towards the dead
 * states, which hide it.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Piece extends Sprite
	{
	static final byte STATE_MARCHING = 0;
	static final byte STATE_RETREATING = 4;
	static final byte STATE_DEAD = 5;
	static final byte STATE_DEATH_FINISHED = 7;
	public byte state;

	/**
	 * Milliseconds since the last spawn or state change, summed from update deltas.
	 */
	public long stateTime;
	public long frameTime;

	public int[] frameSequence;
	public boolean facingLeft;

	public int direction;
	public int fallSpeed;
	public int maxHealth;
	public int health;
	public int range;
	public int speed;
	public int posX;
	public int posY;

	private final int idleFrames[] =
		{
			0
		};

	private final int walkFrames[] =
		{
		0, 1, 2, 1, 0
		};

	public Piece(Image src, int frameWidth, int frameHeight)
		{
		super(src, frameWidth, frameHeight);
		this.defineReferencePixel(getWidth() / 2, getHeight() / 2);
		this.setVisible(false);
		}

	public void spawnAt(int mapPosX, int mapPosY)
		{
		// Reuses the current maxHealth, range and speed, so these must already be set for the
		// respawn to get sensible values.
		spawn(mapPosX, mapPosY, maxHealth, range, speed);
		}

	public void spawn(int mapPosX, int mapPosY, int health, int range,
			int speed)
		{
		// reset all values
		state = STATE_MARCHING;
		frameSequence = idleFrames;
		stateTime = 0;
		frameTime = 0;
		facingLeft = false;
		setFrameSequence(frameSequence);
		setFrame(0);
		maxHealth = health;
		this.health = maxHealth;
		this.range = range;
		this.speed = speed;
		posX = mapPosX;
		posY = mapPosY;
		setPosition(posX, posY);
		setVisible(true);
		}

	public final void applyFlip()
		{
		// transform as needed
		if (direction > 0)
			{
			setTransform(Sprite.TRANS_NONE);
			}
		else if (direction < 0)
			{
			setTransform(Sprite.TRANS_MIRROR);
			}
		}

	// currentMS: the time expired since the previous frame, in milliseconds
	public void update(long currentMS)
		{
		stateTime += currentMS;

		applyFlip();

		switch (state)
			{
			case STATE_MARCHING:
				{
				int[] frames;
				if (direction == 0)
					{
					frames = idleFrames;
					}
				else
					{
					frames = walkFrames;
					}
				// While the sequence is unchanged, a frame advances on the first update that finds
				// 90 ms already banked, and that update's delta is dropped. With 30 ms updates,
				// frameTime reads 30, 60 and 90, then the fourth call switches frame, so each
				// frame lasts about 120 ms.
				if (frameSequence == frames)
					{
					if (frameTime >= 90)
						{
						nextFrame();
						frameTime = 0;
						}
					else
						{
						frameTime += currentMS;
						}
					}
				else
					{
					// Switching between idle and walk restarts at frame 0 and clears the timer, so
					// the new sequence starts with a full frame.
					frameSequence = frames;
					setFrameSequence(frameSequence);
					setFrame(0);
					frameTime = 0;
					}
				break;
				}
			}
		}

	public void setState(byte newState)
		{
		if (state != newState)
			{
			// a dead piece can't change state unless to be removed
			if (state != STATE_DEAD || newState == STATE_DEATH_FINISHED)
				{
				// a finished death is final
				if (state != STATE_DEATH_FINISHED)
					{
					state = newState;
					stateTime = 0;
					// Dead units get direction and fall speed cleared so update shows idle frames
					// and they stop moving.
					if (state == STATE_DEAD || state == STATE_DEATH_FINISHED)
						{
						// Mark the unit as dead, and hide it.
						setDirection(0);
						setFallSpeed(0);
						setVisible(false);
						}
					}
				}
			}
		}

	public boolean isAlive()
		{
		if (health > 0)
			{
			return true;
			}
		else
			{
			return false;
			}
		}

	public void advance()
		{
		if (getDirection() == 0)
			{
			// A stationary piece starts moving in the negative direction at its speed, which also
			// marks it as facing left; a moving piece keeps its direction.
			setDirection(-speed);
			}
		}

	public int getDirection()
		{
		return direction;
		}

	public int getRange()
		{
		return range;
		}

	public int getFallSpeed()
		{
		return fallSpeed;
		}

	public void setDirection(int dir)
		{
		if (dir > 0 && facingLeft)
			{
			facingLeft = false;
			}
		else if (dir < 0 && !facingLeft)
			{
			facingLeft = true;
			}
		direction = dir;
		}

	public void setFallSpeed(int i)
		{
		fallSpeed = i;
		}

	public void damage(int value)
		{
		if (state != STATE_RETREATING)
			{
			// Health may go below zero, e.g. 3 minus 5 leaves -2, and any value at or below zero
			// triggers the dead state.
			health = health - value;
			if (health <= 0)
				{
				setState(STATE_DEAD);
				}
			}
		}

	public boolean isDead()
		{
		return false;
		}

	public void turnAround()
		{
		setDirection(-getDirection());
		}

	public void resetFallSpeed()
		{
		setFallSpeed(0);
		}
	}
