// A small working replacement of harmony.java.awt.Color (droidText's AWT colour), written for this app: the AWT colour iText 2.1.7 takes.
package harmony.java.awt;

public class Color extends java.awt.Color {

    public static final Color BLACK = new Color(0, 0, 0);

    public Color(int r, int g, int b) {
        super(r, g, b);
    }
}
