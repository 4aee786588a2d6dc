package app.launcher;

/**
 * One entry of an ItemPackData page: 7 bytes when written (short index, int value, byte kind).
 */
final class ItemEntry {
    short index;
    int value;
    byte kind;
}
