import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text with a system Font (mode 0), with one image per character (mode 1), or with slices of
 * fontImage selected by clipping (mode 2).
 */
public final class BitmapFont
{
	private int color;         //Color
	private int face;          //Font face
	private int size;          //Font size
	private int style;         //Font style
	
	private Image[] glyphImages;
	private char[] charset;     //The characters that have glyphs, sorted
	private int spacing;
	private int spaceWidth;
	private Image fontImage;    //Image containing glyphWidths.length characters
	private int[] glyphOffsets; //Horizontal offsets of characters inside fontImage
	private int[] glyphWidths;  //Widths of characters in fontImage
	
	private int mode;
	
	// CRC-32 lookup table
	private static final int[] crcTable = new int[256];
	// Low nibble of each byte value moved into the high nibble
	private static final byte[] nibbleTable;
	
	static
	{
		for (int i = 0; i < 256; i++)
		{
			int value = i;
			// Each entry is byte i run through eight shift rounds, xoring the reflected CRC-32
			// polynomial whenever the low bit is set.
			for (int bit = 8; --bit >= 0; )
				value = (value & 1) != 0 ? 0xedb88320 ^ value >>> 1 : value >>> 1;
			crcTable[i] = value;
		}
		nibbleTable = new byte[256];
		// Example: 0x3A gives 0xA0, stored as the signed byte -96.
		for (int i = 0; i < 256; i++)
			nibbleTable[i] = (byte) (i % 16 * 16);
	}
	
	//System font constructor
	public BitmapFont(int color, int face, int size, int style)
	{
		this.color = color;
		this.face = face;
		this.size = size;
		this.style = style;
		mode = 0;
	}
	
	//Image font constructor
	public BitmapFont(Image[] images, char[] glyphs, int spacing)
	{
		// The arrays are copied before sorting, so the caller's charset and images keep their
		// order; Example4 still indexes its own arrays by the unsorted charset.
		int maxHeight = 0;
		this.spacing = spacing;
		
		this.charset = new char[glyphs.length];
		System.arraycopy(glyphs, 0, this.charset, 0, glyphs.length);
		
		glyphImages = new Image[images.length];
		System.arraycopy(images, 0, this.glyphImages, 0, images.length);
		for (int i = 0; i < images.length; i++)
			if (images[i].getHeight() > maxHeight)
				maxHeight = images[i].getHeight();
		this.size = maxHeight;
		// Example: glyphs at most 15px tall give a 7px space.
		this.spaceWidth = maxHeight / 2;
			
		// Sort charset so we can do binary search
		for (int i = 0; i < charset.length; i++)
		{
			// Exchange sort, O(n²) in the charset size. Every swap also moves the image, so
			// glyphImages[i] stays the glyph of charset[i].
			for (int j = i + 1; j < charset.length; j++)
			{
				if (charset[j] < charset[i])
				{
					char tempChar = charset[i];
					charset[i] = charset[j];
					charset[j] = tempChar;
					Image tempImage = glyphImages[i];
					glyphImages[i] = glyphImages[j];
					glyphImages[j] = tempImage;
				}
			}
		}
		
		mode = 1;
	}
	
	public final BitmapFont copy()
	{
		// The mode 0 set here is overwritten by copyInto.
		BitmapFont copy = new BitmapFont(0, 0, 0, 0);
		copyInto(copy);
		return copy;
	}
	
	/**
	 * Arrays and images are shared with the source, not duplicated, so a change to an array
	 * element shows in both fonts.
	 */
	private void copyInto(BitmapFont target)
	{
		//Copy everything
		target.color = color;
		target.face = face;
		target.size = size;
		target.style = style;
		target.glyphImages = glyphImages;
		target.charset = charset;
		target.spacing = spacing;
		target.spaceWidth = spaceWidth;
		target.fontImage = fontImage;
		target.glyphWidths = glyphWidths;
		target.glyphOffsets = glyphOffsets;
		target.mode = mode;
	}
	
	private boolean isImageMode()
	{
		return mode != 0;
	}
	
	public final int getHeight()
	{
		// In image mode the height is the tallest glyph, not a font metric.
		return isImageMode() ? size : Font.getFont(face, style, size).getHeight();
	}
	
	public final int stringWidth(String text)
	{
		return isImageMode() ? textWidth(text) : Font.getFont(face, style, size).stringWidth(text);
	}
	
	public final void draw(Graphics g, String str, int x, int y, int width, int height, int flags)
	{
		// Offset x coordinate based on horizontal alignment flag (default is left)
		if ((flags & Graphics.HCENTER) != 0)
			x += width / 2;
		else if ((flags & Graphics.RIGHT) != 0)
			x += width;
		
		// Offset y coordinate based on vertical alignment flag (default is top)
		if ((flags & Graphics.VCENTER) != 0)
		{
			int textHeight = getHeight();
			y += (height - textHeight) / 2; // Half the vertical space remaining
			// 0xD keeps HCENTER, LEFT and RIGHT and clears VCENTER, BOTTOM and BASELINE; with none
			// of them, LEFT is set. For example, HCENTER|VCENTER (3) becomes 1|TOP (17).
			flags = ((flags & 0xD) != 0 ? flags & 0xD : Graphics.LEFT) | Graphics.TOP; // Cancel center flag and add top flag
		}
		else if ((flags & Graphics.BOTTOM) != 0)
		{
			// y has already been moved to the top edge, so the anchor must become TOP as well.
			y += height - getHeight();
			flags = ((flags & 0xD) != 0 ? flags & 0xD : Graphics.LEFT) | Graphics.TOP; // Cancel bottom flag and add top flag
		}
		
		drawAt(g, str, x, y, flags);
	}
	
