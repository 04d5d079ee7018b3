/*
 * Starts the MIDlet, passes the splash and checks that a fresh main menu has no Resume Game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class StartTest
	{
	@Test
	public void splashThenFireOpensTheMainMenuWithoutResumeGame()
		{
		Phone.startToMenu();
		assertEquals(Arrays.asList("New Game", "Help", "Credits", "Exit"), Phone.items());
		}
	}
