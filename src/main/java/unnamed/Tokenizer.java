/*
 * Returns, one at a time, the substrings between delimiter characters of a single string; runs of
 * delimiters are skipped, so no token is ever empty. hasMoreTokens() stores where the next token
 * starts in peekPos, and nextToken() reuses that position unless nextTokenWithDelims() has since
 * set delimsChanged. maxDelim is recomputed each time delims is set.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class Tokenizer {
    // Splits a string into tokens separated by delimiter characters.
    // Supports delimiter changes mid-iteration via nextTokenWithDelims()
    // by flagging delimsChanged and invalidating any peeked position.

    private String str;

    private int length;

    private int pos = 0;

    private String delims;

    private boolean delimsChanged;

    private int peekPos = -1;

    private boolean returnDelims;

    private char maxDelim;

    public Tokenizer(String str)
    {
        // The default delimiters are space, tab, newline, carriage return and form feed.
        this(str, " \t\n\r\f", false);
    }

    public Tokenizer(String str, String delims)
    {
        this(str, delims, false);
    }

    private Tokenizer(String str, String delims, boolean returnDelims)
    {
        this.delimsChanged = false;
        this.str = str;
        this.length = str.length();
        this.delims = delims;
        this.returnDelims = false;
        this.updateMaxDelim();
    }

    /**
     * Counts without moving pos. For example, "a,,b" with delimiters "," gives 2, because the gap
     * between the commas is skipped.
     */
    public final int countTokens()
    {
        int count = 0;
        int p = pos;
        int start;
        for (; p < length && (start = skipDelims(p)) < length; count++)
            p = findTokenEnd(start);

        return count;
    }

    public final boolean hasMoreTokens()
    {
        peekPos = skipDelims(pos);
        if (peekPos < length)
            return true;

        return false;
    }

    public final String nextToken()
    {
        // Past the end of the string this throws NoSuchElementException.
        pos = peekPos >= 0 && !delimsChanged ? peekPos : skipDelims(pos);
        delimsChanged = false;
        peekPos = -1;
        if (pos >= length)
            throw new NoSuchElementException();
        int start = pos;
        pos = findTokenEnd(pos);
        return str.substring(start, pos);
    }

    public final String nextTokenWithDelims(String delims)
    {
        this.delims = delims;
        delimsChanged = true;
        updateMaxDelim();
        return nextToken();
    }

    private int findTokenEnd(int start)
    {
        int end;
        for (end = start; end < length; end++)
        {
            char c = str.charAt(end);
            // The maxDelim comparison runs first, so a character above every delimiter skips the
            // indexOf search.
            if (c <= maxDelim && delims.indexOf(c) >= 0)
                break;
        }

        if (returnDelims && start == end)
        {
            char c2 = str.charAt(end);
            if (c2 <= maxDelim && delims.indexOf(c2) >= 0)
                end++;
        }
        return end;
    }

    private void updateMaxDelim()
    {
        if (delims == null)
        {
            maxDelim = '\0';
            return;
        }
        char max = '\0';
        for (int i = 0; i < delims.length(); i++)
        {
            char c = delims.charAt(i);
            if (max < c)
                max = c;
        }

        maxDelim = max;
    }

    private int skipDelims(int start)
    {
        // A null delimiter set is accepted when it is set and only fails here, at the next scan.
        if (delims == null)
            throw new NullPointerException();
        int idx = start;
        for (; !returnDelims && idx < length; idx++)
        {
            char c = str.charAt(idx);
            if (c > maxDelim || delims.indexOf(c) < 0)
                break;
        }

        return idx;
    }

}
