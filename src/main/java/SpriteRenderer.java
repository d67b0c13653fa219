/**
 * Holds a span drawer for 64x64 textures and a loader that fills many shared static tables. All
 * state is static, so every call reads and changes the same fields.
 */
final class SpriteRenderer {

    // Draws a span of texels from a 64x64 texture into dest, recomputing the texture step every 16 pixels and skipping zero texels
    static final void drawTransformedSprite(int shift, int srcX, int srcY, int dx, int[] srcPixels, int fracX, int pixel, int pad, int texX, int[] dest, int dScale, int pixelCount, int destIndex, int dSrcX, int scale, int texY) {
        // The guard is read once on entry. Changing client.loopGuard during a call does not affect
        // that call.
        int loopGuard = client.loopGuard;

        try {
            renderCount++;
            // -1 <= ~pixelCount means pixelCount <= 0. Nothing is drawn in that case, but
            // renderCount has already been incremented.
            if (-1 <= ~pixelCount) {
                return;
            }
            int startX = 0;
            int startY = 0;
            // ~scale != -1 means scale != 0. With a zero scale the division is skipped and the
            // earlier start coordinates are kept, which avoids an ArithmeticException.
            if (~scale != -1) {
                // Java uses only the low five bits of an int shift count, so every odd-looking
                // shift count in this method comes down to 6, 4 or 20. This one is a left shift by
                // 6, which keeps six fraction bits. For example, srcY 5120 with scale 512 gives
                // column 10, stored as 640; later, 640 >> 6 gives back column 10.
                startX = srcY / scale << -1118354618;
                startY = srcX / scale << 1605315430;
            }
            if (pad > -118) {
                spriteOffsets = null;
            }
            // shift is the increase of fracX per pixel. fracX only advances once per four pixels,
            // so the increase is multiplied by four here. For example, shift 3 gives 12 per group.
            shift <<= 2;
            // Only the column is clamped, to 0..4032 (columns 0..63 with six fraction bits). The
            // row needs no clamp because the lookup masks it with 4032.
            if (startX < 0) {
                startX = 0;
            } else if (startX > 4032) {
                startX = 4032;
                if (loopGuard != 0) {
                    startX = 0;
                }
            }
            // Each pass draws 16 pixels, or the last few when fewer remain. remaining drops by 16
            // either way, and a value of zero or below ends the loop at the next check. On the
            // normal path exactly pixelCount entries from destIndex onward are visited, so dest
            // must have that much room.
            int remaining = pixelCount;
            int firstRow = loopGuard != 0 ? 0 : 1;
            for (; ; ) {
                if (firstRow != 0) {
                    if (~remaining >= -1) {
                        return;
                    }
                    firstRow = 0;
                } else {
                    srcY += dSrcX;
                    srcX += dx;
                    // The endpoint of the previous run becomes the start of this run. A new
                    // endpoint is then found from the advanced srcX, srcY and scale.
                    texX = startX;
                    texY = startY;
                    scale += dScale;
                    if (-1 != ~scale) {
                        startY = srcX / scale << 1270505542;
                        startX = srcY / scale << -1759375354;
                    }
                    if (0 > startX) {
                        startX = 0;
                    } else if (startX > 4032) {
                        startX = 4032;
                        if (loopGuard != 0) {
                            startX = 0;
                        }
                    }
                    // The divide by scale happens only at the ends of each 16-pixel run, and
                    // coordinates move in equal steps in between. >> 4 splits the change across 16
                    // pixels. For example, texX going from 0 to 1024 gives stepX 64, which is one
                    // texel per pixel. The arithmetic shift rounds negative changes toward minus
                    // infinity.
                    int stepX = startX + -texX >> 632650884;
                    int stepY = -texY + startY >> 766392388;
                    // The first four pixels use this shade. fracX is advanced right after so that
                    // the next group gets the following value.
                    int shade = fracX >> 682996340;
                    // fracX & 786432 keeps only bits 18 and 19. After texX >> 6 they add 0, 4096,
                    // 8192 or 12288 to the texel index, which picks one of four 4096-texel blocks.
                    // When those bits can be set, srcPixels must hold at least 16384 entries.
                    texX += fracX & 786432;
                    fracX += shift;
                    span: {
                        // Fewer than 16 pixels are left. They are drawn one by one with the same
                        // every-fourth-pixel refresh, and then the span block is left so the
                        // unrolled code is skipped.
                        if (remaining < 16) {
                            int j = 0;
                            int checkBound = loopGuard != 0 ? 0 : 1;
                            for (; ; ) {
                                if (checkBound != 0) {
                                    if (remaining <= j) {
                                        if (loopGuard != 0) {
                                            break;
                                        }
                                        break span;
                                    }
                                    checkBound = 0;
                                } else {
                                    // texX >> 6 gives the column plus any block offset. texY &
                                    // 4032 keeps a multiple of 64 between 0 and 4032, so rows wrap
                                    // around instead of leaving the texture. For example, texY
                                    // 4160 becomes 64, which is row 1. The unsigned shift by shade
                                    // dims the texel. A texel that dims down to zero is skipped
                                    // just like a zero texel.
                                    pixel = srcPixels[(texX >> 1769574438) + (texY & 4032)] >>> shade;
                                    if (-1 != ~pixel) {
                                        dest[destIndex] = pixel;
                                    }
                                    texY += stepY;
                                    texX += stepX;
                                    destIndex++;
                                    if ((j & 3) == 3) {
                                        // Every fourth pixel the column is cut back to its low
                                        // twelve bits and new block bits are taken from fracX.
                                        // Shade and block therefore change in groups of four
                                        // pixels.
                                        texX = (texX & 4095) + (fracX & 786432);
                                        shade = fracX >> -868781388;
                                        fracX += shift;
                                    }
                                    j++;
                                    checkBound = 1;
                                }
                            }
                        }
                        // This is the same step sixteen times: fetch, dim, write if non-zero,
                        // advance. Shade and block are refreshed after pixels 4, 8 and 12. This
                        // must match the (j & 3) == 3 rule in the short loop, or short and long
                        // spans would shade differently.
                        pixel = srcPixels[(texY & 4032) - -(texX >> -43601818)] >>> shade;
                        if (pixel != 0) {
                            dest[destIndex] = pixel;
                        }
                        texX += stepX;
                        destIndex++;
                        texY += stepY;
                        pixel = srcPixels[(texX >> 2080052582) + (texY & 4032)] >>> shade;
                        if (~pixel != -1) {
                            dest[destIndex] = pixel;
                        }
                        texX += stepX;
                        destIndex++;
                        texY += stepY;
                        pixel = srcPixels[(texY & 4032) + (texX >> 656286758)] >>> shade;
                        if (pixel != 0) {
                            dest[destIndex] = pixel;
                        }
                        texX += stepX;
                        texY += stepY;
                        destIndex++;
                        pixel = srcPixels[(texY & 4032) + (texX >> -184250554)] >>> shade;
                        if (pixel != 0) {
                            dest[destIndex] = pixel;
                        }
                        texX += stepX;
                        destIndex++;
                        texY += stepY;
                        shade = fracX >> 1610941492;
                        texX = (texX & 4095) + (fracX & 786432);
                        fracX += shift;
                        pixel = srcPixels[(texY & 4032) + (texX >> 1529550406)] >>> shade;
                        if (pixel != 0) {
                            dest[destIndex] = pixel;
                        }
                        destIndex++;
                        texX += stepX;
                        texY += stepY;
                        pixel = srcPixels[(texX >> 2064740454) + (texY & 4032)] >>> shade;
                        if (-1 != ~pixel) {
                            dest[destIndex] = pixel;
                        }
                        texX += stepX;
                        texY += stepY;
                        destIndex++;
                        pixel = srcPixels[(texY & 4032) + (texX >> 186083462)] >>> shade;
                        if (pixel != 0) {
                            dest[destIndex] = pixel;
                        }
                        texX += stepX;
                        texY += stepY;
                        destIndex++;
                        pixel = srcPixels[(texX >> -1138131674) + (texY & 4032)] >>> shade;
                        if (pixel != 0) {
                            dest[destIndex] = pixel;
                        }
                        texX += stepX;
                        destIndex++;
                        texY += stepY;
                        shade = fracX >> 1252680628;
                        texX = (texX & 4095) + (fracX & 786432);
                        pixel = srcPixels[(texY & 4032) + (texX >> -216765210)] >>> shade;
                        if (~pixel != -1) {
                            dest[destIndex] = pixel;
                        }
                        fracX += shift;
                        texX += stepX;
                        texY += stepY;
                        destIndex++;
                        pixel = srcPixels[(texY & 4032) + (texX >> 1168786598)] >>> shade;
                        if (-1 != ~pixel) {
                            dest[destIndex] = pixel;
                        }
                        texX += stepX;
                        texY += stepY;
                        destIndex++;
                        pixel = srcPixels[(texX >> 1585954182) + (texY & 4032)] >>> shade;
                        if (pixel != 0) {
                            dest[destIndex] = pixel;
                        }
                        destIndex++;
                        texY += stepY;
                        texX += stepX;
                        pixel = srcPixels[(texX >> -1803670458) + (texY & 4032)] >>> shade;
                        if (pixel != 0) {
                            dest[destIndex] = pixel;
                        }
                        destIndex++;
                        texY += stepY;
                        texX += stepX;
                        shade = fracX >> -1026694572;
                        texX = (texX & 4095) + (fracX & 786432);
                        fracX += shift;
                        pixel = srcPixels[(texY & 4032) + (texX >> -1948453562)] >>> shade;
                        if (pixel != 0) {
                            dest[destIndex] = pixel;
                        }
                        texX += stepX;
                        destIndex++;
                        texY += stepY;
                        if (-1 != ~(pixel = srcPixels[(texX >> -1148327546) + (texY & 4032)] >>> shade)) {
                            dest[destIndex] = pixel;
                        }
                        texX += stepX;
                        destIndex++;
                        texY += stepY;
                        pixel = srcPixels[(texY & 4032) + (texX >> -77690266)] >>> shade;
                        if (pixel != 0) {
                            dest[destIndex] = pixel;
                        }
                        texX += stepX;
                        texY += stepY;
                        destIndex++;
                        pixel = srcPixels[(texY & 4032) + (texX >> -13459930)] >>> shade;
                        if (~pixel != -1) {
                            dest[destIndex] = pixel;
                        }
                        destIndex++;
                    }
                    remaining -= 16;
                    firstRow = 1;
                }
            }

        } catch (RuntimeException runtimeexception) {
            // Any RuntimeException, including an index out of range in srcPixels or dest, is
            // rethrown wrapped along with every argument. Arrays are shown only as "{...}" or
            // "null".
            throw ErrorHandler.wrap(runtimeexception, "c.B(" + shift + ',' + srcX + ',' + srcY + ',' + dx + ',' + (srcPixels != null ? "{...}" : "null") + ',' + fracX + ',' + pixel + ',' + pad + ',' + texX + ',' + (dest != null ? "{...}" : "null") + ',' + dScale + ',' + pixelCount + ',' + destIndex + ',' + dSrcX + ',' + scale + ',' + texY + ')');
        }

    }

