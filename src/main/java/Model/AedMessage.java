/*
 * Holds one AED record from a cloud search result: its location text, floor, building ID and AED
 * ID, each read and replaced through getters and setters.
 */
package Model;

public class AedMessage {
    private String floor;
    private String location;
    private String buildingID;
    private String aedId;

    /**
     * The floor argument replaces the "N/A" default set just before it, so passing null leaves
     * floor null.
     */
    public AedMessage(String location, String floor, String buildingID, String aedId) {
        this.floor = "N/A";
        this.location = location;
        this.floor = floor;
        this.buildingID = buildingID;
        this.aedId = aedId;
    }

    /**
     * Only floor gets a default; the other three fields stay null until set.
     */
    public AedMessage() {
        this.floor = "N/A";
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public String getAedId() {
        return aedId;
    }

    public void setAedId(String aedId) {
        this.aedId = aedId;
    }
}
