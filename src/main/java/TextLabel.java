import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextLabel extends Component
{
	public int textAnchor;
	
	private String caption; // Title of this component
	/**
	 * Each label gets its own copies, so setFont on one label leaves other labels and the presets
	 * unchanged. Slot 0 is used when enabled, slot 1 (grey) when disabled.
	 */
	private final BitmapFont[] fonts = {fontPresets[0].copy(), fontPresets[1].copy()}; // Enabled and disabled fonts
	private Image background; // Drawn instead of the caption when set

	public TextLabel(int x, int y, int width, int height, String caption)
	{
		super(x, y, width, height, false);
		
		// Labels are not selectable
		focusable = false;
		
		this.caption = caption;
		this.background = null;
	}
	
	private BitmapFont getFont(int i)
	{
		return fonts[i];
	}
	
	public final void setFont(int i, BitmapFont font)
	{
		fonts[i] = font;
	}
	
	public final void paintContent(Graphics graphics, FocusRoot root)
	{
		// textAnchor holds Graphics anchor flags; 0 draws top-left.
		if (background != null)
			graphics.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
		else
			getFont(isEnabled() ? 0 : 1).draw(graphics, caption, 0, 0, width, height, textAnchor);
	}
	
	// Font presets
	private static final BitmapFont[] fontPresets = {
		new BitmapFont(0x000000, Font.FACE_SYSTEM, Font.SIZE_MEDIUM, Font.STYLE_PLAIN),
		new BitmapFont(0x888888, Font.FACE_SYSTEM, Font.SIZE_MEDIUM, Font.STYLE_PLAIN)
	};
}
