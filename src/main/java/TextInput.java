/** A one-line text field typed on the keypad; the clear key deletes the last character. */
public final class TextInput {

    /**
     * Holds the typed characters. getText returns a new String of them, and clear empties the
     * buffer in place.
     */
    private final StringBuffer text = new StringBuffer();

    public final String getText() {
        return text.toString();
    }

    final void clear() {
        text.setLength(0);
    }

    /** Takes a typed character, or the clear key; says whether the key was one of those. */
    final boolean type(int keyCode) {
        // On an empty field the clear key skips this branch. If its code is below the space
        // character, the last branch still reports it as taken.
        if (keyCode == MainCanvas.KEY_CLEAR && text.length() > 0) {
            text.setLength(text.length() - 1);
        } else if (keyCode >= ' ') {
            text.append((char) keyCode);
        } else {
            return keyCode == MainCanvas.KEY_CLEAR;
        }
        return true;
    }

}
