/* Stand-in for the Melsadex in-read video ad SDK (engine internals the bundled SDK sources use), which no registry serves. */
package tv.melsadex.sdk.android.engine.web.model;

/** A component of an ad layout as the ad script describes it. */
public class JsonComponent {

    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /** In dp. */
        public int getWidth() { return width; }

        /** In dp. */
        public int getHeight() { return height; }
    }

    private final String id;
    private boolean visible;
    private boolean defaultVisible;
    private boolean active;
    private boolean defaultActive;
    private Size size;

    public JsonComponent(String id, boolean visible, boolean defaultVisible, boolean active, boolean defaultActive, Size size) {
        this.id = id;
        this.visible = visible;
        this.defaultVisible = defaultVisible;
        this.active = active;
        this.defaultActive = defaultActive;
        this.size = size;
    }

    public String getId() { return id; }

    public boolean isVisible() { return visible; }

    public boolean isDefaultVisible() { return defaultVisible; }

    public boolean isActive() { return active; }

    public boolean isDefaultActive() { return defaultActive; }

    public Size getSize() { return size; }
}
