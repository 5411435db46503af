package unnamed;

/**
 * Gold and inventory at the start of a level, the restore point of the retry menu.
 */
final class Progress {
    int gold;
    int[] inventory;

    Progress() {
    }

    static int[] copyInventory(int[] src) {
        if (src == null) {
            // A null source yields a fresh seven-slot inventory; otherwise a same-length copy, so
            // later changes leave the saved one untouched.
            return new int[7];
        }
        int[] copy = new int[src.length];
        System.arraycopy(src, 0, copy, 0, src.length);
        return copy;
    }
}
