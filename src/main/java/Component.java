import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Node of the UI tree. Containers hold children and are never focus targets; leaves can be
 * focused. Positions are relative to the parent.
 */
public class Component
{
	public Component parent; // Parent component containing this one

	public final Vector children = new Vector(); // All components contained in this one

	private int x; // Horizontal position relative to the parent
	private boolean enabled = true; // Disabled components are not selectable
	private boolean visible = true; // Invisible components are not drawn
	private final boolean container; // Container components can hold other components, but cannot be selected

	public int cachedWidth;

	public int cachedHeight;

	public Image cachedFrame;

	public NinePatch cachedPatch; // The patch that cachedFrame was rendered from

	public int paintsUntilCached;

	// Inheritable properties
	public boolean focusable; // Container components are not selectable, but may also be marked non-focusable
	public boolean active;

	public int y;
	public int width;
	public int height;
	
	public Component(int x, int y, int width, int height, boolean container)
	{
		this.setX(x);
		this.y = y;
		this.width = width;
		this.height = height;
		
		// Grouping components cannot be focused on by default, and all other
		// components can be
		focusable = !container;
		this.container = container;
	}
	
	/**
	 * Returns this component's horizontal position relative to its parent
	 */
	public final int getX()
	{
		return x;
	}
	
	public final void setX(int x)
	{
		this.x = x;
	}
	
	/**
	 * Checks if this component should be drawn or not
	 * @return true if this component and all of its ancestors are visible, false otherwise
	 */
	public final boolean isVisible()
	{
		// If any ancestor is not visible, then this component isn't either
		Component ancestor = this;
		// Walks up to the root on every call, so the cost grows with depth.
		while (ancestor != null)
		{
			if (!ancestor.visible)
				return false;
			else
				ancestor = ancestor.parent;
		}
		return true;
	}
	
	/**
	 * Checks if this component is interactable
	 * @return true if this component and all of its ancestors are enabled, false otherwise
	 */
	public final boolean isEnabled()
	{
		// If any ancestor is not enabled, then this component isn't either
		Component ancestor = this;
		while (ancestor != null)
		{
			if (!ancestor.enabled)
				return false;
			else
				ancestor = ancestor.parent;
		}
		return true;
	}
	
	/**
	 * Checks if this component can be focused
	 * @return true if this component is not a container, is not marked unfocusable, and is visible, is enabled and all of its parents are too, false otherwise
	 */
	public final boolean isSelectable()
	{
		// Only focusable non-container components can be selected, and they must be enabled and visible
		if (container || !focusable || !isVisible() || !isEnabled())
			return false;
		else
			return true;
	}
	
	/**
	 * Adds a component to this Component's children
	 * @param component the Component to add
	 */
	public final void addChild(Component component)
	{
		insertChild(component, children.size());
	}
	
	/**
	 * Inserts a component into this Component's children
	 * @param component the Component to insert
	 * @param index the index the new Component will be located at
	 */
	public final void insertChild(Component component, int index)
	{
		if (!container)
			throw new IllegalStateException(this + " is not a container");
		// Vector throws if index > size. The parent is set afterwards, so from then on the child's
		// visibility and enabled state follow this component.
		children.insertElementAt(component, index);
		component.parent = this;
	}
	
	/**
	 * This function handles key presses. It is called by the FocusRoot when a key is pressed or released, and repeatedly
	 * while the key is being held.
	 * @param keyState the key code in the lower 32 bits, and the key press count in the upper 32 bits.
	 * @param root the FocusRoot dispatching the key event.
	 * @return true if this function handles key navigation and consumes the event, false for the FocusRoot to handle it.
	 */
	public boolean onKey(long keyState, FocusRoot root)
	{
		return false;
	}
	
	/**
	 * Draws this component's content; by default this just draws its children
	 * @param graphics the graphics context to draw on
	 */
	public void paintContent(Graphics graphics, FocusRoot root)
	{
		paintChildren(graphics, root);
	}

	/**
	 * Draws all child components
	 * @param graphics the graphics context to draw on
	 * @param root the root
	 */
	public final void paintChildren(Graphics graphics, FocusRoot root)
	{
		for (int i = 0; i < children.size(); i++)
		{
			Component child = (Component) children.elementAt(i);
			// Children paint in list order, so later children draw over earlier ones.
			child.paintClipped(graphics, root);
		}
	}
	
