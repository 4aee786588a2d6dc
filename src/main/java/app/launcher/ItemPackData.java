/*
 * Writes a record as a 9-byte header (version, page index, offset, row count, entry count)
 * followed by 7 bytes per entry; 3 entries give 30 bytes.
 */
package app.launcher;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

final class ItemPackData implements Serializable{

    private byte version=2;
    protected short pageIndex = 0;
    protected int offset=0;
    protected byte rowCount=0;
    protected byte entryCount=0;
    protected ArrayList entries = new ArrayList();

    /**
     * Returns false if any write throws IOException, and part of the record may already be written
     * by then.
     */
    protected final Boolean writeTo(DataOutputStream data) {
        Boolean ok = false;
        try {
            data.writeByte(version);
            data.writeShort(pageIndex);
            data.writeInt(offset);
            data.writeByte(rowCount);
            data.writeByte(entryCount);
            // Loops to entryCount, not to entries.size(), so entries must hold at least that many
            // ItemEntry objects.
            for (int i = 0; i < entryCount; i++) {
            	data.writeShort(((ItemEntry)entries.get(i)).index);
                data.writeInt(((ItemEntry)entries.get(i)).value);
                data.writeByte(((ItemEntry)entries.get(i)).kind);
            }
            ok = true;
        }
        catch (IOException e) {
        }
        return ok;
    }


}
