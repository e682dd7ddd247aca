/*
 * Stand-in for the MMAPI (JSR-135) javax.microedition.media.Manager, whose
 * MicroEmulator 2.0.4 version returns null from createPlayer(String). This one
 * hands out a stubs.media.SilentPlayer: a player that reads the media through
 * the MIDP Connector, keeps the real player states, clock and events, and makes
 * no sound. Only the member the MIDlet calls is here.
 */
package javax.microedition.media;

import java.io.IOException;

import stubs.media.SilentPlayer;

public final class Manager {

    private Manager() {
    }

    /**
     * Accepts file:// and http:// locators. The media itself is read in
     * realize(), which throws MediaException when it can't be read as WAV or MP3.
     */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) {
            throw new IllegalArgumentException("locator is null");
        }
        if (!locator.startsWith("file://") && !locator.startsWith("http://")) {
            throw new MediaException("Cannot create a Player for: " + locator);
        }
        return new SilentPlayer(locator);
    }
}