	/**
	 * Clips the graphics context to this component's bounds, intersected with the root's current clip region, and
	 * translates it to this component's position before drawing this component.
	 * @param graphics the graphics context to draw on
	 * @param root the FocusRoot that holds the current clip region
	 */
	public final void paintClipped(Graphics graphics, FocusRoot root)
	{
		// Never paint invisible components (this also eliminates children of invisible parents)
		if (!isVisible())
			return;

		// Store the root's current clip region (in absolute coordinates)
		int storedOriginX = root.originX;
		// Saved because paintContent recurses into children that overwrite these root fields; they
		// are restored at the end.
		int storedOriginY = root.originY;
		int storedClipWidth = root.clipWidth;
		int storedClipHeight = root.clipHeight;
		
		// Clip region is relative to graphics.translate offset
		int thisX = graphics.getTranslateX() + getX();
		// The translate offset is the parent's absolute origin, so this and thisX are absolute
		// canvas coordinates.
		int thisY = graphics.getTranslateY() + y;
		
		int thisWidth = width;
		int thisHeight = height;
		
		// Intersect this component's bounds with the current clip region
		
		if (thisX > storedOriginX)
		{
			// If this needs to be indented, then the clip region is the full size
			root.originX = thisX;
			// Example: clip 10..110 and this component at 30 with width 100 give origin 30 and
			// width 80, ending at 110.
			root.clipWidth = storedOriginX + storedClipWidth - thisX;
		
			// Stick to the smaller of the containing clip and this instance
			if (root.clipWidth > thisWidth)
				root.clipWidth = thisWidth;
		}
		else
		{
			// If this needs to be outdented, width is the containing clip outdent plus this width
			root.originX = storedOriginX;
			// Example: clip 30..110 and this component at 10 with width 50 give origin 30 and
			// width 30. With no overlap the width becomes zero or negative.
			root.clipWidth = (thisX + thisWidth) - storedOriginX;
			
			// Stick to the smaller of the containing clip and this instance
			if (root.clipWidth > storedClipWidth)
				root.clipWidth = storedClipWidth;
		}
		if (thisY > storedOriginY)
		{
			// If this needs to be indented, then the clip region is the full size
			root.originY = thisY;
			root.clipHeight = storedOriginY + storedClipHeight - thisY;
			
			// Stick to the smaller of the containing clip and this instance
			if (root.clipHeight > thisHeight)
				root.clipHeight = thisHeight;
		}
		else
		{
			// If this needs to be outdented, height is the containing clip outdent plus this height
			root.originY = storedOriginY;
			root.clipHeight = (thisY + thisHeight) - storedOriginY;
			
			// Stick to the smaller of the containing clip and this instance
			if (root.clipHeight > storedClipHeight)
				root.clipHeight = storedClipHeight;
		}

		// Positive x values are to the right, and 0, 0 is the top left
		int oldX = getX();
		int oldY = y;
		// After this, getClip* report local coordinates. That is why the clip is saved after
		// translating and restored before translating back.
		graphics.translate(oldX, oldY);
		
		// Store the graphics context's own clip, in its translated coordinates
		int graphicsClipX = graphics.getClipX();
		int graphicsClipY = graphics.getClipY();
		int graphicsClipWidth = graphics.getClipWidth();
		int graphicsClipHeight = graphics.getClipHeight();
		// Converts the absolute root clip back to local coordinates.
		graphics.setClip(root.originX - graphics.getTranslateX(), root.originY - graphics.getTranslateY(), root.clipWidth, root.clipHeight);
		
		// Paint this component's content
		paintContent(graphics, root);
		
		// Restore old drawing region, translation and root clip region
		graphics.setClip(graphicsClipX, graphicsClipY, graphicsClipWidth, graphicsClipHeight);
		// Undone only after the clip is restored, since the saved clip is in translated
		// coordinates.
		graphics.translate(-oldX, -oldY);
		root.originX = storedOriginX;
		root.originY = storedOriginY;
		root.clipWidth = storedClipWidth;
		root.clipHeight = storedClipHeight;
	}
}
