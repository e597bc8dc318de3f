import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DemoCanvas extends Canvas implements Runnable {
    public final FocusRoot root = new FocusRoot(0, 0, 176, 176){

        public final int keyAction(long keyState){
            // MIDP game actions: FIRE selects, RIGHT and DOWN move forward, UP and LEFT move back.
            // Other keys fall back to the number-key mapping.
            switch (Example4.demoCanvas.getGameAction((int)keyState)){
                case Canvas.FIRE: 
                    return 1;

                case Canvas.RIGHT:
                case Canvas.DOWN: 
                    return 2;

                case Canvas.UP: 
                case Canvas.LEFT: 
                    return 4;
            }
            return super.keyAction(keyState);
        }
    }
;
    public final TextBox preview;
    public boolean stopped;

    public final void keyPressed(int keyCode){
        // Key events arrive on the system event thread while run() calls repeatHeldKeys on its own
        // thread; FocusRoot locks keyStates for both.
        root.setKeyState(keyCode, 1, true);
    }

    public final void keyReleased(int keyCode){
        // State 0 clears the press count, which ends repeats for this key.
        root.setKeyState(keyCode, 0, true);
    }

    public DemoCanvas() throws Exception
    {
        // Use the default skin for the root
        root.setSkin(0, new NinePatch());

        // Container behind the text box; it gets a green skin below
        FocusRoot buttonRoot = new FocusRoot(0, 
            0, 176, 126);
        // Added first, so its green skin paints under the title, text box and menu, which are
        // added later.
        root.addChild(buttonRoot);

        // Create a label as a child of the FocusRoot
        TextLabel title = new TextLabel(0, 
        2, root.width, 
        Example4.font.getHeight(), 
        "Custom Font Demo!");
        title.setFont(0, Example4.font);
        title.textAnchor = Graphics.HCENTER | Graphics.VCENTER;
        root.addChild(title);

        // Create the text box to enter and edit messages
        preview = new TextBox(12, 23, 154, 90);

        // Spans y 23 to 113, inside buttonRoot's 126px height.
        root.addChild(preview);

        // This FocusRoot contains the menu items
        FocusRoot menuContainer = new FocusRoot(0, 130, 176, 46);
        menuContainer.addChild(new MenuItem(6, 9, 48, 28, "Color!",
                null, 0){

                    public final void onSelect(){
                        preview.randomizeColor();
                    }
                }
        );
        menuContainer.addChild(new MenuItem(64, 9, 48, 28, "Italics!",
                null, 0){

                    public final void onSelect(){
                        preview.toggleTheme();
                    }
                }
        );
        menuContainer.addChild(new MenuItem(122, 9, 48, 28, "Text!",
                null, 0){

                    public final void onSelect(){
                        // Switches the display to a form; commandAction filters the edited text
                        // and returns to this canvas.
                        Example4.instance.showMessage(TextBox.getText());
                    }
                }
        );
        // The menu items sit in a nested FocusRoot. Focus navigation walks through it, since
        // containers are never selected themselves.
        root.addChild(menuContainer);

        Image[] patchParts = new Image[9];
        patchParts[0] = Image.createImage("/green0.png");
        patchParts[1] = Image.createImage("/green1.png");
        patchParts[2] = Image.createImage("/green2.png");
        patchParts[3] = Image.createImage("/green3.png");
        patchParts[4] = Image.createImage("/green4.png");
        patchParts[5] = Image.createImage("/green5.png");
        patchParts[6] = Image.createImage("/green6.png");
        patchParts[7] = Image.createImage("/green7.png");
        patchParts[8] = Image.createImage("/green8.png");
        buttonRoot.setSkin(0, new NinePatch(patchParts, 0));
        // Runs after every child is added, so the first selectable child gets focus.
        root.focusRoot();
    }

    public final void run()
    {
        // Loop until stopped is set to true
        while (!stopped)
        {
            // Raises the count of each held key every frame; handlePress turns these counts into
            // throttled repeats.
            root.repeatHeldKeys(true);
            
            // Draw canvas one way or another to trigger paint(Graphics)
            repaint();

            // Update graphics if possible. If paint was called, it will have happened already.
            serviceRepaints();

            try
            {
                // Wait a millisecond to allow the system to do other things as needed
                Thread.sleep(1);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        // Ask the application manager to shut the app down
        Example4.instance.notifyDestroyed();
    }

    //Called when the canvas is updated by repaint(), to render graphics
    public final void paint(Graphics graphics)
    {
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        
        //Draw the UI!
        root.paint(graphics);
    }
}
