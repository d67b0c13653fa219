/*
 * Serves as the image producer for the images WrapperException.buildImage makes, holding at most
 * one consumer in the static PacketStream.imageConsumer slot. addConsumer reads
 * ByteUtil.imageWidth, ImageInfo.height and WidgetMenu.colorModel at the moment a consumer
 * attaches, so those must be set before the image is created. Pixels never come from here; they
 * follow later when Surface.sendPixels writes to the same slot. As an image observer, it keeps
 * loading going until the image ends.
 */
import java.awt.Image;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

/**
 * Also the producer and observer of the images WrapperException.buildImage makes: its one
 * consumer is kept in PacketStream.imageConsumer and gets the size and palette buildImage stored;
 * Surface.sendPixels hands it the pixels.
 */
final class ScratchBuffer implements ImageProducer, ImageObserver {
    /**
     * BlockCache's sector buffer: an 8-byte header and up to 512 data bytes.
     */
    static byte[] buf = new byte[520];
    static int[] callInts;
    static int[] drawBytes;
    static int[] slotBytes;
    static String[] tableNames;

    static int addConsumerCount;
    static int resendCount;

    /**
     * A second consumer replaces the first, so only the latest one ever receives pixels.
     */
    public final synchronized void addConsumer(ImageConsumer consumer) {
        try {
            addConsumerCount++;
            PacketStream.imageConsumer = consumer;
            consumer.setDimensions(ByteUtil.imageWidth, ImageInfo.height);
            consumer.setProperties(null);
            consumer.setColorModel(WidgetMenu.colorModel);
            // The hints promise what sendPixels does: a single setPixels call of whole top-down
            // rows, sent once.
            consumer.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES | ImageConsumer.SINGLEPASS);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ScratchBuffer.addConsumer(" + (consumer != null ? "{...}" : "null") + ')');
        }
    }

    public final synchronized boolean isConsumer(ImageConsumer consumer) {
        try {
            // Compares by identity, not by equals.
            return PacketStream.imageConsumer == consumer;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ScratchBuffer.isConsumer(" + (consumer != null ? "{...}" : "null") + ')');
        }
    }

    public final synchronized void removeConsumer(ImageConsumer consumer) {
        try {
            // Clears the slot only for the consumer it holds; removing any other consumer leaves
            // the current one attached.
            if (PacketStream.imageConsumer == consumer)
                PacketStream.imageConsumer = null;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ScratchBuffer.removeConsumer(" + (consumer != null ? "{...}" : "null") + ')');
        }
    }

    public final void startProduction(ImageConsumer consumer) {
        try {
            // Only sends the size, palette and hints; the pixels arrive when Surface.sendPixels
            // runs.
            addConsumer(consumer);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ScratchBuffer.startProduction(" + (consumer != null ? "{...}" : "null") + ')');
        }
    }

    public final void requestTopDownLeftRightResend(ImageConsumer consumer) {
        // The pixels always go top-down, left to right, in one pass: there is nothing to resend.
        resendCount++;
    }

    // Asks for further updates until the image is complete or has failed.
    public final boolean imageUpdate(Image image, int flags, int x, int y, int width, int height) {
        try {
            // ABORT counts as an end as well. For example, flags of WIDTH | HEIGHT alone return
            // true and keep updates coming.
            return (flags & (ImageObserver.ALLBITS | ImageObserver.ERROR | ImageObserver.ABORT)) == 0;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ScratchBuffer.imageUpdate(" + (image != null ? "{...}" : "null") + ',' + flags
                    + ',' + x + ',' + y + ',' + width + ',' + height + ')');
        }
    }
}
