/*
 * Stand-in for a device's MMAPI (JSR-135) audio Player, which MicroEmulator 2.0.4
 * lacks. It plays nothing audible. realize() opens the locator through the MIDP
 * Connector (FileConnection for file://, HTTP for http://) and takes the
 * duration from the media: a WAV header (data size / byte rate) or, for MP3,
 * the first MPEG audio frame header after any ID3v2 tag (audio bytes * 8 /
 * bitrate). It keeps the player states, a media time that runs with the clock
 * while started, and posts STARTED, STOPPED, END_OF_MEDIA, VOLUME_CHANGED and
 * CLOSED to its listeners from its own thread, as a device does.
 */
package stubs.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SilentPlayer implements Player {

    // Bitrates in kbit/s by bitrate index 1..14.
    private static final int[] MPEG1_L1 = {32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448};
    private static final int[] MPEG1_L2 = {32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384};
    private static final int[] MPEG1_L3 = {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_L1 = {32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256};
    private static final int[] MPEG2_L23 = {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    private final String locator;
    private int state = UNREALIZED;
    private String contentType;
    private long duration = TIME_UNKNOWN;
    // Media time in microseconds, as of startedAt (milliseconds) while started.
    private long mediaTime;
    private long startedAt;
    private int loopCount = 1;
    private int loopsLeft = 1;
    private final Vector listeners = new Vector();
    private final Vector events = new Vector();
    private Thread worker;
    private final Volume volume = new Volume();

    public SilentPlayer(String locator) {
        this.locator = locator;
    }

    /**
     * Unlike a device Player, nothing here is decoded: realize() reads only the headers it needs
     * for a duration, plus the rest of the stream to count its bytes when the connection reports
     * no length. It accepts only a RIFF/WAVE stream, or an MPEG audio frame header found within
     * 4096 bytes of the start or of the end of an ID3v2 tag.
     */
    public synchronized void realize() throws MediaException {
        checkNotClosed();
        if (state != UNREALIZED) {
            return;
        }
        readMedia();
        state = REALIZED;
    }

    /**
     * Unlike a device Player, prefetch here acquires no audio device or buffers; it only moves
     * REALIZED to PREFETCHED, so the media reading in realize() is the only way it can fail.
     */
    public synchronized void prefetch() throws MediaException {
        checkNotClosed();
        if (state == UNREALIZED) {
            realize();
        }
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public synchronized void start() throws MediaException {
        checkNotClosed();
        if (state == STARTED) {
            return;
        }
        prefetch();
        if (mediaTime >= duration) {
            mediaTime = 0;
        }
        startedAt = System.currentTimeMillis();
        state = STARTED;
        post(PlayerListener.STARTED, new Long(mediaTime));
    }

    public synchronized void stop() throws MediaException {
        checkNotClosed();
        if (state != STARTED) {
            return;
        }
        mediaTime = position();
        state = PREFETCHED;
        post(PlayerListener.STOPPED, new Long(mediaTime));
    }

    public synchronized void deallocate() {
        checkNotClosed();
        if (state == STARTED) {
            try {
                stop();
            } catch (MediaException e) {
                // stop() of an open player does not fail
            }
        }
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public synchronized void close() {
        if (state == CLOSED) {
            return;
        }
        if (state == STARTED) {
            mediaTime = position();
        }
        state = CLOSED;
        post(PlayerListener.CLOSED, null);
    }

    public synchronized long setMediaTime(long now) throws MediaException {
        checkNotClosed();
        if (state == UNREALIZED) {
            throw new IllegalStateException("Player is unrealized");
        }
        if (now < 0) {
            now = 0;
        }
        if (now > duration) {
            now = duration;
        }
        mediaTime = now;
        startedAt = System.currentTimeMillis();
        notifyAll();
        return now;
    }

    public synchronized long getMediaTime() {
        checkNotClosed();
        return position();
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized long getDuration() {
        checkNotClosed();
        return duration;
    }

    public synchronized String getContentType() {
        checkNotClosed();
        if (state == UNREALIZED) {
            throw new IllegalStateException("Player is unrealized");
        }
        return contentType;
    }

    public synchronized void setLoopCount(int count) {
        checkNotClosed();
        if (state == STARTED) {
            throw new IllegalStateException("Player is started");
        }
        if (count == 0) {
            throw new IllegalArgumentException("loop count 0");
        }
        loopCount = count;
        loopsLeft = count;
    }

    public synchronized void addPlayerListener(PlayerListener listener) {
        checkNotClosed();
        if (listener != null && !listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public synchronized void removePlayerListener(PlayerListener listener) {
        checkNotClosed();
        listeners.removeElement(listener);
    }

    public synchronized Control[] getControls() {
        checkControls();
        return new Control[] {volume};
    }

    public synchronized Control getControl(String type) {
        if (type == null) {
            throw new IllegalArgumentException("control type is null");
        }
        checkControls();
        if (type.equals("VolumeControl") || type.equals("javax.microedition.media.control.VolumeControl")) {
            return volume;
        }
        return null;
    }

    private void checkNotClosed() {
        if (state == CLOSED) {
            throw new IllegalStateException("Player is closed");
        }
    }

    private void checkControls() {
        checkNotClosed();
        if (state == UNREALIZED) {
            throw new IllegalStateException("Player is unrealized");
        }
    }

    private long position() {
        if (state != STARTED) {
            return mediaTime;
        }
        long t = mediaTime + (System.currentTimeMillis() - startedAt) * 1000L;
        return t < duration ? t : duration;
    }

    // Events go out in order from the worker thread, which also ends the media.
    private void post(String event, Object data) {
        events.addElement(new Object[] {event, data});
        wake();
    }

    private void wake() {
        if (worker == null) {
            worker = new Thread(new Runnable() {
                public void run() {
                    dispatch();
                }
            }, "SilentPlayer");
            worker.setDaemon(true);
            worker.start();
        } else {
            notifyAll();
        }
    }

    private void dispatch() {
        while (true) {
            Object[] event;
            Vector targets;
            synchronized (this) {
                try {
                    while (events.isEmpty()) {
                        if (state != STARTED) {
                            worker = null;
                            return;
                        }
                        long left = duration - position();
                        if (left <= 0) {
                            endOfMedia();
                        } else {
                            wait((left + 999) / 1000);
                        }
                    }
                } catch (InterruptedException e) {
                    worker = null;
                    return;
                }
                event = (Object[]) events.elementAt(0);
                events.removeElementAt(0);
                targets = (Vector) listeners.clone();
            }
            for (int i = 0; i < targets.size(); i++) {
                try {
                    ((PlayerListener) targets.elementAt(i)).playerUpdate(this, (String) event[0], event[1]);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void endOfMedia() {
        if (loopCount == -1 || loopsLeft > 1) {
            if (loopsLeft > 1) {
                loopsLeft--;
            }
            post(PlayerListener.END_OF_MEDIA, new Long(duration));
            mediaTime = 0;
            startedAt = System.currentTimeMillis();
            return;
        }
        loopsLeft = loopCount;
        mediaTime = duration;
        state = PREFETCHED;
        post(PlayerListener.END_OF_MEDIA, new Long(duration));
    }

    // ---- reading the media ----

    private void readMedia() throws MediaException {
        Connection connection = null;
        Source in = null;
        try {
            connection = Connector.open(locator, Connector.READ);
            if (connection instanceof HttpConnection) {
                int code = ((HttpConnection) connection).getResponseCode();
                if (code != HttpConnection.HTTP_OK) {
                    throw new MediaException("HTTP " + code + " for " + locator);
                }
            }
            long length = -1;
            if (connection instanceof ContentConnection) {
                length = ((ContentConnection) connection).getLength();
            }
            in = new Source(((InputConnection) connection).openInputStream());
            int h = in.readInt();
            if (h == 0x52494646) { // "RIFF"
                contentType = "audio/x-wav";
                duration = wavDuration(in, length);
            } else {
                contentType = "audio/mpeg";
                duration = mp3Duration(in, h, length);
            }
        } catch (IOException e) {
            throw new MediaException("Cannot read " + locator + ": " + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.in.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
                // nothing left to release
            }
        }
    }

    private static long wavDuration(Source in, long length) throws IOException, MediaException {
        in.readInt(); // RIFF size
        if (in.readInt() != 0x57415645) { // "WAVE"
            throw new MediaException("Not a WAVE file");
        }
        long byteRate = 0;
        while (true) {
            int id = in.readInt();
            long size = in.readLittle(4);
            if (id == 0x666d7420) { // "fmt "
                in.readLittle(2); // format
                in.readLittle(2); // channels
                in.readLittle(4); // sample rate
                byteRate = in.readLittle(4);
                in.skip(size - 12 + (size & 1));
            } else if (id == 0x64617461) { // "data"
                if (byteRate <= 0) {
                    throw new MediaException("WAV data before a usable fmt chunk");
                }
                long available = length >= 0 ? length - in.pos : in.skipToEnd();
                if (size > available) {
                    size = available;
                }
                return size * 1000000L / byteRate;
            } else {
                in.skip(size + (size & 1));
            }
        }
    }

    private static long mp3Duration(Source in, int h, long length) throws IOException, MediaException {
        if ((h >>> 8) == 0x494433) { // "ID3"; the low byte is the tag's major version
            in.read(); // revision
            int flags = in.read();
            long size = (in.read() << 21) | (in.read() << 14) | (in.read() << 7) | in.read(); // syncsafe
            if ((flags & 0x10) != 0) {
                size += 10; // footer
            }
            in.skip(size);
            h = in.readInt();
        }
        long limit = in.pos + 4096;
        while (!isFrameHeader(h)) {
            if (in.pos >= limit) {
                throw new MediaException("Neither WAV nor MPEG audio");
            }
            h = (h << 8) | in.read();
        }
        long frameStart = in.pos - 4;
        int version = (h >>> 19) & 3; // 3 = MPEG 1, 2 = MPEG 2, 0 = MPEG 2.5
        int layer = (h >>> 17) & 3;   // 3 = layer I, 2 = layer II, 1 = layer III
        int[] table;
        if (version == 3) {
            table = layer == 3 ? MPEG1_L1 : layer == 2 ? MPEG1_L2 : MPEG1_L3;
        } else {
            table = layer == 3 ? MPEG2_L1 : MPEG2_L23;
        }
        int kbps = table[((h >>> 12) & 15) - 1];
        if (length < 0) {
            length = in.pos + in.skipToEnd();
        }
        return (length - frameStart) * 8000L / kbps;
    }

    // Frame sync, and no reserved version, layer, bitrate or sample-rate index.
    private static boolean isFrameHeader(int h) {
        return (h >>> 21) == 0x7ff
            && ((h >>> 19) & 3) != 1
            && ((h >>> 17) & 3) != 0
            && ((h >>> 12) & 15) != 0 && ((h >>> 12) & 15) != 15
            && ((h >>> 10) & 3) != 3;
    }

    // Reads the stream while counting its position.
    private static final class Source {
        final InputStream in;
        long pos;

        Source(InputStream in) {
            this.in = in;
        }

        int read() throws IOException {
            int b = in.read();
            if (b < 0) {
                throw new IOException("unexpected end of media");
            }
            pos++;
            return b;
        }

        int readInt() throws IOException {
            return (read() << 24) | (read() << 16) | (read() << 8) | read();
        }

        long readLittle(int n) throws IOException {
            long v = 0;
            for (int i = 0; i < n; i++) {
                v |= (long) read() << (8 * i);
            }
            return v;
        }

        void skip(long n) throws IOException {
            while (n > 0) {
                long k = in.skip(n);
                if (k <= 0) {
                    read();
                    k = 1;
                } else {
                    pos += k;
                }
                n -= k;
            }
        }

        long skipToEnd() throws IOException {
            long count = 0;
            byte[] buf = new byte[4096];
            int k;
            while ((k = in.read(buf)) > 0) {
                count += k;
            }
            pos += count;
            return count;
        }
    }

    private final class Volume implements VolumeControl {
        private int level = 100;
        private boolean muted;

        /**
         * Unlike a device's VolumeControl, the level and mute flag change no output here, since
         * nothing is played; they are only stored, returned and announced through VOLUME_CHANGED.
         */
        public int setLevel(int newLevel) {
            synchronized (SilentPlayer.this) {
                if (newLevel < 0) {
                    newLevel = 0;
                }
                if (newLevel > 100) {
                    newLevel = 100;
                }
                if (newLevel != level) {
                    level = newLevel;
                    volumeChanged();
                }
                return level;
            }
        }

        public int getLevel() {
            synchronized (SilentPlayer.this) {
                return level;
            }
        }

        public void setMute(boolean mute) {
            synchronized (SilentPlayer.this) {
                if (mute != muted) {
                    muted = mute;
                    volumeChanged();
                }
            }
        }

        public boolean isMuted() {
            synchronized (SilentPlayer.this) {
                return muted;
            }
        }

        private void volumeChanged() {
            if (state != CLOSED) {
                post(PlayerListener.VOLUME_CHANGED, this);
            }
        }
    }
}
