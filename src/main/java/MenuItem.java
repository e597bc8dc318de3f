/*
 * Draws a menu entry as a framed label in one of four states: 0 idle, 1 focused, 2 pressed or just
 * selected, and 3 disabled. At construction each item takes its own frame and text style for every
 * state from the static tables. paintContent picks the state from the enabled flag, the root's
 * focus and press count, and the one-shot justSelected flag that select sets. onKey turns the
 * root's action 1 into select, which calls onSelect only when the item has no owner.
 */
import javax.microedition.lcdui.Graphics;

public class MenuItem extends Component {
    public String label;
    public int textAnchor;
    private final FocusRoot owner;
    /**
     * Set by select and cleared by the next paint that sees it, so the pressed look lasts one
     * paint.
     */
    private boolean justSelected;
    private int selectKey;
    private final NinePatch frames[];
    private final BitmapFont textStyles[];

    /**
     * Indexed by state, with the fill color first and then one outline color for each one-pixel
     * inset; state 2 therefore draws two outlines.
     */
    private static final NinePatch frameStyles[] = {
        new NinePatch(new int[] { 0x00FFFFFF, 0x00000000, 0x00C6C6C6, 0x00C6C6C6 }),
        new NinePatch(new int[] { 0x00FFFFFF, 0x00000000, 0x00A1C632, 0x00CFFF40 }),
        new NinePatch(new int[] { 0x00CFFF40, 0x00000000, 0x00C6C6C6 }),
        new NinePatch(new int[] { 0x00FFFFFF, 0x00888888, 0x00C6C6C6, 0x00C6C6C6 })
    };

    private static final BitmapFont textStyleSlots[] = {
        new BitmapFont( 0, 0, 0, 0 ),
        new BitmapFont( 0, 0, 0, 0 ),
        new BitmapFont( 0, 0, 0, 0 ),
        new BitmapFont( 0x00888888, 0, 0, 0 )
    };

    /**
     * Each item copies the slots when it is built, so a replaced slot only reaches items
     * constructed afterwards. state must be 0 to 3.
     */
    public static final void setTextStyle(int state, BitmapFont textStyle) {
        textStyleSlots[state] = textStyle;
    }

    public final NinePatch getFrame(int state) {
        return frames[state];
    }

    public final BitmapFont getTextStyle(int state) {
        return textStyles[state];
    }

    public MenuItem(int x, int y, int width, int height, String label, FocusRoot owner, int anchor) {
        super(x, y, width, height, false);
        textAnchor = Graphics.HCENTER | Graphics.VCENTER;

        frames = new NinePatch[4];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = frameStyles[i].copy();
        }

        textStyles = new BitmapFont[4];
        for (int i = 0; i < textStyles.length; i++) {
            textStyles[i] = textStyleSlots[i].copy();
        }

        this.label = label;
        this.owner = owner;
    }

    public void onSelect() {
    }

    public final void select() {
        justSelected = true;
        if (owner != null) {
            return;
        }
        onSelect();
    }

    public final boolean onKey(long key, FocusRoot root) {
        int action = root.keyAction(key);
        if (action == 1) {
            selectKey = (int) key;
            // The key is consumed and its low 32 bits are stored for the press-count check even
            // when select does not fire, which happens only when the high 32 bits are zero.
            if (key >> 32 == 0L) {
                select();
            }
            return true;
        }
        return false;
    }

    public final void paintContent(Graphics g, FocusRoot root) {
        int state;
        if (!isEnabled()) {
            state = 3;
        } else if (!justSelected && ((root.focusedWidget != this) || (root.getPressCount(selectKey) == 0)) ) {
            state = root.focusedWidget == this ? 1 : 0;
        } else {
            state = 2;
            justSelected = false;
        }
        getFrame(state).paintWidget(this, g);
        getTextStyle(state).draw(
                g, label,
                0, 0,
                width, height,
                textAnchor );
    }
}
