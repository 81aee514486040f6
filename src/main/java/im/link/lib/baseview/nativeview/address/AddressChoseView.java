/*
 * Shows three linked wheels for province, city and district, filled from the tables that
 * initProvinceDatas loads, and returns the chosen names and ids to its caller. onCreate binds the
 * views, registers listeners, loads the data and fills the province wheel, then preselects the
 * address passed in the Intent, or a built-in default, through upDataProvince, upDataCity and
 * upDataCoun. After that, turning the province wheel rebuilds the city wheel, turning the city
 * wheel rebuilds the district wheel, and turning the district wheel only updates the current
 * district fields. Confirm puts the current selection into a result Intent and finishes.
 */
package im.link.lib.baseview.nativeview.address;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import im.link.app.R;
import im.link.lib.baseview.nativeview.address.widget.OnWheelChangedListener;
import im.link.lib.baseview.nativeview.address.widget.WheelView;
import im.link.lib.baseview.nativeview.address.widget.adapters.ArrayWheelAdapter;

public class AddressChoseView extends AddressChoseBase implements View.OnClickListener, OnWheelChangedListener {
    /**
     * 省的WheelView控件
     */
    private WheelView mViewProvince;
    /**
     * 市的WheelView控件
     */
    private WheelView mViewCity;
    /**
     * 区的WheelView控件
     */
    private WheelView mViewDistrict;
    /**
     * 确定按钮
     */
    private Button mBtnConfirm;
    /**
     * 取消
     */
    private Button btn_cancel;

