package unnamed;

public final class LineBoundaryFinder extends TextSegmentIterator {
    public static LineBoundaryFinder instance;

    @Override
    public final int[] findNextParagraphRange(int offset) {
        final int textLength = getText().length();
        // Empty text, or an offset at or past the end, has no next range.
        if (textLength <= 0 || offset >= textLength) {
            return null;
        }

        if (offset < 0) {
            offset = 0;
        }

        // Leading newlines are skipped so the range starts at paragraph text.
        while (offset < textLength && getText().charAt(offset) == '\n') {
            if (getText().charAt(offset) == '\n' || (offset != 0 && getText().charAt(offset - 1) != '\n')) {
                offset++;
            } else {
                break;
            }
        }

        if (offset < textLength) {
            final int startOffset = offset;
            while (offset + 1 < textLength && !isLineStart(offset + 1)) {
                offset++;
            }
            // End is exclusive. In "ab\ncd", offset 2 skips the newline and returns (3, 5).
            return getRange(startOffset, offset + 1);
        }

        return null;
    }

    /**
     * Given an offset, establish the paragraph containing that offset and return
     * the offset span of the previous paragraph block in the text.
     *
     * @param offset - an offset within the text.
     * @return an array containing the start and end offsets of the span, or null if there is none.
     */
    @Override
    public final int[] findPreviousParagraphRange(int offset) {
        final int textLength = getText().length();
        // An offset of 0 or less has nothing before it. A larger offset is clamped to the text
        // length.
        if (textLength <= 0 || offset <= 0) {
            return null;
        }
        if (offset > textLength) {
            offset = textLength;
        }
        while (offset > 0 && getText().charAt(offset - 1) == '\n') {
            if (isLineStart(offset)) break;
            offset--;
        }
        if (offset > 0) {
            final int endOffset = offset;
            offset--;
            while ((offset > 0) && (getText().charAt(offset) == '\n' || (offset != 0 && getText().charAt(offset - 1) != '\n'))) {
                offset--;
            }
            // In "ab\ncd", offset 5 returns (3, 5). The backward scan stops at index 0 for the
            // first paragraph.
            return getRange(offset, endOffset);
        }
        return null;
    }

    /**
     * Check if the offset ends a paragraph: the previous character is not a newline
     * and the offset is either at the end of the text or at a newline.
     *
     * @param offset The offset to check.
     * @return True if a paragraph ends at the offset, false otherwise.
     */
    public final boolean isLineStart(int offset) {
        // In "ab\ncd" this is true at 2 and 5 and false everywhere else.
        return offset > 0 && getText().charAt(offset - 1) != '\n'
                && (offset == getText().length() || getText().charAt(offset) == '\n');
    }
}
