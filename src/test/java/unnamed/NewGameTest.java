/*
 * Tests starting over in three cases: after game over, after an earlier game has reached level 2,
 * and over a paused game, which must ask first. The MIDlet is shared across tests. Phone.newGame
 * answers Yes to the question, so every test begins at level 1 with score 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class NewGameTest
	{
	@BeforeClass
	public static void startToMenu()
		{
		Phone.startToMenu();
		}

	@Test
	public void afterGameOverTheMenuHasNoResumeAndNewGamePlaysAgain()
		{
		GameView game = Phone.newGame();
		Player player = LevelView.getInstance().player;
		// With no lives left, taking all of the remaining health ends the game instead of costing
		// a life.
		player.lives = 0;
		player.damage(player.health);
		Phone.waitFor("game over", 5000, () -> game.state == GameView.STATE_GAMEOVER);
		Phone.waitForMainMenu();
		// The private gameThread is read by reflection; the test waits for it to stop so the menu
		// is checked after the game loop has ended.
		Phone.waitFor("the game loop to end", 3000, () -> !((Thread) Phone.get(game, "gameThread")).isAlive());
		assertFalse(Phone.items().contains("Resume Game"));
		Phone.choose("New Game");
		Phone.waitFor("the ready screen", 3000, () -> game.state == GameView.STATE_READY);
		Phone.waitForPlay(game);
		player = LevelView.getInstance().player;
		assertEquals(1, LevelView.getInstance().level);
		assertEquals(3, player.lives);
		assertTrue(player.isAlive());
		}

	@Test
	public void aSecondGameGoesFromLevelOneToLevelTwo()
		{
		// The first game reaches level 2. The second must start back at level 1, so one checkpoint
		// takes it to level 2 again, not to level 3.
		Phone.walkIntoCheckpoint(Phone.newGame());
		GameView game = Phone.newGame();
		Phone.walkIntoCheckpoint(game);
		assertEquals(2, LevelView.getInstance().level);
		assertEquals(GameView.STATE_PLAYING, game.state);
		}

	@Test
	public void newGameOverARunningGameAsksFirst()
		{
		GameView game = Phone.newGame();
		Phone.walkIntoCheckpoint(game);
		// The Menu command leaves the game paused at level 2, which is why New Game now asks.
		Phone.command(game, "menuCommand");
		MainMenu menu = Phone.waitForMainMenu();
		Phone.choose("New Game");
		assertEquals("Are you sure?", menu.getTitle());
		assertEquals(1, menu.getSelectedIndex());
		Phone.choose("No");
		Phone.waitForMainMenu();
		// Answering No keeps the running game at level 2.
		assertEquals(2, LevelView.getInstance().level);
		Phone.choose("New Game");
		Phone.choose("Yes");
		Phone.waitForPlay(game);
		assertEquals(1, LevelView.getInstance().level);
		// Yes throws away the old game, so the level goes back to 1 and the score to 0.
		assertEquals(0, Phone.score(game));
		}
	}
