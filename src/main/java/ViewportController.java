/*
 * Plays audio through a Renderer obtained from Platform, forwarding each device call together with
 * this instance's slot number.
 */
import java.awt.Component;

final class ViewportController extends AudioMixer {
   private int slot;
   /**
    * Static, so each new instance replaces the Renderer used by all existing ones.
    */
   private static Renderer bridge;

   final void closeDevice() {
      bridge.closeLine(true, this.slot);
   }

   final void writeBlock() {
      bridge.writeBlock(this.slot, buffer);
   }

   final int bufferedSamples() {
      return bridge.bufferedSamples(this.slot, 4600);
   }

   final void attach(Component component) throws Exception {
      bridge.prepareLine(Constants.outputRate, -10933, this.slot, ContentChecker.stereo, component);
   }

   final void openDevice(int count) throws Exception {
      // Counts above 32768 are refused with IllegalArgumentException before the line is opened.
      if (count > 32768) {
         throw new IllegalArgumentException();
      } else {
         bridge.openLine(count, this.slot, 30941);
      }
   }

   ViewportController(Platform provider, int slot) {
      bridge = provider.createRenderer((byte)-125);
      this.slot = slot;
   }
}
