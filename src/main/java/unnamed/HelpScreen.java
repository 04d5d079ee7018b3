/*
 * Shows a block of text on an untitled form with a single Back command that returns to the screen
 * given when the form was built.
 */
package unnamed;

import ixdalin.knights.Knights;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Screen;

public final class HelpScreen extends Form
		implements CommandListener
	{
	private Screen returnS = null;

	private Command cmdBack = null;

	public HelpScreen(Screen r, String text)
		{
		super("");

		returnS = r;

		append(text);

		cmdBack = new Command("Back", Command.BACK, 1);
		addCommand(cmdBack);

		setCommandListener(this);
		}

	public final void commandAction(Command cmd, Displayable disp)
		{
		if (cmd == cmdBack)
			{
			// Switches through the shared MIDlet display back to that saved screen.
			Knights.activateDisplayable(returnS);
			}
		}
	}
