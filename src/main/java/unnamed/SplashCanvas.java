/*
 * Runs its own thread from construction. For the first 5000 ms it draws the logo centred on white,
 * and after that the title centred on black. It loops until the fire key is pressed, then asks the
 * MIDlet to open the main menu. Both images are loaded before the thread starts.
 */
package unnamed;

import ixdalin.knights.Knights;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class SplashCanvas extends GameCanvas implements Runnable
	{
	private Image logoImage;
	private Image titleImage;
	private Knights app;
	private boolean running = true;

	public SplashCanvas(Knights app) {
		// Passing true suppresses key events, so input is read only by polling getKeyStates.
		super(true);
		this.app = app;
		loadImages();
		Thread t = new Thread(this);
		t.start();
	}

	private void loadImages()
		{
		try
			{
			logoImage = Image.createImage("/ixdalin/knights/res/ixdalin.png");
			titleImage = Image
					.createImage("/ixdalin/knights/res/knightstale_title.png");
			}
		catch (Exception e)
			{
			}
		}

	public final void run()
		{
		try
			{
			long startTime = System.currentTimeMillis();
			// Main canvas thread
			while (running)
				{
				long start = System.currentTimeMillis();
				if (start - startTime >= 5000)
					{
					drawTitle();
					}
				else
					{
					drawLogo();
					}

				pollKeys();
				long delta = System.currentTimeMillis() - start;
				// Pads each pass to at least 10 ms, e.g. a 4 ms draw sleeps 6 ms.
				if (delta < 10)
					{
					try
						{
						Thread.sleep(10 - delta);
						}
					catch (InterruptedException e)
						{
						}
					}
				}
			app.activateMenu();
			}
		catch (Exception e)
			{
			}
		}

	private void drawTitle()
		{
		Graphics g = getGraphics();
		// Math.abs turns the negative offset of an image wider or taller than the screen into a
		// positive one, e.g. (176 - 200) / 2 = -12 becomes 12.
		int xImage = Math.abs((this.getWidth() - titleImage.getWidth()) / 2);
		int yImage = Math.abs((this.getHeight() - titleImage.getHeight()) / 2);

		g.setColor(0);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());

		g.drawImage(titleImage, xImage, yImage, Graphics.TOP | Graphics.LEFT);

		// Flush the graphics
		flushGraphics();
		}

	private void drawLogo()
		{
		// 0xFFFFFF = white
		Graphics g = getGraphics();
		int xImage = Math.abs((this.getWidth() - logoImage.getWidth()) / 2);
		int yImage = Math.abs((this.getHeight() - logoImage.getHeight()) / 2);

		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());

		g.drawImage(logoImage, xImage, yImage, Graphics.TOP | Graphics.LEFT);

		// Flush the graphics
		flushGraphics();
		}

	private void pollKeys()
		{
		int keyState = getKeyStates();
		// Fire ends the loop at any time, even while the logo is still shown.
		if ((keyState & FIRE_PRESSED) != 0)
			{
			running = false;
			}
		}
	}
