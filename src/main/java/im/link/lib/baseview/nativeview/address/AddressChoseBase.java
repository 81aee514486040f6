/*
 * Loads the bundled province, city and district list from an asset, either as XML through a SAX
 * handler or as JSON, and flattens it into arrays and maps that subclasses use to fill linked
 * pickers. Province names and ids sit in two arrays at the same index. City names and ids are
 * stored per province id, and district names and ids per city id, each pair in the same order.
 * Both loaders also make the first province, its first city and that city's first district the
 * current selection, so a subclass must call a loader before reading any of these fields.
 */
package im.link.lib.baseview.nativeview.address;

import android.content.res.AssetManager;

import im.link.lib.base.BaseActivity;
import im.link.lib.baseview.nativeview.address.protocol.CityModel;
import im.link.lib.baseview.nativeview.address.protocol.DistrictModel;
import im.link.lib.baseview.nativeview.address.protocol.ProvinceModel;
import im.link.lib.baseview.nativeview.address.util.XmlParserHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the shared address tables and the current-selection fields; a subclass supplies the views
 * and calls one of the loaders from its own setup.
 */
public class AddressChoseBase extends BaseActivity {
    /**
     * 所有省
     */
    protected String[] mProvinceDatas;

    /**
     * 所有省的Id
     */
    protected String[] mProvinceId;
    /**
     * key - 省 value - 市
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * City ids per province id, in the same order as the names in mCitisDatasMap, so index j in
     * both arrays is the same city.
     */
    protected Map<String, String[]> mCitisIdMap = new HashMap<String, String[]>();
    /**
     * key - 市 values - 区
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    /**
     * District ids per city id, kept index for index with the names in mDistrictDatasMap.
     */
    protected Map<String, String[]> mDistrictIdsMap = new HashMap<String, String[]>();

    /**
     * key - 区 values - 邮编
     */
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
    /**
     * 当前省的名称
     */
    protected String mCurrentProviceName;
    /**
     * 当前省的名称Id
     */
    protected String mCurrentProviceId;
    /**
     * 当前市的名称Id
     */
    protected String mCurrentCityId;

    /**
     * 当前区的名称
     */
    protected String mCurrentDistrictName = "";
    /**
     * 当前Id
     */
    protected String mCurrentDistrictId = "";

    /**
     * 当前市的名称
     */
    protected String mCurrentCityName;
    /**
     * 当前区的邮政编码
     */
    protected String mCurrentZipCode = "";

    /**
     * Number of provinces loaded; it stays 0 if loading fails before the arrays are built, so
     * loops bounded by it then do nothing.
     */
    protected int ProvinceDatasSize = 0;

    /**
     * 解析省市区的XML数据
     */

