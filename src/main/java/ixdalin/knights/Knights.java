/*
 * Serves as the MIDlet entry point. The constructor records the single instance, a splash screen
 * and one game view, and every screen switch goes through the static activateDisplayable, which
 * finds the Display from that stored instance. startApp shows whichever screen is current, then
 * builds a WRAPPER around the MIDlet. pauseApp hands over to the game view, and destroyApp saves
 * only while hasRunningGame is true.
 */
package ixdalin.knights;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.GameView;
import unnamed.MainMenu;
import unnamed.SplashCanvas;
import unnamed.WRAPPER;

public class Knights extends MIDlet
	{
	private GameView gameScreen = null;
	/**
	 * The screen that startApp shows again on each start or resume.
	 */
	private Displayable currentScreen;
	private static Knights app;
	/**
	 * Set by the first activateGameScreen and never cleared, so hasRunningGame stays false until a
	 * game has been shown.
	 */
	private boolean gameStarted = false;

	public Knights ()
		{
		app = this;
		currentScreen = new SplashCanvas(this);
		this.gameScreen = new GameView();
		}

	public void startApp$impl()
		{
		activateDisplayable(currentScreen);
		if (gameScreen != null)
			{
			if (gameScreen.state == GameView.STATE_LOADING)
				{
					gameScreen.showReady();
				}
			}
		}

	@Override
	public void pauseApp()
		{
		if (gameScreen != null)
			{
			gameScreen.showLoading();
			}
		}

	@Override
	public void destroyApp(boolean unconditional)
		{
		if (hasRunningGame())
			{
			gameScreen.saveGame();
			}
		}

	public static Knights getApp()
		{
		return app;
		}

	public void close()
		{
		try
			{
			this.destroyApp(true);
			this.notifyDestroyed();
			}
		catch (Exception e)
			{
			}
		}

	public void activateMenu()
		{
		currentScreen = new MainMenu();
		activateDisplayable(currentScreen);
		}

	public void createNewGame()
		{
		gameScreen.startGame();
		activateGameScreen();
		}

	public void loadGame()
		{
		if (gameScreen.loadGame())
			{
			activateGameScreen();
			}
		}

	public void activateGameScreen()
		{
		// A finished or lost game is restarted through createNewGame, which itself calls back into
		// this method.
		if ((gameScreen == null)
				|| (gameScreen.state == GameView.STATE_COMPLETE)
				|| (gameScreen.state == GameView.STATE_GAMEOVER))
			{
			this.createNewGame();
			}
		gameStarted = true;
		gameScreen.showReady();
		currentScreen = gameScreen;
		activateDisplayable(currentScreen);
		}

	public boolean hasRunningGame()
		{
		if (!gameStarted)
			return false;
		if (gameScreen.state != GameView.STATE_COMPLETE
				&& gameScreen.state != GameView.STATE_GAMEOVER)
			return true;
		return false;
		}

	public static void activateDisplayable(Displayable d)
		{
		try
			{
			Display.getDisplay(getApp()).setCurrent(d);
			}
		catch (Exception e)
			{
			}
		}

	@Override
	public void startApp()
		{
		startApp$impl();
		new WRAPPER(this);
		}
	}
