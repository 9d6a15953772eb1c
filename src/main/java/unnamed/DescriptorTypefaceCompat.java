/*
 * Builds a Typeface from a font-provider result on API 21 and later. createFromFontInfo picks one
 * font for the requested style, opens its content URI read-only and asks getFileFromDescriptor for
 * a real path. A readable regular file is loaded directly; otherwise the bytes are streamed
 * through the base class.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.annotation.RestrictTo;
import android.support.v4.provider.FontsContractCompat;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
@RequiresApi(21)
public class DescriptorTypefaceCompat extends TypefaceCompatBase {
    @Override
    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, @NonNull FontsContractCompat.FontInfo[] fonts, int style) {
        // An empty font array gives nothing to choose from, so null is returned before any I/O.
        if (fonts.length < 1) {
            return null;
        }
        FontsContractCompat.FontInfo bestFont = this.findBestInfo(fonts, style);
        ContentResolver resolver = context.getContentResolver();

        // try-with-resources closes the descriptor on every path, and the cancellation signal lets
        // the open be abandoned.
        try (ParcelFileDescriptor descriptor = resolver.openFileDescriptor(bestFont.getUri(), "r", cancellationSignal)) {
            File file = this.getFileFromDescriptor(descriptor);
            if (file != null && file.canRead()) {
                return Typeface.createFromFile(file);
            }
            // Fall back to reading the font through the descriptor itself
            try (FileInputStream stream = new FileInputStream(descriptor.getFileDescriptor())) {
                return super.createFromInputStream(context, stream);
            }
        } catch (IOException e) {
            // A failed open or read yields null instead of an exception.
            return null;
        }
    }

    // Resolves the regular file behind the descriptor through /proc, or null if there is none
    public final File getFileFromDescriptor(ParcelFileDescriptor descriptor) {
        try {
            // The link names the file the descriptor refers to; for example, fd 42 resolves
            // through /proc/self/fd/42.
            String path = Os.readlink("/proc/self/fd/" + descriptor.getFd());
            // Pipes, sockets and other non-regular targets fall through to null, so the caller
            // streams instead.
            if (OsConstants.S_ISREG(Os.stat(path).st_mode)) {
                return new File(path);
            }
        } catch (ErrnoException e) {
        }

        return null;
    }
}
