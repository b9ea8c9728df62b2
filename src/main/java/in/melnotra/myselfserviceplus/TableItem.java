/*
 * Mutable holder for one list row, filled through its setters. Its fields stay null, or 0 for the
 * icon, until set. MyListViewAdapter reads the heading, subheading and icon when it builds a row.
 */
package in.melnotra.myselfserviceplus;

/**
 * One row of a PageFragment list: heading, subheading, icon and the command that a tap runs.
 */
public class TableItem {

    private String heading;
    private String subHeading;
    /**
     * A drawable resource id, passed straight to ImageView.setImageResource when the row is drawn.
     */
    private int imageResourceId;
    private String command;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getSubHeading() {
        return subHeading;
    }

    public void setSubHeading(String subHeading) {
        this.subHeading = subHeading;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
