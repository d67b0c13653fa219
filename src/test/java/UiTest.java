/*
 * Builds one Surface with the "h12p" font in slot FONT and the UI sprites. It then drives
 * WidgetMenu through focus, key and mouse calls, and ActionQueue through row lookup, size and sort
 * calls. Every test shares the static surface, and each makes its own panel or menu.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The login panel's widgets (WidgetMenu) and the option menu (ActionQueue) on a real Surface with
 * a loaded font. Needs a display.
 */
public class UiTest {
    /**
     * The font slot that setup fills and that every widget and the menu draw with.
     */
    static final int FONT = 11;
    static Surface surface;

    @BeforeClass
    public static void makeSurface() {
        ConnectionHandler shell = new ConnectionHandler() {
            void startup() {
            }

            void tick() {
            }

            void draw() {
            }
        };
        assertTrue(FontLoader.loadFont(shell, FONT, "h12p", (byte) 116));
        surface = new Surface(200, 100, 10, shell);
        // The UI sprites are loaded once here, before any panel is drawn.
        Sprites.loadUi((byte) 7, surface);
    }

    @Test
    public void fieldTakesKeysUpToItsMaximum() {
        WidgetMenu panel = new WidgetMenu(surface, 5);
        // This field keeps at most three characters, so the fourth key is dropped.
        int field = panel.addTextInput(20, 100, true, 3, (byte) 59, FONT, 20, true, 10);
        panel.setFocus((byte) -10, field);
        for (char key : "abcd".toCharArray())
            panel.handleTextInput((byte) -100, key);
        panel.drawAllWidgets((byte) -120);
        assertEquals("abc", panel.getValue(true, field));
        // Key 8 removes the last character, and 'x' then takes its place.
        panel.handleTextInput((byte) -100, 8);
        panel.handleTextInput((byte) -100, 'x');
        assertEquals("abx", panel.getValue(true, field));
    }

    @Test
    public void clickInsideButtonIsReportedOnce() {
        WidgetMenu panel = new WidgetMenu(surface, 5);
        int button = panel.addClickArea((byte) -50, 50, 40, 100, 20);
        // The press at x 150 is not reported as a click on the button.
        panel.handleMouse(150, 1, 50, 1, -76);
        assertFalse(panel.isClicked(100, button));
        panel.handleMouse(110, 1, 55, 1, -76);
        panel.drawAllWidgets((byte) -120);
        assertTrue(panel.isClicked(100, button));
        // isClicked clears the click once read, so a second query returns false.
        assertFalse(panel.isClicked(100, button));
    }

    @Test
    public void menuFindsRowUnderPointAndSizesToLongestOption() {
        ActionQueue menu = new ActionQueue(surface, FONT, "Choose option");
        menu.pushSimple(0, 2, "Examine", "Bread", 1);
        menu.pushSimple(0, 3, "Cancel", "", 1);
        int rowHeight = surface.getFontHeight(FONT, (byte) -120) + 1;
        menu.draw(0, 10, 0, 100, 20);
        // The title takes the first row, so a point half a row down gives -2. A point two and a
        // half rows down is in option 1, and x 10 instead of 30 gives -1.
        assertEquals(1, menu.rowAt(5515, 30, 10, 10 + 2 * rowHeight + rowHeight / 2, 20));
        assertEquals(-2, menu.rowAt(5515, 30, 10, 10 + rowHeight / 2, 20));
        assertEquals(-1, menu.rowAt(5515, 10, 10, 10 + rowHeight + rowHeight / 2, 20));
        int width = menu.getMaxWidth((byte) 50);
        menu.pushSimple(0, 1, "Eat", "Bread with a long long name", 1);
        assertTrue(width < menu.getMaxWidth((byte) 50));
        // The width is 5 plus the option and its target joined by one space.
        assertEquals(5 + surface.getTextWidth(FONT, 9008, "Eat Bread with a long long name"), menu.getMaxWidth((byte) 50));
        // A pair's start value does not change which rows are measured.
        menu.pushPair(null, "Bread", 2, 4, "Use", null);
        // The title plus four entries make five rows.
        assertEquals(5 * rowHeight, menu.getHeight(13294));
        assertEquals(5 + surface.getTextWidth(FONT, 9008, "Eat Bread with a long long name"), menu.getMaxWidth((byte) 50));
    }

    @Test
    public void sortByAmountOrdersEntriesByAmount() {
        ActionQueue menu = new ActionQueue(surface, FONT);
        // Amounts 30, 10 and 20 go in under the texts "c", "a" and "b". The sort must put them in
        // ascending order of amount.
        menu.enqueue(0, 0, 100, 30, 0, "", 0, "c", 0);
        menu.enqueue(0, 0, 100, 10, 0, "", 0, "a", 0);
        menu.enqueue(0, 0, 100, 20, 0, "", 0, "b", 0);
        menu.sortByAmount(1);
        assertEquals("a b c", menu.getText(0, (byte) 100) + " " + menu.getText(1, (byte) 100) + " "
                + menu.getText(2, (byte) 100));
    }
}
