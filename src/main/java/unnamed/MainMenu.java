/*
 * Draws a six-item menu and tracks the selected item. paint reloads the button images on every
 * call, after the given ImageCache releases its own. It then fills the screen black, draws the
 * background and draws each item's button and label, using the selected or normal image. paintList
 * draws any list of strings in a column centered right of the middle. moveUp and moveDown move the
 * selection and wrap around at the ends. paintList needs loadImages or paint to have loaded the
 * images first.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenu {

    private boolean ready;
    /**
     * Public so other classes can change labels; SubmitScoreForm renames the first to "Play
     * Again".
     */
    public String[] items = {"Start", "Instructions", "Top Score", "Scorecard",
                             "Brightapps", "Exit"
                            };
    private int width;
    private int height;
    /**
     * Fixed at 6; paint, moveUp and moveDown use it rather than items.length.
     */
    private int itemCount;
    private int selected;
    private Image bgImage;
    private Image selectedImage;
    private Image itemImage;
    private long delay;
    /**
     * Loaded only by loadImages, and neither releaseImages nor reloadImages clears it.
     */
    public Image cursorImage;

    /**
     * Leaves width and height at 0, so the black fill in paint covers nothing.
     */
    public MainMenu() {
        this.ready = true;
        this.itemCount = 6;
        this.selected = 0;
        this.delay = 100;
    }

    public MainMenu(final int width, final int height) {
        this.ready = true;
        this.itemCount = 6;
        this.selected = 0;
        this.delay = 100;
        this.width = width;
        this.height = height;
    }

    /**
     * A load failure is ignored; images after the failing one keep their earlier values.
     */
    public void loadImages() {
        try {
            this.selectedImage = Image.createImage("/btns_O.png");
            this.itemImage = Image.createImage("/btns.png");
            this.bgImage = Image.createImage("/btns_bg.png");
            this.cursorImage = Image.createImage("/p.png");
            System.gc();
        } catch (Exception ex) {}
    }

    public void releaseImages() {
        this.selectedImage = null;
        this.itemImage = null;
        this.bgImage = null;
        System.gc();
    }

    /**
     * Called on every paint: the cache's images go first, then the three button images are
     * recreated.
     */
    public void reloadImages(ImageCache r) {
        r.releaseImages();
        try {
            this.selectedImage = Image.createImage("/btns_O.png");
            this.itemImage = Image.createImage("/btns.png");
            this.bgImage = Image.createImage("/btns_bg.png");
            System.gc();
        } catch (Exception ex) {
            System.out.println("menu create is error");
            ex.printStackTrace();
        }
    }

    public void paint(final Graphics graphics, ImageCache r) {
        reloadImages(r);
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.width, this.height);
        // Grey for normal labels, and white for the selected one.
        graphics.setColor(0x666666);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                                      Font.SIZE_MEDIUM));
        graphics.drawImage(this.bgImage, 0, 0,
                           Graphics.TOP | Graphics.LEFT);
        try {
            // Item i is drawn at y = 15*(i+1)+15, so items 0–5 sit at y 30, 45, ..., 105, with the
            // button at x 40 and the label at x 50.
            for (int i = 0; i < this.itemCount; ++i) {
                // The color turns white only for the selected label, then goes back to grey for
                // the items after it.
                if (i == this.selected) {graphics.setColor(0xFFFFFF); graphics.drawImage(this.selectedImage, 40, 15 * (i + 1) + 15, Graphics.TOP | Graphics.LEFT);
                                         graphics.drawString(items[i], 50, 15 * (i + 1) + 15, Graphics.TOP | Graphics.LEFT);graphics.setColor(0x666666);}
                else {
                    graphics.drawImage(this.itemImage, 40, 15 * (i + 1) + 15,
                                       Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(items[i], 50, 15 * (i + 1) + 15,
                                        Graphics.TOP | Graphics.LEFT);
                }
            }
        } catch (Exception ex2) {ex2.printStackTrace();}
    }

    /**
     * The parameters hide the fields of the same names, so the menu's own selection and size are
     * not used here. With width 240 and height 320, the column is centered at x 170; item 0's
     * button is at y 116 and its label at y 115, and each later item is 20 lower.
     */
    public void paintList(final Graphics graphics, String[] items, int selected, int width, int height, int anchor) {
        graphics.drawImage(this.bgImage, 0, 0,
                               Graphics.TOP | Graphics.LEFT);
        for(int i=0;i<items.length;i++){
            if(i==selected){
                 graphics.drawImage(this.selectedImage, width/2+50, height/3+20*i+10,
                                    Graphics.TOP | Graphics.HCENTER);
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                                      Font.SIZE_MEDIUM));
                graphics.setColor(255,255,255);
                graphics.drawString(items[i], width/2+50, height/3+20*i+9,
                                    Graphics.TOP | Graphics.HCENTER);
            }else {
                graphics.drawImage(this.itemImage, width/2+50, height/3+20*i+10,
                                    Graphics.TOP | Graphics.HCENTER);
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                                      Font.SIZE_MEDIUM));
                graphics.setColor(60,60,60);
                graphics.drawString(items[i], width/2+50, height/3+20*i+9,
                                    Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    /**
     * Wraps from the first item to the last, from 0 to 5.
     */
    public void moveUp() {
        if (this.selected > 0) {
            --this.selected;
        } else {
            this.selected = this.itemCount - 1;
        }
    }

    /**
     * Wraps from 5 back to 0.
     */
    public void moveDown() {
        if (this.selected < this.itemCount - 1) {
            ++this.selected;
        } else {
            this.selected = 0;
        }
        System.out.println(selected);
    }

    public int getSelected() {
        return this.selected;
    }
}
