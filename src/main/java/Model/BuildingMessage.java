package Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder for one building. The fragment fills one when a page's details are opened and adds
 * every AED of that building to its list.
 */
public class BuildingMessage {
    private String latitude;
    private String longitude;
    private String buildingName;
    private String address;
    private String telephone;
    private String buildingID;
    private List<AedMessage> aedList = new ArrayList<>();

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public List<AedMessage> getAedList() {
        return aedList;
    }
}
