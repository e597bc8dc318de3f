import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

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
	
	@Test
	public void textBoxWrapsInsideItsWidth() throws Exception
	{
		// Every glyph is a black 5x10 block, so each drawn letter adds 50 black pixels
		Image block = Image.createImage(5, 10);
		block.getGraphics().setColor(0x000000);
		block.getGraphics().fillRect(0, 0, 5, 10);
		Image[] blocks = new Image[Example4.charset.length];
		Arrays.fill(blocks, block);
		
		BitmapFont theme = TextBox.theme;
		String text = TextBox.getText();
		String message = "The quick brown fox jumps over the lazy dog, again and again!";
		try
		{
			TextBox.theme = new BitmapFont(blocks, Example4.charset, 1);
			TextBox.setText(message);
			TextBox box = canvas.preview;
			Image image = Image.createImage(box.width + 40, box.height);
			box.paintContent(image.getGraphics(), canvas.root);
			
			int[] pixels = new int[image.getWidth() * image.getHeight()];
			image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
			int ink = 0;
			for (int i = 0; i < pixels.length; i++)
				if ((pixels[i] & 0xffffff) == 0)
				{
					assertTrue("drawn at x " + i % image.getWidth(), i % image.getWidth() < box.width);
					ink++;
				}
			assertEquals(message.replace(" ", "").length() * 50, ink);
		}
		finally
		{
			TextBox.theme = theme;
			TextBox.setText(text);
		}
	}
}
