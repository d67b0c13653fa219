/**
 * Turns a throwable into one line of text. A WrapperException is unwrapped one level to show the
 * call contexts it gathered, then its cause. The result is followed by the throwable's toString
 * and each stack frame written as class.method(line).
 */
final class StackTraces {
    static int describeCount;

    /**
     * The call contexts a WrapperException gathered, then the cause and its frames, e.g.
     * "e.H(105) i.C({...},40,{...}) java.lang.ArrayIndexOutOfBoundsException: 4 Buffer.readInt(142) ...".
     * Any guard other than 95 gives null.
     */
    static final String describe(Throwable throwable, int guard) {
        try {
            // The guard is checked before counting, so rejected calls leave describeCount as it
            // was.
            if (guard != 95)
                return null;
            describeCount++;
            String text = "";
            // Only the outer level is unwrapped; a cause that is itself a WrapperException is
            // printed through its toString.
            if (throwable instanceof WrapperException) {
                WrapperException wrapper = (WrapperException) throwable;
                text = wrapper.message + " ";
                // A null cause makes the toString below throw, and that exception is wrapped by
                // the catch.
                throwable = wrapper.cause;
            }
            text += throwable.toString();
            StackTraceElement[] frames = throwable.getStackTrace();
            for (int index = 0; index < frames.length; index++)
                text += " " + frames[index].getClassName() + "." + frames[index].getMethodName() + "(" + frames[index].getLineNumber() + ")";
            return text;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "StackTraces.describe(" + (throwable != null ? "{...}" : "null") + ',' + guard + ')');
        }
    }
}
