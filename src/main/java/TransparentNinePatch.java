/*
 * Adds transparency to cached frames and provides a tinting helper for glyph images. renderImage
 * fills a new image with magenta, paints the frame over it, and then turns every pixel whose red
 * equals its blue and whose green is zero into gray, with alpha taken from its red value. The
 * untouched magenta therefore becomes fully transparent. tintImage recolors an image by scaling
 * the tint's channels by each pixel's blue value while keeping that pixel's alpha.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TransparentNinePatch extends NinePatch {


    public final Image renderImage(int width, int height) {
        Image image = Image.createImage(width, height);
        fillMagenta(image);
        paintFrame(image.getGraphics(), width, height);
        return keyOutMagenta(image);
    }

    private static void tintPixels(int[] pixels, int tintArgb) {
        int rf = (tintArgb & 0x00FF0000) >> 16;
        int gf = (tintArgb & 0x0000FF00) >> 8;
        int bf = (tintArgb & 0x000000FF) >> 0;
        for (int i = 0; i < pixels.length; i++) {
            // Shifting back by 24 undoes the sign extension. Example: blue 128 with tint 0x336699
            // gives color 0x19334C.
            int af = (pixels[i] & 0xFF000000) >> 24;
            int c =  (pixels[i] & 0x000000FF) >> 0;
            pixels[i] = af << 24 |
                        c*rf/255 << 16 |
                        c*gf/255 << 8 |
                        c*bf/255;
        }
    }

    public static final Image tintImage(Image image,  int color) {
        int[] pixels = new int[image.getWidth()*image.getHeight()];
        image.getRGB(
                pixels,
                0, image.getWidth(),
                0, 0,
                image.getWidth(), image.getHeight());
        tintPixels(pixels, color);
        return Image.createRGBImage(
                pixels,
                image.getWidth(), image.getHeight(),
                true);
    }

    private static void fillMagenta(Image image) {
        Graphics g = image.getGraphics();
        g.setColor( 0xFF00FF );
        g.fillRect( 0, 0, image.getWidth(), image.getHeight() );
    }

    private static Image keyOutMagenta(Image image) {
        int[] pixels = new int[image.getWidth()*image.getHeight()];
        image.getRGB(
                pixels,
                0, image.getWidth(),
                0, 0,
                image.getWidth(), image.getHeight());
        alphaFromRed(pixels);
        return Image.createRGBImage(
                pixels,
                image.getWidth(), image.getHeight(),
                true);
    }

    private static void alphaFromRed(int pixels[]) {
        int r, g;
        for (int i = 0; i < pixels.length; i++) {
            r = (pixels[i] & 0x00FF0000) >> 16;
            g = (pixels[i] & 0x0000FF00) >> 8;
            if ((r == ((pixels[i] & 0x000000FF) >> 0)) && 
                    (g == 0)) {
                // Example: pure magenta becomes 0, which is fully transparent; (128, 0, 128)
                // becomes alpha 127 over 0x808080; black stays opaque black.
                pixels[i] = r == 255 ? 
                        0 :
                        (0xFF-r << 24) | r << 16 | r << 8 | r;
            }
        }
    }

}
