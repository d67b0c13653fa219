/*
 * Keeps a circular doubly linked list built around a sentinel head. linkBefore adds nodes just
 * before the head. takeNext starts a walk at the newest node and stores the next one in cursor,
 * and pollNode keeps stepping toward older nodes until it reaches the sentinel. The static helpers
 * read a zero-terminated string or a four-byte value from shared buffers, advancing the shared
 * offset each time. They also classify name characters, format a packed int as four dotted bytes,
 * and wait for an event queue to drain before posting an action event.
 */
import java.awt.event.ActionEvent;

final class Dispatcher {

    /**
     * Returns false for control characters. Returns true for ASCII letters and digits, and for any
     * character listed in Buffer.charTable or ContentChecker.markerChars.
     */
    final static boolean isNameChar(int registerA, char c) {
		int flowFlag = client.controlFlag;
		try {
			charChecks++;
			if (Character.isISOControl(c)) {
				return false;
			}
			if (AudioMixer.isWordChar(c, (byte) -95)) {
				return true;
			}
			char[] ac = Buffer.charTable;
			int index = 0;
			// with the obfuscator's flag set, the first bound check is skipped
			boolean checkBounds = flowFlag == 0;
			while (true) {
				if (checkBounds && index >= ac.length) {
					break;
				}
				if (c == ac[index]) {
					return true;
				}
				index++;
				checkBounds = true;
			}
			// Any registerA other than 4284 also clears ResourceHolder.textCodec before the second
			// table is searched.
			if (registerA != 4284) {
				setCurrent((byte) 47, null);
			}
			char ac1[] = ContentChecker.markerChars;
			index = 0;
			checkBounds = flowFlag == 0;
			while (true) {
				if (checkBounds && index >= ac1.length) {
					return false;
				}
				if (c == ac1[index]) {
					return true;
				}
				index++;
				checkBounds = true;
			}
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("jb.I(").append(registerA).append(',').append(c).append(')').toString());
		}
	}

    /**
     * Must follow takeNext, which sets cursor. It returns the node at cursor and moves cursor one
     * step back, and it returns null once the walk reaches the sentinel. Passing false discards
     * head.
     */
    final LinkedNode pollNode(boolean guard) {
        try {
            bumpCalls++;
            if (!guard)
                head = null;
            LinkedNode linkednode = cursor;
            if (head == linkednode) {
                cursor = null;
                return null;
            } else {
                cursor = linkednode.prev;
                return linkednode;
            }
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("jb.D(").append(guard).append(')').toString());
        }
    }

    /**
     * Reads bytes from DataReader.scratch at ResourceHolder.stringOffset up to a zero byte and leaves
     * loadCount just past that zero.
     */
    static final String readString(int registerA) {
		int flowFlag = client.controlFlag;
		try {
			currentCount++;
			// Any argument other than -1 also discards names.
			if (registerA != -1) {
				names = null;
			}
			String s = "";
			// the string ends at a zero byte; with the obfuscator's flag set, the first check is skipped
			boolean checkEnd = flowFlag == 0;
			while (true) {
				if (checkEnd && DataReader.scratch[ResourceHolder.stringOffset] == 0) {
					break;
				}
				s = (new StringBuilder()).append(s).append((char) DataReader.scratch[ResourceHolder.stringOffset++]).toString();
				checkEnd = true;
			}
			ResourceHolder.stringOffset++;
			return s;
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("jb.H(").append(registerA).append(')').toString());
		}
	}

    /**
     * A node that is already linked is unlinked first. The node is then placed just before head,
     * which makes it the newest node. The splice completes only when marker is -913835848; any
     * other value returns before the predecessor's next is set.
     */
    final void linkBefore(LinkedNode node, int marker) {
        try {
            if (node.next != null)
                node.unlink((byte)-71);
            links++;
            node.next = head;
            node.prev = head.prev;
            node.next.prev = node;
            if (marker != -913835848)
                return;
            node.prev.next = node;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("jb.B(").append(node != null ? "{...}" : "null").append(',').append(marker).append(')').toString());
        }
    }

    /**
     * An argument of -5 or more returns 121 without reading. Otherwise it reads four bytes at
     * ReadCursor.offset and advances it by 4. Values of 100000000 and up are folded to 99999999 - value,
     * e.g. 100000005 becomes -6.
     */
    static final int nextValue(int i1) {
        try {
            nextCalls++;
            if (i1 >= -5)
                return 121;
            int value = DataReader.readInt(true, ArchiveIndex.integerData, ReadCursor.offset);
            ReadCursor.offset += 4;
            // ~value equals -value - 1, so this holds exactly when value is above 99999999.
            if (~value < -100000000)
                value = 99999999 - value;
            return value;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("jb.F(").append(i1).append(')').toString());
        }
    }

    static final void setCurrent(byte b, Cache current) {
        try {
            int l = 115 / ((-75 - b) / 33);
            ResourceHolder.textCodec = current;
            fixedMode++;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("jb.G(").append(b).append(',').append(current != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Returns at once if the factory has no event queue. Otherwise it starts a counter at
     * registerA and sleeps in steps of 1 while events are pending, up to 50 - registerA times; for
     * example, registerA 0 allows up to 50 waits. Then it posts an ACTION_PERFORMED event with
     * command "dummy" from obj, if obj is given.
     */
    static final void postActionEvent(int registerA, Object obj, Platform factory) {
		int i = client.controlFlag;
		try {
			reads++;
			if (factory.eventQueue == null) {
				return;
			}
			int j = registerA;
			// wait while events are pending; with the obfuscator's flag set, the first check is skipped
			boolean checkQueue = i == 0;
			while (true) {
				if (checkQueue && !(j < 50 && factory.eventQueue.peekEvent() != null)) {
					break;
				}
				ContentChecker.delay(registerA ^ 0xffffff8a, 1L);
				j++;
				checkQueue = true;
			}
			if (obj != null) {
				factory.eventQueue.postEvent(new ActionEvent(obj, ActionEvent.ACTION_PERFORMED, "dummy"));
			}
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("jb.A(").append(registerA).append(',').append(obj != null ? "{...}" : "null").append(',').append(factory != null ? "{...}" : "null").append(')').toString());
		}
	}

    /**
     * Starts a walk from the newest node, head.prev. It returns null and clears cursor when the
     * list holds only the sentinel.
     */
    final LinkedNode takeNext(byte b) {
        try {
            pollCalls++;
            int l = 44 % ((48 - b) / 40);
            LinkedNode linkednode = head.prev;
            if (linkednode == head) {
                cursor = null;
                return null;
            } else {
                cursor = linkednode.prev;
                return linkednode;
            }
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("jb.C(").append(b).append(')').toString());
        }
    }

    /**
     * The field initializer runs before this body, so head already exists. Pointing it at itself
     * both ways marks the list as empty.
     */
    public Dispatcher() {
        try {
            head.prev = head;
            head.next = head;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("jb.<init>(").append(')').toString());
        }
    }

    LinkedNode head = new LinkedNode();
    static int fixedMode;
    static int nextCalls;
    static int bumpCalls;
    static int links;
    static int reads;
    static int charChecks;
    static int currentCount;
    static int ops;
    static int pollCalls;

    private LinkedNode cursor;

    static String[] names;
    static int[] spriteIds;
    static int[] table;
    static String[] messages = {
        "Enter number of items to offer and press enter"
    };

    /**
     * Any registerA other than 19702 first reads and discards a string, which advances
     * ResourceHolder.stringOffset. Each byte is masked with 0xff, so a top byte of 0xFF prints as
     * 255 rather than -1.
     */
    static final String formatAddress(int registerA, int registerB){
        try {
            ops++;
            if (registerA != 19702) {
                readString(62);
            }
            // the shift counts reduce to 24, 16 and 8
            return (new StringBuilder()).append(registerB >> -913835848 & 0xff).append(".").append(registerB >> 311515952 & 0xff).append(".").append(registerB >> 56923112 & 0xff).append(".").append(registerB & 0xff).toString();
        } catch (RuntimeException runtimeexception){
            throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("jb.E(").append(registerA).append(',').append(registerB).append(')').toString());
        }
    }
}
