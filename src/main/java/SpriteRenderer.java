/**
 * Holds two static routines that share this class's static fields. drawTransformedSprite draws a
 * horizontal run of pixels into an int buffer, sampling 64-wide texture blocks along a path that
 * is projected again every 16 pixels and stepped linearly in between. loadDefinitions takes two
 * entries out of an archive and fills many static tables on other classes, one section at a time:
 * a count, then one column per field. Both methods read client.controlFlag once on entry, and its
 * value changes how their loops are bounded. loadDefinitions writes spriteOffsets, spriteIndices,
 * spritePalette and groupCount, and drawTransformedSprite can set spriteOffsets to null.
 */
final class SpriteRenderer {

    // Draws a span of texels from a 64x64 texture into dest, recomputing the texture step every 16 pixels and skipping zero texels
    static final void drawTransformedSprite(int fracStep, int srcY, int srcX, int dSrcY, int[] srcPixels, int fracX, int pixel, int guard, int texX, int[] dest, int dScale, int pixelCount, int destIndex, int dSrcX, int scale, int texY) {
        // The guard is read once on entry. Changing client.controlFlag during a call does not affect
        // that call.
        int loopGuard = client.controlFlag;

        try {
            // renderCount is raised before any check, so it also counts calls that draw nothing
            // and return at once.
            renderCount++;
            // ~pixelCount >= -1 holds exactly when pixelCount <= 0. For example, pixelCount 0
            // gives ~0 = -1 and returns, so empty or negative runs touch neither array.
            if (-1 <= ~pixelCount) {
                return;
            }
            // Both start values stay 0 when scale is zero, which avoids dividing by zero. The
            // first run then begins at column 0, row 0.
            int startX = 0;
            int startY = 0;
            if (~scale != -1) {
                // Java uses only the low five bits of an int shift count, so every odd-looking
                // shift count in this method comes down to 6, 4 or 20. This one is a left shift by
                // 6, which keeps six fraction bits. For example, srcX 5120 with scale 512 gives
                // column 10, stored as 640; later, 640 >> 6 gives back column 10.
                startX = srcX / scale << -1118354618;
                startY = srcY / scale << 1605315430;
            }
            // Any guard above -118 sets the shared spriteOffsets field to null, which drops the
            // table that loadDefinitions filled. The call from loadDefinitions never gets here,
            // because its pixelCount of -55 returns first.
            if (guard > -118) {
                spriteOffsets = null;
            }
            // fracStep is the increase of fracX per pixel. fracX only advances once per four pixels,
            // so the increase is multiplied by four here. For example, fracStep 3 gives 12 per group.
            fracStep <<= 2;
            // Keeps startX within 0..4032, that is columns 0 to 63 with no fraction, because 4032
            // is 63 << 6. For example, srcX/scale of 70 gives 4480, which becomes 4032. startY
            // needs no clamp because every lookup masks it with 4032.
            if (startX < 0) {
                startX = 0;
            } else if (startX > 4032) {
                startX = 4032;
                if (loopGuard != 0) {
                    startX = 0;
                }
            }
            // remaining counts the pixels still to draw. It drops by 16 on each pass, including a
            // final partial pass, so it can end below zero.
            int remaining = pixelCount;
            int checkRemaining = loopGuard != 0 ? 0 : 1;
            for (; ; ) {
                if (checkRemaining != 0) {
                    // ~remaining >= -1 means remaining <= 0. For example, pixelCount 20 draws 16
                    // on the first pass (remaining 4), then 4 on the second (remaining -12), and
                    // then returns here.
                    if (~remaining >= -1) {
                        return;
                    }
                    checkRemaining = 0;
                } else {
                    // Each pass moves the source point and the divisor forward by their deltas and
                    // projects again. texX/texY take the previous projected point and
                    // startX/startY the next one, and the 16 pixels between them are interpolated
                    // linearly.
                    srcX += dSrcX;
                    srcY += dSrcY;
                    texX = startX;
                    texY = startY;
                    scale += dScale;
                    // If the new scale is zero, startX/startY keep the previous pass's values.
                    // Then stepX and stepY come out zero, unless the clamp below changes startX.
                    if (-1 != ~scale) {
                        startY = srcY / scale << 1270505542;
                        startX = srcX / scale << -1759375354;
                    }
                    if (0 > startX) {
                        startX = 0;
                    } else if (startX > 4032) {
                        startX = 4032;
                        if (loopGuard != 0) {
                            startX = 0;
                        }
                    }
                    // The arithmetic shift by 4 divides the distance across the run by 16, giving
                    // a per-pixel step that keeps six fraction bits. For example, texX 640 and
                    // startX 1664 give (1024 >> 4) = 64, exactly one column per pixel.
                    int stepX = startX + -texX >> 632650884;
                    int stepY = -texY + startY >> 766392388;
                    // shade is fracX >> 20. Each texel in this group of four is shifted right by
                    // that many bits with >>>. For example, fracX 2097152 gives shade 2.
                    int shade = fracX >> 682996340;
                    // fracX & 786432 keeps only bits 18 and 19. Once texX is shifted right by 6,
                    // these add 0, 4096, 8192 or 12288 to the index, which picks one of four
                    // 4096-texel blocks in srcPixels. For example, fracX 262144 adds 262144 to
                    // texX, which becomes +4096 in the index.
                    texX += fracX & 786432;
                    // fracX moves on now, so the next group of four pixels gets the next shade and
                    // block.
                    fracX += fracStep;
                    span: {
                        // Runs shorter than 16 pixels are drawn one pixel at a time. Full runs
                        // fall through to the unrolled code below.
                        if (remaining < 16) {
                            int j = 0;
                            // With loopGuard zero, the bound is tested before every pixel.
                            // Reaching remaining leaves the span block, so the unrolled code is
                            // skipped and remaining -= 16 drops to zero or below, which ends the
                            // outer loop. With loopGuard nonzero, the plain break ends only this
                            // inner loop, and control continues into the sixteen-pixel code.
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
                                    // texY & 4032 keeps bits 6–11, the row times 64, and texX >> 6
                                    // gives the column plus the block offset. For example, texY
                                    // 1300 masks to 1280 (row 20) and texX 640 gives column 10, so
                                    // the index is 1290.
                                    pixel = srcPixels[(texX >> 1769574438) + (texY & 4032)] >>> shade;
                                    // -1 != ~pixel is the same test as pixel != 0.
                                    if (-1 != ~pixel) {
                                        dest[destIndex] = pixel;
                                    }
                                    // destIndex advances even when a zero texel is skipped, so
                                    // every output position stays matched to its sample.
                                    texY += stepY;
                                    texX += stepX;
                                    destIndex++;
                                    // After every fourth pixel (j = 3, 7, 11), texX & 4095 strips
                                    // the old block bits and wraps the column into 0..4095. Then
                                    // the block bits and shade are taken from the next fracX. This
                                    // matches the group boundaries of the unrolled code.
                                    if ((j & 3) == 3) {
                                        texX = (texX & 4095) + (fracX & 786432);
                                        shade = fracX >> -868781388;
                                        fracX += fracStep;
                                    }
                                    j++;
                                    checkBound = 1;
                                }
                            }
                        }
                        // Sixteen pixels unrolled in four groups of four, each with the same
                        // per-pixel steps as the loop above. The first group uses the shade and
                        // block set before the span block. Note that "- -(x)" is plain addition.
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
                        // Start of the second group: new shade and block bits from fracX, then
                        // fracX moves on by the quadrupled step.
                        shade = fracX >> 1610941492;
                        texX = (texX & 4095) + (fracX & 786432);
                        fracX += fracStep;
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
                        // Third group. Here fracX is advanced only after the first pixel is read.
                        // That pixel already used shade and texX derived from the old fracX, so
                        // the result equals the other groups.
                        shade = fracX >> 1252680628;
                        texX = (texX & 4095) + (fracX & 786432);
                        pixel = srcPixels[(texY & 4032) + (texX >> -216765210)] >>> shade;
                        if (~pixel != -1) {
                            dest[destIndex] = pixel;
                        }
                        fracX += fracStep;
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
                        // Fourth and last group of the run.
                        shade = fracX >> -1026694572;
                        texX = (texX & 4095) + (fracX & 786432);
                        fracX += fracStep;
                        pixel = srcPixels[(texY & 4032) + (texX >> -1948453562)] >>> shade;
                        if (pixel != 0) {
                            dest[destIndex] = pixel;
                        }
                        texX += stepX;
                        destIndex++;
                        texY += stepY;
                        // Same test as the other pixels, with the read assigned inside the
                        // condition.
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
                        // After this line destIndex has moved 16 places. texX/texY are not stepped
                        // past the last pixel because the next pass reloads them from
                        // startX/startY.
                        destIndex++;
                    }
                    // Subtracting a full 16 after a partial run makes remaining zero or negative,
                    // which the check at the top of the loop turns into a return.
                    remaining -= 16;
                    checkRemaining = 1;
                }
            }

        } catch (RuntimeException runtimeexception) {
            // Any runtime failure, such as an index outside srcPixels or dest or a null array, is
            // rethrown through IsaacRandom.wrap. The message lists the arguments as they stand at
            // the time of the failure, so fracStep may already be quadrupled and srcX, texX and
            // destIndex advanced. Arrays appear only as "{...}" or "null".
            throw IsaacRandom.wrap(runtimeexception, "c.B(" + fracStep + ',' + srcY + ',' + srcX + ',' + dSrcY + ',' + (srcPixels != null ? "{...}" : "null") + ',' + fracX + ',' + pixel + ',' + guard + ',' + texX + ',' + (dest != null ? "{...}" : "null") + ',' + dScale + ',' + pixelCount + ',' + destIndex + ',' + dSrcX + ',' + scale + ',' + texY + ')');
        }

    }

    /**
     * Decodes every definition section from the "string.dat" and "integer.dat" entries of data
     * into fresh static arrays, replacing any earlier tables. members decides whether members-only
     * entries keep their decoded text, and guard only decides whether the extra render call runs.
     * Each section is a count followed by one column per field, so the order of the loops fixes
     * the layout the data must have: moving or dropping one would move every later read.
     */
    static final void loadDefinitions(byte[] data, byte guard, boolean members) {
        // Read once. It decides whether each loop below runs its body before testing the bound,
        // and the value written back at the end is this entry value plus one.
        int loopGuard = client.controlFlag;
        try {
            // Both entries are kept in static fields only while decoding and are set to null at
            // the end.
            DataReader.scratch = TextUtils.readEntry("string.dat", false, data, 0);
            // Counted after the first entry is read, so a call that fails in that read is not
            // counted, while one that fails later is.
            loadCounter++;
            // Both offsets are set to zero before the first count is read.
            ResourceHolder.stringOffset = 0;
            ArchiveIndex.integerData = TextUtils.readEntry("integer.dat", false, data, 0);
            ReadCursor.offset = 0;
            // Item section: this count sizes eleven arrays. Every item's value for a field comes
            // before the next field, so with a count of 2 the names are read as name0 then name1,
            // then label0 then label1, and so on.
            DataReader.decodeCount = ShortReader.nextShort((byte) 118);
            // New arrays are allocated on every call. A count of zero gives empty arrays, and with
            // loopGuard zero the loops then read nothing. A negative count would make the
            // allocation throw NegativeArraySizeException, which the catch wraps.
            ValueTable.values = new int[DataReader.decodeCount];
            GameFrame.itemNames = new String[DataReader.decodeCount];
            PacketStream.cacheIndex = new int[DataReader.decodeCount];
            TextTable.texts = new String[DataReader.decodeCount];
            spriteOffsets = new int[DataReader.decodeCount];
            Dispatcher.spriteIds = new int[DataReader.decodeCount];
            SlotTable.slotIndices = new int[DataReader.decodeCount];
            BufferedFile.tmp = new int[DataReader.decodeCount];
            WrapperException.membersOnly = new int[DataReader.decodeCount];
            LevelTable.levels = new int[DataReader.decodeCount];
            PacketStream.labels = new String[DataReader.decodeCount];
            // while the loop guard is set, each loop below runs its body once before testing its bound
            int index = 0;
            // With a count of zero and a nonzero loopGuard, the forced first pass writes index 0
            // of an empty array. That throws, and the catch below wraps it.
            while (index < DataReader.decodeCount || index == 0 && loopGuard != 0) {
                GameFrame.itemNames[index] = Dispatcher.readString(-1);
                index++;
            }
            index = 0;
            while (index < DataReader.decodeCount || index == 0 && loopGuard != 0) {
                PacketStream.labels[index] = Dispatcher.readString(-1);
                index++;
            }
            index = 0;
            while (index < DataReader.decodeCount || index == 0 && loopGuard != 0) {
                TextTable.texts[index] = Dispatcher.readString(-1);
                index++;
            }
            index = 0;
            while (index < DataReader.decodeCount || index == 0 && loopGuard != 0) {
                PacketStream.cacheIndex[index] = ShortReader.nextShort((byte) 75);
                // cacheIndexLimit becomes one more than the largest index seen. It is never
                // lowered or reset here, so it carries over between calls. For example, indices 3,
                // 7 and 5 with a starting limit of 0 leave it at 8.
                if (IndexLimits.cacheIndexLimit < PacketStream.cacheIndex[index] + 1) {
                    IndexLimits.cacheIndexLimit = PacketStream.cacheIndex[index] + 1;
                }
                index++;
            }
            index = 0;
            while (index < DataReader.decodeCount || index == 0 && loopGuard != 0) {
                spriteOffsets[index] = Dispatcher.nextValue(-127);
                index++;
            }
            index = 0;
            while (index < DataReader.decodeCount || index == 0 && loopGuard != 0) {
                ValueTable.values[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < DataReader.decodeCount || index == 0 && loopGuard != 0) {
                LevelTable.levels[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < DataReader.decodeCount || index == 0 && loopGuard != 0) {
                Dispatcher.spriteIds[index] = ShortReader.nextShort((byte) 98);
                index++;
            }
            index = 0;
            while (index < DataReader.decodeCount || index == 0 && loopGuard != 0) {
                BufferedFile.tmp[index] = Dispatcher.nextValue(-35);
                index++;
            }
            index = 0;
            while (index < DataReader.decodeCount || index == 0 && loopGuard != 0) {
                SlotTable.slotIndices[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < DataReader.decodeCount || index == 0 && loopGuard != 0) {
                WrapperException.membersOnly[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < DataReader.decodeCount || index == 0 && loopGuard != 0) {
                // This runs only after every field of the section has been read, so overwriting
                // entries cannot put the reads out of step. Entries replaced here keep their
                // membersOnly value of 1.
                if (!members && WrapperException.membersOnly[index] == 1) {
                    // values, cacheIndex and tmp keep their decoded values for these entries. When
                    // members is true, no entry is changed.
                    GameFrame.itemNames[index] = "Members object";
                    PacketStream.labels[index] = "You need to be a member to use this object";
                    spriteOffsets[index] = 0;
                    TextTable.texts[index] = "";
                    LevelTable.levels[index] = 0;
                    Dispatcher.spriteIds[index] = 0;
                    SlotTable.slotIndices[index] = 1;
                }
                index++;
            }
            // Second section: this count sizes eighteen arrays, including a grid of 12 values per
            // entry.
            ScratchTable.countH = ShortReader.nextShort((byte) 124);
            NameTable.baseIds = new int[ScratchTable.countH];
            FontLoader.glyphOffsets = new int[ScratchTable.countH];
            NameTable.altNames = new String[ScratchTable.countH];
            GameFrame.pixelBuffer = new int[ScratchTable.countH];
            ModelTable.modelInts = new int[ScratchTable.countH];
            ColumnTable.columnBytes = new int[ScratchTable.countH];
            StyleTable.styleShorts = new int[ScratchTable.countH];
            WrapperException.labels = new String[ScratchTable.countH];
            // Each row has a fixed 12 columns, and the loop at 380 reads exactly 12 bytes per
            // entry whatever the data holds.
            GridTable.grid = new int[ScratchTable.countH][12];
            ScratchTable.scratchIds = new int[ScratchTable.countH];
            GameFrame.palette = new int[ScratchTable.countH];
            AttributeTable.attributes = new int[ScratchTable.countH];
            NodeTable.nodeInts = new int[ScratchTable.countH];
            GameFrame.indexTable = new int[ScratchTable.countH];
            PacketStream.intBuffer = new int[ScratchTable.countH];
            KeyTable.keys = new String[ScratchTable.countH];
            LinkedNode.widths = new int[ScratchTable.countH];
            FrameTable.table = new int[ScratchTable.countH];
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                WrapperException.labels[index] = Dispatcher.readString(-1);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                NameTable.altNames[index] = Dispatcher.readString(-1);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                GameFrame.palette[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                FontLoader.glyphOffsets[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                AttributeTable.attributes[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                ColumnTable.columnBytes[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                NameTable.baseIds[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                int j = 0;
                for (; 12 > j; j++) {
                    GridTable.grid[index][j] = ResourceHolder.nextByte(1000);
                    // ~x == -256 holds only when x is 255. A byte of 255 is stored as -1, and
                    // every other value, for example 254, is kept as read.
                    if (~GridTable.grid[index][j] == -256) {
                        GridTable.grid[index][j] = -1;
                    }
                }
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                NodeTable.nodeInts[index] = Dispatcher.nextValue(-76);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                ModelTable.modelInts[index] = Dispatcher.nextValue(-7);
                index++;
            }
            // This call only raises renderCount. Its pixelCount of -55 makes drawTransformedSprite
            // return before touching either null array, and it reads no data, so placing it
            // between two loops leaves the read order unchanged.
            if (guard < 126) {
                drawTransformedSprite(28, -57, -18, -78, null, 121, 106, -43, 110, null, 87, -55, 127, -44, -126, 42);
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                GameFrame.indexTable[index] = Dispatcher.nextValue(-104);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                GameFrame.pixelBuffer[index] = Dispatcher.nextValue(-30);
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
                LinkedNode.widths[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                ScratchTable.scratchIds[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                PacketStream.intBuffer[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ScratchTable.countH || index == 0 && loopGuard != 0) {
                KeyTable.keys[index] = Dispatcher.readString(-1);
                index++;
            }
            // Group section: two string columns, names then titles, both sized by groupCount.
            groupCount = ShortReader.nextShort((byte) -112);
            FrameTable.names = new String[groupCount];
            GameFrame.titles = new String[groupCount];
            index = 0;
            while (index < groupCount || index == 0 && loopGuard != 0) {
                FrameTable.names[index] = Dispatcher.readString(-1);
                index++;
            }
            index = 0;
            while (index < groupCount || index == 0 && loopGuard != 0) {
                GameFrame.titles[index] = Dispatcher.readString(-1);
                index++;
            }
            // Slot section: six arrays. The names are read first, then one value column and four
            // byte columns.
            ShortReader.slotCount = ShortReader.nextShort((byte) 80);
            BufferedFile.slots = new int[ShortReader.slotCount];
            spritePalette = new int[ShortReader.slotCount];
            SlotTable.slotNames = new String[ShortReader.slotCount];
            ScratchTable.ranges = new int[ShortReader.slotCount];
            ScratchBuffer.slotBytes = new int[ShortReader.slotCount];
            FontLoader.indexBuffer = new int[ShortReader.slotCount];
            index = 0;
            while (index < ShortReader.slotCount || index == 0 && loopGuard != 0) {
                SlotTable.slotNames[index] = Dispatcher.readString(-1);
                index++;
            }
            index = 0;
            while (index < ShortReader.slotCount || index == 0 && loopGuard != 0) {
                BufferedFile.slots[index] = Dispatcher.nextValue(-55);
                index++;
            }
            index = 0;
            while (index < ShortReader.slotCount || index == 0 && loopGuard != 0) {
                spritePalette[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ShortReader.slotCount || index == 0 && loopGuard != 0) {
                ScratchBuffer.slotBytes[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ShortReader.slotCount || index == 0 && loopGuard != 0) {
                FontLoader.indexBuffer[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < ShortReader.slotCount || index == 0 && loopGuard != 0) {
                ScratchTable.ranges[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            // Hash section: nine arrays, with five string columns read before four byte columns.
            WrapperException.hashCount = ShortReader.nextShort((byte) 94);
            BufferedFile.counters = new int[WrapperException.hashCount];
            NodeTable.nodeNames = new String[WrapperException.hashCount];
            BufferedFile.offsets = new int[WrapperException.hashCount];
            ContentChecker.names = new String[WrapperException.hashCount];
            ContentChecker.cache = new String[WrapperException.hashCount];
            SoundMixer.samples = new int[WrapperException.hashCount];
            SlotTable.sortKeys = new int[WrapperException.hashCount];
            GridTable.gridBytes = new int[WrapperException.hashCount];
            AnchorTable.anchorNames = new String[WrapperException.hashCount];
            index = 0;
            while (index < WrapperException.hashCount || index == 0 && loopGuard != 0) {
                ContentChecker.names[index] = Dispatcher.readString(-1);
                index++;
            }
            index = 0;
            while (index < WrapperException.hashCount || index == 0 && loopGuard != 0) {
                ContentChecker.cache[index] = Dispatcher.readString(-1);
                index++;
            }
            index = 0;
            while (index < WrapperException.hashCount || index == 0 && loopGuard != 0) {
                AnchorTable.anchorNames[index] = Dispatcher.readString(-1);
                index++;
            }
            index = 0;
            while (index < WrapperException.hashCount || index == 0 && loopGuard != 0) {
                NodeTable.nodeNames[index] = Dispatcher.readString(-1);
                index++;
            }
            index = 0;
            while (index < WrapperException.hashCount || index == 0 && loopGuard != 0) {
                // The string is read and passed straight to client.parseNumber. Only the int
                // result is stored, and the text itself is not kept.
                SoundMixer.samples[index] = client.parseNumber((byte) -128, Dispatcher.readString(-1));
                index++;
            }
            index = 0;
            while (index < WrapperException.hashCount || index == 0 && loopGuard != 0) {
                GridTable.gridBytes[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < WrapperException.hashCount || index == 0 && loopGuard != 0) {
                BufferedFile.counters[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < WrapperException.hashCount || index == 0 && loopGuard != 0) {
                BufferedFile.offsets[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < WrapperException.hashCount || index == 0 && loopGuard != 0) {
                SlotTable.sortKeys[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            // Call section: four string columns, then one short column, two value columns and two
            // byte columns.
            TextUtils.callCount = ShortReader.nextShort((byte) 22);
            SlotTable.pendingLabels = new String[TextUtils.callCount];
            LinkTable.callShorts = new int[TextUtils.callCount];
            StyleTable.styleNames = new String[TextUtils.callCount];
            ShortReader.callBytes = new int[TextUtils.callCount];
            Dispatcher.names = new String[TextUtils.callCount];
            ScratchBuffer.callInts = new int[TextUtils.callCount];
            ContentChecker.buffer = new int[TextUtils.callCount];
            ModelTable.modelTexts = new String[TextUtils.callCount];
            TextTable.extraBytes = new int[TextUtils.callCount];
            index = 0;
            while (index < TextUtils.callCount || index == 0 && loopGuard != 0) {
                StyleTable.styleNames[index] = Dispatcher.readString(-1);
                index++;
            }
            index = 0;
            while (index < TextUtils.callCount || index == 0 && loopGuard != 0) {
                SlotTable.pendingLabels[index] = Dispatcher.readString(-1);
                index++;
            }
            index = 0;
            while (index < TextUtils.callCount || index == 0 && loopGuard != 0) {
                ModelTable.modelTexts[index] = Dispatcher.readString(-1);
                index++;
            }
            index = 0;
            while (index < TextUtils.callCount || index == 0 && loopGuard != 0) {
                Dispatcher.names[index] = Dispatcher.readString(-1);
                index++;
            }
            index = 0;
            while (index < TextUtils.callCount || index == 0 && loopGuard != 0) {
                LinkTable.callShorts[index] = ShortReader.nextShort((byte) 75);
                index++;
            }
            index = 0;
            while (index < TextUtils.callCount || index == 0 && loopGuard != 0) {
                ContentChecker.buffer[index] = Dispatcher.nextValue(-64);
                index++;
            }
            index = 0;
            while (index < TextUtils.callCount || index == 0 && loopGuard != 0) {
                ScratchBuffer.callInts[index] = Dispatcher.nextValue(-91);
                index++;
            }
            index = 0;
            while (index < TextUtils.callCount || index == 0 && loopGuard != 0) {
                ShortReader.callBytes[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < TextUtils.callCount || index == 0 && loopGuard != 0) {
                TextTable.extraBytes[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            // Pair section: two byte columns of the same length.
            TextTable.pairCount = ShortReader.nextShort((byte) -103);
            ShortReader.pairKeys = new int[TextTable.pairCount];
            AnchorTable.pairBytes = new int[TextTable.pairCount];
            index = 0;
            while (index < TextTable.pairCount || index == 0 && loopGuard != 0) {
                ShortReader.pairKeys[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < TextTable.pairCount || index == 0 && loopGuard != 0) {
                AnchorTable.pairBytes[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            // This count sizes spriteIndices together with the two LinkTable and ScratchBuffer
            // columns.
            SlotTable.drawTextCalls = ShortReader.nextShort((byte) 78);
            spriteIndices = new int[SlotTable.drawTextCalls];
            LinkTable.drawInts = new int[SlotTable.drawTextCalls];
            ScratchBuffer.drawBytes = new int[SlotTable.drawTextCalls];
            index = 0;
            while (index < SlotTable.drawTextCalls || index == 0 && loopGuard != 0) {
                LinkTable.drawInts[index] = Dispatcher.nextValue(-11);
                index++;
            }
            index = 0;
            while (index < SlotTable.drawTextCalls || index == 0 && loopGuard != 0) {
                ScratchBuffer.drawBytes[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < SlotTable.drawTextCalls || index == 0 && loopGuard != 0) {
                spriteIndices[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            // nodeLimit is a single short with no arrays of its own. It sits between two sections,
            // so it must stay in this place in the data.
            NodeTable.nodeLimit = ShortReader.nextShort((byte) 106);
            // Table section: fixed columns first, then two sets of variable-length tables.
            FrameTable.tableCount = ShortReader.nextShort((byte) -100);
            ScratchBuffer.tableNames = new String[FrameTable.tableCount];
            ArchiveIndex.tables = new int[FrameTable.tableCount][];
            ColumnTable.columnKeys = new int[FrameTable.tableCount];
            IsaacRandom.tables = new int[FrameTable.tableCount][];
            ScratchTable.scratch = new int[FrameTable.tableCount];
            ReadCursor.tableValues = new int[FrameTable.tableCount];
            BufferedFile.names = new String[FrameTable.tableCount];
            index = 0;
            while (index < FrameTable.tableCount || index == 0 && loopGuard != 0) {
                ScratchBuffer.tableNames[index] = Dispatcher.readString(-1);
                index++;
            }
            index = 0;
            while (index < FrameTable.tableCount || index == 0 && loopGuard != 0) {
                BufferedFile.names[index] = Dispatcher.readString(-1);
                index++;
            }
            index = 0;
            while (index < FrameTable.tableCount || index == 0 && loopGuard != 0) {
                ScratchTable.scratch[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < FrameTable.tableCount || index == 0 && loopGuard != 0) {
                ReadCursor.tableValues[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < FrameTable.tableCount || index == 0 && loopGuard != 0) {
                ColumnTable.columnKeys[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            // Each table is a length byte followed by that many shorts. The next loop repeats this
            // with byte values for IsaacRandom.tables, and all of the first set of tables comes
            // before the second.
            while (index < FrameTable.tableCount || index == 0 && loopGuard != 0) {
                // Each table is allocated to exactly the length byte read for it. A length of 0
                // gives an empty table, and with loopGuard zero the inner loop then reads nothing
                // for it.
                int count = ResourceHolder.nextByte(1000);
                ArchiveIndex.tables[index] = new int[count];
                int j = 0;
                while (j < count || j == 0 && loopGuard != 0) {
                    ArchiveIndex.tables[index][j] = ShortReader.nextShort((byte) -108);
                    j++;
                }
                index++;
            }
            index = 0;
            while (index < FrameTable.tableCount || index == 0 && loopGuard != 0) {
                int count = ResourceHolder.nextByte(1000);
                IsaacRandom.tables[index] = new int[count];
                int j = 0;
                while (j < count || j == 0 && loopGuard != 0) {
                    IsaacRandom.tables[index][j] = ResourceHolder.nextByte(1000);
                    j++;
                }
                index++;
            }
            // Link section, the last one: two string columns then two byte columns.
            LinkTable.linkCount = ShortReader.nextShort((byte) -124);
            AnchorTable.linkBytes = new int[LinkTable.linkCount];
            LevelTable.linkNames = new String[LinkTable.linkCount];
            AttributeTable.linkAttributes = new int[LinkTable.linkCount];
            TextUtils.linkTexts = new String[LinkTable.linkCount];
            index = 0;
            while (index < LinkTable.linkCount || index == 0 && loopGuard != 0) {
                LevelTable.linkNames[index] = Dispatcher.readString(-1);
                index++;
            }
            index = 0;
            while (index < LinkTable.linkCount || index == 0 && loopGuard != 0) {
                TextUtils.linkTexts[index] = Dispatcher.readString(-1);
                index++;
            }
            index = 0;
            while (index < LinkTable.linkCount || index == 0 && loopGuard != 0) {
                AnchorTable.linkBytes[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            index = 0;
            while (index < LinkTable.linkCount || index == 0 && loopGuard != 0) {
                AttributeTable.linkAttributes[index] = ResourceHolder.nextByte(1000);
                index++;
            }
            // Only reached when every read succeeded. After this the decoded arrays remain and the
            // raw entries are dropped. A failure leaves both entries referenced, because the catch
            // rethrows before this point.
            DataReader.scratch = null;
            ArchiveIndex.integerData = null;
        } catch (RuntimeException runtimeexception) {
            // The message gives the arguments, showing data only as "{...}" or "null", so the
            // bytes never enter it.
            throw IsaacRandom.wrap(runtimeexception, "c.A(" + (data != null ? "{...}" : "null") + ',' + guard + ',' + members + ')');
        }
        // Runs only after a load that did not throw. It writes the entry value plus one, which
        // overwrites any change made to controlFlag during the call. For example, 0 becomes 1, and
        // a next call with the toggle still set makes it 2.
        if (NameTable.guardToggle != 0) {
            loopGuard++;
            client.controlFlag = loopGuard;
        }
    }


    static int frameCounter = 0;
    /**
     * One byte per entry of the section sized by SlotTable.drawTextCalls, replaced on each load.
     */
    static int[] spriteIndices;
    static ScratchBuffer imageProducer = new ScratchBuffer();
    /**
     * Length of FrameTable.names and GameFrame.titles after a load. It stays 0 until the first
     * load.
     */
    static int groupCount = 0;
    /**
     * One byte per slot, sized by ShortReader.slotCount.
     */
    static int[] spritePalette;
    /**
     * One value per item, set to 0 for members-only items when members is false.
     * drawTransformedSprite sets it to null when its pixelCount is positive and its guard is above
     * -118.
     */
    static int[] spriteOffsets;
    /**
     * Raised once per loadDefinitions call that gets past reading "string.dat".
     */
    static int loadCounter;
    /**
     * Raised once per drawTransformedSprite call, including calls that draw nothing.
     */
    static int renderCount;


}