    /**
     * Replaces dozens of shared static tables using one buffer, section by section. Each section
     * starts with a count, then stores one field for every entry before the next field begins.
     * Values are read strictly in sequence, so moving, adding or dropping any loop shifts every
     * field after it.
     */
    static final void loadDefinitions(byte[] data, byte mode, boolean members) {
        int loopGuard = client.loopGuard;
        try {
            // Both archive views are built over the same data array from offset 0. The two read
            // positions are reset to 0 so that a repeated load starts again from the beginning.
            StringArchive.scratch = ArchiveLoader.wrapBytes("string.dat", false, data, 0);
            loadCounter++;
            ByteReader.offset = 0;
            IntegerArchive.sortBuffer = ArchiveLoader.wrapBytes("integer.dat", false, data, 0);
            ReadCursor.position = 0;
            // This count sizes every array in the first section. A count of zero leaves them
            // empty.
            StringArchive.decodeCount = ShortReader.nextShort((byte) 118);
            ValueTable.values = new int[StringArchive.decodeCount];
            PixelTables.textLabels = new String[StringArchive.decodeCount];
            LabelCache.cacheIndex = new int[StringArchive.decodeCount];
            TextTable.texts = new String[StringArchive.decodeCount];
            spriteOffsets = new int[StringArchive.decodeCount];
            ValueReader.spriteIds = new int[StringArchive.decodeCount];
            SlotTable.slotIndices = new int[StringArchive.decodeCount];
            CounterTable.tmp = new int[StringArchive.decodeCount];
            PaletteTable.palette = new int[StringArchive.decodeCount];
            LevelTable.levels = new int[StringArchive.decodeCount];
            LabelCache.labels = new String[StringArchive.decodeCount];
            // while the loop guard is set, each loop below runs its body once before testing its bound
            int index = 0;
            while (index < StringArchive.decodeCount || index == 0 && loopGuard != 0) {
                PixelTables.textLabels[index] = ValueReader.nextString(-1);
                index++;
            }
            index = 0;
            while (index < StringArchive.decodeCount || index == 0 && loopGuard != 0) {
                LabelCache.labels[index] = ValueReader.nextString(-1);
                index++;
            }
            index = 0;
            while (index < StringArchive.decodeCount || index == 0 && loopGuard != 0) {
                TextTable.texts[index] = ValueReader.nextString(-1);
                index++;
            }
            index = 0;
            while (index < StringArchive.decodeCount || index == 0 && loopGuard != 0) {
                LabelCache.cacheIndex[index] = ShortReader.nextShort((byte) 75);
                // cacheIndexLimit only ever grows. It ends at least one above every cache index
                // read, and it keeps a larger value left from an earlier load. For example,
                // indices 3, 7 and 2 with a starting limit of 0 give 8.
                if (IndexLimits.cacheIndexLimit < LabelCache.cacheIndex[index] + 1) {
                    IndexLimits.cacheIndexLimit = LabelCache.cacheIndex[index] + 1;
                }
                index++;
            }
            index = 0;
            while (index < StringArchive.decodeCount || index == 0 && loopGuard != 0) {
                spriteOffsets[index] = ValueReader.nextInt(-127);
                index++;
            }
            index = 0;
            while (index < StringArchive.decodeCount || index == 0 && loopGuard != 0) {
                ValueTable.values[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < StringArchive.decodeCount || index == 0 && loopGuard != 0) {
                LevelTable.levels[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < StringArchive.decodeCount || index == 0 && loopGuard != 0) {
                ValueReader.spriteIds[index] = ShortReader.nextShort((byte) 98);
                index++;
            }
            index = 0;
            while (index < StringArchive.decodeCount || index == 0 && loopGuard != 0) {
                CounterTable.tmp[index] = ValueReader.nextInt(-35);
                index++;
            }
            index = 0;
            while (index < StringArchive.decodeCount || index == 0 && loopGuard != 0) {
                SlotTable.slotIndices[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < StringArchive.decodeCount || index == 0 && loopGuard != 0) {
                PaletteTable.palette[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < StringArchive.decodeCount || index == 0 && loopGuard != 0) {
                // This runs only after every field of the section has been read, so overwriting
                // entries cannot put the reads out of step. Entries replaced here keep their
                // palette value of 1.
                if (!members && PaletteTable.palette[index] == 1) {
                    PixelTables.textLabels[index] = "Members object";
                    LabelCache.labels[index] = "You need to be a member to use this object";
                    spriteOffsets[index] = 0;
                    TextTable.texts[index] = "";
                    LevelTable.levels[0] = 0;
                    ValueReader.spriteIds[index] = 0;
                    SlotTable.slotIndices[index] = 1;
                }
                index++;
            }
            ScratchTable.countH = ShortReader.nextShort((byte) 124);
            NameTable.baseIds = new int[ScratchTable.countH];
            GlyphTable.glyphOffsets = new int[ScratchTable.countH];
            NameTable.altNames = new String[ScratchTable.countH];
            PixelTables.pixelBuffer = new int[ScratchTable.countH];
            ModelTable.modelInts = new int[ScratchTable.countH];
            ColumnTable.columnBytes = new int[ScratchTable.countH];
            StyleTable.styleShorts = new int[ScratchTable.countH];
            PaletteTable.labels = new String[ScratchTable.countH];
            GridTable.grid = new int[ScratchTable.countH][12];
            ScratchTable.scratchIds = new int[ScratchTable.countH];
            PixelTables.palette = new int[ScratchTable.countH];
            AttributeTable.attributes = new int[ScratchTable.countH];
            NodeTable.nodeInts = new int[ScratchTable.countH];
            PixelTables.indexTable = new int[ScratchTable.countH];
            LabelCache.intBuffer = new int[ScratchTable.countH];
            KeyTable.keys = new String[ScratchTable.countH];
            WidthTable.widths = new int[ScratchTable.countH];
            FrameTable.table = new int[ScratchTable.countH];
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                PaletteTable.labels[index] = ValueReader.nextString(-1);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                NameTable.altNames[index] = ValueReader.nextString(-1);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                PixelTables.palette[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                GlyphTable.glyphOffsets[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                AttributeTable.attributes[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                ColumnTable.columnBytes[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                NameTable.baseIds[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                int j = 0;
                // Each entry has exactly 12 grid values, read entry by entry. This differs from
                // the column-by-column layout of the other fields.
                for (; 12 > j; j++) {
                    GridTable.grid[index][j] = ByteReader.nextByte(1000);
                    // ~x == -256 means x == 255, so a stored 255 becomes -1 in the grid.
                    if (~GridTable.grid[index][j] == -256) {
                        GridTable.grid[index][j] = -1;
                    }
                }
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                NodeTable.nodeInts[index] = ValueReader.nextInt(-76);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                ModelTable.modelInts[index] = ValueReader.nextInt(-7);
                index++;
            }
            // pixelCount is -55, so this call returns right after incrementing renderCount and
            // never touches its null arrays. It reads no data, so the field order is not affected.
            if (mode < 126) {
                drawTransformedSprite(28, -57, -18, -78, null, 121, 106, -43, 110, null, 87, -55, 127, -44, -126, 42);
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                PixelTables.indexTable[index] = ValueReader.nextInt(-104);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                PixelTables.pixelBuffer[index] = ValueReader.nextInt(-30);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                StyleTable.styleShorts[index] = ShortReader.nextShort((byte) 74);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                FrameTable.table[index] = ShortReader.nextShort((byte) 11);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                WidthTable.widths[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                ScratchTable.scratchIds[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                LabelCache.intBuffer[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                KeyTable.keys[index] = ValueReader.nextString(-1);
                index++;
            }
            groupCount = ShortReader.nextShort((byte) -112);
            FrameTable.names = new String[groupCount];
            PixelTables.titles = new String[groupCount];
            index = 0;
            while (index < groupCount || index == 0 && loopGuard != 0) {
                FrameTable.names[index] = ValueReader.nextString(-1);
                index++;
            }
            index = 0;
            while (index < groupCount || index == 0 && loopGuard != 0) {
                PixelTables.titles[index] = ValueReader.nextString(-1);
                index++;
            }
            ShortReader.slotCount = ShortReader.nextShort((byte) 80);
            CounterTable.slots = new int[ShortReader.slotCount];
            spritePalette = new int[ShortReader.slotCount];
            SlotTable.slotNames = new String[ShortReader.slotCount];
            ScratchTable.ranges = new int[ShortReader.slotCount];
            ScratchBuffer.slotBytes = new int[ShortReader.slotCount];
            GlyphTable.indexBuffer = new int[ShortReader.slotCount];
            index = 0;
            while (index < ShortReader.slotCount || index == 0 && loopGuard != 0) {
                SlotTable.slotNames[index] = ValueReader.nextString(-1);
                index++;
            }
            index = 0;
            while (index < ShortReader.slotCount || index == 0 && loopGuard != 0) {
                CounterTable.slots[index] = ValueReader.nextInt(-55);
                index++;
            }
            index = 0;
            while (index < ShortReader.slotCount || index == 0 && loopGuard != 0) {
                spritePalette[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ShortReader.slotCount || index == 0 && loopGuard != 0) {
                ScratchBuffer.slotBytes[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ShortReader.slotCount || index == 0 && loopGuard != 0) {
                GlyphTable.indexBuffer[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ShortReader.slotCount || index == 0 && loopGuard != 0) {
                ScratchTable.ranges[index] = ByteReader.nextByte(1000);
                index++;
            }
            PaletteTable.hashCount = ShortReader.nextShort((byte) 94);
            CounterTable.counters = new int[PaletteTable.hashCount];
            NodeTable.nodeNames = new String[PaletteTable.hashCount];
            OffsetTable.offsets = new int[PaletteTable.hashCount];
            NameCache.names = new String[PaletteTable.hashCount];
            NameCache.cache = new String[PaletteTable.hashCount];
            SampleTable.samples = new int[PaletteTable.hashCount];
            SlotTable.sortKeys = new int[PaletteTable.hashCount];
            GridTable.gridBytes = new int[PaletteTable.hashCount];
            AnchorTable.anchorNames = new String[PaletteTable.hashCount];
            index = 0;
            while (index < PaletteTable.hashCount || index == 0 && loopGuard != 0) {
                NameCache.names[index] = ValueReader.nextString(-1);
                index++;
            }
            index = 0;
            while (index < PaletteTable.hashCount || index == 0 && loopGuard != 0) {
                NameCache.cache[index] = ValueReader.nextString(-1);
                index++;
            }
            index = 0;
            while (index < PaletteTable.hashCount || index == 0 && loopGuard != 0) {
                AnchorTable.anchorNames[index] = ValueReader.nextString(-1);
                index++;
            }
            index = 0;
            while (index < PaletteTable.hashCount || index == 0 && loopGuard != 0) {
                NodeTable.nodeNames[index] = ValueReader.nextString(-1);
                index++;
            }
            index = 0;
            while (index < PaletteTable.hashCount || index == 0 && loopGuard != 0) {
                // These values are stored as strings and turned into ints by client.parseNumber.
                SampleTable.samples[index] = client.parseNumber((byte) -128, ValueReader.nextString(-1));
                index++;
            }
            index = 0;
            while (index < PaletteTable.hashCount || index == 0 && loopGuard != 0) {
                GridTable.gridBytes[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < PaletteTable.hashCount || index == 0 && loopGuard != 0) {
                CounterTable.counters[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < PaletteTable.hashCount || index == 0 && loopGuard != 0) {
                OffsetTable.offsets[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < PaletteTable.hashCount || index == 0 && loopGuard != 0) {
                SlotTable.sortKeys[index] = ByteReader.nextByte(1000);
                index++;
            }
            ArchiveLoader.callCount = ShortReader.nextShort((byte) 22);
            SlotTable.pendingLabels = new String[ArchiveLoader.callCount];
            LinkTable.callShorts = new int[ArchiveLoader.callCount];
            StyleTable.styleNames = new String[ArchiveLoader.callCount];
            ShortReader.callBytes = new int[ArchiveLoader.callCount];
            ValueReader.names = new String[ArchiveLoader.callCount];
            ScratchBuffer.callInts = new int[ArchiveLoader.callCount];
            NameCache.buffer = new int[ArchiveLoader.callCount];
            ModelTable.modelTexts = new String[ArchiveLoader.callCount];
            TextTable.extraBytes = new int[ArchiveLoader.callCount];
            index = 0;
            while (index < ArchiveLoader.callCount || index == 0 && loopGuard != 0) {
                StyleTable.styleNames[index] = ValueReader.nextString(-1);
                index++;
            }
            index = 0;
            while (index < ArchiveLoader.callCount || index == 0 && loopGuard != 0) {
                SlotTable.pendingLabels[index] = ValueReader.nextString(-1);
                index++;
            }
            index = 0;
            while (index < ArchiveLoader.callCount || index == 0 && loopGuard != 0) {
                ModelTable.modelTexts[index] = ValueReader.nextString(-1);
                index++;
            }
            index = 0;
            while (index < ArchiveLoader.callCount || index == 0 && loopGuard != 0) {
                ValueReader.names[index] = ValueReader.nextString(-1);
                index++;
            }
            index = 0;
            while (index < ArchiveLoader.callCount || index == 0 && loopGuard != 0) {
                LinkTable.callShorts[index] = ShortReader.nextShort((byte) 75);
                index++;
            }
            index = 0;
            while (index < ArchiveLoader.callCount || index == 0 && loopGuard != 0) {
                NameCache.buffer[index] = ValueReader.nextInt(-64);
                index++;
            }
            index = 0;
            while (index < ArchiveLoader.callCount || index == 0 && loopGuard != 0) {
                ScratchBuffer.callInts[index] = ValueReader.nextInt(-91);
                index++;
            }
            index = 0;
            while (index < ArchiveLoader.callCount || index == 0 && loopGuard != 0) {
                ShortReader.callBytes[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ArchiveLoader.callCount || index == 0 && loopGuard != 0) {
                TextTable.extraBytes[index] = ByteReader.nextByte(1000);
                index++;
            }
            TextTable.pairCount = ShortReader.nextShort((byte) -103);
            ShortReader.pairKeys = new int[TextTable.pairCount];
            AnchorTable.pairBytes = new int[TextTable.pairCount];
            index = 0;
            while (index < TextTable.pairCount || index == 0 && loopGuard != 0) {
                ShortReader.pairKeys[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < TextTable.pairCount || index == 0 && loopGuard != 0) {
                AnchorTable.pairBytes[index] = ByteReader.nextByte(1000);
                index++;
            }
            SlotTable.drawTextCalls = ShortReader.nextShort((byte) 78);
            spriteIndices = new int[SlotTable.drawTextCalls];
            LinkTable.drawInts = new int[SlotTable.drawTextCalls];
            ScratchBuffer.drawBytes = new int[SlotTable.drawTextCalls];
            index = 0;
            while (index < SlotTable.drawTextCalls || index == 0 && loopGuard != 0) {
                LinkTable.drawInts[index] = ValueReader.nextInt(-11);
                index++;
            }
            index = 0;
            while (index < SlotTable.drawTextCalls || index == 0 && loopGuard != 0) {
                ScratchBuffer.drawBytes[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < SlotTable.drawTextCalls || index == 0 && loopGuard != 0) {
                spriteIndices[index] = ByteReader.nextByte(1000);
                index++;
            }
            // nodeLimit is a single value read between two sections. No array here depends on it.
            NodeTable.nodeLimit = ShortReader.nextShort((byte) 106);
            FrameTable.tableCount = ShortReader.nextShort((byte) -100);
            ScratchBuffer.tableNames = new String[FrameTable.tableCount];
            IntegerArchive.tables = new int[FrameTable.tableCount][];
            ColumnTable.columnKeys = new int[FrameTable.tableCount];
            ErrorHandler.tables = new int[FrameTable.tableCount][];
            ScratchTable.scratch = new int[FrameTable.tableCount];
            ReadCursor.tableValues = new int[FrameTable.tableCount];
            CounterTable.names = new String[FrameTable.tableCount];
            index = 0;
            while (index < FrameTable.tableCount || index == 0 && loopGuard != 0) {
                ScratchBuffer.tableNames[index] = ValueReader.nextString(-1);
                index++;
            }
            index = 0;
            while (index < FrameTable.tableCount || index == 0 && loopGuard != 0) {
                CounterTable.names[index] = ValueReader.nextString(-1);
                index++;
            }
            index = 0;
            while (index < FrameTable.tableCount || index == 0 && loopGuard != 0) {
                ScratchTable.scratch[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < FrameTable.tableCount || index == 0 && loopGuard != 0) {
                ReadCursor.tableValues[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < FrameTable.tableCount || index == 0 && loopGuard != 0) {
                ColumnTable.columnKeys[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            // Each table is a length byte followed by that many shorts. The next loop repeats this
            // with byte values for ErrorHandler.tables, and all of the first set of tables comes
            // before the second.
            while (index < FrameTable.tableCount || index == 0 && loopGuard != 0) {
                int count = ByteReader.nextByte(1000);
                IntegerArchive.tables[index] = new int[count];
                int j = 0;
                while (j < count || j == 0 && loopGuard != 0) {
                    IntegerArchive.tables[index][j] = ShortReader.nextShort((byte) -108);
                    j++;
                }
                index++;
            }
            index = 0;
            while (index < FrameTable.tableCount || index == 0 && loopGuard != 0) {
                int count = ByteReader.nextByte(1000);
                ErrorHandler.tables[index] = new int[count];
                int j = 0;
                while (j < count || j == 0 && loopGuard != 0) {
                    ErrorHandler.tables[index][j] = ByteReader.nextByte(1000);
                    j++;
                }
                index++;
            }
            LinkTable.linkCount = ShortReader.nextShort((byte) -124);
            AnchorTable.linkBytes = new int[LinkTable.linkCount];
            LevelTable.linkNames = new String[LinkTable.linkCount];
            AttributeTable.linkAttributes = new int[LinkTable.linkCount];
            ArchiveLoader.linkTexts = new String[LinkTable.linkCount];
            index = 0;
            while (index < LinkTable.linkCount || index == 0 && loopGuard != 0) {
                LevelTable.linkNames[index] = ValueReader.nextString(-1);
                index++;
            }
            index = 0;
            while (index < LinkTable.linkCount || index == 0 && loopGuard != 0) {
                ArchiveLoader.linkTexts[index] = ValueReader.nextString(-1);
                index++;
            }
            index = 0;
            while (index < LinkTable.linkCount || index == 0 && loopGuard != 0) {
                AnchorTable.linkBytes[index] = ByteReader.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < LinkTable.linkCount || index == 0 && loopGuard != 0) {
                AttributeTable.linkAttributes[index] = ByteReader.nextByte(1000);
                index++;
            }
            // These fields stop holding the archive views once loading is done.
            StringArchive.scratch = null;
            IntegerArchive.sortBuffer = null;
        } catch (RuntimeException runtimeexception) {
            // The data array is shown only as "{...}" or "null" in the wrapped exception.
            throw ErrorHandler.wrap(runtimeexception, "c.A(" + (data != null ? "{...}" : "null") + ',' + mode + ',' + members + ')');
        }
        // This is reached only when loading finishes without an exception. When guardToggle is
        // set, the incremented guard is written back to client, and both methods pick it up on
        // their next call.
        if (NameTable.guardToggle != 0) {
            loopGuard++;
            client.loopGuard = loopGuard;
        }
    }


    static int frameCounter = 0;
    static int[] spriteIndices;
    static ScratchBuffer buffer = new ScratchBuffer();
    static int groupCount = 0;
    static int[] spritePalette;
    static int[] spriteOffsets;
    /**
     * Incremented at the start of each loadDefinitions call, including calls that later fail.
     */
    static int loadCounter;
    /**
     * Incremented on every drawTransformedSprite call, including calls that draw nothing.
     */
    static int renderCount;


}
