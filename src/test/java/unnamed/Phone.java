package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the Knights MIDlet in MicroEmulator's Headless mode and works it as a player does. */
final class Phone
	{
	/** A screen taller than wide: the default one is square. */
	static final String[] TALL = {"--device", "org/microemu/device/default/tall.xml"};

	/** Starts the MIDlet and presses fire on its splash, as a player does to reach the menu. */
	static void startToMenu(String... options)
		{
		List<String> args = new ArrayList<String>();
		args.add("--usesystemclassloader");
		for (String option : options)
			args.add(option);
		// The MIDlet class to run goes last, after all options.
		args.add("ixdalin.knights.Knights");
		Headless.main(args.toArray(new String[0]));
		waitFor("the splash", 5000, () -> current() instanceof SplashCanvas);
		tap(Canvas.FIRE);
		waitForMainMenu();
		}

	static DisplayAccess display()
		{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
		}

	static Displayable current()
		{
		return display().getCurrent();
		}

	static void waitFor(String what, long millis, BooleanSupplier condition)
		{
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean())
			{
			// The condition is checked before the deadline, so one already true passes at once. It
			// is then polled every 20 ms.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			sleep(20);
			}
		}

	static MainMenu waitForMainMenu()
		{
		waitFor("the main menu", 10000, () -> {
			Displayable d = current();
			// The confirm prompt is a MainMenu too, so only the title tells the main menu apart.
			return d instanceof MainMenu && "Main Menu".equals(d.getTitle());
		});
		return (MainMenu) current();
		}

	static void sleep(long millis)
		{
		try
			{
			Thread.sleep(millis);
			}
		catch (InterruptedException e)
			{
			throw new RuntimeException(e);
			}
		}

	static void press(int gameAction)
		{
		// Game actions are mapped to the current canvas's own key codes. A screen that is not a
		// Canvas throws ClassCastException.
		display().keyPressed(((Canvas) current()).getKeyCode(gameAction));
		}

	static void release(int gameAction)
		{
		display().keyReleased(((Canvas) current()).getKeyCode(gameAction));
		}

	static void tap(int gameAction)
		{
		press(gameAction);
		release(gameAction);
		}

	static List<String> items()
		{
		javax.microedition.lcdui.List menu = (javax.microedition.lcdui.List) current();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++)
			items.add(menu.getString(i));
		return items;
		}

	static void choose(String item)
		{
		javax.microedition.lcdui.List menu = (javax.microedition.lcdui.List) current();
		int index = items().indexOf(item);
		// A missing item fails the test, and the message shows the items that are there.
		assertTrue(item + " in " + items(), index >= 0);
		menu.setSelectedIndex(index, true);
		// The item is selected and then SELECT_COMMAND is sent, as choosing it on the phone does.
		display().commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, menu);
		}

	/** Fires a screen's own command, kept in the named field, as its soft key does. */
	static void command(Displayable screen, String field)
		{
		display().commandAction((Command) get(screen, field), screen);
		}

	/** From the game (by its Menu command) or the main menu: New Game, and Yes if asked. */
	static GameView chooseNewGame()
		{
		if (current() instanceof GameView)
			command(current(), "menuCommand");
		MainMenu menu = waitForMainMenu();
		choose("New Game");
		// Yes is taken whenever the menu asks, so a new game starts from any state.
		if ("Are you sure?".equals(menu.getTitle()))
			choose("Yes");
		return GameView.getInstance();
		}

	/** A new game, past its ready screen. */
	static GameView newGame()
		{
		GameView game = chooseNewGame();
		waitForPlay(game);
		return game;
		}

	static void waitForPlay(GameView game)
		{
		// The ready screen does not count as play. The game must be shown and also be in
		// STATE_PLAYING.
		waitFor("play", 6000, () -> current() == game && game.state == GameView.STATE_PLAYING);
		}

	static int score(GameView game)
		{
		// The score field is read by reflection and must hold an int.
		return ((Integer) get(game, "score")).intValue();
		}

	/** The level's sprites of the given class, in the order that the level file gives them. */
	static List<Object> sprites(Class<?> type)
		{
		List<Object> found = new ArrayList<Object>();
		for (Enumeration e = LevelView.getInstance().getSprites(); e.hasMoreElements();)
			{
			Object s = e.nextElement();
			if (type.isInstance(s))
				found.add(s);
			}
		return found;
		}

	/** The level's first pickup of the given kind, or null while the level is still loading. */
	static Pickup pickup(int kind)
		{
		for (Object pickup : sprites(Pickup.class))
			if (((Pickup) pickup).kind == kind)
				return (Pickup) pickup;
		return null;
		}

	/** The level's checkpoint, or null while the level is still loading. */
	static Pickup checkpoint()
		{
		return pickup(2);
		}

	/** Puts the player on the ground left of the level's checkpoint and walks into it. */
	static void walkIntoCheckpoint(GameView game)
		{
		LevelView level = LevelView.getInstance();
		int number = level.level;
		waitFor("the checkpoint", 3000, () -> checkpoint() != null);
		Pickup checkpoint = checkpoint();
		// The player keeps its height and starts 40 pixels left of the checkpoint, which walking
		// right reaches.
		level.player.setPosition(checkpoint.getX() - 40, level.player.getY());
		press(Canvas.RIGHT);
		// The last checkpoint completes the game instead of raising the level, so either outcome
		// ends the wait.
		waitFor("the next level", 5000,
				() -> level.level != number || game.state == GameView.STATE_COMPLETE);
		release(Canvas.RIGHT);
		}

	static Object get(Object owner, String name)
		{
		try
			{
			// getDeclaredField finds only fields of the object's own class, not inherited ones.
			// Any failure becomes a RuntimeException.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
			}
		catch (Exception e)
			{
			throw new RuntimeException(e);
			}
		}
	}
