/*
 * Holds a fixed set of on-screen widgets whose properties live in parallel arrays indexed by the
 * slot each add method returns, and it reads input for them and draws them. Each frame,
 * handleMouse records the pointer position, the button and any new click, and fires click areas
 * and check boxes. handleTextInput edits the focused text widget. drawAllWidgets then draws every
 * visible widget; the list, option and text-input drawers run their own hover and click tests
 * against the stored pointer state, and the pass ends by clearing mouseClick. Callers read results
 * through isClicked, which consumes the activated flag, and through getSelected, getValue,
 * getHoveredEntry and the entry getters. The static drawTexturedRow has nothing to do with the
 * widgets: it blends a textured span into a pixel array, re-dividing its texture coordinates by
 * depth every 16 pixels.
 */
import java.awt.image.ColorModel;

/**
 * Keeps up to capacity widgets in parallel arrays. Every add method writes slot widgetCount and
 * returns it as the widget's index without a bounds check, so one add past capacity throws and
 * IsaacRandom.wrap wraps the exception. drawAllWidgets draws the types as follows: 0 plain text, 1
 * centred text, 2 bevelled box, 3 horizontal line, 4 scrolling list, 5 and 6 text inputs, 7 option
 * row, 8 vertical option list, 9 list with hover, 11 panel, 12 sprite, 14 check box. Types 10 and
 * 15 are click areas and nothing is drawn for them.
 */
final class WidgetMenu {
    /**
     * panelFillColor, panelMidColor and panelInnerColor fill the three nested rectangles that
     * drawPanelFrame draws, each one pixel further in than the last. The constructor sets all
     * three once through computeColor.
     */
    private int panelFillColor;
    /**
     * frameLightColor, frameMidColor, frameShadeColor and frameDarkColor colour the three-pixel
     * bevel that drawButtonFrame draws. The light and dark colours also edge drawCheckBox.
     */
    private int frameLightColor;
    /**
     * Per-list values, parallel to listEntries and listEntryTags. addScrollList and addHoverList
     * allocate them at the list's capacity, and setOptionEntry and insertOption fill them.
     */
    private String[][] listEntryValues;
    /**
     * drawScrollBar draws the thumb's left edge line in this colour, its right edge in
     * scrollThumbDarkColor, and fills the space between with scrollThumbColor.
     */
    private int scrollThumbLightColor;
    /**
     * Each static field ending in Calls counts calls of the method with the matching name. Methods
     * that return early on a guard test may skip the count.
     */
    static int getHoveredEntryCalls;
    /**
     * drawScrollList subtracts this from the font height when it moves down to the next row, so a
     * positive value packs rows closer together. drawHoverList does not use it, and it starts at
     * 0.
     */
    static int listLineOffset = 0;
    static int getEntryValueCalls;
    static String[] sharedStrings;
    static int drawPanelFrameCalls;
    static int handleTextInputCalls;
    static int drawTextInputCalls;
    static int drawAllWidgetsCalls;
    static int[] sharedInts;
    /**
     * For boxes, areas, panels, sprites and lists the add methods store the top edge here. Text
     * widgets, text inputs and option widgets treat the value as a vertical centre line instead.
     */
    private int[] widgetY;
    static int setOptionEntryCalls;
    static int addClickAreaCalls;
    static int getEntryTagCalls;
    static int drawSpriteWidgetCalls;
    static int showWidgetCalls;
    static int[] scratchBuffer = new int[2048];
    /**
     * Per-widget flag, set while button 1 drags a scroll thumb. While it is set, the drag keeps
     * tracking even when the pointer strays up to 12 pixels either side of the 12-pixel bar
     * column. Any call without button 1 in range clears it.
     */
    private boolean[] scrollbarDragging;
    private int scrollThumbColor;
    static int addHoverListCalls;
    static int drawMultiOptionCalls;
    private int frameShadeColor;
    static int addSpriteCalls;
    /**
     * Counts consecutive handleMouse calls with button 1 held. handleMouse uses it to re-activate
     * type 15 widgets while the button stays down.
     */
    private int mouseHoldTicks = 0;
    private int[] widgetHeight;
    /**
     * handleMouse copies the pointer state in here, and every hit test in the drawing methods
     * reads it.
     */
    private int mouseY;
    /**
     * When true, drawHoverList draws the selected entry in the selection colour, over any hover
     * colour. It starts true.
     */
    private boolean highlightSelected = true;
    static int addBevelBoxCalls;
    static int setListScrollCalls;
    /**
     * Top and bottom colours of the scroll bar track gradient, set by the constructor.
     */
    private int scrollbarGradientEnd;
    static int addTextInputCalls;
    static int handleMouseCalls;
    /**
     * Set by a click, a key or a hit test on a widget, and cleared by isClicked, so each
     * activation is reported once. addField and addHoverList can start it true.
     */
    private boolean[] widgetActivated;
    static int drawButtonFrameCalls;
    /**
     * For text inputs this is the character limit. For scroll and hover lists the same slot holds
     * the entry capacity, which insertOption checks before it appends.
     */
    private int[] widgetMaxLength;
    /**
     * Index of the text input that receives keys, or -1 for none. The constructor starts it at -1,
     * and drawTextInput or setFocus move it.
     */
    private int focusedWidget;
    private Surface surface;
    static int drawScrollListCalls;
    /**
     * Button of the last click that handleMouse saw. drawAllWidgets resets it to 0 at the end of
     * its pass. handleMouse never overwrites it with 0, so the click survives until the next draw
     * pass sees it.
     */
    private int mouseClick;
    private int[] widgetType;
    static int addPanelCalls;
    private boolean[] widgetVisible;
    static int hideWidgetCalls;
    /**
     * Number of used entries in each list. setOptionEntry can raise it, and clearList resets it to
     * 0 without nulling the stored strings.
     */
    int[] listEntryCount;
    /**
     * Button currently held, as passed to handleMouse. The scroll bars react only while it is 1.
     */
    private int mouseButton = 0;
    private String[] widgetText;
    static int spareCounter;
    private String[][] listEntryTags;
    static String[] stringCache;
    static int clearListCalls;
    /**
     * The value getSelected returns, which depends on the widget type. Types 7 and 8 hold the
     * chosen option index and type 14 holds 0 or 1. Type 9 holds an entry index or -1. Type 4
     * holds the clicking button shifted left 16 bits, combined with the entry index.
     */
    private int[] widgetSelected;
    static int addFieldCalls;
    private boolean[] widgetLightText;
    static int getSelectedCalls;
    private String[][] listEntries;
    static int addScrollListCalls;
    private int mouseX = 0;
    static int[] spareInts;
    static int drawWidgetTextCalls;
    static int setWidgetTextCalls;
    static int drawOptionListCalls;
    static int drawTextLineCalls;
    static int computeColorCalls;
    private int scrollThumbDarkColor;
    /**
     * Font index for widgets that draw text. For type 12 this slot holds the sprite index instead.
     */
    private int[] widgetFont;
    private int panelMidColor;
    /**
     * When set, drawTextInput shows one X for each character instead of the text itself.
     */
    private boolean[] widgetMasked;
    static ColorModel colorModel;
    private int scrollbarGradientStart;
    private int frameMidColor;
    private int panelInnerColor;
    static int setFocusCalls;
    static int drawCheckBoxCalls;
    static int drawTexturedRowCalls;
    static int spareValue = 0;
    private int[] widgetWidth;
    /**
     * First visible entry of each list. It may hold a large value, such as the 999999 that
     * insertOption writes, which drawScrollList clamps before use.
     */
    int[] listScroll;
    /**
     * Entry under the pointer in the last drawHoverList pass, or -1 for none. setListScroll also
     * resets it to -1.
     */
    private int[] listHovered;
    static int isClickedCalls;
    static int drawScrollBarCalls;
    static int addLabelCalls;
    static int getValueCalls;
    private int[] widgetX;
    static int insertOptionCalls;
    /**
     * Next free slot, which is also the number of widgets. Each add method uses it as the new
     * index and then increments it, and every hit-test loop runs from 0 up to it.
     */
    private int widgetCount;
    private int frameDarkColor;
    static int drawHoverListCalls;
    static int drawHorizontalRuleCalls;

    /**
     * Draws text with its baseline a third of the font height below y, so y acts roughly as the
     * vertical centre of the text: with font height 12 the baseline is y + 4. drawWidgetText picks
     * the colour from the widget's light-text flag. drawAllWidgets passes guard 92 or 85, both at
     * or above 77, so the setListScroll branch is not taken.
     */
    private final void drawTextLine(int guard, int font, int index, int y, String text, int x) {
        try {
            drawTextLineCalls++;
            int baseline = y - -(surface.getFontHeight(font, (byte) -113) / 3);
            if (guard < 77) {
                setListScroll(57, -126);
            }
            // Guard -52 is at or below -41, so drawWidgetText returns before its showWidget tail.
            drawWidgetText(index, baseline, -52, text, font, x);
            return;
        } catch (RuntimeException e) {
            // Any runtime exception is rethrown through IsaacRandom.wrap with a short tag and the
            // argument values, printing a non-null string or array as {...}. Every method in this
            // class follows the same pattern.
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.M(").append(guard).append(',').append(font).append(',').append(index).append(',')
                    .append(y).append(',').append(text != null ? "{...}" : "null").append(',').append(x).append(')').toString());
        }
    }

