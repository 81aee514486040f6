/*
 * One district of the address data: its name, id and zipcode as read from the XML attributes,
 * fixed once built.
 */
package im.link.lib.baseview.nativeview.address.protocol;

public class DistrictModel {
    private final String name;
    private final String id;
    private final String zipcode;

    public DistrictModel(String name, String id, String zipcode) {
        this.name = name;
        this.id = id;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getZipcode() {
        return zipcode;
    }
}
