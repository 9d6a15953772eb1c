package unnamed;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;

/**
 * An {@link FTPFileFilter} that rejects null.
 */
public final class NonNullFtpFileFilter implements FTPFileFilter {
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accept(FTPFile file) {
        // Only null entries are dropped; every non-null FTPFile passes.
        return file != null;
    }
}
