package unnamed;

import android.os.IInterface;
import android.os.Message;
import android.os.RemoteException;

/**
 * Binder interface for delivering a {@link Message}.
 */
public interface RemoteMessenger extends IInterface {
    /**
     * Sends the message across the binder; a failed remote call surfaces as RemoteException.
     */
    void send(Message msg) throws RemoteException;
}
