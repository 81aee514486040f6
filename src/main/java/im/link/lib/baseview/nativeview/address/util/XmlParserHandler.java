/*
 * Builds the province, city and district tree as a SAX parser reports opening tags. The handler
 * remembers the latest province and city, so each nested element joins its parent, and getDataList
 * gives the result.
 */
package im.link.lib.baseview.nativeview.address.util;

import im.link.lib.baseview.nativeview.address.protocol.CityModel;
import im.link.lib.baseview.nativeview.address.protocol.DistrictModel;
import im.link.lib.baseview.nativeview.address.protocol.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads province_data.xml: province elements holding city elements holding district elements,
 * each with the attributes name and id, districts also zipcode.
 */
public class XmlParserHandler extends DefaultHandler {
    private final List<ProvinceModel> provinceList = new ArrayList<>();
    private ProvinceModel province;
    private CityModel city;

    /**
     * Filled during parsing, so it is complete only once the parse ends.
     */
    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = attributes.getValue("name");
        String id = attributes.getValue("id");
        // Matched on qName, and other elements are ignored. A city joins the latest province and a
        // district the latest city, so parents must come first.
        if (qName.equals("province")) {
            province = new ProvinceModel(name, id);
            provinceList.add(province);
        } else if (qName.equals("city")) {
            city = new CityModel(name, id);
            province.getCityList().add(city);
        } else if (qName.equals("district")) {
            city.getDistrictList().add(new DistrictModel(name, id, attributes.getValue("zipcode")));
        }
    }
}
