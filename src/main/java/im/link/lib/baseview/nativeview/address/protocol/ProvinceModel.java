/*
 * One province of the address data; getCityList hands out the list itself, so the parser adds each
 * city to it directly.
 */
package im.link.lib.baseview.nativeview.address.protocol;

import java.util.ArrayList;
import java.util.List;

public class ProvinceModel {
    private final String name;
    private final String id;
    private final List<CityModel> cityList = new ArrayList<>();

    public ProvinceModel(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }
}
