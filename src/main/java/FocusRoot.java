import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Container that owns keyboard focus, key state, and the absolute clip region used while painting.
 */
public class FocusRoot extends Component
{
	/**
	 * Slot layout: key code in the low 32 bits, press count in the high 32 bits. The first
	 * keyCount slots are sorted by key code. Slots are never removed; a released key just has
	 * count 0.
	 */
	private long[] keyStates = new long[20];
	private int keyCount;
	
	/**
	 * The current component that is focused by this FocusRoot.
	 */
	public Component focusedWidget;
	
	/**
	 * Another FocusRoot that key handling and painting are forwarded to, if set.
	 */
	private FocusRoot parentRoot;
	
	public int originX;
	public int originY;
	public int clipWidth;
	public int clipHeight;
	
	private final NinePatch[] skins; // Skins for the enabled and disabled states
	
	// Default skins copied into each new FocusRoot
	private static final NinePatch[] defaultSkins = {
		new NinePatch(new int[]{0xffffff, 0x000000, 0x000000, 0xc6c6c6, 0xc6c6c6}),
		new NinePatch(new int[]{0xffffff, 0xc6c6c6, 0xc6c6c6, 0xc6c6c6})};

	/**
	 * Tracks time of initial press for repeat events
	 */
	private static long lastPressTime;
	
	/**
	 * Tracks time of last press event for holding down buttons
	 */
	private static long lastRepeatTime;
	
	// Private bookkeeping fields for tracking the current component being processed for key presses
	private Component focusTarget;
	private boolean focusPending;
	private boolean forward = true;
	/**
	 * Sentinel for "the search came back to its start with nothing found", distinct from null,
	 * which only means nothing was found in one subtree.
	 */
	private static final Component noFocus = new Component(0, 0, 0, 0, false);

	public FocusRoot(int x, int y, int width, int height)
	{
		// Set starting position
		super(x, y, width, height, true);
		
		// Copied per instance so setSkin on one root leaves the other roots alone.
		skins = new NinePatch[]{defaultSkins[0].copy(), defaultSkins[1].copy()};
	}
	
	/**
	 * This returns a skin from the selected index, either enabled or disabled.
	 * @param index 0 for the enabled skin, 1 for the disabled skin
	 */
	public final NinePatch getSkin(int index)
	{
		return skins[index];
	}
	
	/**
	 * Sets the skin at the index
	 * @param index 0 for the enabled skin, 1 for the disabled skin
	 * @param patch the new skin
	 */
	public final void setSkin(int index, NinePatch patch)
	{
		skins[index] = patch;
	}
	
	/**
	 * Gets the press count of a key, stored in the upper 32 bits of its state. It is zero when the key is not held.
	 * @param key the key code to check
	 * @return the press count of the key
	 */
	public final int getPressCount(int key)
	{
		synchronized (keyStates)
		{
			// A key code not seen before gets a slot inserted by keyIndex, and 0 is returned.
			return (int)(keyStates[keyIndex(key)] >> 32);
		}
	}
	
	/**
	 * Maps a key to a navigation action
	 * @param keyState the key code in the lower 32 bits
	 * @return 1 to select, 2 to move forward, 4 to move back, or 0 if the key has no action
	 */
	public int keyAction(long keyState)
	{
		switch ((int)keyState)
		{
			case Canvas.KEY_NUM2:
			case Canvas.KEY_NUM4:
				return 4;
			case Canvas.KEY_NUM5:
				return 1;
			case Canvas.KEY_NUM6:
			case Canvas.KEY_NUM8:
				return 2;
			default:
				return 0;
		}
	}
	
