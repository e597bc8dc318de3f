/*
 * Paints a resizable frame either from flat colors (a fill plus inset outlines) or from nine tile
 * images, and can cache the result as an image for each widget. In image form, slot 8 is the
 * center, 0 and 4 are the top and bottom edges, 6 and 2 are the left and right edges, and 7, 1, 3
 * and 5 are the top-left, top-right, bottom-right and bottom-left corners. paintWidget chooses
 * between painting directly and drawing the widget's cached image, which renderImage builds
 * through paintFrame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NinePatch {
    private Image[] images;
    /**
     * Used only when images is null: colors[0] fills the area and each later entry outlines one
     * pixel further in.
     */
    private int colors[];

    public NinePatch() {
        images = null;
        colors = null;
    }

    public NinePatch(int colors[]) {
        this.colors = new int[colors.length];
        System.arraycopy(
                colors, 0,
                this.colors, 0,
                colors.length );

        this.images = null;
    }

    /**
     * Throws IllegalArgumentException unless exactly nine images are given; a nonzero minWidth
     * enlarges the edge and center tiles by repeating them.
     */
    public NinePatch(Image images[], int minWidth) {
        colors = null;

        if (images.length != 9) {
            throw new IllegalArgumentException();
        }

        this.images = new Image[9];
        System.arraycopy(
                images, 0,
                this.images, 0,
                9 );

        if (minWidth == 0) {
            return;
        }

        Image image, scaledImage;
        int topOrBottom, x, leftOrRight, y;
        // Runs for the top edge (0) and then the bottom edge (4), widening each to minWidth by
        // repeating it to the right; the last copy is cut off at the new image's edge.
        for ( topOrBottom = 0; true; topOrBottom = 4 ) {
            if (this.images[topOrBottom].getWidth() != minWidth) {
                image = this.images[topOrBottom];
                scaledImage = Image.createImage(
                        minWidth,
                        image.getHeight() );
                this.images[topOrBottom] = scaledImage;
                for (x = 0; x < minWidth; x += image.getWidth()) {
                    scaledImage.getGraphics().drawImage(
                            image,
                            x, 0,
                            Graphics.TOP | Graphics.LEFT );
                }
            }

            if (topOrBottom == 4) {
                break;
            }
        } // for

        // Same pattern for the left (6) and right (2) edges, stacked downwards until they are
        // minWidth tall.
        for ( leftOrRight = 6; true; leftOrRight = 2 ) {
            if (this.images[leftOrRight].getHeight() != minWidth) {
                image = this.images[leftOrRight];
                scaledImage = Image.createImage(
                        image.getWidth(),
                        minWidth );
                this.images[leftOrRight] = scaledImage;
                for (y = 0; y < minWidth; y += image.getHeight()) {
                    scaledImage.getGraphics().drawImage(
                            image,
                            0, y,
                            Graphics.TOP | Graphics.LEFT );
                }
            }

            if (leftOrRight == 2) {
                break;
            }
        } // for

        // Example: a 4x4 center with minWidth 10 is drawn at x and y 0, 4 and 8 into a 10x10
        // image.
        image = this.images[8];
        if ((image.getWidth() != minWidth) ||
                (image.getHeight() != minWidth)) {
            scaledImage = Image.createImage(
                    minWidth, minWidth);
            this.images[8] = scaledImage;
            for (int xt = 0; xt < this.images[8].getWidth(); xt += image.getWidth()) {
                for (int yt = 0; yt < this.images[8].getHeight(); yt += image.getHeight()) {
                    this.images[8].getGraphics().drawImage(
                            image,
                            xt, yt,
                            Graphics.TOP | Graphics.LEFT );
                }
            }
        }
    }

    public final NinePatch copy() {
        NinePatch ninePatch = new NinePatch();
        copyTo(ninePatch);
        return ninePatch;
    }

    public final void copyTo(NinePatch ninePatch) {
        // The copy shares the same arrays rather than cloned ones, but it is a distinct object,
        // and paintWidget compares patches by identity, so each copy keeps its own cache.
        ninePatch.images = this.images;
        ninePatch.colors = this.colors;
    }

    /**
     * Once the widget has kept the same size and patch for four paints in a row, the frame is
     * cached as an image. Until then, and while inactive, it is painted directly. Assumes g is
     * translated to the widget's origin.
     */
    public final void paintWidget(
            Component widget,
            Graphics g )
    {
        if (!widget.active) {
            paintFrame(
                    g,
                    widget.width,
                    widget.height);
            return;
        }

        if ((widget.width != widget.cachedWidth) ||
            (widget.height != widget.cachedHeight) ||
            (widget.cachedPatch != this)) {
            // A size change, or another patch for a new state, drops the cached image and
            // restarts the countdown.
            widget.cachedWidth = widget.width;
            widget.cachedHeight = widget.height;
            widget.cachedPatch = this;
            widget.cachedFrame = null;
            widget.paintsUntilCached = 4;
        }

        // Example: after a resize, the first paint leaves paintsUntilCached at 3 and the fourth paint
        // renders. With zero width or height, paintsUntilCached still reaches 0 but cachedFrame stays
        // null, so painting stays direct until the next resize.
        if ((widget.paintsUntilCached != 0) && (--widget.paintsUntilCached == 0) && (widget.width > 0) && (widget.height > 0)) {
            widget.cachedFrame = renderImage(widget.width, widget.height);
        }

        if (widget.cachedFrame == null) {
            paintFrame(
                    g,
                    widget.width,
                    widget.height);
            return;
        }
        g.drawImage(
                widget.cachedFrame,
                0, 0,
                Graphics.TOP | Graphics.LEFT );
    }

    /**
     * paintWidget calls this to build the cached frame; a subclass can override it, as
     * TransparentNinePatch does.
     */
    public Image renderImage(int width, int height) {
        Image image = Image.createImage(
                width, height );
        paintFrame(image.getGraphics(), width, height);
        return image;
    }

    public final void paintFrame(
            Graphics g,
            int width,
            int height )
    {
        int left, top;

        // With neither images nor colors set, nothing is drawn. With four colors: fill with
        // colors[0], then outlines at insets 0, 1 and 2.
        if (images == null) {
            if (colors == null) {
                return;
            }
            g.setColor(colors[0]);
            g.fillRect(
                    0, 0,
                    width, height );
            for (int i = 0; i < colors.length - 1; i++) {
                g.setColor(colors[i + 1]);
                g.drawRect(
                        i, i,
                        width - i * 2 - 1,
                        height - i * 2 - 1);
            }
            return;
        }

        // The caller's clip is read once and restored before the corners are drawn; each narrowed
        // clip keeps its origin and never grows past it.
        left = g.getClipX();
        top = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        // Keep the center and edge tiles clear of the right and bottom borders:
        int innerWidth = width - images[2].getWidth() - left;
        innerWidth = innerWidth < clipWidth ? innerWidth : clipWidth;
        int innerHeight = height - images[4].getHeight() - top;
        innerHeight = innerHeight < clipHeight ? innerHeight : clipHeight;

        g.setClip(
                left, top,
                innerWidth,
                innerHeight);
        // Example: width 40, left and right edges 5 wide and a center 8 wide give columns at 5,
        // 13, 21 and 29; the last one overruns and is cut by the clip.
        for (int i = images[6].getWidth(); i < (width - images[2].getWidth()); i += images[8].getWidth()) {
            for (int h = images[0].getHeight(); h < (height - images[4].getHeight()); h += images[8].getHeight()) {
                g.drawImage(
                        images[8],
                        i, h,
                        Graphics.TOP | Graphics.LEFT);
            }
        }

        g.setClip(
                left, top,
                innerWidth,
                clipHeight);
        // Steps by the bottom tile's width for both edges and runs up to width, relying on the
        // clip to keep them off the right border.
        for (int i = images[6].getWidth(); i <= width; i += images[4].getWidth()) {
            g.drawImage(
                    images[0],
                    i, 0,
                    Graphics.TOP | Graphics.LEFT);
            g.drawImage(
                    images[4],
                    i,
                    height - images[4].getHeight(),
                    Graphics.TOP | Graphics.LEFT);
        }

        g.setClip(
                left, top,
                clipWidth,
                innerHeight);
        // Starts below the top-left corner and steps by the right tile's height.
        for (int i = images[7].getHeight(); i <= (height - images[5].getHeight()); i += images[2].getHeight()) {
            g.drawImage(
                    images[6],
                    0, i,
                    Graphics.TOP | Graphics.LEFT);
            g.drawImage(
                    images[2],
                    width - images[2].getWidth(),
                    i,
                    Graphics.TOP | Graphics.LEFT);
        }

        // Corners are drawn last with the full clip, so they cover any overrun from the edges.
        g.setClip(
                left, top,
                clipWidth, clipHeight );

        g.drawImage(
                images[1],
                width - images[1].getWidth(), 0,
                Graphics.TOP | Graphics.LEFT );

        g.drawImage(
                images[3],
                width - images[3].getWidth(),
                height - images[3].getHeight(),
                Graphics.TOP | Graphics.LEFT );

        g.drawImage(
                images[5],
                0, height - images[5].getHeight(),
                Graphics.TOP | Graphics.LEFT );

        g.drawImage(
                images[7],
                0, 0,
                Graphics.TOP | Graphics.LEFT );
    }
}
