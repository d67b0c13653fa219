/*
 * Repaints the whole loading screen on every showProgress call, drawing through a Graphics taken
 * from the shell and released at the end. The layout is worked out from the shell's size on each
 * call: the bar sits 18 pixels above the middle, the logo above the bar and the label inside it.
 * The percent and the last non-empty text are kept in static fields, so a call with empty text
 * redraws the previous label.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
 * The loading screen, drawn straight on the shell, GameFrame.shell: the logo (once loaded), a
 * bar filled to percent and, over it, the loading text LinkedNode.loadingText. A text that is not
 * empty becomes the loading text.
 */
final class ReaderState {
    static int showProgressCount;
    static int lastPercent;

    static final void showProgress(int percent, String text, int guard) {
        try {
            showProgressCount++;
            // Only a guard of -2 draws; any other value returns without drawing or recording
            // anything.
            if (guard != -2)
                return;
            lastPercent = percent;
            // An empty text keeps the previous label. A null text throws here, and the exception
            // is wrapped below.
            if (text.length() > 0)
                LinkedNode.loadingText = text;
            ConnectionHandler shell = GameFrame.shell;
            Graphics graphics = shell.getGraphics();
            int width = shell.screenWidth;
            int barY = shell.screenHeight / 2 - 18;
            graphics.setColor(Color.black);
            // The whole screen is cleared to black first, so nothing from the previous call
            // remains.
            graphics.fillRect(0, 0, width, shell.screenHeight);
            Image logo = shell.logo;
            if (logo != null)
                graphics.drawImage(logo, (width - logo.getWidth(null)) / 2, barY - 12 - logo.getHeight(null), null);
            graphics.setColor(new Color(140, 17, 17));
            // drawRect covers width + 1 columns and height + 1 rows, so the outline spans 304 by
            // 34 pixels starting at width/2 - 152.
            graphics.drawRect(width / 2 - 152, barY, 303, 33);
            // The fill starts 2 pixels inside the outline at 3 pixels per percent: 40 fills 120
            // pixels, and 100 fills 300 pixels, up to width/2 + 150.
            graphics.fillRect(width / 2 - 150, barY + 2, percent * 3, 30);
            graphics.setColor(Color.white);
            graphics.setFont(new Font("Helvetica", Font.BOLD, 13));
            FontMetrics metrics = graphics.getFontMetrics();
            String label = LinkedNode.loadingText;
            // Centred by its measured width, with the baseline 22 pixels below the top of the bar.
            graphics.drawString(label, (width - metrics.stringWidth(label)) / 2, barY + 22);
            // Releases the Graphics that getGraphics created for this call.
            graphics.dispose();
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ReaderState.showProgress(" + percent + ',' + (text != null ? "{...}" : "null") + ',' + guard + ')');
        }
    }
}
