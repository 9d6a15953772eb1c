/*
 * Accepts every IMAP chunk by always returning true from chunkReceived.
 */
package unnamed;

import org.apache.commons.net.imap.IMAP;

public final class AcceptAllChunkListener implements IMAP.IMAPChunkListener {
    @Override
    public boolean chunkReceived(IMAP imap) {
        return true;
    }
}
