/*
 * Iterates the lines of a BufferedReader, optionally wrapped in commons-net's
 * DotTerminatedMessageReader, by reading one line ahead so hasNext can answer without I/O. The
 * reader is closed as soon as end of stream is reached or a read fails. A failure is kept and
 * rethrown as NoSuchElementException by later hasNext and next calls. iterator returns this
 * object, so the lines can be traversed only once.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.apache.commons.net.io.DotTerminatedMessageReader;
import org.apache.commons.net.io.Util;

public class LineReaderIterator implements Iterable<String>, Iterator {
    public String currentLine;
    public Exception pendingException;
    public final BufferedReader reader;

    public LineReaderIterator(BufferedReader reader) throws IOException {
        this(reader, true);
    }

    public LineReaderIterator(BufferedReader reader, boolean unstuffDots) throws IOException {
        if (unstuffDots) {
            reader = new DotTerminatedMessageReader(reader);
        }
        this.reader = reader;
        // The first line is read eagerly, so an I/O error surfaces from the constructor, and an
        // empty stream closes the reader immediately.
        this.currentLine = this.reader.readLine();
        if (this.currentLine == null) {
            Util.closeQuietly(this.reader);
        }
    }

    public String readLine() {
        if (this.pendingException != null) {
            throw new NoSuchElementException(this.pendingException.toString());
        }
        String line = this.currentLine;
        if (line == null) {
            throw new NoSuchElementException();
        }
        try {
            this.currentLine = this.reader.readLine();
            if (this.currentLine == null) {
                Util.closeQuietly(this.reader);
            }
        } catch (IOException e) {
            // The line already fetched is still returned by this call; only the following call
            // fails.
            this.pendingException = e;
            Util.closeQuietly(this.reader);
        }
        return line;
    }

    @Override
    public boolean hasNext() {
        if (this.pendingException == null) {
            return this.currentLine != null;
        } else {
            throw new NoSuchElementException(this.pendingException.toString());
        }
    }

    @Override
    public Object next() {
        return readLine();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator<String> iterator() {
        return this;
    }
}
