package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw sound resource on its own thread and releases the player when it ends.
 */
public class TonePlayback extends Thread {
    public final Context context;
    public final int rawId;

    public TonePlayback(Context context, int rawId) {
        this.context = context;
        this.rawId = rawId;
    }

    @Override
    public void run() {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, rawId);
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }
}
