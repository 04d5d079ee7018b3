/*
 * Tests saving. Exiting from the menu stores the game in file-backed record stores, and a second
 * MIDlet start offers Resume Game. Resume must bring back the level, score, lives and health, and
 * the game must still play on to the next checkpoint.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class SaveTest
	{
	@Test
	public void aGameLeftByExitIsSavedAndResumeGameRestoresIt() throws Exception
		{
		// Record stores kept in files, in a home of this test's own, outlive the MIDlet
		System.setProperty("user.home", Files.createTempDirectory("knights").toString());
		Phone.startToMenu("--rms", "file");
		GameView game = Phone.newGame();
		Phone.walkIntoCheckpoint(game);
		Phone.press(Canvas.RIGHT);
		Phone.waitFor("a coin", 3000, () -> Phone.score(game) > 0);
		Phone.command(game, "menuCommand");
		Player player = LevelView.getInstance().player;
		// Lives and health are changed after the pause and before Exit, away from the starting 3
		// and 6, so matching values later must come from the save.
		player.lives = 2;
		player.health = 4;
		int score = Phone.score(game);
		Phone.waitForMainMenu();
		Phone.choose("Exit");
		Phone.choose("Yes");
		// The MIDlet has ended once the emulator's current MIDlet is its Launcher.
		Phone.waitFor("the MIDlet to end", 3000, () -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);

		// The same file option lets the new MIDlet see the stores written before it.
		Phone.startToMenu("--rms", "file");
		assertTrue(Phone.items().contains("Resume Game"));
		Phone.choose("Resume Game");
		GameView again = GameView.getInstance();
		Phone.waitForPlay(again);
		LevelView level = LevelView.getInstance();
		assertEquals(2, level.level);
		assertEquals(score, Phone.score(again));
		assertEquals(2, level.player.lives);
		assertEquals(4, level.player.health);
		Phone.walkIntoCheckpoint(again);
		// The restored game continues from level 2 to 3.
		assertEquals(3, level.level);
		}
	}