	/**
	 * State -1 increments the count, 0 clears it, 1 sets it to one. With handle false only the
	 * count changes and nothing is dispatched.
	 */
	public final void setKeyState(int key, int state, boolean handle) throws IllegalArgumentException
	{
		// Forward to parent so that all key presses are handled in one place
		if (parentRoot != null)
		{
			parentRoot.setKeyState(key, state, handle);
			return;
		}
		
		synchronized (keyStates)
		{
			// Update the press count stored in the upper 32 bits
			int index = keyIndex(key);
			switch (state)
			{
				// The low 32 bits are masked so a negative key code cannot spread into the count;
				// (int) casts recover the code.
				case -1:
					// Increment press count (number of times this has been pressed)
					keyStates[index] = (keyStates[index] & 0xffffffffL) | (((keyStates[index] >> 32) + 1) << 32);
					break;
				case 0:
					// Clear the press count
					keyStates[index] = keyStates[index] & 0xffffffffL;
					break;
				case 1:
					// Set the press count to one
					keyStates[index] = (keyStates[index] & 0xffffffffL) | (1L << 32);
					break;
				default:
					throw new IllegalArgumentException("Invalid key state");
			}
			
			// Dispatch the key to the focused component
			if (handle && focusedWidget != null)
			{
				// Move focus away from a component that is no longer selectable
				if (!focusedWidget.isSelectable())
					focusNext();
				
				// The focused selectable might have disappeared through an input event, so check the remain focused component again
				if (focusedWidget == null)
					return;
				
				// Give this component a chance to consume the input first, else process as normal
				if (!focusedWidget.onKey(keyStates[index], this))
					handlePress(keyStates[index]);
			}
		}
	}

	/**
	 * Trigger repeat messages on every held key currently, in order of key indexes
	 * @param handle indicates whether or not to handle repeats through onKey, otherwise this will just be counted.
	 */
	public final void repeatHeldKeys(boolean handle)
	{
		// Forward to parent so that all key presses are handled in one place
		if (parentRoot != null)
		{
			parentRoot.repeatHeldKeys(handle);
			return;
		}
		
		synchronized (keyStates)
		{
			// Uses -1, so the count rises every frame while the key is held.
			for (int j = 0; j < keyCount; j++)
				if (keyStates[j] >> 32 != 0)
					setKeyState((int)keyStates[j], -1, handle);
		}
	}
	
	public final void handlePress(long keyState)
	{
		// If this has just been pressed, then record the time of the press
		long nextTime;
		// Count 1 means a first press; higher counts come from repeatHeldKeys.
		if (keyState >> 32 == 1)
		{
			// Both times are static, so they are shared by all keys and all roots.
			lastPressTime = System.currentTimeMillis();
			// Setting 0 means the 200ms check never blocks the first repeat; only the 750ms delay
			// applies.
			nextTime = 0;
		}
		else
		{
			// Wait 750ms before triggering repeat events, and don't trigger more than one every 200ms
			if (System.currentTimeMillis() - lastPressTime < 750 || System.currentTimeMillis() - lastRepeatTime < 200)
				return;
			nextTime = System.currentTimeMillis();
		}
		
		lastRepeatTime = nextTime;
		
		// Move the focus for navigation actions
		switch (keyAction(keyState))
		{
			case 2:
				focusNext();
				break;
			case 4:
				focusPrevious();
				break;
			default:
				break;
		}
	}

	/**
	 * Draws the UI
	 * @param graphics the graphics context to draw on
	 */
	public final void paint(Graphics graphics)
	{
		// Store initial drawing region without any maximum bounds
		originX = graphics.getTranslateX();
		originY = graphics.getTranslateY();
		
		clipWidth = graphics.getClipWidth();
		clipHeight = graphics.getClipHeight() + 1;
	
		// Draw this component and it's children
		paintClipped(graphics, this);
		
		// Let the parent root paint as well
		if (parentRoot != null)
			parentRoot.paint(graphics);
	}
	
	// Draws the skin as background, then the children
	public final void paintContent(Graphics graphics, FocusRoot root)
	{
		// Draw background
		getSkin(isEnabled() ? 0 : 1).paintWidget(this, graphics);
		paintChildren(graphics, root);
	}
	
	/** Moves the focus to the first selectable component in the hierarchy **/
	public final void focusRoot()
	{
		moveFocus(this, true);
	}
	
	/** Moves the focus to the next selectable component  **/
	public final void focusNext()
	{
		if (focusedWidget != null)
			moveFocus(focusedWidget, true);
	}
	
	/** Moves the focus to the previous selectable component **/
	public final void focusPrevious()
	{
		if (focusedWidget != null)
			moveFocus(focusedWidget, false);
	}

