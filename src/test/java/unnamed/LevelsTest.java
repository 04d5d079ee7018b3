/*
 * Tests gameplay by driving the real game through Phone on a screen taller than it is wide. The
 * covered behaviour is level start, walking, coins and scrolling, enemy contact and attacks,
 * landing, springs, health carried between levels and the run through all three checkpoints. One
 * MIDlet is started for the whole class, so each test first reaches a game through Phone.
 * Phone.chooseNewGame confirms with Yes when a game is already running, so each test starts a
 * fresh game at level 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelsTest
	{
	@BeforeClass
	public static void startToMenu()
		{
		// TALL selects the tall device, which is what the height check on the screen relies on.
		Phone.startToMenu(Phone.TALL);
		}

	@Test
	public void newGameShowsGetReadyThenPlaysLevelOneOnTheWholeScreen()
		{
		GameView game = Phone.chooseNewGame();
		Phone.waitFor("the game screen", 3000, () -> Phone.current() == game);
		// chooseNewGame returns before the ready screen has passed, so the ready state can be seen
		// here before waitForPlay moves on.
		assertEquals(GameView.STATE_READY, game.state);
		Phone.waitForPlay(game);
		LevelView level = LevelView.getInstance();
		assertEquals(1, level.level);
		assertEquals(0, Phone.score(game));
		assertEquals(3, level.player.lives);
		// These fields are private, so they are read by reflection; equal sizes mean the level
		// view fills the whole canvas.
		assertEquals(game.getWidth(), Phone.get(level, "viewWidth"));
		assertEquals(game.getHeight(), Phone.get(level, "viewHeight"));
		assertTrue(game.getHeight() > game.getWidth());
		}

	@Test
	public void holdingRightWalksScrollsTheViewAndCoinsAddTwentyFive()
		{
		GameView game = Phone.newGame();
		LevelView level = LevelView.getInstance();
		int startX = level.player.getX();
		Phone.press(Canvas.RIGHT);
		// RIGHT stays held until the first coin raises the score from 0, so exactly one coin's 25
		// is expected.
		Phone.waitFor("a coin", 3000, () -> Phone.score(game) > 0);
		assertEquals(25, Phone.score(game));
		Phone.waitFor("the view to scroll", 3000, () -> level.viewX > 0);
		// RIGHT is still held while the view scrolls; it is released only after both waits.
		Phone.release(Canvas.RIGHT);
		assertTrue(level.player.getX() > startX);
		}

	@Test
	public void anEnemysTouchCostsHealthAndAttacksBeatIt()
		{
		GameView game = Phone.newGame();
		LevelView level = LevelView.getInstance();
		// Index 1 is the second Turret in level-file order. The player is set so its right edge
		// stops 4 pixels short of that Turret's left edge.
		Turret hedgehog = (Turret) Phone.sprites(Turret.class).get(1);
		level.player.setPosition(hedgehog.getX() - level.player.getWidth() - 4, level.player.getY());
		// Health starts at 6, as the carry-over test shows, so any drop counts as a hit.
		Phone.waitFor("a hit", 3000, () -> level.player.health < 6);
		// Fire is tapped on every poll, about every 20 ms, until the enemy dies or 5 seconds pass.
		Phone.waitFor("the enemy beaten", 5000, () -> {
			Phone.tap(Canvas.FIRE);
			return !hedgehog.isAlive();
		});
		assertEquals(100, Phone.score(game));
		}

	@Test
	public void aHurtPlayerCarriesItsHealthToTheNextLevelAndKeepsItsMaximum()
		{
		GameView game = Phone.newGame();
		LevelView level = LevelView.getInstance();
		level.player.damage(2);
		Phone.walkIntoCheckpoint(game);
		assertEquals(2, level.level);
		assertEquals(4, level.player.health);
		assertEquals(6, level.player.maxHealth);
		}

	/** Level 1's platform is row 11, columns 23 to 27, over the ground in row 15; tiles are 20 pixels. */
	@Test
	public void aFastFallLandsOnThePlatformNotTheGroundBelowIt()
		{
		GameView game = Phone.chooseNewGame();
		Phone.waitFor("the game screen", 3000, () -> Phone.current() == game);
		Player player = LevelView.getInstance().player;
		// Column 26 is inside the platform's columns 23 to 27. The feet start 40 pixels above the
		// platform top at 11 * 20 = 220.
		player.setPosition(26 * 20, 11 * 20 - player.getHeight() - 40);
		// The speed is set while the ready screen shows, so the fall starts at 200 as soon as play
		// begins.
		player.setFallSpeed(200);
		Phone.waitForPlay(game);
		Phone.waitFor("the landing", 3000, () -> player.getFallSpeed() <= 0);
		// The player's top at 220 minus its height puts its feet on the platform, not on the
		// ground at row 15 (300).
		assertEquals(11 * 20 - player.getHeight(), player.getY());
		}

	@Test
	public void fallingOntoASpringBouncesThePlayerUp()
		{
		GameView game = Phone.chooseNewGame();
		Phone.waitFor("the game screen", 3000, () -> Phone.current() == game);
		Player player = LevelView.getInstance().player;
		// Kind 3 is taken to be the spring; the player starts 60 pixels above it.
		Pickup spring = Phone.pickup(3);
		player.setPosition(spring.getX(), spring.getY() - 60);
		Phone.waitForPlay(game);
		// A negative fall speed means the player is moving up.
		Phone.waitFor("a bounce", 3000, () -> player.getFallSpeed() < 0);
		}

	@Test
	public void checkpointsLeadThroughThreeLevelsToCompleteAndTheMenu()
		{
		GameView game = Phone.newGame();
		LevelView level = LevelView.getInstance();
		Phone.walkIntoCheckpoint(game);
		assertEquals(2, level.level);
		assertEquals(GameView.STATE_PLAYING, game.state);
		Phone.walkIntoCheckpoint(game);
		assertEquals(3, level.level);
		// After the third checkpoint there is no level 4; the game state becomes COMPLETE, which
		// walkIntoCheckpoint's wait also accepts.
		Phone.walkIntoCheckpoint(game);
		assertEquals(GameView.STATE_COMPLETE, game.state);
		Phone.waitForMainMenu();
		// A completed game leaves nothing to resume.
		assertFalse(Phone.items().contains("Resume Game"));
		}
	}