    protected void initProvinceDatas() {
        // Reads province_data.xml from the app assets; the SAX handler builds the province, city
        // and district model tree that the rest of the method flattens.
        AssetManager asset = getAssets();
        try {
            InputStream input = asset.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            List<ProvinceModel> provinceList = handler.getDataList();

            // 初始化默认选中的省、市、区
            if (provinceList != null && !provinceList.isEmpty()) {
                mCurrentProviceName = provinceList.get(0).getName();
                mCurrentProviceId = provinceList.get(0).getId();
                List<CityModel> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    mCurrentCityName = cityList.get(0).getName();
                    mCurrentCityId = cityList.get(0).getId();
                    List<DistrictModel> districtList = cityList.get(0).getDistrictList();
                    mCurrentDistrictName = districtList.get(0).getName();
                    mCurrentDistrictId = districtList.get(0).getId();
                    mCurrentZipCode = districtList.get(0).getZipcode();
                }
            }

            // Both arrays are sized from the province count so that index i in mProvinceDatas and
            // mProvinceId always names the same province, and ProvinceDatasSize mirrors that
            // length.
            mProvinceDatas = new String[provinceList.size()];
            mProvinceId = new String[provinceList.size()];
            ProvinceDatasSize = provinceList.size();
            for (int i = 0; i < provinceList.size(); i++) {
                // 遍历所有省的数据
                mProvinceDatas[i] = provinceList.get(i).getName();
                mProvinceId[i] = provinceList.get(i).getId();
                // Each province gets fresh name and id arrays sized by its city count, so a
                // province with no cities still gets map entries holding two empty arrays.
                List<CityModel> cityList = provinceList.get(i).getCityList();
                String[] cityNames = new String[cityList.size()];
                String[] cityIds = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    // 遍历省下面的所有市的数据
                    cityNames[j] = cityList.get(j).getName();
                    cityIds[j] = cityList.get(j).getId();
                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();
                    String[] distrinctNameArray = new String[districtList.size()];
                    String[] distrinctArray = new String[districtList.size()];
                    DistrictModel[] districtArray = new DistrictModel[districtList.size()];
                    // Zip codes are keyed by district id here, so a later district with the same
                    // id replaces the earlier zip code.
                    for (int k = 0; k < districtList.size(); k++) {
                        // 遍历市下面所有区/县的数据
                        DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getId(), districtList.get(k).getZipcode());
                        // 区/县对于的邮编，保存到mZipcodeDatasMap
                        mZipcodeDatasMap.put(districtList.get(k).getId(), districtList.get(k).getZipcode());
                        districtArray[k] = districtModel;
                        distrinctNameArray[k] = districtModel.getName();
                        distrinctArray[k] = districtModel.getId();
                    }
                    // 市-区/县的数据，保存到mDistrictDatasMap
                    mDistrictDatasMap.put(cityIds[j], distrinctNameArray);
                    mDistrictIdsMap.put(cityIds[j], distrinctArray);
                }
                // 省-市的数据，保存到mCitisDatasMap
                mCitisDatasMap.put(provinceList.get(i).getId(), cityNames);
                mCitisIdMap.put(provinceList.get(i).getId(), cityIds);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flattening as initProvinceDatas, but from a JSON asset whose root object holds a data
     * array of provinces, each with a listCityDTOS array whose cities each hold a listDistrictDTOS
     * array.
     */
    protected void initProvinceJson(String jsonFileName) {
        AssetManager asset = getAssets();
        try {

            // 读取本地json文件
            InputStream input = asset.open(jsonFileName);
            // The whole asset is read into one string for JSONObject; line breaks are dropped as
            // the lines are appended.
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            StringBuffer buffer = new StringBuffer();
            String str;
            while ((str = reader.readLine()) != null) {
                buffer.append(str);
            }
            reader.close();

            // json解析
            JSONObject rootObj = new JSONObject(buffer.toString());
            //获取省的数据
            JSONArray provinceArray = rootObj.getJSONArray("data");

            // 初始化默认选中的省、市、区
            if (provinceArray != null && provinceArray.length() > 0) {
                JSONObject province_data = provinceArray.getJSONObject(0);
                mCurrentProviceName = province_data.getString("provinceName");
                mCurrentProviceId = province_data.getString("provinceId");
                JSONArray cityArray = province_data.getJSONArray("listCityDTOS");
                if (cityArray != null && cityArray.length() > 0) {
                    JSONObject city_data = cityArray.getJSONObject(0);
                    mCurrentCityName = city_data.getString("cityName");
                    mCurrentCityId = city_data.getString("cityId");
                    JSONArray districtArray = city_data.getJSONArray("listDistrictDTOS");
                    // Unlike the XML loader, an empty district list is allowed here: the default
                    // district name and id fall back to empty strings.
                    mCurrentDistrictName = districtArray.length() > 0 ? districtArray.getJSONObject(0).getString("districtName") : "";
                    mCurrentDistrictId = districtArray.length() > 0 ? districtArray.getJSONObject(0).getString("districtId") : "";
                    mCurrentZipCode = districtArray.length() > 0 ? districtArray.getJSONObject(0).getString("districtId") : "";
                }
            }

            // Example: a data array of 34 provinces gives 34-slot name and id arrays and a
            // ProvinceDatasSize of 34.
            mProvinceDatas = new String[provinceArray.length()];
            mProvinceId = new String[provinceArray.length()];
            ProvinceDatasSize = provinceArray.length();
            for (int i = 0; i < provinceArray.length(); i++) {
                //获取省的对象
                JSONObject province_data = provinceArray.getJSONObject(i);
                // 遍历所有省的数据
                mProvinceDatas[i] = province_data.getString("provinceName");
                mProvinceId[i] = province_data.getString("provinceId");

                JSONArray cityArray = province_data.getJSONArray("listCityDTOS");
                String[] cityNames = new String[cityArray.length()];
                String[] cityIds = new String[cityArray.length()];

                for (int j = 0; j < cityArray.length(); j++) {
                    // 遍历省下面的所有市的数据
                    JSONObject city_data = cityArray.getJSONObject(j);
                    cityNames[j] = city_data.getString("cityName");
                    cityIds[j] = city_data.getString("cityId");
                    JSONArray districtArray = city_data.getJSONArray("listDistrictDTOS");
                    String[] distrinctNameArray = new String[districtArray.length()];
                    String[] distrinctArray = new String[districtArray.length()];
                    DistrictModel[] districtArrayModule = new DistrictModel[districtArray.length()];
                    for (int k = 0; k < districtArray.length(); k++) {
                        // 遍历市下面所有区/县的数据
                        JSONObject district_data = districtArray.getJSONObject(k);
                        DistrictModel districtModel = new DistrictModel(district_data.getString("districtName"),district_data.getString("districtId"),district_data.getString("districtId"));
                        // 区/县对于的邮编，保存到mZipcodeDatasMap
                        mZipcodeDatasMap.put(district_data.getString("districtName"), district_data.getString("districtId"));
                        districtArrayModule[k] = districtModel;
                        distrinctNameArray[k] = districtModel.getName();
                        distrinctArray[k] = districtModel.getId();
                    }
                    // 市-区/县的数据，保存到mDistrictDatasMap
                    mDistrictDatasMap.put(cityIds[j], distrinctNameArray);
                    mDistrictIdsMap.put(cityIds[j], distrinctArray);
                }
                // 省-市的数据，保存到mCitisDatasMap
                mCitisDatasMap.put( province_data.getString("provinceId"), cityNames);
                mCitisIdMap.put( province_data.getString("provinceId"), cityIds);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
