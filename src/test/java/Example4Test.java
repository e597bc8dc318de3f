import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The demo's jobs, driven with key presses on the canvas of the MIDlet running in MicroEmulator.
 */
public class Example4Test
{
	private static DemoCanvas canvas;
	
	@BeforeClass
	public static void startMidlet() throws Exception
	{
		canvas = Emulator.start();
	}
	
	private static String focusedLabel()
	{
		return ((MenuItem)canvas.root.focusedWidget).label;
	}
	
	@Test
	public void startShowsTheDemoCanvasWithColorFocused() throws Exception
	{
		assertSame(canvas, Emulator.waitForCurrent(canvas));
		canvas.root.focusRoot();
		assertEquals("Color!", focusedLabel());
		
		Image screen = Image.createImage(176, 176);
		canvas.paint(screen.getGraphics());
		int[] pixel = new int[1];
		// Left of the text box, the green skin shows
		screen.getRGB(pixel, 0, 1, 4, 60, 1, 1);
		int red = (pixel[0] >> 16) & 0xff, green = (pixel[0] >> 8) & 0xff, blue = pixel[0] & 0xff;
		assertTrue(Integer.toHexString(pixel[0]), green > red + 40 && green > blue + 40);
	}
}
