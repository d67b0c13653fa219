/**
 * Keeps per-instance scaling and clipping values together with a sampler, and offers a static span
 * routine that maps a 64-by-64 texture onto a destination row with perspective and shading.
 * drawRow divides two numerators by a scale only at each 16-pixel boundary, steps linearly between
 * boundaries, and refreshes the shade and texture block every four pixels from a packed
 * accumulator. translationTable is built once when the class loads, from
 * ByteTables.generate(true).
 */
final class ImageScaler {

    int destOffset;
    int sourceWidth;
    int sourceHeight;
    int rowStride;
    int stepX;
    int stepY;
    int sourceX;
    int clipLeft;
    int clipTop;
    int clipRight;
    int clipBottom;
    int sampleRate;
    int originX;
    int originY;
    int fillValue;
    ArraySorter sampler;
    static byte[]translationTable = ByteTables.generate(true);
    static int drawCount;

    // Draws a textured, shaded span of width pixels, in runs of 16.
    static final void drawRow(int dyStep, int sourceX, int destOff, int width, int scale, int guard, int[] source, int[] dest, int startRem, int dxNum, int scaleStep, int dxStep, int fillVal, int sy, int dyNum) {
        // dxNum, dyNum and scale advance by dxStep, dyStep and scaleStep once per 16 pixels.
        // startRem carries the shade in bits 20 and up and a texture block number in bits 18 and
        // 19.
        int flag = client.controlFlag;
        try {
            drawCount++;
            if (width <= 0)
                return;
            int endV = 0;
            int endU = 0;
            if (scale != 0) {
                // Perspective divide at the span start. dyNum/scale and dxNum/scale are
                // each shifted left by 6, since Java keeps only the low 5 bits of the shift count.
                // With scale 0 both stay 0.
                endU = dyNum / scale << 442180710;
                endV = dxNum / scale << -1306399834;
            }
            // startRem grows by fillVal once every four pixels, so scaling fillVal by 4 makes its
            // net rate the original fillVal per pixel.
            fillVal <<= 2;
            // endV is clamped to 0..4032 (63 << 6). Example: dxNum 640 and scale 10 give 64 <<
            // 6 = 4096, which is clamped to 4032.
            if (endV >= 0) {
                if (endV > 4032) {
                    endV = 4032;
                    if (flag != 0)
                        endV = 0;
                }
            } else {
                endV = 0;
            }
            if (guard != 786432)
                drawRow(121, 84, -113, -87, 85, -95, null, null, 61, -67, 69, -87, -31, 46, -21);
            int remaining = width;
            // Each pass advances the numerators and scale by one 16-pixel step and divides
            // again. Texture coordinates are therefore exact every 16 pixels and linear in
            // between.
            while (remaining > 0) {
                // Each run starts where the last one ended, and the new end comes from the
                // advanced numerators over the advanced scale.
                sourceX = endV;
                dxNum += dxStep;
                sy = endU;
                dyNum += dyStep;
                scale += scaleStep;
                if (scale != 0) {
                    endU = dyNum / scale << -903463930;
                    endV = dxNum / scale << 195765030;
                }
                // Only endV is clamped. endU is instead wrapped by the 4032 mask when a pixel is
                // read, so rows repeat: a quotient of 70 becomes 4480, and 4480 & 4032 = 384,
                // which is row 6.
                if (endV < 0)
                    endV = 0;
                else if (endV > 4032)
                    endV = 4032;
                // Both shift counts reduce to 4, so each step is the run's change in u or v
                // divided by 16.
                int uStep = -sy + endU >> -1826431228;
                int vStep = endV - sourceX >> 275026052;
                // The shift count reduces to 20. Every texel in the next four pixels is shifted
                // right by this amount, so a larger accumulator gives a darker result.
                int shade = startRem >> 277226068;
                // Bits 18 and 19 of startRem pass through the later shift right by 6 as bits 12
                // and 13. A block number of 2 therefore adds 2 × 4096 = 8192 to every index.
                sourceX += 0xc0000 & startRem;
                startRem += fillVal;
                pixels: {
                    if (remaining >= 16) {
                        // The index is the row term (sy & 4032, that is, row × 64) plus sourceX >>
                        // 6. The low 12 bits of sourceX give a column from 0 to 63, and the block
                        // bits select one of four 4096-entry textures.
                        dest[destOff++] = source[SoundMixer.bitAnd(sy, 4032) + (sourceX >> -1991343450)] >>> shade;
                        sy += uStep;
                        sourceX += vStep;
                        dest[destOff++] = source[(sourceX >> 2111315302) + SoundMixer.bitAnd(4032, sy)] >>> shade;
                        sourceX += vStep;
                        sy += uStep;
                        dest[destOff++] = source[SoundMixer.bitAnd(4032, sy) - -(sourceX >> -453132378)] >>> shade;
                        sourceX += vStep;
                        sy += uStep;
                        dest[destOff++] = source[SoundMixer.bitAnd(sy, 4032) + (sourceX >> -1144723738)] >>> shade;
                        sy += uStep;
                        // Every fourth pixel the column's low 12 bits are kept, the block bits are
                        // replaced from the advanced startRem, and a fresh shade is taken.
                        int nextV1 = sourceX + vStep;
                        int shade2 = startRem >> 1614498676;
                        sourceX = (0xc0000 & startRem) + (nextV1 & 0xfff);
                        dest[destOff++] = source[(sourceX >> 984605094) + SoundMixer.bitAnd(sy, 4032)] >>> shade2;
                        startRem += fillVal;
                        sy += uStep;
                        sourceX += vStep;
                        dest[destOff++] = source[SoundMixer.bitAnd(sy, 4032) + (sourceX >> -337823962)] >>> shade2;
                        sourceX += vStep;
                        sy += uStep;
                        dest[destOff++] = source[SoundMixer.bitAnd(sy, 4032) + (sourceX >> -1945633914)] >>> shade2;
                        sourceX += vStep;
                        sy += uStep;
                        dest[destOff++] = source[SoundMixer.bitAnd(sy, 4032) + (sourceX >> -883080986)] >>> shade2;
                        int nextV2 = sourceX + vStep;
                        sy += uStep;
                        sourceX = (nextV2 & 0xfff) + (0xc0000 & startRem);
                        int shade3 = startRem >> 1962336628;
                        startRem += fillVal;
                        dest[destOff++] = source[SoundMixer.bitAnd(sy, 4032) + (sourceX >> 517904294)] >>> shade3;
                        sourceX += vStep;
                        sy += uStep;
                        dest[destOff++] = source[(sourceX >> -1981464570) + SoundMixer.bitAnd(4032, sy)] >>> shade3;
                        sourceX += vStep;
                        sy += uStep;
                        dest[destOff++] = source[(sourceX >> -663652058) + SoundMixer.bitAnd(4032, sy)] >>> shade3;
                        sourceX += vStep;
                        sy += uStep;
                        dest[destOff++] = source[(sourceX >> 149162182) + SoundMixer.bitAnd(4032, sy)] >>> shade3;
                        int nextV3 = sourceX + vStep;
                        sy += uStep;
                        shade = startRem >> 124784276;
                        sourceX = (startRem & 0xc0000) + (0xfff & nextV3);
                        startRem += fillVal;
                        dest[destOff++] = source[SoundMixer.bitAnd(sy, 4032) - -(sourceX >> 1490992806)] >>> shade;
                        sy += uStep;
                        sourceX += vStep;
                        dest[destOff++] = source[(sourceX >> -1398658362) + SoundMixer.bitAnd(sy, 4032)] >>> shade;
                        sourceX += vStep;
                        sy += uStep;
                        dest[destOff++] = source[(sourceX >> 1060573062) + SoundMixer.bitAnd(4032, sy)] >>> shade;
                        sy += uStep;
                        sourceX += vStep;
                        dest[destOff++] = source[(sourceX >> 344707078) + SoundMixer.bitAnd(sy, 4032)] >>> shade;
                        // With the control flag clear, a full run of 16 pixels skips the tail
                        // loop.
                        if (flag == 0)
                            break pixels;
                    }
                    // When fewer than 16 pixels remain, they are drawn one at a time, with the
                    // same block and shade refresh after every fourth pixel.
                    for (int pixel = 0; pixel < remaining; pixel++) {
                        dest[destOff++] = source[(sourceX >> 338021542) + SoundMixer.bitAnd(4032, sy)] >>> shade;
                        sy += uStep;
                        sourceX += vStep;
                        if ((pixel & 3) == 3) {
                            sourceX = (0xc0000 & startRem) + (sourceX & 0xfff);
                            shade = startRem >> -284753516;
                            startRem += fillVal;
                        }
                    }
                }
                // A final partial run brings remaining to zero or below, which ends the outer
                // loop.
                remaining -= 16;
            }
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(
                    runtimeexception, ("ib.A(" + dyStep + ',' + sourceX + ',' + destOff + ',' + width + ',' + scale + ',' + guard + ',' + (source != null ? "{...}" : "null") + ',' + (dest != null ? "{...}" : "null") + ','
                            + startRem + ',' + dxNum + ',' + scaleStep + ',' + dxStep + ',' + fillVal + ',' + sy + ',' + dyNum + ')'));
        }
    }

    boolean flip;

    {
        // fillValue starts at -1, clipBottom at 0 and flip at false, before any constructor body
        // runs.
        flip = false;
        clipBottom = 0;
        fillValue = -1;
    }

    public ImageScaler() {
    }
}