    // Draws a perspective-textured span, averaging each texel with the pixel already in dest.
    static final void drawTexturedRow(int depth, int uNumerator, int uNumeratorStep, int vNumerator, int shadeStep,
            int depthStep, int[] dest, int v, int u, int length, int destPos, int vNumeratorStep, boolean clearCache,
            int shade, int[] texels) {
        // client.controlFlag steers every loop in this class. Each loop alternates a test step and
        // a body step through a 0/1 switch. The flag changes only the starting value of the switch
        // and the outcome of some branches. The comments below trace the case where the flag is 0.
        int flag = client.controlFlag;
        try {
            drawTexturedRowCalls++;
            // ~length >= -1 means length <= 0, so an empty or negative span draws nothing. The
            // bitwise-not comparisons used throughout invert both sides: ~a >= ~b means a <= b,
            // and ~a != -1 means a != 0.
            if (~length >= -1) {
                return;
            }
            if (clearCache) {
                stringCache = null;
            }
            int nextU = 0;
            int nextV = 0;
            // With depth 0 the u and v passed in are used unchanged. Otherwise u and v are the
            // numerators divided by depth and shifted left by 7. Java keeps only the low five bits
            // of an int shift distance, so the large shift counts in this method act as shifts by
            // 7, 4, 23 or 1.
            if (~depth != -1) {
                u = uNumerator / depth << -947982105;
                v = vNumerator / depth << -415997241;
            }
            int shadeShift = 0;
            // Clamps u to the range 0..16256, which is 127 << 7: a negative u becomes 0 and a u
            // above 16256 becomes 16256. v needs no clamp because every texel lookup masks it with
            // 16256.
            if (~u <= -1) {
                if (~u < -16257) {
                    u = 16256;
                    if (flag != 0) {
                        u = 0;
                    }
                }
            } else {
                u = 0;
            }
            // Advances the numerators and depth by one 16-pixel step, giving the texture
            // coordinates at the far end of the first block.
            vNumerator += vNumeratorStep;
            uNumerator += uNumeratorStep;
            depth += depthStep;
            if (~depth != -1) {
                nextV = vNumerator / depth << -2032463705;
                nextU = uNumerator / depth << -2102893017;
            }
            if (~nextU <= -1) {
                if (~nextU < -16257) {
                    nextU = 16256;
                    if (flag != 0) {
                        nextU = 0;
                    }
                }
            } else {
                nextU = 0;
            }
            // Each per-pixel step is a sixteenth of the change across the block, and blocks is
            // length / 16. For length 37 that makes two full blocks, then 37 & 0xf = 5 leftover
            // pixels drawn one at a time.
            int uStep = nextU + -u >> 2079276004;
            int vStep = -v + nextV >> -726623740;
            int blocks = length >> 944035044;
            int testBlocks;
            if (flag != 0) {
                testBlocks = 0;
            } else {
                testBlocks = 1;
            }
            while (true) {
                // Test step of the outer loop. Once no full blocks remain, it runs the
                // leftover-pixel loop and returns from inside it.
                if (testBlocks != 0) {
                    if (blocks <= 0) {
                        int pixel = 0;
                        int testPixels;
                        if (flag != 0) {
                            testPixels = 0;
                        } else {
                            testPixels = 1;
                        }
                        while (true) {
                            if (testPixels != 0) {
                                if ((length & 0xf) <= pixel) {
                                    return;
                                }
                                testPixels = 0;
                            } else {
                                // The shade is refreshed every fourth pixel. shade >> 23 becomes
                                // the right shift applied to each texel. The two shade bits under
                                // 0x600000 replace the upper bits of u while u & 0x3fff keeps the
                                // coordinate, so u >> 7 also picks one of four 16384-entry regions
                                // of texels.
                                if ((pixel & 3) == 0) {
                                    shadeShift = shade >> 2138277783;
                                    u = (u & 0x3fff) + (shade & 0x600000);
                                    shade += shadeStep;
                                }
                                // The texel index is v & 16256 for the row plus u >> 7 for the
                                // column, which lays texels out in rows 128 wide. The dest value
                                // is masked and shifted right by one before the shifted texel is
                                // added to it.
                                dest[destPos++] = (SoundMixer.bitAnd(dest[destPos], 16711423) >> -1670799999)
                                        + (texels[SoundMixer.bitAnd(v, 16256) - -(u >> -786743577)] >>> shadeShift);
                                v += vStep;
                                u += uStep;
                                pixel++;
                                testPixels = 1;
                            }
                        }
                    }
                    // With at least one full block left, the switch moves on to the unrolled body
                    // below.
                    testBlocks = 0;
                } else {
                    // The unrolled body writes 16 pixels in four groups of four. Before each group
                    // it refreshes the texel shift and the shade bits folded into u, matching the
                    // every-fourth-pixel rule of the leftover loop. The first group adds the shade
                    // bits straight onto u, which at that point is a clamped coordinate of at most
                    // 16256.
                    u += shade & 0x600000;
                    int blockShift1 = shade >> -874848489;
                    dest[destPos++] = SoundMixer.bitAnd(8355711, dest[destPos] >> 551941985) + (texels[(u >> -42096249) + SoundMixer.bitAnd(16256, v)] >>> blockShift1);
                    shade += shadeStep;
                    u += uStep;
                    v += vStep;
                    dest[destPos++] = (texels[(u >> 1632563399) + SoundMixer.bitAnd(v, 16256)] >>> blockShift1)
                            - -(SoundMixer.bitAnd(16711423, dest[destPos]) >> -1141162783);
                    v += vStep;
                    u += uStep;
                    dest[destPos++] = SoundMixer.bitAnd(8355711, dest[destPos] >> 1240191937) + (texels[(u >> 1825819847) + SoundMixer.bitAnd(16256, v)] >>> blockShift1);
                    u += uStep;
                    v += vStep;
                    dest[destPos++] = (SoundMixer.bitAnd(dest[destPos], 16711423) >> 1471978017)
                            + (texels[SoundMixer.bitAnd(16256, v) + (u >> 1767111271)] >>> blockShift1);
                    v += vStep;
                    // steppedU keeps only the coordinate bits of u, dropping the previous group's
                    // shade bits before the new ones are added.
                    int steppedU1 = u + uStep;
                    int blockShift2 = shade >> -1559438857;
                    u = (0x600000 & shade) + (0x3fff & steppedU1);
                    dest[destPos++] = (texels[SoundMixer.bitAnd(16256, v) + (u >> -1924482009)] >>> blockShift2)
                            + (SoundMixer.bitAnd(16711423, dest[destPos]) >> -1149411039);
                    shade += shadeStep;
                    v += vStep;
                    u += uStep;
                    dest[destPos++] = (texels[SoundMixer.bitAnd(v, 16256) - -(u >> -2063683065)] >>> blockShift2) + SoundMixer.bitAnd(dest[destPos] >> -172794239, 8355711);
                    v += vStep;
                    u += uStep;
                    dest[destPos++] = (texels[SoundMixer.bitAnd(16256, v) + (u >> -1619110009)] >>> blockShift2)
                            - -(SoundMixer.bitAnd(dest[destPos], 16711422) >> 460009153);
                    u += uStep;
                    v += vStep;
                    dest[destPos++] = SoundMixer.bitAnd(dest[destPos] >> -1994924255, 8355711) + (texels[SoundMixer.bitAnd(v, 16256) + (u >> 1491530791)] >>> blockShift2);
                    v += vStep;
                    int steppedU2 = u + uStep;
                    int blockShift3 = shade >> 727278903;
                    u = (steppedU2 & 0x3fff) + (shade & 0x600000);
                    shade += shadeStep;
                    dest[destPos++] = (texels[SoundMixer.bitAnd(v, 16256) + (u >> 1499381223)] >>> blockShift3) + SoundMixer.bitAnd(dest[destPos] >> 5619265, 8355711);
                    u += uStep;
                    v += vStep;
                    dest[destPos++] = SoundMixer.bitAnd(8355711, dest[destPos] >> -1118479455) + (texels[(u >> 1443172231) + SoundMixer.bitAnd(16256, v)] >>> blockShift3);
                    u += uStep;
                    v += vStep;
                    dest[destPos++] = SoundMixer.bitAnd(8355711, dest[destPos] >> -1904323391) + (texels[SoundMixer.bitAnd(16256, v) + (u >> 130819047)] >>> blockShift3);
                    v += vStep;
                    u += uStep;
                    dest[destPos++] = SoundMixer.bitAnd(8355711, dest[destPos] >> -1356427807) + (texels[(u >> -793428089) + SoundMixer.bitAnd(v, 16256)] >>> blockShift3);
                    int steppedU3 = u + uStep;
                    v += vStep;
                    u = (shade & 0x600000) + (0x3fff & steppedU3);
                    shadeShift = shade >> 1466323735;
                    dest[destPos++] = (texels[SoundMixer.bitAnd(v, 16256) + (u >> -1856767225)] >>> shadeShift) + SoundMixer.bitAnd(dest[destPos] >> 257694721, 8355711);
                    shade += shadeStep;
                    u += uStep;
                    v += vStep;
                    dest[destPos++] = SoundMixer.bitAnd(8355711, dest[destPos] >> -1363019263) + (texels[(u >> 1700131399) + SoundMixer.bitAnd(v, 16256)] >>> shadeShift);
                    v += vStep;
                    u += uStep;
                    dest[destPos++] = (texels[(u >> -2018484601) + SoundMixer.bitAnd(16256, v)] >>> shadeShift)
                            - -(SoundMixer.bitAnd(16711423, dest[destPos]) >> -1292925055);
                    v += vStep;
                    u += uStep;
                    dest[destPos++] = SoundMixer.bitAnd(8355711, dest[destPos] >> -987160735) + (texels[(u >> 2114573383) + SoundMixer.bitAnd(16256, v)] >>> shadeShift);
                    // Start of the next block. The far-end coordinates become the near end, the
                    // numerators and depth advance another 16 pixels, and the new far end is
                    // divided, clamped and turned into per-pixel steps exactly as before the loop.
                    v = nextV;
                    depth += depthStep;
                    uNumerator += uNumeratorStep;
                    u = nextU;
                    vNumerator += vNumeratorStep;
                    if (~depth != -1) {
                        nextU = uNumerator / depth << 2005957319;
                        nextV = vNumerator / depth << 848431079;
                    }
                    if (~nextU <= -1) {
                        if (~nextU < -16257) {
                            nextU = 16256;
                            if (flag != 0) {
                                nextU = 0;
                            }
                        }
                    } else {
                        nextU = 0;
                    }
                    uStep = -u + nextU >> -848948700;
                    vStep = nextV + -v >> 670956612;
                    blocks--;
                    testBlocks = 1;
                }
            }
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.N(").append(depth).append(',').append(uNumerator).append(',').append(uNumeratorStep).append(',')
                    .append(vNumerator).append(',').append(shadeStep).append(',').append(depthStep).append(',')
                    .append(dest != null ? "{...}" : "null").append(',').append(v).append(',').append(u).append(',')
                    .append(length).append(',').append(destPos).append(',').append(vNumeratorStep).append(',').append(clearCache).append(',')
                    .append(shade).append(',').append(texels != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Sets the first visible entry of list index and clears its hovered entry. drawScrollList
     * clamps an out-of-range value on its next draw.
     */
    final void setListScroll(int scroll, int index) {
        try {
            listScroll[index] = scroll;
            setListScrollCalls++;
            listHovered[index] = -1;
            return;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e, new StringBuffer("ia.DA(").append(scroll).append(',').append(index).append(')').toString());
        }
    }

    /**
     * Adds a type 5 text input with empty text. x is the left edge and y the vertical centre,
     * since drawTextInput tests from y - height / 2 to y + height / 2. maxLength caps how many
     * characters handleTextInput accepts.
     */
    final int addTextInput(int y, int width, boolean lightText, int maxLength, byte guard, int font, int height, boolean masked, int x) {
        try {
            addTextInputCalls++;
            widgetType[widgetCount] = 5;
            widgetVisible[widgetCount] = true;
            widgetMasked[widgetCount] = masked;
            widgetActivated[widgetCount] = false;
            widgetFont[widgetCount] = font;
            widgetLightText[widgetCount] = lightText;
            widgetX[widgetCount] = x;
            if (guard != 59) {
                drawTextLine(24, -88, -63, 73, null, 61);
            }
            widgetY[widgetCount] = y;
            widgetWidth[widgetCount] = width;
            widgetHeight[widgetCount] = height;
            widgetMaxLength[widgetCount] = maxLength;
            // Starts empty so that handleTextInput and getValue see a non-null string.
            // handleTextInput ignores a focused widget whose text is null.
            widgetText[widgetCount] = "";
            // Returns the slot before incrementing, so the first widget added gets index 0.
            return widgetCount++;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.GA(").append(y).append(',').append(width).append(',').append(lightText).append(',')
                    .append(maxLength).append(',').append(guard).append(',').append(font).append(',').append(height).append(',')
                    .append(masked).append(',').append(x).append(')').toString());
        }
    }

    /**
     * Returns the value stored with entry of list index, or null when guard is false. An entry
     * past listEntryCount returns whatever the array still holds. An entry at or past the list's
     * capacity throws, and the exception is wrapped.
     */
    final String getEntryValue(int index, boolean guard, int entry) {
        try {
            getEntryValueCalls++;
            if (!guard) {
                return null;
            }
            return listEntryValues[index][entry];
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.FA(").append(index).append(',').append(guard).append(',').append(entry).append(')')
                    .toString());
        }
    }

    /**
     * Records the pointer and button for the next draw pass and handles the widgets that need no
     * drawing: types 10 and 14 on a new button 1 click, and type 15 on a click or a held button.
     * click is the button of a new press, or 0. A zero click keeps the previous mouseClick, so a
     * click is not lost before drawAllWidgets sees it.
     */
    final void handleMouse(int x, int button, int y, int click, int guard) {
        int flag = client.controlFlag;
        try {
            mouseY = y;
            handleMouseCalls++;
            if (~click != -1) {
                mouseClick = click;
            }
            mouseX = x;
            mouseButton = button;
            // ~click == -2 means click == 1.
            if (~click == -2) {
                int index = 0;
                int testIndex;
                if (flag != 0) {
                    testIndex = 0;
                } else {
                    testIndex = 1;
                }
                while (true) {
                    if (testIndex != 0) {
                        if (index >= widgetCount) {
                            break;
                        }
                        testIndex = 0;
                    } else {
                        // The box test is inclusive on all four edges: x to x + width and y to y +
                        // height.
                        if (widgetVisible[index] && widgetType[index] == 10 && ~widgetX[index] >= ~mouseX && widgetY[index] <= mouseY
                                && mouseX <= widgetWidth[index] + widgetX[index] && mouseY <= widgetY[index] - -widgetHeight[index]) {
                            widgetActivated[index] = true;
                        }
                        if (widgetVisible[index] && ~widgetType[index] == -15 && ~widgetX[index] >= ~mouseX && ~mouseY <= ~widgetY[index]
                                && widgetX[index] - -widgetWidth[index] >= mouseX && mouseY <= widgetY[index] - -widgetHeight[index]) {
                            // Flips widgetSelected between 0 and 1. drawCheckBox draws the cross
                            // when the value is 1.
                            widgetSelected[index] = 1 - widgetSelected[index];
                        }
                        index++;
                        testIndex = 1;
                    }
                }
            }
            // Throws ArithmeticException, wrapped like any other exception, when (52 - guard) / 37
            // is 0, which is the case for guard 16 to 88. handleTextInput's internal call passes
            // -76.
            int guardCheck = -29 % ((52 - guard) / 37);
            // Only button 1 advances mouseHoldTicks. Any other button value resets it to 0 while
            // the flag is 0.
            if (~button != -2) {
                mouseHoldTicks = 0;
                if (flag != 0) {
                    mouseHoldTicks++;
                }
            } else {
                mouseHoldTicks++;
            }
            // A held button re-triggers type 15 widgets once it has been down for a while.
            if (click == 1 || ~mouseHoldTicks < -21) {
                // ~mouseHoldTicks < -21 means mouseHoldTicks > 20. Holding button 1 fires on the
                // 21st call, and the loop exit then subtracts 5, so the widget fires again every 5
                // calls. A fresh click at tick 1 drops the count to -4, so 25 more held calls pass
                // before the first repeat.
                int index = 0;
                int testIndex;
                if (flag != 0) {
                    testIndex = 0;
                } else {
                    testIndex = 1;
                }
                while (true) {
                    if (testIndex != 0) {
                        if (widgetCount <= index) {
                            // The 5 is taken off whenever this loop runs, including on a plain
                            // click.
                            mouseHoldTicks -= 5;
                            return;
                        }
                        testIndex = 0;
                    } else {
                        if (widgetVisible[index] && widgetType[index] == 15 && widgetX[index] <= mouseX && mouseY >= widgetY[index]
                                && mouseX <= widgetX[index] + widgetWidth[index] && mouseY <= widgetY[index] - -widgetHeight[index]) {
                            widgetActivated[index] = true;
                        }
                        index++;
                        testIndex = 1;
                    }
                }
            }
            return;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.HA(").append(x).append(',').append(button).append(',').append(y).append(',')
                    .append(click).append(',').append(guard).append(')').toString());
        }
    }

    /**
     * Draws a type 5 or 6 input, moves focus to it on a button 1 click inside its box, and appends
     * a * while it has focus. y is the vertical centre: the box spans y - height / 2 to y + height
     * / 2, and the baseline sits fontHeight / divisor below y. For type 5, x is the left edge. For
     * type 6, x is the centre for the click test, and the text is shifted left by half its width.
     */
    private final void drawTextInput(int height, int divisor, String text, int index, int y, int width, int x, int font) {
        int flag = client.controlFlag;
        try {
            drawTextInputCalls++;
            // The mask is built from the length before the focus marker is added, so the * is
            // never masked. A five-letter text shows XXXXX* while focused.
            if (widgetMasked[index]) {
                int length = text.length();
                text = "";
                int count = 0;
                int testCount;
                if (flag != 0) {
                    testCount = 0;
                } else {
                    testCount = 1;
                }
                while (true) {
                    if (testCount != 0) {
                        if (~count <= ~length) {
                            break;
                        }
                        testCount = 0;
                    } else {
                        text = new StringBuffer(String.valueOf(text)).append("X").toString();
                        count++;
                        testCount = 1;
                    }
                }
            }
            hitTest: {
                if (widgetType[index] != 5) {
                    if (widgetType[index] != 6) {
                        break hitTest;
                    }
                    // The type 6 box spans x - width / 2 to x + width / 2. The hit test runs
                    // before x is shifted for drawing.
                    if (~mouseClick == -2 && -(width / 2) + x <= mouseX && ~mouseY <= ~(y - height / 2) && ~(width / 2 + x) <= ~mouseX
                            && mouseY <= height / 2 + y) {
                        focusedWidget = index;
                    }
                    x -= surface.getTextWidth(font, 9008, text) / 2;
                    // With the flag at 0, a type 6 input leaves the block here, so only type 5
                    // reaches the left-edged test below.
                    if (flag == 0) {
                        break hitTest;
                    }
                }
                if (mouseClick == 1 && x <= mouseX && y - height / 2 <= mouseY && ~mouseX >= ~(width + x) && ~(y + height / 2) <= ~mouseY) {
                    focusedWidget = index;
                }
            }
            if (~index == ~focusedWidget) {
                text = new StringBuffer(String.valueOf(text)).append("*").toString();
            }
            // drawAllWidgets passes divisor 3, which makes the guard divisor - 118 = -115, at or
            // below -41.
            drawWidgetText(index, y - -(surface.getFontHeight(font, (byte) -125) / divisor), divisor - 118, text, font, x);
            return;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.E(").append(height).append(',').append(divisor).append(',')
                    .append(text != null ? "{...}" : "null").append(',').append(index).append(',').append(y).append(',')
                    .append(width).append(',').append(x).append(',').append(font).append(')').toString());
        }
    }

    /**
     * Adds a type 4 list with its top-left corner at x, y and room for capacity entries, each with
     * text, value and tag arrays. The slot is taken only when guard is 12020. Any other guard
     * returns -79 and leaves widgetCount unchanged.
     */
    final int addScrollList(int capacity, int height, int guard, int font, int x, int y, int width, boolean lightText) {
        try {
            addScrollListCalls++;
            widgetType[widgetCount] = 4;
            widgetVisible[widgetCount] = true;
            widgetActivated[widgetCount] = false;
            widgetX[widgetCount] = x;
            widgetY[widgetCount] = y;
            widgetWidth[widgetCount] = width;
            widgetHeight[widgetCount] = height;
            widgetLightText[widgetCount] = lightText;
            widgetFont[widgetCount] = font;
            if (guard != 12020) {
                return -79;
            }
            // For lists, widgetMaxLength holds the capacity that insertOption checks.
            widgetMaxLength[widgetCount] = capacity;
            listEntryCount[widgetCount] = 0;
            listScroll[widgetCount] = 0;
            listEntries[widgetCount] = new String[capacity];
            listEntryValues[widgetCount] = new String[capacity];
            listEntryTags[widgetCount] = new String[capacity];
            return widgetCount++;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.A(").append(capacity).append(',').append(height).append(',').append(guard).append(',')
                    .append(font).append(',').append(x).append(',').append(y).append(',').append(width).append(',')
                    .append(lightText).append(')').toString());
        }
    }

    /**
     * Draws a one-pixel line width pixels long starting at x, y. drawAllWidgets passes guard
     * 20003, which skips the extra drawWidgetText call.
     */
    private final void drawHorizontalRule(int width, int guard, int x, int y) {
        try {
            drawHorizontalRuleCalls++;
            if (guard != 20003) {
                drawWidgetText(-40, 22, 93, null, -84, -121);
            }
            surface.drawHorizontalLine(0, (byte) -48, width, y, x);
            return;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.T(").append(width).append(',').append(guard).append(',').append(x).append(',')
                    .append(y).append(')').toString());
        }
    }

    final void hideWidget(int index, byte guard) {
        try {
            hideWidgetCalls++;
            // Hidden widgets are skipped when drawing and ignored by the handleMouse hit tests,
            // isClicked and handleTextInput.
            widgetVisible[index] = false;
            if (guard <= -72) {
                return;
            }
            widgetX = null;
            return;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e, new StringBuffer("ia.F(").append(index).append(',').append(guard).append(')').toString());
        }
    }

    /**
     * Adds a type 1 label. drawAllWidgets draws it centred on x, and drawTextLine uses y as its
     * vertical reference.
     */
    final int addLabel(boolean lightText, String text, int font, int x, int y, int guard) {
        try {
            widgetType[widgetCount] = 1;
            addLabelCalls++;
            widgetVisible[widgetCount] = true;
            widgetActivated[widgetCount] = false;
            widgetFont[widgetCount] = font;
            // Throws ArithmeticException, wrapped, when (guard - 44) / 45 is 0, which is the case
            // for guard 0 to 88.
            int guardCheck = -83 % ((guard - 44) / 45);
            widgetLightText[widgetCount] = lightText;
            widgetX[widgetCount] = x;
            widgetY[widgetCount] = y;
            widgetText[widgetCount] = text;
            return widgetCount++;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.RA(").append(lightText).append(',').append(text != null ? "{...}" : "null").append(',')
                    .append(font).append(',').append(x).append(',').append(y).append(',').append(guard).append(')')
                    .toString());
        }
    }

    /**
     * Reports and consumes one activation: a visible, activated widget returns true and its flag
     * is cleared, so a second call in the same frame returns false. A hidden widget keeps its flag
     * until it is shown and checked. A guard of 33 or less returns true without looking at the
     * widget.
     */
    final boolean isClicked(int guard, int index) {
        try {
            if (guard <= 33) {
                return true;
            }
            isClickedCalls++;
            if (widgetVisible[index] && widgetActivated[index]) {
                widgetActivated[index] = false;
                return true;
            }
            return false;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e, new StringBuffer("ia.H(").append(guard).append(',').append(index).append(')').toString());
        }
    }

    /**
     * Returns the tag stored for entry of list index. With guard 146 nothing else changes.
     */
    final String getEntryTag(int guard, int entry, int index) {
        try {
            getEntryTagCalls++;
            if (guard != 146) {
                widgetMasked = null;
            }
            return listEntryTags[index][entry];
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.S(").append(guard).append(',').append(entry).append(',').append(index).append(')')
                    .toString());
        }
    }

    /**
     * Draws a type 8 vertical list with each option centred on x and the whole block centred
     * vertically on y. Hover and click are tested line by line before each line is drawn.
     */
    private final void drawOptionList(String[] options, int y, int index, int x, int font, int start) {
        int flag = client.controlFlag;
        try {
            drawOptionListCalls++;
            int count = options.length;
            // The first baseline sits (count - 1) / 2 lines above y: with font height 12 and 3
            // options the baselines are y - 12, y and y + 12.
            int lineY = -(surface.getFontHeight(font, (byte) -109) * (count - 1) / 2) + y;
            int option = start;
            int testOption;
            if (flag != 0) {
                testOption = 0;
            } else {
                testOption = 1;
            }
            while (true) {
                if (testOption != 0) {
                    // ~count >= ~option means option >= count. Options before start are not drawn,
                    // but the block is still centred on all of them; drawAllWidgets passes start
                    // 0.
                    if (~count >= ~option) {
                        return;
                    }
                    testOption = 0;
                } else {
                    int color;
                    if (!widgetLightText[index]) {
                        color = 0;
                        if (flag != 0) {
                            color = 16777215;
                        }
                    } else {
                        color = 16777215;
                    }
                    int textWidth = surface.getTextWidth(font, 9008, options[option]);
                    // A line counts as hovered when the pointer is within half the text width of
                    // x, and mouseY - 2 lies at or above the baseline and less than one font
                    // height above it.
                    if (~mouseX <= ~(-(textWidth / 2) + x) && textWidth / 2 + x >= mouseX && ~(mouseY - 2) >= ~lineY
                            && mouseY - 2 > -surface.getFontHeight(font, (byte) -118) + lineY) {
                        if (widgetLightText[index]) {
                            color = 8421504;
                            if (flag != 0) {
                                color = 16777215;
                            }
                        } else {
                            color = 16777215;
                        }
                        // A button 1 click on a line selects the line and activates the widget.
                        // The selection colour chosen just below wins over the hover colour.
                        if (mouseClick == 1) {
                            widgetSelected[index] = option;
                            widgetActivated[index] = true;
                        }
                    }
                    if (~option == ~widgetSelected[index]) {
                        if (widgetLightText[index]) {
                            color = 16711680;
                            if (flag != 0) {
                                color = 12582912;
                            }
                        } else {
                            color = 12582912;
                        }
                    }
                    surface.drawString(font, color, -(textWidth / 2) + x, start + 67, options[option], lineY);
                    lineY += surface.getFontHeight(font, (byte) -114);
                    option++;
                    testOption = 1;
                }
            }
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.K(").append(options != null ? "{...}" : "null").append(',').append(y).append(',')
                    .append(index).append(',').append(x).append(',').append(font).append(',').append(start).append(')')
                    .toString());
        }
    }

    /**
     * Gives keyboard focus directly to index, which may be -1 for none. Throws
     * ArithmeticException, wrapped, when (guard - 50) / 53 is 0, which is the case for guard -2 to
     * 102.
     */
    final void setFocus(byte guard, int index) {
        try {
            setFocusCalls++;
            int guardCheck = -45 / ((guard - 50) / 53);
            focusedWidget = index;
            return;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e, new StringBuffer("ia.MA(").append(guard).append(',').append(index).append(')').toString());
        }
    }

