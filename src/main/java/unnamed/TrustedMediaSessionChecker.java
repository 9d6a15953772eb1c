/*
 * Answers media-session trust questions on API 28 and above by delegating to the platform
 * MediaSessionManager. The nested wrapper adapts a platform RemoteUserInfo to the support
 * library's RemoteUserInfoImpl interface, either by wrapping an existing one or by building one
 * from package name, pid and uid. isTrusted can only pass wrapped platform objects to the system,
 * so any other implementation is reported as untrusted.
 */
package unnamed;

import android.content.Context;
import android.media.session.MediaSessionManager;
import android.support.annotation.RequiresApi;
import android.support.v4.media.MediaSessionManager.RemoteUserInfoImpl;
import android.support.v4.util.ObjectsCompat;

/**
 * Checks whether it's trusted to allow MediaSession APIs.
 */
@RequiresApi(28)
public class TrustedMediaSessionChecker extends MediaSessionManagerImplBase {
    /**
     * MediaSessionManager
     */
    public MediaSessionManager mediaSessionManager;

    /**
     * Constructor
     */
    public TrustedMediaSessionChecker(Context context) {
        super(context);
        // The system service is looked up once here and reused by every isTrusted call.
        mediaSessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
    }

    /**
     * @param remoteUserInfo RemoteUserInfo instance
     */
    @Override
    public boolean isTrusted(RemoteUserInfoImpl remoteUserInfo) {
        if (remoteUserInfo instanceof RemoteUserInfoWrapper) {
            return mediaSessionManager.isTrustedForMediaControl(((RemoteUserInfoWrapper) remoteUserInfo).userInfo);
        } else {
            return false;
        }
    }

    /**
     * Wrapper class for RemoteUserInfo
     */
    public static final class RemoteUserInfoWrapper implements RemoteUserInfoImpl {
        /**
         * UserInfo
         */
        public final MediaSessionManager.RemoteUserInfo userInfo;

        /**
         * Constructor
         */
        public RemoteUserInfoWrapper(MediaSessionManager.RemoteUserInfo info) {
            userInfo = info;
        }

        /**
         * Constructor
         */
        public RemoteUserInfoWrapper(String packageName, int pid, int uid) {
            // Builds the platform object directly, so the getters below return these same three
            // values.
            userInfo = new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
        }

        @Override
        public String getPackageName() {
            return userInfo.getPackageName();
        }

        @Override
        public int getUid() {
            return userInfo.getUid();
        }

        @Override
        public int getPid() {
            return userInfo.getPid();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof RemoteUserInfoWrapper)) {
                return false;
            }
            RemoteUserInfoWrapper that = (RemoteUserInfoWrapper) obj;
            // Equality and hashCode both depend only on the wrapped RemoteUserInfo. Two wrappers
            // made from equal platform objects are therefore equal and hash alike, as map keys
            // need.
            return userInfo.equals(that.userInfo);
        }

        /**
         * Call ObjectsCompat.hash(object).
         *
         * @return the hash code for the object, or zero if the object is null.
         */
        @Override
        public int hashCode() {
            return ObjectsCompat.hash(userInfo);
        }
    }
}
