/*
 * Stand-in for the distributor's start wrapper, which is outside code and can't be had. Knights
 * builds one in startApp; this stand-in takes the MIDlet and does nothing with it.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class WRAPPER
	{
	public WRAPPER(MIDlet midlet)
		{
		}
	}