	private void drawAt(Graphics g, String str, int x, int y, int flags)
	{
		if (isImageMode())
			drawGlyphs(g, str, x, y, flags);
		else
		{
			g.setFont(Font.getFont(face, style, size));
			g.setColor(color);
			g.drawString(str, x, y, flags);
		}
	}

	// Uses binary search to find the location of a char in charset[]
	private final int indexOf(char ch)
	{
		int p = charset.length;
		for (int j = -1; (p - j) > 1; )
		{
			// Invariant: charset[j] < ch <= charset[p], with -1 and length as sentinels; among
			// duplicates the lowest index wins. Example: for "ADZ" and 'D', k=1 sets p=1, k=0 sets
			// j=0, and 1 is returned.
			int k = (p + j) / 2;
			if (charset[k] < ch)
				j = k;
			else
				p = k;
		}
		return (p==charset.length || charset[p]!=ch) ? -1 : p;
	}
	
	private final int charWidth(char ch)
	{
		// A space never uses a glyph. Any other character without one makes indexOf return -1, and
		// the array access then fails.
		if (ch == ' ')
		{
			return spaceWidth;
		}
		switch (mode)
		{
			case 1:
				return glyphImages[indexOf(ch)].getWidth();
			case 2:
				return glyphWidths[indexOf(ch)];
			default:
				return 0;
		}
	}
	
	// Determine the size a string will take up on screen
	private final int textWidth(String str)
	{
		if (str.length() == 0)
			return 0;
		
		int width = 0;
		for (int i = 0; i < str.length(); i++)
		{
			// Spacing is added after every character and the last one is removed. Example: widths
			// 8 and 6 with spacing -2 give 6+4-(-2)=12.
			width += charWidth(str.charAt(i)) + spacing;
		}
		if (str.length() > 0)
		{
			width -= spacing;
		}
		return width;
	}

	private final void drawGlyphs(Graphics g, String str, int cursorX, int cursorY, int flags)
	{
		int storedClipX = 0;
		int storedClipY = 0;
		int storedClipWidth = 0;
		int storedClipHeight = 0;
		// Only mode 2 overwrites the clip, so only mode 2 needs the caller's clip saved.
		if (mode == 2) // Bitmap text requires storing clip region and reseting it after every character
		{
			storedClipX = g.getClipX();
			storedClipY = g.getClipY();
			storedClipWidth = g.getClipWidth();
			storedClipHeight = g.getClipHeight();
		}
	
		// Draw each glyph according to the horizontal alignment
		if ((flags & Graphics.RIGHT) != 0)
		{
			// Walks the string backwards from the right edge, placing each glyph to the left of
			// the cursor.
			for (int j = str.length() - 1; j >= 0; j--)
			{
				if (str.charAt(j) == ' ')
				{
					cursorX -= spaceWidth + spacing;
					continue;
				}
				int location = indexOf(str.charAt(j));
				
				if (mode == 1)
				{
					Image charImage = glyphImages[location];
					cursorX -= charImage.getWidth();
					g.drawImage(charImage, cursorX, cursorY, Graphics.TOP | Graphics.LEFT);
					cursorX -= spacing;
				}
				else
				{
					cursorX -= glyphWidths[location];
					g.setClip(cursorX, cursorY, glyphWidths[location], size);
					g.drawImage(fontImage, cursorX - glyphOffsets[location], cursorY, Graphics.TOP | Graphics.LEFT);
					g.setClip(storedClipX, storedClipY, storedClipWidth, storedClipHeight);
					cursorX -= spacing;
				}
			}
		}
		else if ((flags & Graphics.HCENTER) != 0)
		{
			// x already holds the box centre, so shifting every glyph left by half the string
			// width centres the run.
			int halfWidth = stringWidth(str) / 2;
			for (int j = 0; j < str.length(); j++)
			{
				if (str.charAt(j) == ' ')
				{
					cursorX += spaceWidth + spacing;
					continue;
				}
				int location = indexOf(str.charAt(j));
				
				if (mode == 1)
				{
					Image charImage = glyphImages[location];
					g.drawImage(charImage, cursorX - halfWidth, cursorY, Graphics.TOP | Graphics.LEFT);
					cursorX += charImage.getWidth() + spacing;
				}
				else
				{
					g.setClip(cursorX - halfWidth, cursorY, glyphWidths[location], size);
					g.drawImage(fontImage, cursorX - glyphOffsets[location] - halfWidth, cursorY, Graphics.TOP | Graphics.LEFT);
					cursorX += glyphWidths[location] + spacing;
					g.setClip(storedClipX, storedClipY, storedClipWidth, storedClipHeight);
				}
			}
		}
		else
		{
			// Flags of 0 count as left. Any other value with no horizontal bit set throws.
			if ((flags & Graphics.LEFT) != 0 || flags == 0)
			{
				for (int j = 0; j < str.length(); j++)
				{
					if (str.charAt(j) == ' ')
					{
						cursorX += spaceWidth + spacing;
						continue;
					}
					int location = indexOf(str.charAt(j));
					
					if (mode == 1)
					{
						Image charImage = glyphImages[location];
						g.drawImage(charImage, cursorX, cursorY, Graphics.TOP | Graphics.LEFT);
						cursorX += charImage.getWidth() + spacing;
					}
					else
					{
						g.setClip(cursorX, cursorY, glyphWidths[location], size);
						g.drawImage(fontImage, cursorX - glyphOffsets[location], cursorY, Graphics.TOP | Graphics.LEFT);
						cursorX += glyphWidths[location] + spacing;
						g.setClip(storedClipX, storedClipY, storedClipWidth, storedClipHeight);
					}
				}
			}
			else
			{
				throw new IllegalArgumentException();
			}
		}
	}
}
