/**
 * Stand-in content: the program that made stubs/content/config, the config archive that the
 * content server stand-in serves. Run from the project folder it writes the file again:
 * {@code java -cp target/test-classes:<commons-compress jar> ConfigArchive [file]}.
 *
 * The archive holds string.dat (stored) and integer.dat (stored BZip2-compressed without its
 * "BZh1" header). SpriteRenderer.loadDefinitions reads them section by section: a count (a short
 * in integer.dat), then each field for all entries before the next field. Strings are
 * zero-terminated in string.dat; bytes, shorts (unsigned) and ints (big-endian) share integer.dat.
 * The table a field fills is named beside it.
 */
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

public final class ConfigArchive {
    private final ByteArrayOutputStream strings = new ByteArrayOutputStream();
    private final ByteArrayOutputStream ints = new ByteArrayOutputStream();

    private void str(String... values) {
        for (String value : values) {
            for (char c : value.toCharArray())
                strings.write(c);
            strings.write(0);
        }
    }

    private void bytes(int... values) {
        for (int value : values)
            ints.write(value);
    }

    private void shorts(int... values) {
        for (int value : values) {
            ints.write(value >> 8);
            ints.write(value);
        }
    }

    private void ints(int... values) {
        for (int value : values) {
            shorts(value >>> 16);
            shorts(value & 0xffff);
        }
    }

    private ConfigArchive() {
        // Items: 0 Knife, 1 Bread, 2 Silver ring (members only), 3 Coins.
        shorts(4);                                  // DataReader.decodeCount
        str("Knife", "Bread", "Silver ring", "Coins");    // GameFrame.itemNames: names
        str("A small sharp knife", "Fresh from the oven", "A ring set with a blue stone",
                "Round and shiny");                 // PacketStream.labels: descriptions (Examine)
        str("", "Eat", "Wear", "");                 // TextTable.texts: commands, "" for none
        shorts(0, 1, 2, 3);                         // PacketStream.cacheIndex
        ints(6, 12, 900, 1);                        // SpriteRenderer.spriteOffsets
        bytes(0, 0, 0, 1);                          // ValueTable.values
        bytes(1, 0, 1, 0);                          // LevelTable.levels
        shorts(40000, 0, 12, 0);                    // Dispatcher.spriteIds
        ints(0, 0, 16766720, 0);                    // BufferedFile.tmp
        bytes(0, 0, 0, 0);                          // SlotTable.slotIndices
        bytes(0, 0, 1, 0);                          // WrapperException.membersOnly: 1 = members only

        shorts(2);                                  // ScratchTable.countH
        str("Guard", "Farmer");                     // WrapperException.labels
        str("Keeps the peace", "Grows the crops");  // NameTable.altNames
        bytes(10, 2);                               // GameFrame.palette
        bytes(5, 1);                                // FontLoader.glyphOffsets
        bytes(8, 1);                                // AttributeTable.attributes
        bytes(7, 1);                                // ColumnTable.columnBytes
        bytes(9, 1);                                // NameTable.baseIds
        bytes(255, 1, 2, 3, 4, 5, 6, 255, 255, 255, 255, 255);  // GridTable.grid[0], 255 -> -1
        bytes(7, 8, 9, 10, 11, 255, 255, 255, 255, 255, 255, 255);  // GridTable.grid[1]
        ints(100, 20);                              // NodeTable.nodeInts
        ints(200, 30);                              // ModelTable.modelInts
        ints(0xff0000, 0x00ff00);                   // GameFrame.indexTable
        ints(0x0000ff, 0xffffff);                   // GameFrame.pixelBuffer
        shorts(45000, 120);                         // StyleTable.styleShorts
        shorts(2, 3);                               // FrameTable.table
        bytes(1, 1);                                // LinkedNode.widths
        bytes(0, 0);                                // ScratchTable.scratchIds
        bytes(3, 1);                                // PacketStream.intBuffer
        str("Talk-to", "");                         // KeyTable.keys

        shorts(2);                                  // SpriteRenderer.groupCount
        str("Door", "Chest");                       // FrameTable.names
        str("A wooden door", "A locked chest");     // GameFrame.titles

        shorts(2);                                  // ShortReader.slotCount
        str("Gate", "Fence");                       // SlotTable.slotNames
        ints(0, 1);                                 // BufferedFile.slots
        bytes(1, 2);                                // SpriteRenderer.spritePalette
        bytes(3, 4);                                // ScratchBuffer.slotBytes
        bytes(5, 6);                                // FontLoader.indexBuffer
        bytes(7, 8);                                // ScratchTable.ranges

        shorts(2);                                  // WrapperException.hashCount
        str("Light", "Heal");                       // ContentChecker.names
        str("Makes a light", "Restores health");    // ContentChecker.cache
        str("Cast", "Cast");                        // AnchorTable.anchorNames
        str("spell", "spell");                      // NodeTable.nodeNames
        str("1", "-12");                            // SoundMixer.samples, through client.parseNumber
        bytes(1, 2);                                // GridTable.gridBytes
        bytes(3, 4);                                // BufferedFile.counters
        bytes(5, 6);                                // BufferedFile.offsets
        bytes(7, 8);                                // SlotTable.sortKeys

        shorts(2);                                  // TextUtils.callCount
        str("Walk", "Run");                         // StyleTable.styleNames
        str("walk", "run");                         // SlotTable.pendingLabels
        str("slow", "fast");                        // ModelTable.modelTexts
        str("Walking", "Running");                  // Dispatcher.names
        shorts(10, 20);                             // LinkTable.callShorts
        ints(1000, 2000);                           // ContentChecker.buffer
        ints(3000, 4000);                           // ScratchBuffer.callInts
        bytes(1, 2);                                // ShortReader.callBytes
        bytes(3, 4);                                // TextTable.extraBytes

        shorts(2);                                  // TextTable.pairCount
        bytes(1, 2);                                // ShortReader.pairKeys
        bytes(3, 4);                                // AnchorTable.pairBytes

        shorts(2);                                  // SlotTable.drawTextCalls
        ints(500, 600);                             // LinkTable.drawInts
        bytes(1, 2);                                // ScratchBuffer.drawBytes
        bytes(3, 4);                                // SpriteRenderer.spriteIndices

        shorts(64);                                 // NodeTable.nodeLimit

        shorts(2);                                  // FrameTable.tableCount
        str("North", "South");                      // ScratchBuffer.tableNames
        str("north", "south");                      // BufferedFile.names
        bytes(1, 2);                                // ScratchTable.scratch
        bytes(3, 4);                                // ReadCursor.tableValues
        bytes(5, 6);                                // ColumnTable.columnKeys
        bytes(2); shorts(10, 20);                   // ArchiveIndex.tables[0]: a count, then shorts
        bytes(1); shorts(30);                       // ArchiveIndex.tables[1]
        bytes(3); bytes(1, 2, 3);                   // IsaacRandom.tables[0]: a count, then bytes
        bytes(0);                                   // IsaacRandom.tables[1]

        shorts(2);                                  // LinkTable.linkCount
        str("East", "West");                        // LevelTable.linkNames
        str("To the east", "To the west");          // TextUtils.linkTexts
        bytes(1, 2);                                // AnchorTable.linkBytes
        bytes(3, 4);                                // AttributeTable.linkAttributes
    }