    /**
     * True only while setData runs; onChanged then ignores province and city wheel changes, so
     * moving wheels from code does not rerun updateCities or updateAreas and reset the lower
     * wheels to item 0.
     */
    private boolean isInit = false;
    private boolean isUpdataPro = false;
    private boolean isUpdataCity = false;
    private boolean isUpdataCoun = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_choseview);
        setUpViews();
        setUpListener();
        // setUpData must run before setData, because the preselection searches mProvinceDatas and
        // the maps that setUpData loads.
        setUpData();
        setData();
    }

    private void setData() {
        isInit = true;
        // Only the province extra is checked; a null city or count never equals a loaded name, so
        // the first city or district stays selected.
        if (getIntent().getStringExtra("province") != null) {
            upDataProvince(getIntent().getStringExtra("province"), getIntent().getStringExtra("city"), getIntent().getStringExtra("count"));
        } else {
            upDataProvince("广东省","广州市","天河区");
        }
        isInit = false;
    }

    /**
     * 设置省
     *
     * @param province
     * @param city
     * @param conuty
     */
    private void upDataProvince(String province, String city, String conuty) {
        // The loop has no break, so every province whose name equals the argument is selected in
        // turn; if none matches, the defaults set by setUpData remain.
        for (int i = 0; i < ProvinceDatasSize; i++) {
            if (mProvinceDatas[i].equals(province)) {
                isUpdataPro = true;
                mViewProvince.setCurrentItem(i);
                int pCurrent = mViewProvince.getCurrentItem();
                mCurrentProviceName = mProvinceDatas[pCurrent];
                mCurrentProviceId = mProvinceId[pCurrent];
                // A province id with no city entry gets a single blank item so the city wheel
                // still has something to show.
                String[] citys = mCitisDatasMap.get(mCurrentProviceId);
                if (citys == null) {
                    citys = new String[]{""};
                }
                mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, citys));
                mViewCity.setCurrentItem(0);
                // updateAreas runs before the city search so the city and district fields already
                // hold city 0 and its first district if the requested city is not found.
                updateAreas();
                upDataCity(city, conuty, citys);
            }
        }
    }

    /**
     * 设置市
     *
     * @param city
     * @param conuty
     * @param citys
     */
    private void upDataCity(String city, String conuty, String[] citys) {
        for (int j = 0; j < citys.length; j++) {
            // Cities are matched by name only within the current province's list.
            if (citys[j].equals(city)) {
                mViewCity.setCurrentItem(j);
                int mCurrent = mViewCity.getCurrentItem();
                mCurrentCityName = mCitisDatasMap.get(mCurrentProviceId) == null ? "" : mCitisDatasMap.get(mCurrentProviceId)[mCurrent];
                mCurrentCityId = mCitisIdMap.get(mCurrentProviceId) == null ? "" : mCitisIdMap.get(mCurrentProviceId)[mCurrent];
                String[] districts = mDistrictDatasMap.get(mCurrentCityId);
                if (districts == null) {
                    districts = new String[]{""};
                }
                // A missing map entry was replaced by one blank item and stays visible; only a
                // city whose district list is empty hides the district wheel.
                if (districts.length == 0) {
                    mViewDistrict.setVisibility(View.GONE);
                } else {
                    mViewDistrict.setVisibility(View.VISIBLE);
                }
                mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, districts));
                // If no district name matches below, the wheel shows item 0 and it is the stored
                // district.
                mViewDistrict.setCurrentItem(0);
                upDataCoun(conuty, districts);
            }
        }
    }

    /**
     * 设置县
     */
    private void upDataCoun(String coun, String[] districts) {
        // The first district is stored first and replaced only on a name match. Example: districts
        // [A, B, C] with coun B select index 1 and take the id at index 1 of mDistrictIdsMap for
        // the current city.
        mCurrentDistrictName = districts.length == 0 ? "" : districts[0];
        mCurrentDistrictId = mDistrictIdsMap.get(mCurrentCityId) == null || districts.length == 0 ? "" : mDistrictIdsMap.get(mCurrentCityId)[0];
        for (int k = 0; k < districts.length; k++) {
            if (districts[k].equals(coun)) {
                // 设置显示条目
                mViewDistrict.setCurrentItem(k);
                // 设置区县名称
                mCurrentDistrictName = districts[k];
                mCurrentDistrictId = mDistrictIdsMap.get(mCurrentCityId) == null ? "" : mDistrictIdsMap.get(mCurrentCityId)[k];
            }
        }
    }

    /**
     * 初始化控件
     */
    private void setUpViews() {
        mViewProvince = findViewById(R.id.id_province);
        mViewCity = findViewById(R.id.id_city);
        mViewDistrict = findViewById(R.id.id_district);

        mBtnConfirm = findViewById(R.id.btn_confirm);
        btn_cancel = findViewById(R.id.btn_cancel);

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; when it
        // succeeds, the same color goes on both buttons.
        String color = getIntent().getStringExtra("color");
        if (color != null) {
            mBtnConfirm.setTextColor(Color.parseColor(color));
            btn_cancel.setTextColor(Color.parseColor(color));
        }
    }

    /**
     * 添加监听
     */
    private void setUpListener() {
        // 添加change事件
        mViewProvince.addChangingListener(this);
        // 添加change事件
        mViewCity.addChangingListener(this);
        // 添加change事件
        mViewDistrict.addChangingListener(this);
        // 添加onclick事件
        mBtnConfirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    /**
     * 设置初使地址数据
     */
    private void setUpData() {
        // Loads the XML asset first, because the province adapter below is built from
        // mProvinceDatas.
        initProvinceDatas();
        ArrayWheelAdapter<String> mAdapter = new ArrayWheelAdapter<String>(this, mProvinceDatas);
        mViewProvince.setViewAdapter(mAdapter);
        // 设置可见条目数量
        mViewProvince.setVisibleItems(5);
        mViewCity.setVisibleItems(5);
        mViewDistrict.setVisibleItems(5);
        // 设置初始值
        updateCities();
        updateAreas();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            if (isInit) {
                return;
            }
            updateCities();
        } else if (wheel == mViewCity) {//根据当前的市，更新区WheelView的信息
            if (isInit) {
                return;
            }
            updateAreas();
        } else if (wheel == mViewDistrict && mDistrictDatasMap.get(mCurrentCityId) != null) {
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityId)[newValue];
            mCurrentDistrictId = mDistrictIdsMap.get(mCurrentCityId)[newValue];
        }
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        // Uses the city wheel's index with the current province's arrays; a province with no map
        // entry yields an empty city name and id.
        int pCurrent = mViewCity.getCurrentItem();
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceId) == null ? "" : mCitisDatasMap.get(mCurrentProviceId)[pCurrent];
        mCurrentCityId = mCitisIdMap.get(mCurrentProviceId) == null ? "" : mCitisIdMap.get(mCurrentProviceId)[pCurrent];
        String[] districts = mDistrictDatasMap.get(mCurrentCityId);
        if (districts == null) {
            districts = new String[]{""};
        }
        if (districts.length == 0) {
            mViewDistrict.setVisibility(View.GONE);
        } else {
            mViewDistrict.setVisibility(View.VISIBLE);
        }
        ArrayWheelAdapter<String> mAdapter = new ArrayWheelAdapter<String>(this, districts);
        mViewDistrict.setViewAdapter(mAdapter);
        mViewDistrict.setCurrentItem(0);
        mCurrentDistrictName = districts.length == 0 ? "" : districts[0];
        mCurrentDistrictId = mDistrictIdsMap.get(mCurrentCityId) == null || districts.length == 0 ? "" : mDistrictIdsMap.get(mCurrentCityId)[0];
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // The province index maps straight into the two parallel arrays that AddressChoseBase
        // loaded.
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        mCurrentProviceId = mProvinceId[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceId);
        if (cities == null) {
            cities = new String[]{""};
        }
        ArrayWheelAdapter<String> mAdapter = new ArrayWheelAdapter<String>(this, cities);
        mViewCity.setViewAdapter(mAdapter);
        // Resetting to the first city before updateAreas keeps the city index inside the new,
        // possibly shorter, city list.
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            // Cancel finishes without setResult, so the caller gets the default canceled result
            // with no data.
            finish();
            overridePendingTransition(R.anim.fade, R.anim.hold);
        } else if (id == R.id.btn_confirm) {
            showSelectedResult();
        }
    }

    /**
     * 选择结果返回
     */
    private void showSelectedResult() {
        Intent data = new Intent();
        data.putExtra("province_name", mCurrentProviceName);
        data.putExtra("province_id", mCurrentProviceId);
        // An id of "0" counts as no selection: both the name and the id go back as empty strings,
        // while the province name and id are always returned as they are.
        data.putExtra("city_name", mCurrentCityId.equals("0") ? "" : mCurrentCityName);
        data.putExtra("city_id", mCurrentCityId.equals("0") ? "" : mCurrentCityId);
        data.putExtra("county_name", mCurrentDistrictId.equals("0") ? "" : mCurrentDistrictName);
        data.putExtra("county_id", mCurrentDistrictId.equals("0") ? "" : mCurrentDistrictId);
        setResult(Activity.RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }
}
