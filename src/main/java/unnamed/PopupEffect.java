/*
 * A short-lived sprite effect that stays hidden until activate places it. Types 0 and 1 keep a
 * fixed frame and drift upwards. Types 2 and 3 play their frame sequence once from frame 0. Any
 * other type never changes in update.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PopupEffect extends Sprite
	{
	private int frameTimer;
	private int elapsed;

	public int effectType;

	public PopupEffect(Image image, int frameWidth, int frameHeight, int type)
		{
		super(image, frameWidth, frameHeight);
		this.defineReferencePixel(getWidth() / 2, getHeight() / 2);

		this.setVisible(false);

		effectType = type;

		switch (effectType)
			{
			case 0:
				this.setFrame(1);
				break;
			case 1:
				this.setFrame(0);
				break;
			case 2:
				break;
			case 3:
				break;
			}
		}

	public final void activate(int x, int y)
		{
		this.setPosition(x, y);
		this.frameTimer = 0;
		this.elapsed = 0;
		this.setVisible(true);
		if (effectType == 2 || effectType == 3)
			{
			this.setFrame(0);
			}
		}

	public final void update(long delta)
		{
		System.out.println("**** " + delta);
		switch (effectType)
			{
			case 0:
			case 1:
				// rise for a fixed time, then hide
				if (elapsed >= 850)
					{
					this.setVisible(false);
					return;
					}

				if (frameTimer >= 90)
					{
					this.setPosition(getX(), getY() - 2);
					this.frameTimer = 0;
					}
				else
					{
					this.frameTimer += delta;
					}

				this.elapsed += delta;
				break;
			case 2:
			case 3:
				// play the animation once, then hide
				if (this.getFrame() >= this.getFrameSequenceLength() - 1)
					{
					this.setVisible(false);
					return;
					}

				if (frameTimer >= 90)
					{
					this.nextFrame();
					this.frameTimer = 0;
					}
				else
					{
					this.frameTimer += delta;
					}
				break;
			}
		}
	}
