/*
 * Checks lookups in the config archive from ConfigArchive.build and the table loading done by
 * SpriteRenderer.loadDefinitions. The loader writes its results into static arrays spread over
 * many classes, so every assertion reads shared global state left by the most recent load. Each
 * loading test calls loadDefinitions itself first, so the tests do not depend on their order. The
 * first test only reads entries and loads nothing.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ArchiveTest {
    static byte[] config() throws Exception {
        return ConfigArchive.build();
    }

    @Test
    public void findsStoredAndCompressedEntriesByNameInAnyCase() throws Exception {
        byte[] config = config();
        // Names match regardless of case: "STRING.DAT" and "Integer.Dat" both resolve, and the
        // returned bytes equal the plain data whether the entry was stored or compressed.
        assertArrayEquals(ConfigArchive.stringData(), TextUtils.readEntry("STRING.DAT", false, config, 0));
        assertArrayEquals(ConfigArchive.integerData(), TextUtils.readEntry("Integer.Dat", false, config, 0));
        // A name that is not in the archive yields null rather than an exception.
        assertNull(TextUtils.readEntry("model.dat", false, config, 0));
        // The same case-insensitive match through lookupOffset reports where the string entry sits
        // in this archive, at offset 22.
        assertEquals(22, SoundMixer.lookupOffset(config, (byte) -32, "string.DAT"));
    }

    @Test
    public void loadFillsTheTablesFromTheArchive() throws Exception {
        SpriteRenderer.loadDefinitions(config(), (byte) 127, true);
        // After one load of this archive, decodeCount is 4.
        assertEquals(4, DataReader.decodeCount);
        assertEquals("Bread", GameFrame.itemNames[1]);
        assertEquals("Wear", TextTable.texts[2]);
        assertEquals(40000, Dispatcher.spriteIds[0]);
        assertEquals(45000, StyleTable.styleShorts[0]);
        assertEquals(900, SpriteRenderer.spriteOffsets[2]);
        assertEquals(16766720, BufferedFile.tmp[2]);
        // Grid cells can hold -1 as well as ordinary values, so -1 must survive loading.
        assertEquals(-1, GridTable.grid[0][0]);
        assertEquals(1, GridTable.grid[0][1]);
        assertEquals(-12, SoundMixer.samples[1]);
        assertArrayEquals(new int[] {10, 20}, ArchiveIndex.tables[0]);
        assertEquals("To the west", TextUtils.linkTexts[1]);
        assertEquals(4, AttributeTable.linkAttributes[1]);
        // both cursors end exactly at the end of their data
        assertEquals(ConfigArchive.integerData().length, ReadCursor.offset);
        assertEquals(ConfigArchive.stringData().length, ResourceHolder.stringOffset);
    }

    @Test
    public void loadingTwiceGivesTheSameTables() throws Exception {
        // The references kept after the first load are compared by content after the second load.
        // The test therefore passes even if reloading allocates new arrays, as long as loading the
        // same bytes yields equal tables.
        byte[] config = config();
        SpriteRenderer.loadDefinitions(config, (byte) 127, true);
        String[] names = GameFrame.itemNames;
        int[] links = AttributeTable.linkAttributes;
        int[][] grid = GridTable.grid;
        SpriteRenderer.loadDefinitions(config, (byte) 127, true);
        assertArrayEquals(names, GameFrame.itemNames);
        assertArrayEquals(links, AttributeTable.linkAttributes);
        assertArrayEquals(grid, GridTable.grid);
    }

    @Test
    public void withoutMembersOnlyTheMembersItemIsReplaced() throws Exception {
        // With the members flag false, only item 2 becomes "Members object" with the member label
        // and its other fields zeroed. Items 0, 1 and 3 keep their loaded values, as the arrays
        // below show.
        SpriteRenderer.loadDefinitions(config(), (byte) 127, false);
        assertArrayEquals(new String[] {"Knife", "Bread", "Members object", "Coins"}, GameFrame.itemNames);
        assertEquals("You need to be a member to use this object", PacketStream.labels[2]);
        assertArrayEquals(new String[] {"", "Eat", "", ""}, TextTable.texts);
        assertArrayEquals(new int[] {1, 0, 0, 0}, LevelTable.levels);
        assertArrayEquals(new int[] {40000, 0, 0, 0}, Dispatcher.spriteIds);
        assertArrayEquals(new int[] {6, 12, 0, 1}, SpriteRenderer.spriteOffsets);
        assertArrayEquals(new int[] {0, 0, 1, 0}, SlotTable.slotIndices);
    }
}
