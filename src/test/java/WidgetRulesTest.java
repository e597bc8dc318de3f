import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the demo's jobs rest on: text widths and alignment, key slots, the widget tree,
 * frames and tints.
 */
public class WidgetRulesTest
{
	@BeforeClass
	public static void startMidlet() throws Exception
	{
		// Images need the emulator's device
		Emulator.start();
	}
	
	// A font of black blocks: 'A' is 8x14 and 'B' 6x10, given out of order
	private static BitmapFont blockFont()
	{
		return new BitmapFont(new Image[]{Emulator.block(6, 10), Emulator.block(8, 14)}, new char[]{'B', 'A'}, -2);
	}
	
	// Left, top, right and bottom of the black pixels drawn with these flags into a 40x30 box
	private static int[] inkBounds(int flags)
	{
		Image image = Image.createImage(40, 30);
		blockFont().draw(image.getGraphics(), "AB", 0, 0, 40, 30, flags);
		int[] pixels = Emulator.pixels(image);
		int[] bounds = {40, 30, -1, -1};
		for (int i = 0; i < pixels.length; i++)
			if ((pixels[i] & 0xffffff) == 0)
			{
				bounds[0] = Math.min(bounds[0], i % 40);
				bounds[1] = Math.min(bounds[1], i / 40);
				bounds[2] = Math.max(bounds[2], i % 40);
				bounds[3] = Math.max(bounds[3], i / 40);
			}
		return bounds;
	}
	
	@Test
	public void bitmapFontWidthsCountSpacingAndTheSpace()
	{
		BitmapFont font = blockFont();
		assertEquals(14, font.getHeight());
		// Sorting the charset keeps each glyph with its character
		assertEquals(6, font.stringWidth("B"));
		assertEquals(8 + 6 - 2, font.stringWidth("AB"));
		// A space is half the font's height wide
		assertEquals(8 + 7 + 6 - 2 * 2, font.stringWidth("A B"));
		assertEquals(0, font.stringWidth(""));
	}
	
	@Test
	public void bitmapFontAlignsByItsFlags()
	{
		assertArrayEquals(new int[]{0, 0, 11, 13}, inkBounds(0));
		assertArrayEquals(new int[]{28, 0, 39, 13}, inkBounds(Graphics.RIGHT | Graphics.TOP));
		assertArrayEquals(new int[]{14, 8, 25, 21}, inkBounds(Graphics.HCENTER | Graphics.VCENTER));
		assertArrayEquals(new int[]{0, 16, 11, 29}, inkBounds(Graphics.LEFT | Graphics.BOTTOM));
		// With only a vertical flag, the text is drawn from the left
		assertArrayEquals(new int[]{0, 8, 11, 21}, inkBounds(Graphics.VCENTER));
		assertArrayEquals(new int[]{0, 16, 11, 29}, inkBounds(Graphics.BOTTOM));
		try
		{
			inkBounds(Graphics.TOP);
			fail("flags without a horizontal bit");
		}
		catch (IllegalArgumentException expected)
		{
		}
	}
	
	@Test
	public void keySlotsKeepEachKeysCount()
	{
		FocusRoot root = new FocusRoot(0, 0, 10, 10);
		// Keys 1 to 30 in mixed order: slots are inserted at the front, middle and end, and grow
		// past 20
		for (int i = 1; i <= 30; i++)
			root.setKeyState(i * 7 % 31, 1, false);
		root.setKeyState(-5, 1, false);
		root.setKeyState(-5, -1, false);
		root.setKeyState(7, 0, false);
		
		for (int key = 1; key <= 30; key++)
			assertEquals("key " + key, key == 7 ? 0 : 1, root.getPressCount(key));
		assertEquals(2, root.getPressCount(-5));
		// A key never pressed is not held, negative key codes included
		assertEquals(0, root.getPressCount(-6));
		try
		{
			root.setKeyState(1, 2, false);
			fail("state 2");
		}
		catch (IllegalArgumentException expected)
		{
		}
	}
	
	@Test(expected = IllegalStateException.class)
	public void aLeafTakesNoChildren()
	{
		new TextLabel(0, 0, 10, 10, "A").addChild(new TextLabel(0, 0, 5, 5, "B"));
	}
	
	@Test
	public void colourFrameFillsThenDrawsRingsInward()
	{
		Image image = Image.createImage(12, 12);
		new NinePatch(new int[]{0x0000ff, 0x000000, 0xff0000}).paintFrame(image.getGraphics(), 10, 10);
		// A patch with neither tiles nor colours paints nothing
		new NinePatch().paintFrame(image.getGraphics(), 12, 12);
		int[] pixels = Emulator.pixels(image);
		assertEquals(0x000000, pixels[0] & 0xffffff);
		assertEquals(0x000000, pixels[9 * 12 + 9] & 0xffffff);
		assertEquals(0xff0000, pixels[1 * 12 + 1] & 0xffffff);
		assertEquals(0xff0000, pixels[8 * 12 + 8] & 0xffffff);
		assertEquals(0x0000ff, pixels[5 * 12 + 2] & 0xffffff);
		// Nothing past the frame's 10x10
		assertEquals(0xffffff, pixels[5 * 12 + 10] & 0xffffff);
		assertEquals(0xffffff, pixels[10 * 12 + 5] & 0xffffff);
	}
	
	@Test
	public void aCachedFrameFollowsTheItemsState()
	{
		FocusRoot root = new FocusRoot(0, 0, 20, 20);
		MenuItem item = new MenuItem(0, 0, 10, 10, "", null, 0);
		root.addChild(item);
		item.active = true;
		Image image = Image.createImage(10, 10);
		// Idle for long enough that its frame is cached, then focused
		for (int i = 0; i < 4; i++)
			item.paintContent(image.getGraphics(), root);
		root.focusRoot();
		item.paintContent(image.getGraphics(), root);
		// The focused frame's second ring
		assertEquals(0xa1c632, Emulator.pixels(image)[1 * 10 + 1] & 0xffffff);
	}
	
	@Test
	public void tintScalesTheTintByTheGrayAndKeepsAlpha()
	{
		Image gray = Image.createRGBImage(new int[]{0xff808080, 0x00000000, 0x80ffffff}, 3, 1, true);
		int[] tinted = Emulator.pixels(TransparentNinePatch.tintImage(gray, 0xff4080));
		assertEquals(0xff802040, tinted[0]);
		assertEquals(0, tinted[1] >>> 24);
		assertEquals(0x80ff4080, tinted[2]);
	}
}
