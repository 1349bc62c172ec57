/* Stand-in for the JW Player Android SDK 3.x (com.longtailvideo.jwplayer), which no registry serves: a view that keeps player state and tells its listeners, without decoding media. */
package com.longtailvideo.jwplayer.media.playlists;

public class PlaylistItem {
    private final String file;

    private PlaylistItem(String file) { this.file = file; }

    public String getFile() { return file; }

    public static class Builder {
        private String file;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public PlaylistItem build() { return new PlaylistItem(file); }
    }
}