    /**
     * Draws every visible widget in slot order, so later widgets paint over earlier ones, then
     * resets mouseClick to 0. Dispatch uses nested type tests with a labelled break. With the flag
     * at 0, each draw call leaves the block at once. Types 4, 3 and 2 fail their inner tests and
     * fall out to drawScrollList, drawHorizontalRule and drawButtonFrame in turn.
     */
    final void drawAllWidgets(byte guard) {
        int flag = client.controlFlag;
        try {
            if (guard > -116) {
                scrollThumbLightColor = 34;
            }
            int index = 0;
            int testIndex;
            if (flag != 0) {
                testIndex = 0;
            } else {
                testIndex = 1;
            }
            while (true) {
                if (testIndex != 0) {
                    // Reached after the last slot: the call is counted and the click cleared. The
                    // list and option hit tests of the next pass then react only to a click that
                    // handleMouse records in between.
                    if (~index <= ~widgetCount) {
                        drawAllWidgetsCalls++;
                        mouseClick = 0;
                        return;
                    }
                    testIndex = 0;
                } else {
                    drawn: {
                        if (widgetVisible[index]) {
                            if (widgetType[index] != 0) {
                                if (widgetType[index] == 1) {
                                    // Type 1 is centred by moving x left by half the text width,
                                    // then drawn as plain text.
                                    drawTextLine(92, widgetFont[index], index, widgetY[index], widgetText[index],
                                            widgetX[index] - surface.getTextWidth(widgetFont[index], 9008, widgetText[index]) / 2);
                                    if (flag == 0) {
                                        break drawn;
                                    }
                                }
                                if (~widgetType[index] != -3) {
                                    if (~widgetType[index] != -4) {
                                        if (widgetType[index] != 4) {
                                            if (widgetType[index] == 5 || ~widgetType[index] == -7) {
                                                drawTextInput(widgetHeight[index], 3, widgetText[index], index, widgetY[index], widgetWidth[index],
                                                        widgetX[index], widgetFont[index]);
                                                if (flag == 0) {
                                                    break drawn;
                                                }
                                            }
                                            if (widgetType[index] == 7) {
                                                drawMultiOption(widgetY[index], 6538, widgetX[index], index, widgetFont[index], listEntries[index]);
                                                if (flag == 0) {
                                                    break drawn;
                                                }
                                            }
                                            if (widgetType[index] == 8) {
                                                drawOptionList(listEntries[index], widgetY[index], index, widgetX[index], widgetFont[index], 0);
                                                if (flag == 0) {
                                                    break drawn;
                                                }
                                            }
                                            if (~widgetType[index] == -10) {
                                                drawHoverList(widgetX[index], widgetHeight[index], 101, listEntryCount[index], widgetFont[index], index,
                                                        listScroll[index], listEntries[index], widgetWidth[index], widgetY[index]);
                                                if (flag == 0) {
                                                    break drawn;
                                                }
                                            }
                                            if (widgetType[index] == 11) {
                                                drawPanelFrame(16256, widgetHeight[index], widgetY[index], widgetWidth[index], widgetX[index]);
                                                if (flag == 0) {
                                                    break drawn;
                                                }
                                            }
                                            if (widgetType[index] == 12) {
                                                drawSpriteWidget(false, widgetX[index], widgetFont[index], widgetY[index]);
                                                if (flag == 0) {
                                                    break drawn;
                                                }
                                            }
                                            // Types 10 and 15, and any other unmatched type, leave
                                            // here with nothing drawn.
                                            if (widgetType[index] != 14) {
                                                break drawn;
                                            }
                                            drawCheckBox((byte) 125, widgetHeight[index], index, widgetX[index], widgetWidth[index], widgetY[index]);
                                            if (flag == 0) {
                                                break drawn;
                                            }
                                        }
                                        // Type 4 drops out of the nested tests to here.
                                        drawScrollList(widgetWidth[index], widgetY[index], widgetHeight[index], listScroll[index], widgetFont[index],
                                                listEntryCount[index], widgetX[index], index, (byte) -91, listEntries[index]);
                                        if (flag == 0) {
                                            break drawn;
                                        }
                                    }
                                    // Type 3 lands here.
                                    drawHorizontalRule(widgetWidth[index], 20003, widgetX[index], widgetY[index]);
                                    if (flag == 0) {
                                        break drawn;
                                    }
                                }
                                // Type 2 lands here. With the flag at 0 its text is not drawn.
                                drawButtonFrame(-2, widgetHeight[index], widgetY[index], widgetWidth[index], widgetX[index]);
                                if (flag != 0) {
                                    drawTextLine(85, widgetFont[index], index, widgetY[index], widgetText[index], widgetX[index]);
                                }
                            } else {
                                // Type 0 draws its text left-aligned at x.
                                drawTextLine(85, widgetFont[index], index, widgetY[index], widgetText[index], widgetX[index]);
                            }
                        }
                    }
                    index++;
                    testIndex = 1;
                }
            }
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e, new StringBuffer("ia.NA(").append(guard).append(')').toString());
        }
    }

    /**
     * Returns widgetSelected for index, whose meaning depends on the widget type as described on
     * that field, or -105 when guard is false.
     */
    final int getSelected(int index, boolean guard) {
        try {
            getSelectedCalls++;
            if (!guard) {
                return -105;
            }
            return widgetSelected[index];
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e, new StringBuffer("ia.Q(").append(index).append(',').append(guard).append(')').toString());
        }
    }

    /**
     * Adds a type 12 sprite centred on x, y. The sprite index is kept in widgetFont and handed to
     * drawSpriteWidget. A 20 by 10 sprite at 100, 50 gets a top-left corner of 90, 45.
     */
    final int addSprite(int y, int x, int sprite, byte guard) {
        try {
            addSpriteCalls++;
            int spriteWidth = surface.spriteWidths[sprite];
            int spriteHeight = surface.spriteHeights[sprite];
            widgetType[widgetCount] = 12;
            widgetVisible[widgetCount] = true;
            widgetActivated[widgetCount] = false;
            widgetX[widgetCount] = -(spriteWidth / 2) + x;
            widgetY[widgetCount] = y - spriteHeight / 2;
            widgetWidth[widgetCount] = spriteWidth;
            widgetHeight[widgetCount] = spriteHeight;
            if (guard < 73) {
                addTextInput(119, -19, true, 71, (byte) 115, -42, -68, true, -39);
            }
            widgetFont[widgetCount] = sprite;
            return widgetCount++;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.JA(").append(y).append(',').append(x).append(',').append(sprite).append(',')
                    .append(guard).append(')').toString());
        }
    }

    private final void drawScrollBar(int width, int guard, int x, int thumbHeight, int thumbPos, int y, int height) {
        try {
            drawScrollBarCalls++;
            int barX = -12 + (x + width);
            surface.fillRect(12, y, height, (byte) 122, barX, 0);
            surface.drawSprite(guard ^ 0x33, Sprites.uiBase, barX + 1, y + 1);
            if (guard != -3) {
                getSelected(107, false);
            }
            surface.drawSprite(guard ^ 0x7a, Sprites.uiBase + 1, barX + 1, -12 + (height + y));
            surface.drawHorizontalLine(0, (byte) -48, 12, 13 + y, barX);
            surface.drawHorizontalLine(0, (byte) -48, 12, -13 + (y - -height), barX);
            surface.fillGradient(scrollbarGradientStart, scrollbarGradientEnd, y - -14, -27 + height, 11, 65494, barX + 1);
            surface.fillArea(thumbPos - -y - -14, thumbHeight, scrollThumbColor, 7, guard ^ 0x16a8ba35, 3 + barX);
            surface.drawVerticalLine(scrollThumbLightColor, 5393, thumbHeight, barX - -2, y + thumbPos - -14);
            surface.drawVerticalLine(scrollThumbDarkColor, 5393, thumbHeight, 8 + (2 + barX), 14 + y + thumbPos);
            return;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.AA(").append(width).append(',').append(guard).append(',').append(x).append(',')
                    .append(thumbHeight).append(',').append(thumbPos).append(',').append(y).append(',').append(height).append(')')
                    .toString());
        }
    }

    // Key 8 deletes, 10 and 13 submit, 9 moves focus to the next text widget.
    final void handleTextInput(byte guard, int key) {
        int flag = client.controlFlag;
        try {
            handleTextInputCalls++;
            // Key 0 is ignored outright.
            if (key == 0) {
                return;
            }
            // ~focusedWidget != 0 means focusedWidget != -1. Input goes nowhere when nothing has
            // focus, when the focused slot has null text, or when it is hidden.
            if (~focusedWidget != 0 && widgetText[focusedWidget] != null && widgetVisible[focusedWidget]) {
                // length is taken before any edit, so the submit check and the length cap both use
                // the text as it was on entry.
                int length = widgetText[focusedWidget].length();
                if (~key == -9 && ~length < -1) {
                    widgetText[focusedWidget] = widgetText[focusedWidget].substring(0, length - 1);
                }
                // Submitting an empty input does not activate it.
                if ((~key == -11 || ~key == -14) && length > 0) {
                    widgetActivated[focusedWidget] = true;
                }
                // A key is appended only when it equals one of these characters and the text is
                // shorter than widgetMaxLength. With a cap of 12 and 12 characters already typed,
                // further printable keys are dropped.
                String allowedChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"\u00a3$%^&*()-_=+[{]};:'@#~,<.>/?\\| ";
                if (widgetMaxLength[focusedWidget] > length) {
                    int charIndex = 0;
                    int testChar;
                    if (flag != 0) {
                        testChar = 0;
                    } else {
                        testChar = 1;
                    }
                    while (true) {
                        if (testChar != 0) {
                            if (charIndex >= allowedChars.length()) {
                                break;
                            }
                            testChar = 0;
                        } else {
                            if (key == allowedChars.charAt(charIndex)) {
                                widgetText[focusedWidget] = new StringBuffer(String.valueOf(widgetText[focusedWidget])).append((char) key).toString();
                            }
                            charIndex++;
                            testChar = 1;
                        }
                    }
                }
                // Advances focus, wrapping around modulo widgetCount, and keeps stepping until it
                // reaches a type 5 or type 6 widget, so focus on the last input moves back to the
                // first.
                if (~key == -10) {
                    do {
                        focusedWidget = (1 + focusedWidget) % widgetCount;
                    } while (~widgetType[focusedWidget] != -6 && ~widgetType[focusedWidget] != -7);
                }
            }
            if (guard < -63) {
                return;
            }
            handleMouse(59, 93, 113, 54, -76);
            return;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e, new StringBuffer("ia.G(").append(guard).append(',').append(key).append(')').toString());
        }
    }

    /**
     * Scales each channel by a global factor and packs the result through FontLoader.packColor:
     * red by Surface.redScale / 114, green by Surface.greenScale / 114 and blue by
     * BlockCache.defaultSize / 176. For the inputs 114, 114 and 176, each channel comes out as
     * exactly its scale value. A guard of 32 or less returns -14; every constructor call passes a
     * higher guard.
     */
    private final int computeColor(byte guard, int green, int red, int blue) {
        try {
            computeColorCalls++;
            if (guard <= 32) {
                return -14;
            }
            return FontLoader.packColor(Surface.redScale * red / 114, green * Surface.greenScale / 114, 109, BlockCache.defaultSize * blue / 176);
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.J(").append(guard).append(',').append(green).append(',').append(red).append(',')
                    .append(blue).append(')').toString());
        }
    }

    /**
     * Adds a type 9 list, drawn by drawHoverList, with room for capacity entries, no selection (-1)
     * and no hovered entry. activated sets the initial state that isClicked reports.
     */
    final int addHoverList(int x, int y, int capacity, int width, boolean activated, int font, boolean lightText, int height) {
        try {
            widgetType[widgetCount] = 9;
            addHoverListCalls++;
            widgetVisible[widgetCount] = true;
            widgetActivated[widgetCount] = activated;
            widgetFont[widgetCount] = font;
            widgetLightText[widgetCount] = lightText;
            widgetX[widgetCount] = x;
            widgetY[widgetCount] = y;
            widgetWidth[widgetCount] = width;
            widgetHeight[widgetCount] = height;
            widgetMaxLength[widgetCount] = capacity;
            listEntries[widgetCount] = new String[capacity];
            listEntryValues[widgetCount] = new String[capacity];
            listEntryTags[widgetCount] = new String[capacity];
            listEntryCount[widgetCount] = 0;
            listScroll[widgetCount] = 0;
            widgetSelected[widgetCount] = -1;
            listHovered[widgetCount] = -1;
            return widgetCount++;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.PA(").append(x).append(',').append(y).append(',').append(capacity).append(',')
                    .append(width).append(',').append(activated).append(',').append(font).append(',').append(lightText).append(',')
                    .append(height).append(')').toString());
        }
    }

    /**
     * Adds a type 6 text input centred on x, y with empty text. activated sets its initial
     * isClicked state, and maxLength caps typing as it does for type 5.
     */
    final int addField(int y, int x, int width, boolean activated, boolean lightText, int font, int height, int maxLength, boolean masked) {
        try {
            addFieldCalls++;
            widgetType[widgetCount] = 6;
            widgetVisible[widgetCount] = true;
            widgetMasked[widgetCount] = masked;
            widgetActivated[widgetCount] = activated;
            widgetFont[widgetCount] = font;
            widgetLightText[widgetCount] = lightText;
            widgetX[widgetCount] = x;
            widgetY[widgetCount] = y;
            widgetWidth[widgetCount] = width;
            widgetHeight[widgetCount] = height;
            widgetMaxLength[widgetCount] = maxLength;
            widgetText[widgetCount] = "";
            return widgetCount++;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.QA(").append(y).append(',').append(x).append(',').append(width).append(',')
                    .append(activated).append(',').append(lightText).append(',').append(font).append(',').append(height).append(',')
                    .append(maxLength).append(',').append(masked).append(')').toString());
        }
    }

    /**
     * Draws a type 7 row of options centred on x, separated by the width of two spaces, and tests
     * hover and click for each option.
     */
    private final void drawMultiOption(int y, int guard, int x, int index, int font, String[] options) {
        int flag = client.controlFlag;
        try {
            drawMultiOptionCalls++;
            int totalWidth = 0;
            int count = options.length;
            int option = 0;
            int testOption;
            if (flag != 0) {
                testOption = 0;
            } else {
                testOption = 1;
            }
            while (true) {
                if (testOption != 0) {
                    if (~option <= ~count) {
                        if (guard != 6538) {
                            setWidgetText(32, 85, null);
                        }
                        // totalWidth is the sum of the option widths plus one two-space gap
                        // between each pair. With widths 30 and 40 and a 6-pixel gap the row is 76
                        // wide and starts at x - 38.
                        int optionX = -(totalWidth / 2) + x;
                        // The baseline sits a third of the font height below y, the same as in
                        // drawTextLine.
                        int optionY = surface.getFontHeight(font, (byte) -116) / 3 + y;
                        int drawn = 0;
                        int testDrawn;
                        if (flag != 0) {
                            testDrawn = 0;
                        } else {
                            testDrawn = 1;
                        }
                        while (true) {
                            if (testDrawn != 0) {
                                if (~drawn <= ~count) {
                                    return;
                                }
                                testDrawn = 0;
                            } else {
                                int color;
                                if (widgetLightText[index]) {
                                    color = 16777215;
                                    if (flag != 0) {
                                        color = 0;
                                    }
                                } else {
                                    color = 0;
                                }
                                // Hover covers the option's text width, with mouseY at or above
                                // the baseline and less than one font height above it.
                                if (~optionX >= ~mouseX && ~mouseX >= ~(optionX + surface.getTextWidth(font, 9008, options[drawn])) && ~optionY <= ~mouseY
                                        && mouseY > -surface.getFontHeight(font, (byte) -107) + optionY) {
                                    if (widgetLightText[index]) {
                                        color = 8421504;
                                        if (flag != 0) {
                                            color = 16777215;
                                        }
                                    } else {
                                        color = 16777215;
                                    }
                                    // A button 1 click selects the option by index and activates
                                    // the widget. The selection colour chosen below overrides the
                                    // hover colour.
                                    if (mouseClick == 1) {
                                        widgetSelected[index] = drawn;
                                        widgetActivated[index] = true;
                                    }
                                }
                                if (~drawn == ~widgetSelected[index]) {
                                    if (!widgetLightText[index]) {
                                        color = 12582912;
                                        if (flag != 0) {
                                            color = 16711680;
                                        }
                                    } else {
                                        color = 16711680;
                                    }
                                }
                                surface.drawString(font, color, optionX, -66, options[drawn], optionY);
                                // Advances by the width of the option plus two spaces, matching
                                // the gap counted in totalWidth.
                                optionX += surface.getTextWidth(font, 9008, new StringBuffer(String.valueOf(options[drawn])).append("  ").toString());
                                drawn++;
                                testDrawn = 1;
                            }
                        }
                    }
                    testOption = 0;
                } else {
                    // With guard 6538, guard ^ 0x3aba is 9008, the argument the other getTextWidth
                    // calls pass.
                    totalWidth += surface.getTextWidth(font, guard ^ 0x3aba, options[option]);
                    // ~option > ~(count - 1) means option < count - 1, so no gap follows the last
                    // option.
                    if (~option > ~(count - 1)) {
                        totalWidth += surface.getTextWidth(font, 9008, "  ");
                    }
                    option++;
                    testOption = 1;
                }
            }
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.B(").append(y).append(',').append(guard).append(',').append(x).append(',')
                    .append(index).append(',').append(font).append(',').append(options != null ? "{...}" : "null").append(')')
                    .toString());
        }
    }

    /**
     * Makes index visible again. A hidden widget keeps its activated flag and its text meanwhile.
     * The call is counted only for a guard above 45.
     */
    final void showWidget(int guard, int index) {
        try {
            widgetVisible[index] = true;
            if (guard <= 45) {
                return;
            }
            showWidgetCalls++;
            return;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e, new StringBuffer("ia.U(").append(guard).append(',').append(index).append(')').toString());
        }
    }

    /**
     * Adds a type 10 click area centred on x, y. handleMouse activates it on a button 1 click
     * inside it.
     */
    final int addClickArea(byte guard, int y, int width, int x, int height) {
        try {
            // Only a guard of -45 or less adds the area. Any other guard returns 115 without
            // taking a slot.
            if (guard >= -44) {
                return 115;
            }
            widgetType[widgetCount] = 10;
            addClickAreaCalls++;
            widgetVisible[widgetCount] = true;
            widgetActivated[widgetCount] = false;
            widgetX[widgetCount] = -(width / 2) + x;
            widgetY[widgetCount] = y - height / 2;
            widgetWidth[widgetCount] = width;
            widgetHeight[widgetCount] = height;
            return widgetCount++;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.C(").append(guard).append(',').append(y).append(',').append(width).append(',')
                    .append(x).append(',').append(height).append(')').toString());
        }
    }

    /**
     * Draws the sprite at its stored top-left corner; addSprite has already moved x and y back by
     * half the sprite size.
     */
    private final void drawSpriteWidget(boolean guard, int x, int sprite, int y) {
        try {
            surface.drawSprite(-109, sprite, x, y);
            if (guard) {
                return;
            }
            drawSpriteWidgetCalls++;
            return;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.O(").append(guard).append(',').append(x).append(',').append(sprite).append(',')
                    .append(y).append(')').toString());
        }
    }

    /**
     * Writes text, value and tag at entry of list index, and raises listEntryCount to entry + 1
     * when entry lies past the end. A lower entry leaves the count alone. With a count of 3,
     * writing entry 5 sets the count to 6, and slots 3 and 4 keep whatever they held.
     */
    final void setOptionEntry(int index, int entry, String text, byte guard, String tag, String value) {
        try {
            listEntries[index][entry] = text;
            setOptionEntryCalls++;
            if (guard != -110) {
                showWidget(115, 123);
            }
            listEntryValues[index][entry] = value;
            listEntryTags[index][entry] = tag;
            // ~(1 + entry) >= ~count means entry + 1 <= count.
            if (~(1 + entry) >= ~listEntryCount[index]) {
                return;
            }
            listEntryCount[index] = entry - -1;
            return;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.IA(").append(index).append(',').append(entry).append(',')
                    .append(text != null ? "{...}" : "null").append(',').append(guard).append(',')
                    .append(tag != null ? "{...}" : "null").append(',').append(value != null ? "{...}" : "null").append(')')
                    .toString());
        }
    }

    /**
     * Draws a type 4 list from entry scroll onwards, with a scroll bar when the entries do not all
     * fit. It writes the clamped or dragged scroll back to listScroll and reports clicks on
     * entries through widgetActivated and widgetSelected.
     */
    private final void drawScrollList(int width, int y, int height, int scroll, int font, int count, int x, int index, byte guard, String[] entries) {
        int flag = client.controlFlag;
        try {
            drawScrollListCalls++;
            // visibleRows is the number of whole lines that fit: height 100 with font height 12
            // gives 8.
            int visibleRows = height / surface.getFontHeight(font, (byte) -118);
            // Clamps scroll first to count - visibleRows and then to at least 0, in that order, so
            // a list shorter than the view always starts at 0. With 40 entries and 8 rows,
            // insertOption's 999999 becomes 32.
            if (~scroll < ~(count + -visibleRows)) {
                scroll = count - visibleRows;
            }
            if (~scroll > -1) {
                scroll = 0;
            }
            listScroll[index] = scroll;
            if (guard != -91) {
                drawScrollBar(-56, -115, -125, 122, 122, -24, -5);
            }
            if (count > visibleRows) {
                int barX = -12 + x - -width;
                // The thumb length is the visible share of the track, which is 27 pixels shorter
                // than the box, with a minimum of 6. Eight rows out of 40 in height 100 give 8 *
                // 73 / 40 = 14.
                int thumbHeight = visibleRows * (-27 + height) / count;
                if (thumbHeight < 6) {
                    thumbHeight = 6;
                }
                // At the maximum scroll of 32 this gives 32 * 59 / 32 = 59, so the thumb ends 13
                // pixels above the bottom, against the lower separator.
                int thumbPos = scroll * (height + (-27 + -thumbHeight)) / (-visibleRows + count);
                // Holding button 1 in the bar column moves the list one entry per call. The top 12
                // pixels scroll up while scroll is above 0, and the bottom 12 pixels scroll down
                // while it is below the maximum.
                if (~mouseButton == -2 && mouseX >= barX && ~mouseX >= ~(12 + barX)) {
                    if (mouseY > y && ~mouseY > ~(y - -12) && scroll > 0) {
                        scroll--;
                    }
                    if (height + (y - 12) < mouseY && ~mouseY > ~(height + y) && ~(count - visibleRows) < ~scroll) {
                        scroll++;
                    }
                    listScroll[index] = scroll;
                }
                // A drag starts when button 1 is in the bar column. Once scrollbarDragging is set,
                // it continues in a band 12 pixels wider on each side. Only the track between the
                // two 12-pixel ends moves the thumb.
                if (mouseButton == 1 && (~mouseX <= ~barX && ~mouseX >= ~(12 + barX)
                        || -12 + barX <= mouseX && mouseX <= 24 + barX && scrollbarDragging[index])) {
                    if (~(y + 12) > ~mouseY && ~mouseY > ~(y - (-height - -12))) {
                        scrollbarDragging[index] = true;
                        // Maps the pointer to an entry so that the thumb's centre follows it:
                        // (mouseY - y - 12 - thumbHeight / 2) * count / (height - 24), then
                        // clamped as above.
                        scroll = (-12 + -y + (mouseY + -(thumbHeight / 2))) * count / (height - 24);
                        if (-visibleRows + count < scroll) {
                            scroll = count + -visibleRows;
                        }
                        if (~scroll > -1) {
                            scroll = 0;
                        }
                        listScroll[index] = scroll;
                        if (flag != 0) {
                            scrollbarDragging[index] = false;
                        }
                    }
                } else {
                    scrollbarDragging[index] = false;
                }
                // The thumb position is recomputed from the scroll just updated by the mouse
                // handling.
                drawScrollBar(width, -3, x, thumbHeight, scroll * (-27 + height + -thumbHeight) / (count + -visibleRows), y, height);
            }
            // First baseline: the rows are centred in the box, and the baseline sits five sixths
            // of a font height below the top of the first row. Height 100, font height 12 and 8
            // rows give y + 2 + 10 = y + 12.
            int textY = (-(surface.getFontHeight(font, (byte) -124) * visibleRows) + height) / 2 + y
                    + surface.getFontHeight(font, (byte) -121) * 5 / 6;
            int entry = scroll;
            int testEntry;
            if (flag != 0) {
                testEntry = 0;
            } else {
                testEntry = 1;
            }
            while (true) {
                if (testEntry != 0) {
                    if (~entry <= ~count) {
                        return;
                    }
                    testEntry = 0;
                } else {
                    // Any nonzero mouseClick on an entry's text, from x + 2 to the end of the text
                    // and within one font height above its baseline, activates the list.
                    if (mouseClick != 0 && ~mouseX <= ~(x + 2) && mouseX <= 2 + x - -surface.getTextWidth(font, 9008, entries[entry])
                            && ~textY <= ~(mouseY - 2) && ~(-2 + mouseY) < ~(textY + -surface.getFontHeight(font, (byte) -128))) {
                        widgetActivated[index] = true;
                        // The clicking button, shifted left 16 bits, is combined with the entry
                        // index by AudioMixer.combineBits and stored for getSelected.
                        widgetSelected[index] = AudioMixer.combineBits(mouseClick << 1158899952, entry);
                    }
                    drawWidgetText(index, textY, -43, entries[entry], font, x + 2);
                    textY += surface.getFontHeight(font, (byte) -121) - listLineOffset;
                    // Stops at the first baseline at or below y + height, so only rows inside the
                    // box are drawn.
                    if (y - -height <= textY) {
                        return;
                    }
                    entry++;
                    testEntry = 1;
                }
            }
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.P(").append(width).append(',').append(y).append(',').append(height).append(',')
                    .append(scroll).append(',').append(font).append(',').append(count).append(',').append(x).append(',')
                    .append(index).append(',').append(guard).append(',').append(entries != null ? "{...}" : "null").append(')')
                    .toString());
        }
    }

    /**
     * Adds a type 11 panel centred on x, y. Only a guard of -117 or less takes the slot; any other
     * guard returns 98 with only widgetX written.
     */
    final int addPanel(int width, int height, int y, byte guard, int x) {
        try {
            addPanelCalls++;
            widgetType[widgetCount] = 11;
            widgetVisible[widgetCount] = true;
            widgetActivated[widgetCount] = false;
            widgetX[widgetCount] = x - width / 2;
            if (guard > -117) {
                return 98;
            }
            widgetY[widgetCount] = y - height / 2;
            widgetWidth[widgetCount] = width;
            widgetHeight[widgetCount] = height;
            return widgetCount++;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.CA(").append(width).append(',').append(height).append(',').append(y).append(',')
                    .append(guard).append(',').append(x).append(')').toString());
        }
    }

    /**
     * Replaces the text of widget index, whatever its type. Guard -28015 returns straight after.
     */
    final void setWidgetText(int guard, int index, String text) {
        try {
            widgetText[index] = text;
            setWidgetTextCalls++;
            if (guard == -28015) {
                return;
            }
            setOptionEntry(40, 115, null, (byte) -102, null, null);
            return;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.KA(").append(guard).append(',').append(index).append(',')
                    .append(text != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Adds a type 2 box centred on x, y, which drawButtonFrame draws with its bevel and tiled
     * background. With guard -15 this call takes only this one slot.
     */
    final int addBevelBox(int guard, int width, int height, int y, int x) {
        try {
            addBevelBoxCalls++;
            widgetType[widgetCount] = 2;
            widgetVisible[widgetCount] = true;
            widgetActivated[widgetCount] = false;
            widgetX[widgetCount] = x - width / 2;
            if (guard != -15) {
                addField(19, -75, 23, false, true, -100, 107, 88, false);
            }
            widgetY[widgetCount] = y - height / 2;
            widgetWidth[widgetCount] = width;
            widgetHeight[widgetCount] = height;
            return widgetCount++;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.EA(").append(guard).append(',').append(width).append(',').append(height).append(',')
                    .append(y).append(',').append(x).append(')').toString());
        }
    }

    /**
     * Returns a widget's text, or the four-letter string null when the slot has none. A false
     * guard returns a real null.
     */
    final String getValue(boolean guard, int index) {
        try {
            if (!guard) {
                return null;
            }
            getValueCalls++;
            if (widgetText[index] == null) {
                return "null";
            }
            return widgetText[index];
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e, new StringBuffer("ia.OA(").append(guard).append(',').append(index).append(')').toString());
        }
    }

    /**
     * Draws a type 9 list. When count exceeds the visible rows it gets a scroll bar as in
     * drawScrollList; otherwise scroll is forced to 0. The entry under the pointer goes into
     * listHovered for getHoveredEntry, and a button 1 click selects and activates that entry.
     */
    private final void drawHoverList(int x, int height, int guard, int count, int font, int index, int scroll, String[] entries, int width, int y) {
        int flag = client.controlFlag;
        try {
            drawHoverListCalls++;
            // visibleRows is computed as in drawScrollList: height 60 with font height 12 gives 5.
            int visibleRows = height / surface.getFontHeight(font, (byte) -108);
            if (visibleRows < count) {
                int barX = -12 + (x - -width);
                int thumbHeight = (-27 + height) * visibleRows / count;
                if (thumbHeight < 6) {
                    thumbHeight = 6;
                }
                int thumbPos = scroll * (height + (-27 - thumbHeight)) / (count - visibleRows);
                // Holding button 1 at either 12-pixel end of the bar column steps scroll by one
                // per call, as in drawScrollList.
                if (mouseButton == 1 && ~barX >= ~mouseX && ~(barX + 12) <= ~mouseX) {
                    if (~y > ~mouseY && mouseY < 12 + y && scroll > 0) {
                        scroll--;
                    }
                    if (~mouseY < ~(height + (y - 12)) && y + height > mouseY && ~scroll > ~(-visibleRows + count)) {
                        scroll++;
                    }
                    listScroll[index] = scroll;
                }
                if (~mouseButton == -2
                        && (barX <= mouseX && barX - -12 >= mouseX || ~(-12 + barX) >= ~mouseX && ~(barX - -24) <= ~mouseX && scrollbarDragging[index])) {
                    if (~mouseY < ~(y - -12) && mouseY < -12 + y + height) {
                        scrollbarDragging[index] = true;
                        // The same pointer-to-entry mapping as in drawScrollList, clamped to 0 and
                        // then to count - visibleRows.
                        scroll = count * (-12 + (mouseY + -y - thumbHeight / 2)) / (-24 + height);
                        if (~scroll > -1) {
                            scroll = 0;
                        }
                        if (~scroll < ~(count - visibleRows)) {
                            scroll = -visibleRows + count;
                        }
                        listScroll[index] = scroll;
                        if (flag != 0) {
                            scrollbarDragging[index] = false;
                        }
                    }
                } else {
                    scrollbarDragging[index] = false;
                }
                drawScrollBar(width, -3, x, thumbHeight, (-thumbHeight + (-27 + height)) * scroll / (-visibleRows + count), y, height);
                if (flag != 0) {
                    scroll = 0;
                    listScroll[index] = 0;
                }
            } else {
                // A list that fits has its stored scroll reset to 0.
                scroll = 0;
                listScroll[index] = 0;
            }
            listHovered[index] = -1;
            // Baseline of the first row, as in drawScrollList: height 60, font height 12 and 5
            // rows give y + 0 + 10.
            int textY = (height - surface.getFontHeight(font, (byte) -112) * visibleRows) / 2
                    + (y - -(5 * surface.getFontHeight(font, (byte) -128) / 6));
            int entry = scroll;
            int testEntry;
            if (flag != 0) {
                testEntry = 0;
            } else {
                testEntry = 1;
            }
            while (true) {
                if (testEntry != 0) {
                    // With the flag at 0, the loop draws from entry scroll while entries remain
                    // and the last baseline drawn is still above y + height, then breaks.
                    if (count > entry) {
                        testEntry = 0;
                        continue;
                    }
                } else {
                    int color;
                    if (widgetLightText[index]) {
                        color = 16777215;
                        if (flag != 0) {
                            color = 0;
                        }
                    } else {
                        color = 0;
                    }
                    // Hover covers the text from x + 2 to its end and one font height above the
                    // baseline. The hovered entry goes into listHovered even when there is no
                    // click.
                    if (~(2 + x) >= ~mouseX && mouseX <= 2 + (x + surface.getTextWidth(font, 9008, entries[entry])) && ~(mouseY - 2) >= ~textY
                            && ~(-2 + mouseY) < ~(-surface.getFontHeight(font, (byte) -119) + textY)) {
                        if (!widgetLightText[index]) {
                            color = 16777215;
                            if (flag != 0) {
                                color = 8421504;
                            }
                        } else {
                            color = 8421504;
                        }
                        listHovered[index] = entry;
                        // Only button 1 selects here, whereas drawScrollList accepts any button.
                        if (~mouseClick == -2) {
                            widgetSelected[index] = entry;
                            widgetActivated[index] = true;
                        }
                    }
                    if (~entry == ~widgetSelected[index] && highlightSelected) {
                        color = 16711680;
                    }
                    surface.drawString(font, color, 2 + x, -93, entries[entry], textY);
                    textY += surface.getFontHeight(font, (byte) -124);
                    if (~textY > ~(height + y) || flag != 0) {
                        entry++;
                        testEntry = 1;
                        continue;
                    }
                }
                break;
            }
            // drawAllWidgets passes guard 101, so this branch is not taken.
            if (guard <= 86) {
                getEntryValue(12, true, 118);
                return;
            }
            return;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.R(").append(x).append(',').append(height).append(',').append(guard).append(',')
                    .append(count).append(',').append(font).append(',').append(index).append(',').append(scroll).append(',')
                    .append(entries != null ? "{...}" : "null").append(',').append(width).append(',').append(y).append(')')
                    .toString());
        }
    }

    /**
     * Draws a type 2 box. It clips drawing to the box and fills a vertical gradient from
     * frameLightColor to frameDarkColor. When BlockCache.ready is set it tiles sprite uiBase + 6
     * over the fill. It then draws a three-pixel bevel, light and mid on the top and left, dark
     * and shade on the bottom and right, and finally resets the clip.
     */
    private final void drawButtonFrame(int guard, int height, int y, int width, int x) {
        int flag = client.controlFlag;
        try {
            drawButtonFrameCalls++;
            // With guard -2, guard ^ 0xfffffffe is 0 and guard + 65496 is 65494, the same value
            // drawScrollBar passes to fillGradient. guard + width further down is width - 2.
            surface.setBounds(x, y, y - -height, x - -width, guard ^ 0xfffffffe);
            surface.fillGradient(frameLightColor, frameDarkColor, y, height, width, guard + 65496, x);
            if (BlockCache.ready) {
                // Tiles start on a grid aligned to 64 pixels across and 32 down, at or above and
                // to the left of the box, and step 128 pixels each way. For x 100 the first column
                // is at 64, and the clip set above trims the overhang.
                int tileX = -(x & 0x3f) + x;
                int testColumn;
                if (flag != 0) {
                    testColumn = 0;
                } else {
                    testColumn = 1;
                }
                columns: while (true) {
                    if (testColumn == 0) {
                        int tileY = -(y & 0x1f) + y;
                        int testRow;
                        if (flag != 0) {
                            testRow = 0;
                        } else {
                            testRow = 1;
                        }
                        while (true) {
                            if (testRow != 0) {
                                // Once a column's rows pass y + height, the loop moves 128 pixels
                                // right and tests the next column.
                                if (height + y <= tileY) {
                                    tileX += 128;
                                    testColumn = 1;
                                    continue columns;
                                }
                                testRow = 0;
                                continue;
                            }
                            surface.drawSpriteTile(tileX, 6 + Sprites.uiBase, (byte) -39, tileY, 128);
                            tileY += 128;
                            testRow = 1;
                        }
                    }
                    if (tileX >= width + x) {
                        break;
                    }
                    testColumn = 0;
                }
            }
            surface.drawHorizontalLine(frameLightColor, (byte) -48, width, y, x);
            surface.drawHorizontalLine(frameLightColor, (byte) -48, width - 2, y + 1, x + 1);
            surface.drawHorizontalLine(frameMidColor, (byte) -48, -4 + width, y - -2, x - -2);
            surface.drawVerticalLine(frameLightColor, 5393, height, x, y);
            surface.drawVerticalLine(frameLightColor, 5393, -2 + height, 1 + x, 1 + y);
            surface.drawVerticalLine(frameMidColor, 5393, -4 + height, x - -2, 2 + y);
            surface.drawHorizontalLine(frameDarkColor, (byte) -48, width, -1 + (height + y), x);
            surface.drawHorizontalLine(frameDarkColor, (byte) -48, guard + width, y - -height - 2, x - -1);
            surface.drawHorizontalLine(frameShadeColor, (byte) -48, -4 + width, -3 + (y - -height), 2 + x);
            surface.drawVerticalLine(frameDarkColor, 5393, height, -1 + x + width, y);
            surface.drawVerticalLine(frameDarkColor, 5393, height - 2, -2 + width + x, 1 + y);
            surface.drawVerticalLine(frameShadeColor, 5393, height - 4, -3 + x - -width, y - -2);
            surface.resetBounds((byte) 125);
            return;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.D(").append(guard).append(',').append(height).append(',').append(y).append(',')
                    .append(width).append(',').append(x).append(')').toString());
        }
    }

    /**
     * Appends text, value and tag to list index. When the list is at capacity, it drops entry 0,
     * shifts the rest down one and writes into the last slot: a full capacity-3 list A, B, C
     * becomes B, C, D after inserting D. scrollToEnd stores 999999 in listScroll, which
     * drawScrollList clamps to the last page.
     */
    final void insertOption(boolean scrollToEnd, byte guard, int index, String text, String value, String tag) {
        int flag = client.controlFlag;
        try {
            insertOptionCalls++;
            // The count is raised first and lowered again when the new slot would reach capacity.
            int slot = listEntryCount[index]++;
            if (~slot <= ~widgetMaxLength[index]) {
                slot--;
                listEntryCount[index]--;
                int entry = 0;
                int testEntry;
                if (flag != 0) {
                    testEntry = 0;
                } else {
                    testEntry = 1;
                }
                while (true) {
                    if (testEntry != 0) {
                        if (entry >= slot) {
                            break;
                        }
                        testEntry = 0;
                    } else {
                        listEntries[index][entry] = listEntries[index][entry + 1];
                        listEntryValues[index][entry] = listEntryValues[index][1 + entry];
                        listEntryTags[index][entry] = listEntryTags[index][entry - -1];
                        entry++;
                        testEntry = 1;
                    }
                }
            }
            listEntries[index][slot] = text;
            if (guard > -39) {
                drawTexturedRow(-91, -47, -7, 79, -10, -21, null, -107, -54, 119, 22, -63, false, 85, null);
            }
            listEntryValues[index][slot] = value;
            listEntryTags[index][slot] = tag;
            if (!scrollToEnd) {
                return;
            }
            listScroll[index] = 999999;
            return;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.L(").append(scrollToEnd).append(',').append(guard).append(',').append(index).append(',')
                    .append(text != null ? "{...}" : "null").append(',').append(value != null ? "{...}" : "null").append(',')
                    .append(tag != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * With guard 24, empties list index by zeroing its count. The entry arrays keep their old
     * strings, and the scroll is left as it is, so drawScrollList clamps it to 0 on its next draw.
     */
    final void clearList(byte guard, int index) {
        try {
            if (guard != 24) {
                return;
            }
            listEntryCount[index] = 0;
            clearListCalls++;
            return;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e, new StringBuffer("ia.I(").append(guard).append(',').append(index).append(')').toString());
        }
    }

    /**
     * Draws a type 11 panel. It fills three rectangles inset by 0, 1 and 2 pixels with
     * panelFillColor, panelMidColor and panelInnerColor. It then places sprites uiBase + 2 to
     * uiBase + 5 at the top-left, top-right, bottom-left and bottom-right corners, the right and
     * bottom ones moved 7 pixels in from the edge.
     */
    private final void drawPanelFrame(int guard, int height, int y, int width, int x) {
        try {
            WidgetMenu.drawPanelFrameCalls++;
            if (guard != 16256) {
                return;
            }
            // With guard 16256, this argument is -380156472, the same value drawCheckBox passes.
            surface.fillArea(y, height, 0, width, guard - 380172728, x);
            surface.fillRect(width, y, height, (byte) -120, x, panelFillColor);
            surface.fillRect(-2 + width, 1 + y, height - 2, (byte) -28, 1 + x, panelMidColor);
            surface.fillRect(width - 4, 2 + y, -4 + height, (byte) -113, x + 2, panelInnerColor);
            surface.drawSprite(guard ^ 0x3fe8, Sprites.uiBase + 2, x, y);
            surface.drawSprite(-128, 3 - -Sprites.uiBase, x - (-width + 7), y);
            surface.drawSprite(107, Sprites.uiBase + 4, x, height + (y - 7));
            surface.drawSprite(guard ^ 0xffffc016, 5 + Sprites.uiBase, width + x - 7, height + (y - 7));
            return;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.V(").append(guard).append(',').append(height).append(',').append(y).append(',')
                    .append(width).append(',').append(x).append(')').toString());
        }
    }

    /**
     * Returns the entry under the pointer in the last drawHoverList pass, or -1.
     */
    final int getHoveredEntry(int index, int guard) {
        try {
            WidgetMenu.getHoveredEntryCalls++;
            // Throws ArithmeticException, wrapped, when (-31 - guard) / 48 is 0, which is the case
            // for guard -78 to 16.
            int guardCheck = 43 % ((-31 - guard) / 48);
            return listHovered[index];
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e, new StringBuffer("ia.W(").append(index).append(',').append(guard).append(')').toString());
        }
    }

    /**
     * Draws a type 14 box: fills it, edges the top and left with frameLightColor and the bottom
     * and right with frameDarkColor, and, when the box is checked, marks it.
     */
    private final void drawCheckBox(byte guard, int height, int index, int x, int width, int y) {
        int flag = client.controlFlag;
        try {
            surface.fillArea(y, height, 16777215, width, -380156472, x);
            drawCheckBoxCalls++;
            surface.drawHorizontalLine(frameLightColor, (byte) -48, width, y, x);
            surface.drawVerticalLine(frameLightColor, 5393, height, x, y);
            surface.drawHorizontalLine(frameDarkColor, (byte) -48, width, -1 + (y + height), x);
            surface.drawVerticalLine(frameDarkColor, 5393, height, x - (-width + 1), y);
            // Throws ArithmeticException, wrapped, when (25 - guard) / 44 is 0, which is the case
            // for guard -18 to 68. drawAllWidgets passes 125.
            int guardCheck = -61 % ((25 - guard) / 44);
            // A checked box gets a cross drawn from corner to corner.
            if (~widgetSelected[index] == -2) {
                int step = 0;
                int testStep;
                if (flag != 0) {
                    testStep = 0;
                } else {
                    testStep = 1;
                }
                while (true) {
                    if (testStep != 0) {
                        if (step >= height) {
                            return;
                        }
                        testStep = 0;
                    } else {
                        // Each step puts one pixel at x + step and one at x + width - 1 - step on
                        // row y + step. A 10 by 10 box gets two diagonals that cross in the
                        // middle. The number of rows follows height, not width.
                        surface.drawHorizontalLine(0, (byte) -48, 1, step + y, step + x);
                        surface.drawHorizontalLine(0, (byte) -48, 1, y - -step, -1 + x + (width + -step));
                        step++;
                        testStep = 1;
                    }
                }
            }
            return;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.LA(").append(guard).append(',').append(height).append(',').append(index).append(',')
                    .append(x).append(',').append(width).append(',').append(y).append(')').toString());
        }
    }

    /**
     * Draws text at x, y in the light or dark text colour chosen by the widget's flag. Each call
     * made on the drawing paths of drawAllWidgets passes a guard at or below -41, which returns
     * before the showWidget tail.
     */
    private final void drawWidgetText(int index, int y, int guard, String text, int font, int x) {
        try {
            drawWidgetTextCalls++;
            int color;
            if (widgetLightText[index]) {
                color = 16777215;
                if (client.controlFlag != 0) {
                    color = 0;
                }
            } else {
                color = 0;
            }
            surface.drawString(font, color, x, 93, text, y);
            if (guard <= -41) {
                return;
            }
            showWidget(25, 94);
            return;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.BA(").append(index).append(',').append(y).append(',').append(guard).append(',')
                    .append(text != null ? "{...}" : "null").append(',').append(font).append(',').append(x).append(')')
                    .toString());
        }
    }

    /**
     * Allocates every per-widget array at capacity, with no widgets and no focus, and computes the
     * twelve theme colours once through computeColor. The list entry arrays stay null until
     * addScrollList or addHoverList fills a slot, so the entry methods need a list slot.
     */
    WidgetMenu(Surface surface, int capacity) {
        mouseY = 0;
        mouseClick = 0;
        focusedWidget = -1;
        widgetCount = 0;
        try {
            listScroll = new int[capacity];
            widgetLightText = new boolean[capacity];
            widgetY = new int[capacity];
            widgetType = new int[capacity];
            widgetSelected = new int[capacity];
            scrollbarDragging = new boolean[capacity];
            widgetHeight = new int[capacity];
            listHovered = new int[capacity];
            widgetMaxLength = new int[capacity];
            widgetMasked = new boolean[capacity];
            listEntries = new String[capacity][];
            widgetWidth = new int[capacity];
            listEntryTags = new String[capacity][];
            widgetX = new int[capacity];
            widgetActivated = new boolean[capacity];
            listEntryCount = new int[capacity];
            this.surface = surface;
            listEntryValues = new String[capacity][];
            widgetFont = new int[capacity];
            widgetVisible = new boolean[capacity];
            widgetText = new String[capacity];
            // The arguments after the guard are green, red and blue, in that order.
            scrollbarGradientEnd = computeColor((byte) 45, 114, 114, 176);
            scrollbarGradientStart = computeColor((byte) 69, 14, 14, 62);
            scrollThumbLightColor = computeColor((byte) 65, 200, 208, 232);
            scrollThumbColor = computeColor((byte) 100, 96, 129, 184);
            scrollThumbDarkColor = computeColor((byte) 95, 53, 95, 115);
            panelFillColor = computeColor((byte) 47, 117, 142, 171);
            panelMidColor = computeColor((byte) 115, 98, 122, 158);
            panelInnerColor = computeColor((byte) 122, 86, 100, 136);
            frameLightColor = computeColor((byte) 52, 135, 146, 179);
            frameMidColor = computeColor((byte) 36, 97, 112, 151);
            frameShadeColor = computeColor((byte) 101, 88, 102, 136);
            frameDarkColor = computeColor((byte) 104, 84, 93, 120);
            return;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e,
                    new StringBuffer("ia.<init>(").append(surface != null ? "{...}" : "null").append(',').append(capacity)
                    .append(')').toString());
        }
    }
}
