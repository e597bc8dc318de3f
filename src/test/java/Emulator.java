import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts Example4 once in MicroEmulator's headless mode, as a phone would, for every test class;
 * the MIDlet keeps its state in static fields. Also makes and reads images for the tests.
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
			waitForCurrent(DemoCanvas.class);
		}
		return Example4.demoCanvas;
	}
	
	// Display.setCurrent may take effect after it returns
	static Displayable waitForCurrent(Class type) throws InterruptedException
	{
		Display display = Display.getDisplay(Example4.instance);
		for (int i = 0; i < 100 && !type.isInstance(display.getCurrent()); i++)
			Thread.sleep(50);
		return display.getCurrent();
	}
	
	static Image block(int width, int height)
	{
		Image image = Image.createImage(width, height);
		image.getGraphics().setColor(0x000000);
		image.getGraphics().fillRect(0, 0, width, height);
		return image;
	}
	
	static int[] pixels(Image image)
	{
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return pixels;
	}
}
