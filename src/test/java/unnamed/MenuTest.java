/*
 * Tests the main menu. Help and Credits must show their text and return through Back, and both the
 * Exit item and the Exit soft key must ask a Yes/No question. The MIDlet is started once, and each
 * test begins and ends on the main menu so the next one finds it there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest
	{
	@BeforeClass
	public static void startToMenu()
		{
		Phone.startToMenu();
		}

	@Test
	public void helpAndCreditsShowTheirTextAndBackReturnsToTheMenu()
		{
		// Each pair is a menu item and text that its screen's first StringItem must contain.
		String[][] screens = {{"Help", "Help!!!"}, {"Credits", "Programming by"}};
		for (String[] screen : screens)
			{
			MainMenu menu = Phone.waitForMainMenu();
			Phone.choose(screen[0]);
			Phone.waitFor(screen[0], 3000, () -> Phone.current() instanceof HelpScreen);
			HelpScreen help = (HelpScreen) Phone.current();
			assertTrue(((StringItem) help.get(0)).getText().contains(screen[1]));
			// Back is fired through the command kept in the screen's cmdBack field, as its soft
			// key would do.
			Phone.command(help, "cmdBack");
			Phone.waitFor("the menu again", 3000, () -> Phone.current() == menu);
			}
		}

	@Test
	public void exitThenNoReturnsToTheMenu()
		{
		MainMenu menu = Phone.waitForMainMenu();
		Phone.choose("Exit");
		assertAsked(menu);
		}

	@Test
	public void exitSoftKeyAsksTheSameAsExit()
		{
		MainMenu menu = Phone.waitForMainMenu();
		// The main menu's soft key command is read from its menuCommand field.
		Phone.command(menu, "menuCommand");
		assertAsked(menu);
		}

	/** The menu asks "Are you sure?" with No chosen; No brings back the main menu. */
	private static void assertAsked(MainMenu menu)
		{
		assertEquals("Are you sure?", menu.getTitle());
		assertEquals(Arrays.asList("Yes", "No"), Phone.items());
		// Index 1 is No, so a stray select keeps the MIDlet running.
		assertEquals(1, menu.getSelectedIndex());
		Phone.choose("No");
		Phone.waitForMainMenu();
		// No test here starts a game, so the restored menu has no Resume Game.
		assertEquals(Arrays.asList("New Game", "Help", "Credits", "Exit"), Phone.items());
		}
	}
