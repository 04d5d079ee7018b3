/*
 * Tests pausing. The game's Menu command and the host's pauseApp must both stop play. Resume Game
 * and startApp must bring back the same level, passing through the ready screen, with the score
 * unchanged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest
	{
	@BeforeClass
	public static void startToMenu()
		{
		Phone.startToMenu();
		}

	@Test
	public void menuCommandPausesTheGameAndResumeGameBringsItBack()
		{
		GameView game = Phone.newGame();
		LevelView level = LevelView.getInstance();
		Phone.press(Canvas.RIGHT);
		Phone.waitFor("a coin", 3000, () -> Phone.score(game) > 0);
		Phone.command(game, "menuCommand");
		// The state has already changed when the command call returns, before the menu shows.
		assertEquals(GameView.STATE_LOADING, game.state);
		Phone.waitForMainMenu();
		int x = level.player.getX();
		int score = Phone.score(game);
		// RIGHT is still held here, so an unchanged x after 500 ms shows the paused game no longer
		// moves the player.
		Phone.sleep(500);
		assertEquals(x, level.player.getX());
		Phone.choose("Resume Game");
		Phone.waitFor("the ready screen", 3000, () -> Phone.current() == game);
		assertEquals(GameView.STATE_READY, game.state);
		// The release is sent only once the game canvas is current again, because Phone's key
		// calls cast the current screen to Canvas.
		Phone.release(Canvas.RIGHT);
		Phone.waitForPlay(game);
		assertEquals(score, Phone.score(game));
		// The same LevelView instance means the level was resumed, not reloaded.
		assertSame(level, LevelView.getInstance());
		}

	@Test
	public void hostPauseAndStartLeaveAndResumeTheGame() throws Exception
		{
		GameView game = Phone.newGame();
		// This calls the MIDlet's lifecycle directly, as the host does, without going through any
		// menu.
		MIDletBridge.getMIDletAccess().pauseApp();
		assertEquals(GameView.STATE_LOADING, game.state);
		MIDletBridge.getMIDletAccess().startApp();
		assertEquals(GameView.STATE_READY, game.state);
		Phone.waitForPlay(game);
		}
	}
