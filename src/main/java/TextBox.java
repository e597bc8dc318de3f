/*
 * Shows one string, held in a static field and shared by every instance, wrapped to the box width
 * and drawn line by line with a static bitmap font theme. Each constructor call resets both the
 * shared text and the theme. randomizeColor and toggleTheme both rebuild the theme by tinting the
 * chosen glyph images with randomColor; toggleTheme first flips italic. The italic set gets -4 as
 * the third BitmapFont argument and the upright set gets -2.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextBox extends Component {

    private static String text;

    public static void setText(String str) {
        text = str;
    }
    public static String getText() {
        return text;
    }

    public TextBox(int x, int y, int width, int height) {
        super(x, y, width, height, false);
        focusable = false;
        setText("Hello world");
        theme = Example4.font;
    }

    public boolean italic = false;
    public Random random = new Random();
    public int randomColor = 0xFFFFFF;

    /**
     * Replaces the shared theme for every text box; the glyph set follows italic.
     */
    public final void randomizeColor() {
        randomColor = Math.abs(random.nextInt());
        Image images[] = italic ? Example4.italicImages : Example4.glyphImages;
        Image tintedImages[] = new Image[images.length];
        for (int i = 0; i < images.length; i++) {
            tintedImages[i] = TransparentNinePatch.tintImage(images[i], randomColor);
        }
        theme = new BitmapFont(
                tintedImages,
                Example4.charset,
                italic ? -4: -2 );
    }

    public final void toggleTheme() {
        italic = !italic;
        Image images[] = italic ? Example4.italicImages : Example4.glyphImages;
        Image tintedImages[] = new Image[images.length];
        for (int i = 0; i < images.length; i++) {
            tintedImages[i] = TransparentNinePatch.tintImage(images[i], randomColor);
        }
        theme = new BitmapFont(
                tintedImages,
                Example4.charset,
                italic ? -4: -2 );
    }

    public static BitmapFont theme;

    public final void paintContent(Graphics g, FocusRoot root) {

        int index, nextIndex;
        StringBuffer stringBuffer = new StringBuffer();
        index = 0;

        // Go through the text and paste in newline
        // characters where needed:
        //
        for ( int i = 1; i < text.length(); i++ ) {
            if ( theme.stringWidth(
                    text.substring(index, i + 1)
            ) <= width) {
                continue;

            }
            stringBuffer.append(
                    text.substring(index, i))
                    .append("\n");

            index = i;
        }
        stringBuffer.append( text.substring(index) );

        // Finally, paint the string out by printing
        // out each line separately:
        //

        String linesToPaint = stringBuffer.toString();
        index = 0;

        // Each line is drawn one font height below the previous one; the segment after the last
        // newline ends the loop.
        for ( int y = 0; true; ) {
            nextIndex = linesToPaint.indexOf(
                    '\n', index );

            if (nextIndex == -1) {
                theme.draw(
                        g,
                        linesToPaint.substring(index),
                        0, y,
                        width, height,
                        0 );
                return;
            }

            theme.draw(
                    g,
                    linesToPaint.substring(index, nextIndex),
                    0, y,
                    width, height,
                    0);

            index = nextIndex + 1;
            y += theme.getHeight();
        } // for
    }
}