    static byte[] stringData() {
        return new ConfigArchive().strings.toByteArray();
    }

    static byte[] integerData() {
        return new ConfigArchive().ints.toByteArray();
    }

    /**
     * An archive: a 2-byte entry count; per entry a 4-byte name hash, a 3-byte size and a 3-byte
     * stored size; then the stored bodies in order. A compressed body is BZip2 without "BZh1".
     */
    static byte[] archive(String[] names, byte[][] bodies, boolean[] compress) throws IOException {
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        table.write(names.length >> 8);
        table.write(names.length);
        for (int i = 0; i < names.length; i++) {
            byte[] stored = bodies[i];
            if (compress[i]) {
                ByteArrayOutputStream packed = new ByteArrayOutputStream();
                try (BZip2CompressorOutputStream out = new BZip2CompressorOutputStream(packed, 1)) {
                    out.write(bodies[i]);
                }
                // The library's output begins with the "BZh" magic and the block-size digit, 1
                // here; with those four bytes removed, a standard bzip2 reader would not accept
                // the body.
                stored = Arrays.copyOfRange(packed.toByteArray(), 4, packed.size());
            }
            int hash = 0;
            for (char c : names[i].toUpperCase().toCharArray())
                hash = hash * 61 + c - 32;
            for (int shift = 24; shift >= 0; shift -= 8)
                table.write(hash >> shift);
            for (int shift = 16; shift >= 0; shift -= 8)
                table.write(bodies[i].length >> shift);
            for (int shift = 16; shift >= 0; shift -= 8)
                table.write(stored.length >> shift);
            data.write(stored);
        }
        data.writeTo(table);
        return table.toByteArray();
    }

    static byte[] build() throws IOException {
        return archive(new String[] {"string.dat", "integer.dat"},
                new byte[][] {stringData(), integerData()}, new boolean[] {false, true});
    }

    public static void main(String[] args) throws IOException {
        try (FileOutputStream out = new FileOutputStream(args.length > 0 ? args[0] : "stubs/content/config")) {
            out.write(build());
        }
    }
}
