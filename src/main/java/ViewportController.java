import java.awt.Component;

/**
 * Every method forwards to the static bridge and passes slot along.
 */
final class ViewportController extends AudioMixer {
   private int slot;
   private static Renderer bridge;

   final void markReset() {
      bridge.setFlag(true, this.slot);
   }

   final void advance() {
      bridge.fill(this.slot, buffer);
   }

   final int getX() {
      return bridge.compute(this.slot, 4600);
   }

   final void attach(Component component) throws Exception {
      bridge.paint(Constants.outputRate, -10933, this.slot, ContentChecker.ready, component);
   }

   final void skipSamples(int count) throws Exception {
      if (count > 32768) {
         throw new IllegalArgumentException();
      } else {
         bridge.write(count, this.slot, 30941);
      }
   }

   ViewportController(Platform provider, int slot) {
      // Each construction replaces the bridge shared by all instances.
      bridge = provider.createRenderer((byte)-125);
      this.slot = slot;
   }
}
