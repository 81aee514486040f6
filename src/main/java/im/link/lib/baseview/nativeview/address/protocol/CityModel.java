/*
 * One city of the address data with its districts; the district list is handed out itself, not a
 * copy, so the parser fills it through getDistrictList.
 */
package im.link.lib.baseview.nativeview.address.protocol;

import java.util.ArrayList;
import java.util.List;

public class CityModel {
    private final String name;
    private final String id;
    private final List<DistrictModel> districtList = new ArrayList<>();

    public CityModel(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }
}
