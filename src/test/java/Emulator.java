import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * Starts Example4 once in MicroEmulator's headless mode, as a phone would, for every test class;
 * the MIDlet keeps its state in static fields.
 */
final class Emulator
{
	static synchronized DemoCanvas start() throws InterruptedException
	{
		if (Example4.demoCanvas == null)
		{
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "Example4"});
			for (int i = 0; i < 100 && Example4.demoCanvas == null; i++)
				Thread.sleep(100);
			waitForCurrent(Example4.demoCanvas);
		}
		return Example4.demoCanvas;
	}
	
	// Display.setCurrent may take effect after it returns
	static Displayable waitForCurrent(Displayable expected) throws InterruptedException
	{
		Display display = Display.getDisplay(Example4.instance);
		for (int i = 0; i < 100 && display.getCurrent() != expected; i++)
			Thread.sleep(50);
		return display.getCurrent();
	}
}
