/*
 * A caller polls tryConnect until it returns true, then takes the result from getBuffer, which is
 * non-null only after a successful read. The instance state moves from 0 (URL stream) to 1 (socket
 * with a JAGGRAB request) to 2 (both failed), or jumps to 3 once run, started on a host thread,
 * reaches end of stream before the buffer fills. tryConnect and run share state, the open streams
 * and the buffer, and both change state while holding the instance lock. finalize closes whatever
 * is open so that the next attempt starts clean. The static helpers send error reports to the
 * applet's code base, read a URL into an array and encode text as Windows-1252; encodeCp1252 also
 * builds the socket request.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;

// Fetches a resource through a URL stream or, failing that, a JAGGRAB socket, reading it on a background thread.
final class RemoteLoader implements Runnable
{
  static BlockCache cache = null;
  static int[] pool;
  private URL url;
  static int loadCount;
  static int finalizeCount;
  static int finishCount;
  /**
   * threadTask, socketTask and urlTask each hold the host's handle for one background step; the
   * code casts a handle's value to the opened stream or socket once its state is 1.
   */
  private PlatformTask threadTask;
  private PlatformTask socketTask;
  static int encodeCount;
  private Platform host;
  /**
   * Static platform that only reportError uses, for the applet code base and the report request;
   * it is separate from each loader's host.
   */
  static Platform provider;
  static String[] colorTags = new String[] { "@whi@", "@cya@", "@cya@", "@whi@", "@yel@", "@cya@", "@whi@", "@whi@" };
  /**
   * 0 tries the URL stream, 1 the socket, 2 means both failed and 3 means the buffer holds the
   * resource; tryConnect treats 2 and above as finished.
   */
  private int state;
  static int runCount;
  private PlatformTask urlTask;
  static int checkCount;
  static int unused = 0;
  /**
   * Stream that run reads from: the URL task's stream in state 0, or a wrapper around the socket
   * in state 1. It stays null until tryConnect sets it up for the current attempt.
   */
  private DataInputStream input;
  static int[] spare;
  static int tickCount;
  static int transferCount;
  /**
   * Fixed capacity set by the constructor's size; position counts the bytes read so far and is
   * reset to 0 whenever a new input is opened.
   */
  private Buffer buffer;
  static int errorCount;

  RemoteLoader(Platform host, URL url, int size)
  {
    try
    {
      this.host = host;
      this.url = url;
      // The buffer is allocated once, and run rejects a buffer that ends up completely full, so
      // the resource must be shorter than size bytes.
      this.buffer = new Buffer(size);
    }
    catch (RuntimeException e)
    {
      throw IsaacRandom.wrap(e, (new StringBuffer()).append("aa.<init>(").append(host != null ? "{...}" : "null").append(',').append(url != null ? "{...}" : "null").append(',').append(size).append(')').toString());
    }
  }

  /**
   * Reads up to length bytes from the stream that ResourceStreams.open returns for url into data,
   * starting at offset. Bytes that arrive before an early end of stream are kept, while any other
   * IOException from opening or reading reaches the caller.
   */
  static final void loadFully(int length, int offset, String url, byte[] data)
    throws IOException
  {
    try
    {
      loadCount += 1;
      InputStream is = ResourceStreams.open(url, true);
      DataInputStream dis = new DataInputStream(is);

      try
      {
        // readFully blocks until all length bytes arrive or the stream ends; with length 10 and a
        // 6-byte stream, the 6 bytes from offset onward are filled before EOFException is thrown.
        dis.readFully(data, offset, length);
      }
      catch (EOFException ex) {
        // a short stream leaves the rest of the array untouched
      }
      finally
      {
        // Closed after a full read, an early end of stream or a failed read.
        dis.close();
      }
    }
    catch (RuntimeException e)
    {
      throw IsaacRandom.wrap(e, (new StringBuffer()).append("aa.B(").append(length).append(',').append(offset).append(',').append(url != null ? "{...}" : "null").append(',').append(data != null ? "{...}" : "null").append(')').toString());
    }
  }

  /**
   * Builds "trace | message", where either part may be absent, and logs it. It sends the report to
   * the code base only when running as an applet and guard is 732.
   */
  static final void reportError(String message, int guard, Throwable error)
  {
    // Read once at entry; when it is 0, the polling loop below checks the request before each
    // pause.
    int controlFlag = client.controlFlag;
    try
    {
      errorCount += 1;

      try
      {
        String trace = "";

        // Without a throwable the trace part stays empty, so a report with only a message is just
        // that message.
        if (error != null)
        {
          trace = StackTraces.describe(error, 95);
        }

        if (message != null)
        {
          // The separator is added only when both parts exist, so an error plus message "x" gives
          // the stack description followed by " | x".
          if (error != null)
          {
            trace = (new StringBuilder()).append(trace).append(" | ").toString();
          }

          trace = (new StringBuilder()).append(trace).append(message).toString();
        }

        // The text is logged before ':', '@', '&' and '#' below are escaped as percent codes for
        // the report's URL.
        SoundMixer.logError(guard ^ 0x4d9f, trace);
        trace = TextUtils.replaceAll(520331208, "%3a", ":", trace);
        // With guard 732, guard ^ 0x1f039d14 is 520331208, the same value the neighbouring calls pass.
        trace = TextUtils.replaceAll(guard ^ 0x1f039d14, "%40", "@", trace);
        trace = TextUtils.replaceAll(520331208, "%26", "&", trace);
        trace = TextUtils.replaceAll(520331208, "%23", "#", trace);

        // Outside an applet there is no code base to send to, so the report ends with the log
        // entry.
        if (provider.applet == null) {
          return;
        }

        // Any other guard still logs the text but sends nothing.
        if (guard != 732) {
          return;
        }

        // The escaped text goes last, as the e parameter, after the client flag,
        // PacketStream.lastTime and the Java vendor and version.
        URL reportUrl = new URL(provider.applet.getCodeBase(), (new StringBuffer()).append("clienterror.ws?c=").append(ClientInfo.flag).append("&u=").append(PacketStream.lastTime).append("&v1=").append(Platform.javaVendor).append("&v2=").append(Platform.javaVersion).append("&e=").append(trace).toString());
        PlatformTask request = provider.openUrl(reportUrl, (byte)-65);
        // The loop waits on the request. State 0 means it is still pending, so
        // ContentChecker.delay is called before the next check. State 1 means the stream is open,
        // and reading one byte waits for the reply before closing. Any other state gives up.
        boolean loop = controlFlag == 0;

        while (true)
        {
          if (loop)
          {
            if (request.state == 0)
            {
              loop = false;
            } else {
              if (request.state == 1)
              {
                DataInputStream dis = (DataInputStream)request.value;
                dis.read();
                dis.close();
              }

              return;
            }
          }
          else
          {
            ContentChecker.delay(-98, 1L);
            loop = true;
          }
        }
      }
      catch (Exception ex)
      {
        // Failures while building or sending the report, such as a bad URL or an I/O error, are
        // dropped, so a failed report never reaches the caller.
        return;
      }
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }

  /**
   * Runs on the thread that tryConnect starts. It fills buffer from input until end of stream or
   * until no room is left. Then, under the lock, it closes the streams and sets state 3 on
   * success, or advances state by one on any failure such as a read error, a socket timeout or an
   * overflow.
   */
  public final void run()
  {
    int controlFlag = client.controlFlag;
    try
    {
      runCount += 1;

      try
      {
        boolean reading;

        // With controlFlag 0 the loop checks for room before each read; otherwise it reads first.
        if (controlFlag != 0)
        {
          reading = true;
        }
        else
        {
          reading = false;
        }

        while (true)
        {
          if (reading)
          {
            // Asks for at most the remaining capacity; a return of 0 loops again, and -1 at end of
            // stream falls through to the break.
            int read = this.input.read(this.buffer.data, this.buffer.position, this.buffer.data.length - this.buffer.position);

            if (read >= 0)
            {
              this.buffer.position += read;
              reading = false;
              continue;
            }
          }
          else if (this.buffer.data.length > this.buffer.position)
          {
            reading = true;
            continue;
          }

          // Reached at end of stream or when the buffer is full.
          break;
        }

        // a completely filled buffer means the resource did not fit
        if (this.buffer.position == this.buffer.data.length)
        {
          // A resource of exactly buffer.data.length bytes also ends here, because the loop stops
          // at a full buffer without probing for end of stream; the message carries the capacity
          // and the URL.
          throw new Exception((new StringBuilder()).append("HG1: ").append(this.buffer.data.length).append(" ").append(this.url).toString());
        }

        // Holding the lock keeps the synchronized tryConnect from seeing state 3 before the
        // streams are closed.
        synchronized (this)
        {
          this.finalize();
          // 3 is the only state for which getBuffer returns the buffer; buffer.position then
          // equals the resource length.
          this.state = 3;
        }
      }
      catch (Exception e)
      {
        synchronized (this)
        {
          this.finalize();
          // A failure from state 0 moves to 1, so the next tryConnect tries the socket; a failure
          // from state 1 moves to 2, which tryConnect reports as finished with no buffer.
          ++this.state;
        }
      }
    }
    catch (RuntimeException e)
    {
      throw IsaacRandom.wrap(e, (new StringBuffer()).append("aa.run(").append(')').toString());
    }
  }

  /**
   * Closes the URL stream, the socket and the reader stream, ignoring close errors. It then clears
   * those fields and threadTask so that the next tryConnect opens fresh ones. It also serves as
   * the object's finalizer.
   */
  protected final void finalize()
  {
    try
    {
      if (this.urlTask != null)
      {
        if (this.urlTask.value != null)
        {
          try
          {
            ((DataInputStream)this.urlTask.value).close();
          }
          catch (Exception e)
          {
          }
        }

        this.urlTask = null;
      }

      ++finalizeCount;

      if (this.socketTask != null)
      {
        if (this.socketTask.value != null)
        {
          try
          {
            ((Socket)this.socketTask.value).close();
          }
          catch (Exception e)
          {
          }
        }

        this.socketTask = null;
      }

      if (this.input != null)
      {
        try
        {
          this.input.close();
        }
        catch (Exception e)
        {
        }

        this.input = null;
      }

      // Clearing threadTask makes tryConnect start a new reader thread for the next attempt.
      this.threadTask = null;
    }
    catch (RuntimeException e)
    {
      throw IsaacRandom.wrap(e, (new StringBuffer()).append("aa.finalize(").append(')').toString());
    }
  }

  /**
   * Returns the buffer only when state is 3 (~3 is -4), and null otherwise, including while a read
   * is still running or after both attempts failed. reset drops the reference to input without
   * closing it.
   */
  final Buffer getBuffer(boolean reset)
  {
      try
      {
          if (reset)
        {
          this.input = null;
        }

        ++finishCount;
        return ~this.state == -4 ? this.buffer : null;
      }
      catch (RuntimeException e)
      {
          throw IsaacRandom.wrap(e, (new StringBuffer()).append("aa.C(").append(reset).append(')').toString());
      }
  }

  /**
   * Advances the fetch by one non-blocking step per call and returns true once state is 2 or 3,
   * false while work remains. Each stage asks host for a PlatformTask and returns false while that
   * task's state is 0; 1 is treated as success and any other value as failure.
   */
  final synchronized boolean tryConnect(int guard)
  {
      try
      {
          ++checkCount;

          if (this.state >= 2)
          {
              return true;
          }

          if (this.state == 0)
          {
              // The task is created once per attempt and checked on later calls, so the open
              // itself happens in the background.
              if (this.urlTask == null)
              {
                  this.urlTask = this.host.openUrl(this.url, (byte)-65);
              }

              // ~x == -1 means x == 0: the URL open is still pending.
              if (~this.urlTask.state == -1)
              {
                  return false;
              }

              // A failed URL open clears the task and moves to state 1 at once; the socket is
              // tried on the next call.
              if (this.urlTask.state != 1)
              {
                  this.urlTask = null;
                  ++this.state;
                  return false;
              }
          }

          if (this.state == 1)
          {
              if (this.socketTask == null)
              {
                  // Connects to the URL's host on port 443, whatever port or protocol the URL
                  // itself names.
                  this.socketTask = this.host.openSocket(this.url.getHost(), 443, 1);
              }

              if (this.socketTask.state == 0)
              {
                  return false;
              }

              // ~x != -2 means x != 1, so any result other than success moves to state 2.
              if (~this.socketTask.state != -2)
              {
                  ++this.state;
                  this.socketTask = null;
                  return false;
              }
          }

          // Input is set up once per attempt; later polls skip straight to the thread check.
          if (this.input == null)
          {
              try
              {
                  if (this.state == 0)
                  {
                      this.input = (DataInputStream)this.urlTask.value;
                  }

                  // ~state == -2 means state == 1, the socket path.
                  if (~this.state == -2)
                  {
                      Socket socket = (Socket)this.socketTask.value;
                      // The 10-second read timeout makes a stalled server fail the read in run
                      // with an exception, which advances state instead of leaving the thread
                      // blocked.
                      socket.setSoTimeout(10000);

                      OutputStream output = socket.getOutputStream();
                      output.write(17);
                      // The request is "JAGGRAB " plus the URL's file part and a blank line;
                      // -32646 is the only guard for which encodeCp1252 returns the bytes rather
                      // than null.
                      output.write(encodeCp1252(-32646, (new StringBuffer()).append("JAGGRAB ").append(this.url.getFile()).append("\n\n").toString()));

                      this.input = new DataInputStream(socket.getInputStream());
                  }

                  // Each new input starts filling at 0, overwriting bytes left over from a failed
                  // URL attempt.
                  this.buffer.position = 0;
              }
              catch (IOException e)
              {
                  // A failed handshake counts as a failed attempt and advances the state; no reader
                  // thread is started on the closed streams.
                  this.finalize();
                  ++this.state;
                  return false;
              }
          }

          if (guard != 5)
          {
              spare = null;
          }

          // One reader thread per attempt; finalize clears threadTask so that a retry starts
          // another one.
          if (this.threadTask == null)
          {
              this.threadTask = this.host.startThread(this, 126, 5);
          }

          // The thread has not started yet, so the caller polls again.
          if (this.threadTask.state == 0)
          {
              return false;
          }

          // If the host could not start the thread, the attempt fails just like a read error.
          // While the thread runs this returns false, and a later call returns true once run has
          // set the final state.
          if (this.threadTask.state != 1)
          {
              this.finalize();
              ++this.state;
          }
      }
      catch (RuntimeException e)
      {
          throw IsaacRandom.wrap(e, (new StringBuffer()).append("aa.D(").append(guard).append(')').toString());
      }

      return false;
  }

  // Encodes text as Windows-1252 bytes; characters without a mapping become '?'.
  static final byte[] encodeCp1252(int guard, String text)
  {
    int controlFlag = client.controlFlag;
    try
    {
      encodeCount += 1;
      int len = text.length();
      byte[] encoded = new byte[len];
      int index = 0;
      boolean checkEnd;

      // With controlFlag 0 the end is checked before each character, so an empty string returns
      // before charAt is ever called.
      if (controlFlag != 0)
      {
        checkEnd = false;
      }
      else
      {
        checkEnd = true;
      }

      while (true)
      {
        if (checkEnd)
        {
          if (index >= len)
          {
            if (guard != -32646)
            {
              return null;
            }

            return encoded;
          }

          checkEnd = false;
          continue;
        }

        char ch = text.charAt(index);

        l2:
        {
          // ~ch <= -129 means ch >= 128, and ~ch > -161 || ~ch < -256 means ch < 160 or ch > 255.
          // Chars 1 to 127 and 160 to 255 are therefore copied as their own value, while 0, 128 to
          // 159 and everything above 255 go through the mapping chain below.
          if ((ch <= '\0' || ~ch <= -129) && (~ch > -161 || ~ch < -256))
          {
            // ~ch == -N tests ch == N - 1; here that is 8364 (U+20AC), which becomes byte 0x80,
            // stored as -128.
            if (~ch == -8365)
            {
              encoded[index] = -128;
              // With controlFlag 0, each match leaves the labelled block at once, so later
              // assignments in the chain do not overwrite the byte.
              if (controlFlag == 0) {
                break l2;
              }
            }

            if (ch == '\u201a')
            {
              encoded[index] = -126;
              if (controlFlag == 0) {
                break l2;
              }
            }

            if (ch == '\u0192')
            {
              encoded[index] = -125;
              if (controlFlag == 0) {
                break l2;
              }
            }

            // In the nested tests, a char equal to the tested value skips the whole inner block
            // and lands on the assignment after it: U+201E ends at -124 and U+2020 at -122 further
            // down.
            if (ch != '\u201e')
            {
              if (~ch == -8231)
              {
                encoded[index] = -123;
                if (controlFlag == 0) {
                  break l2;
                }
              }

              if (ch != '\u2020')
              {
                if (~ch == -8226)
                {
                  encoded[index] = -121;
                  if (controlFlag == 0) {
                    break l2;
                  }
                }

                if (~ch == -711)
                {
                  encoded[index] = -120;
                  if (controlFlag == 0) {
                    break l2;
                  }
                }

                if (ch != '\u2030')
                {
                  if (ch != '\u0160')
                  {
                    if (ch != '\u2039')
                    {
                      if (ch != '\u0152')
                      {
                        if (ch == '\u017d')
                        {
                          encoded[index] = -114;
                          if (controlFlag == 0) {
                            break l2;
                          }
                        }

                        if (~ch == -8217)
                        {
                          encoded[index] = -111;
                          if (controlFlag == 0) {
                            break l2;
                          }
                        }

                        if (ch != '\u2019')
                        {
                          if (ch == '\u201c')
                          {
                            encoded[index] = -109;
                            if (controlFlag == 0) {
                              break l2;
                            }
                          }

                          if (~ch == -8222)
                          {
                            encoded[index] = -108;
                            if (controlFlag == 0) {
                              break l2;
                            }
                          }

                          if (~ch == -8227)
                          {
                            encoded[index] = -107;
                            if (controlFlag == 0) {
                              break l2;
                            }
                          }

                          if (~ch == -8212)
                          {
                            encoded[index] = -106;
                            if (controlFlag == 0) {
                              break l2;
                            }
                          }

                          if (ch == '\u2014')
                          {
                            encoded[index] = -105;
                            if (controlFlag == 0) {
                              break l2;
                            }
                          }

                          if (~ch == -733)
                          {
                            encoded[index] = -104;
                            if (controlFlag == 0) {
                              break l2;
                            }
                          }

                          if (~ch != -8483)
                          {
                            if (~ch != -354)
                            {
                              if (ch != '\u203a')
                              {
                                if (ch == '\u0153')
                                {
                                  encoded[index] = -100;
                                  if (controlFlag == 0) {
                                    break l2;
                                  }
                                }

                                if (~ch != -383)
                                {
                                  if (ch != '\u0178')
                                  {
                                    // A char that no test matches, including NUL, becomes 63, the
                                    // byte for '?'.
                                    encoded[index] = 63;
                                    if (controlFlag == 0) {
                                      break l2;
                                    }
                                  }

                                  encoded[index] = -97;
                                  if (controlFlag == 0) {
                                    break l2;
                                  }
                                }

                                encoded[index] = -98;
                                if (controlFlag == 0) {
                                  break l2;
                                }
                              }

                              encoded[index] = -101;
                              if (controlFlag == 0) {
                                break l2;
                              }
                            }

                            encoded[index] = -102;
                            if (controlFlag == 0) {
                              break l2;
                            }
                          }

                          encoded[index] = -103;
                          if (controlFlag == 0) {
                            break l2;
                          }
                        }

                        encoded[index] = -110;
                        if (controlFlag == 0) {
                          break l2;
                        }
                      }

                      encoded[index] = -116;
                      if (controlFlag == 0) {
                        break l2;
                      }
                    }

                    encoded[index] = -117;
                    if (controlFlag == 0) {
                      break l2;
                    }
                  }

                  encoded[index] = -118;
                  if (controlFlag == 0) {
                    break l2;
                  }
                }

                encoded[index] = -119;
                if (controlFlag == 0) {
                  break l2;
                }
              }

              encoded[index] = -122;
              if (controlFlag == 0) {
                break l2;
              }
            }

            // With controlFlag 0 only U+201E reaches this line; otherwise the byte is replaced by
            // the char's low 8 bits.
            encoded[index] = -124;
            if (controlFlag != 0) {
              encoded[index] = (byte)ch;
            }
          }
          else
          {
            // The cast keeps the low 8 bits, so 233 is stored as -23, the same bit pattern as
            // 0xE9.
            encoded[index] = (byte)ch;
          }
        }

        ++index;
        checkEnd = true;
      }
    }
    catch (RuntimeException e)
    {
      throw IsaacRandom.wrap(e, (new StringBuffer()).append("aa.F(").append(guard).append(',').append(text != null ? "{...}" : "null").append(')').toString());
    }
  }

  // Writes text[start, end) as Windows-1252 bytes into out at outOffset and returns the count written.
  static final int encodeCp1252Into(String text, int end, int start, byte[] out, int check, int outOffset)
  {
    int controlFlag = client.controlFlag;
    try
    {
      transferCount += 1;
      int count = end - start;

      if (check < 72)
      {
        cache = null;
      }

      int index = 0;
      boolean checkEnd;

      if (controlFlag != 0)
      {
        checkEnd = false;
      }
      else
      {
        checkEnd = true;
      }

      while (true)
      {
        if (checkEnd)
        {
          // ~index <= ~count is the same test as index >= count.
          if (~index <= ~count)
          {
            return count;
          }

          checkEnd = false;
          continue;
        }

        char ch = text.charAt(index + start);

        l2:
        {
          // Same direct range as encodeCp1252, 1 to 127 and 160 to 255; the tests below handle
          // every other char, and unmapped ones end at 63.
          if (ch > '\0' && ch < '\u0080' || ~ch <= -161 && ~ch >= -256)
          {
            out[outOffset + index] = (byte)ch;
            if (controlFlag == 0) {
              break l2;
            }
          }

          if (ch == '\u20ac')
          {
            out[outOffset + index] = -128;
            if (controlFlag == 0) {
              break l2;
            }
          }

          // ~ch != -8219 is ch != 8218 (U+201A); that char skips the whole chain and gets -126 in
          // the else branch at the bottom.
          if (~ch != -8219)
          {
            if (~ch != -403)
            {
              if (ch != '\u201e')
              {
                if (~ch == -8231)
                {
                  out[outOffset + index] = -123;
                  if (controlFlag == 0) {
                    break l2;
                  }
                }

                if (ch != '\u2020')
                {
                  if (ch != '\u2021')
                  {
                    if (~ch != -711)
                    {
                      if (ch == '\u2030')
                      {
                        out[outOffset + index] = -119;
                        if (controlFlag == 0) {
                          break l2;
                        }
                      }

                      if (~ch != -353)
                      {
                        if (~ch != -8250)
                        {
                          if (~ch == -339)
                          {
                            out[outOffset + index] = -116;
                            if (controlFlag == 0) {
                              break l2;
                            }
                          }

                          if (~ch == -382)
                          {
                            out[outOffset + index] = -114;
                            if (controlFlag == 0) {
                              break l2;
                            }
                          }

                          if (~ch != -8217)
                          {
                            if (ch == '\u2019')
                            {
                              out[outOffset + index] = -110;
                              if (controlFlag == 0) {
                                break l2;
                              }
                            }

                            if (ch == '\u201c')
                            {
                              out[outOffset + index] = -109;
                              if (controlFlag == 0) {
                                break l2;
                              }
                            }

                            if (ch == '\u201d')
                            {
                              out[outOffset + index] = -108;
                              if (controlFlag == 0) {
                                break l2;
                              }
                            }

                            if (ch != '\u2022')
                            {
                              if (~ch != -8212)
                              {
                                if (ch == '\u2014')
                                {
                                  out[outOffset + index] = -105;
                                  if (controlFlag == 0) {
                                    break l2;
                                  }
                                }

                                if (ch != '\u02dc')
                                {
                                  if (ch != '\u2122')
                                  {
                                    if (ch == '\u0161')
                                    {
                                      out[outOffset + index] = -102;
                                      if (controlFlag == 0) {
                                        break l2;
                                      }
                                    }

                                    if (ch != '\u203a')
                                    {
                                      if (ch != '\u0153')
                                      {
                                        if (~ch != -383)
                                        {
                                          if (ch != '\u0178')
                                          {
                                            out[outOffset + index] = 63;
                                            if (controlFlag == 0) {
                                              break l2;
                                            }
                                          }

                                          out[outOffset + index] = -97;
                                          if (controlFlag == 0) {
                                            break l2;
                                          }
                                        }

                                        out[outOffset + index] = -98;
                                        if (controlFlag == 0) {
                                          break l2;
                                        }
                                      }

                                      out[outOffset + index] = -100;
                                      if (controlFlag == 0) {
                                        break l2;
                                      }
                                    }

                                    out[outOffset + index] = -101;
                                    if (controlFlag == 0) {
                                      break l2;
                                    }
                                  }

                                  out[outOffset + index] = -103;
                                  if (controlFlag == 0) {
                                    break l2;
                                  }
                                }

                                out[outOffset + index] = -104;
                                if (controlFlag == 0) {
                                  break l2;
                                }
                              }

                              out[outOffset + index] = -106;
                              if (controlFlag == 0) {
                                break l2;
                              }
                            }

                            out[outOffset + index] = -107;
                            if (controlFlag == 0) {
                              break l2;
                            }
                          }

                          out[outOffset + index] = -111;
                          if (controlFlag == 0) {
                            break l2;
                          }
                        }

                        out[outOffset + index] = -117;
                        if (controlFlag == 0) {
                          break l2;
                        }
                      }

                      out[outOffset + index] = -118;
                      if (controlFlag == 0) {
                        break l2;
                      }
                    }

                    out[outOffset + index] = -120;
                    if (controlFlag == 0) {
                      break l2;
                    }
                  }

                  out[outOffset + index] = -121;
                  if (controlFlag == 0) {
                    break l2;
                  }
                }

                out[outOffset + index] = -122;
                if (controlFlag == 0) {
                  break l2;
                }
              }

              out[outOffset + index] = -124;
              if (controlFlag == 0) {
                break l2;
              }
            }

            // With controlFlag 0 only ch 402 (U+0192, from ~ch != -403) reaches this line.
            out[outOffset + index] = -125;
            if (controlFlag != 0) {
              out[outOffset + index] = -126;
            }
          }
          else
          {
            out[outOffset + index] = -126;
          }
        }

        ++index;
        checkEnd = true;
      }
    }
    catch (RuntimeException e)
    {
      throw IsaacRandom.wrap(e, (new StringBuffer()).append("aa.A(").append(text != null ? "{...}" : "null").append(',').append(end).append(',').append(start).append(',').append(out != null ? "{...}" : "null").append(',').append(check).append(',').append(outOffset).append(')').toString());
    }
  }
}
