/*
 * Extends DataInputStream with a variable-length int decoder and a length-prefixed string reader.
 * readString takes its length from readVarInt, copies plain ASCII bytes straight into a shared
 * char buffer, and hands off to decodeRemainder once a byte above 127 appears.
 */
package app.launcher;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DataReader extends DataInputStream {

   private char[] tempBuff = new char[32];

   public DataReader(InputStream in) {
      super(in);
   }

   /**
    * Reads up to five bytes, seven value bits each, lowest group first, continuing while the top
    * bit is set; bytes 0xAC 0x02 give 44 | (2 << 7) = 300, and with zigzag a raw 3 becomes -2.
    */
   public int readVarInt(boolean optimizePositive) throws IOException {
      int b = read();
      int result = b & 127;
      if ((b & 128) != 0) {
         b = read();
         result |= (b & 127) << 7;
         if ((b & 128) != 0) {
            b = read();
            result |= (b & 127) << 14;
            if ((b & 128) != 0) {
               b = read();
               result |= (b & 127) << 21;
               if ((b & 128) != 0) {
                  b = read();
                  result |= (b & 127) << 28;
               }
            }
         }
      }
      // zigzag decoding when negative values are expected
      return optimizePositive ? result : (result >>> 1) ^ -(result & 1);
   }

   /**
    * The length prefix is the character count plus one, so 0 means null and 1 the empty string; a
    * prefix of 6 yields five characters.
    */
   public String readString() throws IOException {
      int bytesAvailable = readVarInt(true);
      switch (bytesAvailable) {
         case 0x0:
            return null;
         case 0x1:
            return "";
      }

      --bytesAvailable;
      // The buffer only grows and is reused by later calls.
      if (tempBuff.length < bytesAvailable)
         tempBuff = new char[bytesAvailable];

      int charactersCopied = 0, b = 0;
      char[] chars = tempBuff;
      while (charactersCopied < bytesAvailable) {
         b = read();
         if (b > 127)
            break;
         chars[charactersCopied++] = (char) b;
      }
      // Stopped early at a non-ASCII byte, which b still holds for the decoder.
      if (charactersCopied < bytesAvailable)
         decodeRemainder(bytesAvailable, charactersCopied, b);
      return new String(tempBuff, 0, bytesAvailable);
   }

   // Decodes the rest of the string as modified UTF-8, starting with the already read byte b.
   private void decodeRemainder(int bytesAvailable, int charactersCopied, int b) throws IOException {
      char[] chars = tempBuff;
      do {
         // The high nibble gives the byte count: 0 to 7 one byte, 12 or 13 two bytes, 14 three
         // bytes.
         switch (b >> 4) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
               // 0xxxxxxx
               chars[charactersCopied] = (char) b;
               break;
            case 12:
            case 13:
               // 110x xxxx 10xx xxxx
               chars[charactersCopied] = (char) ((b & 0x1F) << 6 |
                     read() & 0x3F);
               break;
            case 14:
               // 1110 xxxx 10xx xxxx 10xx xxxx
               chars[charactersCopied] = (char) ((b & 0x0F) << 12 |
                     (read() & 0x3F) << 6 |
                     read() & 0x3F);
               break;
         }

         if (++charactersCopied >= bytesAvailable)
            break;
         // Masking keeps the next lead byte in 0..255 for the nibble switch.
         b = read() & 0xFF;
      } while (true);
   }
}
