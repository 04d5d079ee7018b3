package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest
	{
	@Test
	public void splashThenFireOpensTheMainMenuWithoutResumeGame()
		{
		Phone.start();
		Phone.waitFor("the splash", 5000, () -> Phone.current() instanceof SplashCanvas);
		Phone.tap(Canvas.FIRE);
		Phone.waitForMainMenu();
		assertEquals(Arrays.asList("New Game", "Help", "Credits", "Exit"), Phone.items());
		}
	}
