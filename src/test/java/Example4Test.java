/*
 * Drives the demo MIDlet running in MicroEmulator through key presses on its shared canvas, then
 * checks focus moves, key repeat timing, tinting, the italics switch, text wrapping and the edit
 * form. All tests share one canvas started once in startMidlet, and the MIDlet's static state
 * carries between tests, so most tests reset focus with focusRoot first. Tests that swap
 * TextBox.theme or the text restore them in finally. Results are read by painting into off-screen
 * images and scanning their pixels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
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
		// The cast holds only while focus is on a menu item.
		return ((MenuItem)canvas.root.focusedWidget).label;
	}
	
	// Presses and releases a key, as a user taps it
	private static void tap(int keyCode)
	{
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
	}
	
	private static void tapGameAction(int gameAction)
	{
		// getKeyCode maps a game action to this device's key code, so the tests do not depend on
		// the keypad layout.
		tap(canvas.getKeyCode(gameAction));
	}
	
	// Whether the text box, painted on its own, shows a pixel of exactly this colour
	private static boolean textBoxShows(int rgb)
	{
		TextBox box = canvas.preview;
		Image image = Image.createImage(box.width, box.height);
		box.paintContent(image.getGraphics(), canvas.root);
		int[] pixels = Emulator.pixels(image);
		// Alpha is masked off, so only RGB must match; the scan stops at the first match.
		for (int i = 0; i < pixels.length; i++)
			if ((pixels[i] & 0xffffff) == (rgb & 0xffffff))
				return true;
		return false;
	}
	
	@Test
	public void startShowsTheDemoCanvasWithColorFocused() throws Exception
	{
		assertSame(canvas, Emulator.waitForCurrent(DemoCanvas.class));
		canvas.root.focusRoot();
		assertEquals("Color!", focusedLabel());
		
		Image screen = Image.createImage(176, 176);
		canvas.paint(screen.getGraphics());
		// Left of the text box, the green skin shows
		int pixel = Emulator.pixels(screen)[60 * 176 + 4];
		int red = (pixel >> 16) & 0xff, green = (pixel >> 8) & 0xff, blue = pixel & 0xff;
		assertTrue(Integer.toHexString(pixel), green > red + 40 && green > blue + 40);
	}
	
	@Test
	public void textBoxWrapsInsideItsWidth()
	{
		// Every glyph is a black 5x10 block, so each drawn letter adds 50 black pixels
		Image[] blocks = new Image[Example4.charset.length];
		// Every entry holds the same block image.
		Arrays.fill(blocks, Emulator.block(5, 10));
		
		BitmapFont theme = TextBox.theme;
		String text = TextBox.getText();
		String message = "The quick brown fox jumps over the lazy dog, again and again!";
		try
		{
			TextBox.theme = new BitmapFont(blocks, Example4.charset, 1);
			TextBox.setText(message);
			TextBox box = canvas.preview;
			// The image is 40 pixels wider than the box, so ink drawn past the box's width lands
			// in that margin and fails the x check.
			Image image = Image.createImage(box.width + 40, box.height);
			box.paintContent(image.getGraphics(), canvas.root);
			
			int[] pixels = Emulator.pixels(image);
			int ink = 0;
			for (int i = 0; i < pixels.length; i++)
				if ((pixels[i] & 0xffffff) == 0)
				{
					assertTrue("drawn at x " + i % image.getWidth(), i % image.getWidth() < box.width);
					ink++;
				}
			// Spaces draw no ink: the message has 50 non-space characters, so 2500 black pixels
			// are expected.
			assertEquals(message.replace(" ", "").length() * 50, ink);
		}
		finally
		{
			TextBox.theme = theme;
			TextBox.setText(text);
		}
	}
	
	@Test
	public void keysMoveTheFocusThroughTheMenuAndWrap()
	{
		canvas.root.focusRoot();
		// Right and down both step forward through Color, Italics and Text and wrap; left and up
		// step back. Keys 6, 8, 4 and 2 act as right, down, left and up.
		tapGameAction(Canvas.RIGHT);
		assertEquals("Italics!", focusedLabel());
		tapGameAction(Canvas.DOWN);
		assertEquals("Text!", focusedLabel());
		tap(Canvas.KEY_NUM6);
		assertEquals("Color!", focusedLabel());
		tap(Canvas.KEY_NUM8);
		assertEquals("Italics!", focusedLabel());
		tapGameAction(Canvas.LEFT);
		assertEquals("Color!", focusedLabel());
		tapGameAction(Canvas.UP);
		assertEquals("Text!", focusedLabel());
		tap(Canvas.KEY_NUM4);
		assertEquals("Italics!", focusedLabel());
		tap(Canvas.KEY_NUM2);
		assertEquals("Color!", focusedLabel());
	}
	
	@Test
	public void aHeldKeyRepeatsAfterADelay() throws Exception
	{
		canvas.root.focusRoot();
		int right = canvas.getKeyCode(Canvas.RIGHT);
		// Taken before the press, so each delay is measured from it.
		long pressed = System.currentTimeMillis();
		canvas.keyPressed(right);
		// Read after keyPressed, so only later focus changes, the repeats, are recorded.
		Component focused = canvas.root.focusedWidget;
		List<Long> moves = new ArrayList<Long>();
		try
		{
			// The canvas's run loop repeats the held key
			while (System.currentTimeMillis() - pressed < 2000)
			{
				Thread.sleep(5);
				if (canvas.root.focusedWidget != focused)
				{
					focused = canvas.root.focusedWidget;
					moves.add(System.currentTimeMillis() - pressed);
				}
			}
		}
		finally
		{
			// Released in finally so a failure leaves no key held on the shared canvas.
			canvas.keyReleased(right);
		}
		assertTrue("repeats at " + moves, moves.size() >= 2);
		// The first repeat must come at least 750 ms after the press, and each next one at least
		// 150 ms after the one before.
		assertTrue("first repeat at " + moves.get(0), moves.get(0) >= 750);
		for (int i = 1; i < moves.size(); i++)
			assertTrue("repeats at " + moves, moves.get(i) - moves.get(i - 1) >= 150);
	}
	
	@Test
	public void colorTintsTheTextBoxWhenFireIsReleased()
	{
		canvas.root.focusRoot();
		BitmapFont theme = TextBox.theme;
		canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
		// Pressing FIRE alone changes nothing; the tint is applied on release.
		assertSame(theme, TextBox.theme);
		canvas.keyReleased(canvas.getKeyCode(Canvas.FIRE));
		assertNotSame(theme, TextBox.theme);
		// The glyphs' white fill takes the tint exactly
		assertTrue(textBoxShows(canvas.preview.randomColor));
	}
	
	@Test
	public void italicsSwitchesTheGlyphsAndBackKeepingTheTint()
	{
		canvas.root.focusRoot();
		tapGameAction(Canvas.FIRE);
		int tint = canvas.preview.randomColor;
		String text = TextBox.getText();
		// Built from the italic glyphs with spacing -4, only to compare string widths with the
		// theme in use.
		BitmapFont italic = new BitmapFont(Example4.italicImages, Example4.charset, -4);
		
		tapGameAction(Canvas.RIGHT);
		tapGameAction(Canvas.FIRE);
		assertTrue(canvas.preview.italic);
		assertEquals(italic.stringWidth(text), TextBox.theme.stringWidth(text));
		assertTrue(textBoxShows(tint));
		
		tapGameAction(Canvas.FIRE);
		assertFalse(canvas.preview.italic);
		assertEquals(Example4.font.stringWidth(text), TextBox.theme.stringWidth(text));
		assertTrue(textBoxShows(tint));
	}
	
	@Test
	public void textEditsTheMessageInAFormAndFiltersIt() throws Exception
	{
		canvas.root.focusRoot();
		tapGameAction(Canvas.LEFT);
		tapGameAction(Canvas.FIRE);
		Form form = (Form)Emulator.waitForCurrent(Form.class);
		assertEquals(TextBox.getText(), Example4.instance.messageField.getString());
		
		// '@' has no glyph and becomes a space
		Example4.instance.messageField.setString("Hi @you");
		// A new OK command is passed straight to commandAction rather than pressed in the
		// emulator.
		Example4.instance.commandAction(new Command("OK", Command.OK, 1), form);
		assertEquals("Hi  you", TextBox.getText());
		// The return to the canvas may take effect after commandAction returns, so it is waited
		// for.
		assertSame(canvas, Emulator.waitForCurrent(DemoCanvas.class));
	}
}
