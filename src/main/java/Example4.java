import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * This MIDlet shows how to draw text with custom bitmap fonts
 */

public class Example4 extends MIDlet implements CommandListener
{
	/**
	 * Set first in startApp; the menu items and the run loop reach the MIDlet through this field.
	 */
	public static Example4 instance;
	
	public static BitmapFont font;
	public static Image[] glyphImages;
	public static Image[] italicImages;
	
	/**
	 * Glyph files are named by char code, so 'A' loads "/font/65.png". Text drawn with the image
	 * font may hold only these characters or a space.
	 */
	public static char[] charset =
			 "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789?!,.'%"
			.toCharArray();
	
	public static DemoCanvas demoCanvas;
	
	public TextField messageField;
	
	public void commandAction(Command command, Displayable displayable)
	{
		StringBuffer buffer = new StringBuffer(messageField.getString());
		
		// Filter out characters that don't have a glyph
		for (int i = 0; i < buffer.length(); i++)
		{
			char c = buffer.charAt(i);
			boolean valid = false;
			for (int j = 0; j < charset.length; j++)
				if (charset[j] == c)
				{
					valid = true;
					break;
				}
			// Unknown characters become a space because BitmapFont draws a space as a gap without
			// looking up a glyph. Any other character missing from charset would be looked up as
			// index -1.
			if (!valid)
				buffer.setCharAt(i, ' ');
		}
		
		// Return the filtered text back to the canvas
		TextBox.setText(buffer.toString());
		Display.getDisplay(this).setCurrent(demoCanvas);
	}
	
	public final void showMessage(String text)
	{
		Form form = new Form("Custom Font Demo");
		// Maximum size is 255; a longer initial text makes the TextField constructor throw.
		messageField = new TextField("Message:", text, 255, TextField.ANY);
		form.append(messageField);
		form.addCommand(new Command("OK", Command.OK, 1));
		form.setCommandListener(this);
		Display.getDisplay(this).setCurrent(form);
	}
	
	public void pauseApp() {}
	
	public void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
		// Ends the render loop of DemoCanvas.run
		if (demoCanvas != null)
			demoCanvas.stopped = true;
	}

	public void startApp() throws MIDletStateChangeException
	{
		try
		{
			// A resume after pauseApp keeps the canvas and render thread that are already running
			if (instance == this)
				return;
			instance = this;
			
			glyphImages = new Image[charset.length];
			italicImages = new Image[charset.length];
			for (int i = 0; i < charset.length; i++)
			{
				// Both arrays stay index-aligned with charset.
				glyphImages[i] = Image.createImage("/font/" + (int)charset[i] + ".png");
				italicImages[i] = Image.createImage("/italic/" + (int)charset[i] + ".png");
			}
			
			// Create bitmap font from image glyphs, with -2px spacing between letters
			font = new BitmapFont(glyphImages, charset, -2);
			
			// The font must exist before DemoCanvas is built, since its constructor reads
			// Example4.font for the title height.
			MenuItem.setTextStyle(0, font);
			MenuItem.setTextStyle(1, font);
			MenuItem.setTextStyle(2, font);
			
			demoCanvas = new DemoCanvas();
			
			Display.getDisplay(this).setCurrent(demoCanvas);
			
			// Started only after the canvas is current; its loop drives key repeats and
			// repainting.
			new Thread(demoCanvas).start();
		}
		catch (Exception ex){ex.printStackTrace();}
	}
}
