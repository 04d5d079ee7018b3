package unnamed;

import ixdalin.knights.Knights;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class MainMenu extends List implements CommandListener {

  /** The current command corresponding to our menu */
	private Command menuCommand;

	/** Used as a state var */
	private int pendingState;

  /** Create a new menu */
  public MainMenu() {
		// IMPLICIT makes picking an item deliver List.SELECT_COMMAND to commandAction.
		super("", List.IMPLICIT);	
		this.setCommandListener(this);

		buildMainMenu();
  }

	/** Main menu */
	public final void buildMainMenu() {

			GameView gv = GameView.getInstance();
		  boolean hasSave = gv.hasSave();
	
			// Allocate and add the menu items to a new vector 
			Vector menu = new Vector();
			menu.addElement("New Game");
			
			// "Resume Game" appears only when there is a running game or a save to return to.
			if(Knights.getApp().hasRunningGame()||hasSave) 
				menu.addElement("Resume Game");
	
			menu.addElement("Help");
			menu.addElement("Credits");
	
			menu.addElement( "Exit" );
	
			// create an array from the vector and pass it to 
			// the showMenu method implemenation 
			String[] items = new String[menu.size()];
			for(int i=0; i!=menu.size(); i++) {
					items[i] = (String)menu.elementAt(i);
			}
	
			showMenu("Main Menu",items,"Exit");
	
			// main menu state
			pendingState = 100;
	
	}

	/** Used to display a yes/no prompt */
	public final void showConfirm(String title,int state,boolean defaultYes) {

			String[] choices = { "Yes","No" };
			// Passing null leaves the prompt without a BACK command, because showMenu removes the
			// previous one first.
			showMenu(title,choices,null);
			
			if(defaultYes)
			  this.setSelectedIndex(0,true); 
			else 
				this.setSelectedIndex(1,true);
				
			// This is set after showMenu, so the next selection is read as an answer to this
			// prompt.
			pendingState = state;

	}

	/** Show a menu to the user */
  private void showMenu(String title, String[] commands, String itemCommandString) {

			this.setTitle(title);

			// Remove the old menu items 
			int num = this.size();
			// Deleting index 0 num times empties the list, since the indices shift down after each
			// delete.
			for(int i=0; i!=num; ++i) {
					this.delete(0);
			}

			// Remove the old menu command 
			if(menuCommand!=null)
					this.removeCommand(menuCommand);			
			
			// Add the new items to the menu 
			for(int i=0; i!=commands.length; ++i) {
					this.append(commands[i],null);
			}

		if(itemCommandString!=null) {
			menuCommand = new Command(itemCommandString,Command.BACK,1);

			// Add the new menu command 
			this.addCommand(menuCommand);
		}

	}

	/** Used to test if a string returned represents a true value */
	public static final boolean isAffirmative(String text) {
			// The match is exact and case-sensitive, so "yes" or "ON" count as false.
			if( text.equals("On") )
					return true;
			
			if( text.equals("Enable") )
					return true;

			if( text.equals("Yes") )
					return true;

			if( text.equals("True") )
					return true;

			return false;

	}

	/* ************************************************************************
	 * implementation of CommandListener
	 * ************************************************************************
	 */

	public final void commandAction(Command cmd, Displayable target) {

			// The BACK "Exit" command added by showMenu asks the same as the Exit item.
			if(cmd==menuCommand) {
					showConfirm("Are you sure?",120,false);
			} else
			if(cmd==List.SELECT_COMMAND) {

					// obtain the selected item we are dealing with
					String selected = this.getString(this.getSelectedIndex());

					// pendingState 100 is the main menu, 110 confirms a new game and 120 confirms
					// exit.
					switch(pendingState) {
					case 100: // main menu
					
									// Create New Game	
									if(selected.equals("New Game")) {
												// A confirmation is asked only when a running game
												// would be replaced.
												if(Knights.getApp().hasRunningGame()) {
														showConfirm("Are you sure?",110,false);
												} else {
														Knights.getApp().createNewGame();
												}
									} else
									// Resume a running game or saved game
									if(selected.equals("Resume Game")) {
												// A running game takes precedence over loading the
												// save.
												if(Knights.getApp().hasRunningGame())
														Knights.getApp().activateGameScreen();
												else
														Knights.getApp().loadGame();
									// Helpful information	
									} else if(selected.equals("Help")) { 
												HelpScreen helpScreen = new HelpScreen(this,"Help!!!");
									 			Knights.activateDisplayable( helpScreen );
									// Display Credits
									} else if(selected.equals("Credits")) { 
									 			HelpScreen helpScreen = new HelpScreen(this,"KngihtsTale (C)opyright 2005, Example Studio. All rights reserved.\n\nProgramming by Alex Sample\nCredit for graphics goes to ...");
								 				Knights.activateDisplayable( helpScreen );
									// Exit 
									} else if(selected.equals("Exit")) { 
												showConfirm("Are you sure?",120,false);
									}

					break;
					case 110: // confirm new game

							if( isAffirmative(selected) ) { 
									Knights.getApp().createNewGame();
							} else {
									Knights.getApp().activateMenu();
							}

					break;
					case 120: // confirm exit

							if( isAffirmative(selected) ) { 
									Knights.getApp().close();
							} else {
									Knights.getApp().activateMenu();
							}

					break;
					}

			}

	}

}
