package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class CrlfOutputStream extends FilterOutputStream {
  /** true if the last char written was a carriage return. This lets us determine when
   * to add new carriage returns in write(int). */
  public boolean lastWasCarriageReturn = false;

  public CrlfOutputStream(OutputStream out) {
    super(out);
  }

  @Override
  public synchronized void write(int c) throws IOException {
    switch (c) {
      case '\r':
        lastWasCarriageReturn = true;
        out.write('\r');
        break;
      case '\n':
        // With no break, this falls through to default, which writes the '\n' and clears the flag.
        // A bare "\n" becomes "\r\n", while an existing "\r\n" passes through unchanged.
        if (!lastWasCarriageReturn) out.write('\r');
      default:
        lastWasCarriageReturn = false;
        out.write(c);
        break;
    }
  }

  @Override
  public synchronized void write(byte[] buf) throws IOException {
    write(buf, 0, buf.length);
  }

  @Override
  public synchronized void write(byte[] buf, int from, int len)
      throws IOException {
    for (; len > 0; len --) {
      // Bytes 0x80 to 0xFF become negative ints here. They never match '\r' or '\n', and
      // write(int) outputs only the low eight bits.
      int c = buf[from ++];
      write(c);
    }
  }
}