	// Maps a key code to its slot in keyStates, inserting it in sorted order if it is new
	private final int keyIndex(int key)
	{
		if (parentRoot != null)
			return parentRoot.keyIndex(key);
		
		synchronized (keyStates)
		{
			// Key slots are kept sorted by key code for binary search
			int higherIndex = keyCount;
			// Same sentinel search as BitmapFont.indexOf; the casts compare only the key code.
			for (int lowerIndex = -1; (higherIndex - lowerIndex) > 1; )
			{
				int middle = (higherIndex + lowerIndex) / 2;
				if ((int)keyStates[middle] < key)
					lowerIndex = middle;
				else
					higherIndex = middle;
			}
			
			// Return the slot if the key was found
			if (higherIndex != keyCount && (int)keyStates[higherIndex] == key)
				return higherIndex;
			else
			{
				// Ensure key array can store the new key
				if (keyStates.length == keyCount)
				{
					// Grows by 20 slots at a time.
					long[] newStates = new long[keyStates.length + 20];
					System.arraycopy(keyStates, 0, newStates, 0, keyStates.length);
					keyStates = newStates;
				}
				
				// Binary search failed, so insert it somewhere to keep the list sorted so binary search can be used later
				for (int i = 0; i < keyCount; i++)
				{
					// This checks if the new key goes before key i, and if it does, it will insert the key into the array
					if (key < (int)keyStates[i])
					{
						// Bump up every key after i, to leave a free spot at the target location
						System.arraycopy(keyStates, i, keyStates, i + 1, keyCount - i);
						
						// Store the new key state in i
						keyStates[i] = key & 0xffffffffL;
						// Example: with keys [-1, 50], a new 49 shifts 50 to slot 2 and takes slot
						// 1 with count 0.
						keyCount++;
						return i;
					}
				}
				
				// The key is greater than all stored keys, so append the new state at the end of the array.
				keyStates[keyCount] = key & 0xffffffffL;
				keyCount++;
				return keyCount - 1;
			}
		}
	}
	
	// Moves the focus to the next selectable component after newFocus in the given direction
	private final void moveFocus(Component newFocus, boolean forward)
	{
		focusTarget = newFocus;
		// Makes findFocusable skip newFocus itself, so next and previous never return the current
		// widget.
		focusPending = true;
		this.forward = forward;
		// -4 searches all children, starting from the first, or from the last when moving back.
		focusedWidget = findFocusable(newFocus, -4);
		// After a full lap the starting component is returned if it is still selectable; otherwise
		// noFocus comes back and the focus is cleared.
		if (focusedWidget == noFocus)
			focusedWidget = null;
		focusTarget = null;
	}
	
	// Recursively crawls the component tree from comp, searching children first, then siblings and parents, until a selectable component is found
	private final Component findFocusable(Component comp, int resumeIndex)
	{
		// Skip the starting component on the first call
		if (focusPending)
			focusPending = false;
		else if (comp.isSelectable())
			return comp;
		else if (comp == focusTarget)
			// Wrapped around to the starting component without finding anything
			return noFocus;

		int innerDirection, start, end, step;

		// Iterate over the children forwards or backwards
		if (forward)
		{
			innerDirection = 1;
			
			// resumeIndex is a sibling index to resume from, or a code: -3 searches only this
			// subtree, -4 searches the whole child list.
			start = resumeIndex < 0 ? 0 : resumeIndex;
			end = comp.children.size();
		}
		else
		{
			innerDirection = -1;
			
			// Moving back from the first child resumes at -1, which leaves the loop empty.
			start = resumeIndex < -1 ? comp.children.size() - 1 : resumeIndex;
			end = -1;
		}
			
		// Search the remaining children first
		Component newComp;
		for (int index = start; index != end; index += innerDirection)
			if ((newComp = findFocusable((Component)comp.children.elementAt(index), -3)) != null)
				return newComp;
		
		// -3 limits the search to this component's subtree
		if (resumeIndex == -3)
			return null;
		
		// If there are no more children, then crawl up a level and process remaining siblings
		if (comp.parent == null)
			// At the top of the tree, wrap around and search the whole tree again
			return findFocusable(comp, -4);
		else
			// Now that all of this component's children have been searched, go back up a level and search the next sibling
			return findFocusable(comp.parent, comp.parent.children.indexOf(comp) + (forward ? 1 : -1));
	}
}
