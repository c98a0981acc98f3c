package prilatia.net.optixapp.adapters;

/** A row of the workspace picker: a workspace (RESOURCE) or a section header. The subtitle is not shown. */
public class WorkspaceOptionItem {

    /**
     * Only RESOURCE rows are workspaces; Header rows title a section.
     */
    public enum WorkspaceOptionItemType { RESOURCE, Header }

    private final String title;
    private final String imageUrl;
    private final WorkspaceOptionItemType itemType;
    private final int id;

    /**
     * subtitle is accepted for callers but not kept.
     */
    public WorkspaceOptionItem(String title, String subtitle, String imageUrl, WorkspaceOptionItemType itemType, int id) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.itemType = itemType;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** No drawable of its own: the row loads imageUrl (with the placeholder). */
    public int getIconRes() {
        return -1;
    }

    public int getId() {
        return id;
    }

    public WorkspaceOptionItemType getItemType() {
        return itemType;
    }
}
