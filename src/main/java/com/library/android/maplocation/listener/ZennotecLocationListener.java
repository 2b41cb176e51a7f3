/*
 * Receives location fixes from the AMap location SDK and reports them to the JS side through
 * locationBridge. A successful fix starts an asynchronous POI search around that point, and
 * ThunisofPoiSearchListener then sends a list through locationBridge.success. The list's first
 * entry is the fix's district and address, followed by nearby POIs. A failed fix is reported at
 * once through locationBridge.error. Both paths clear and refill the same returnData object,
 * tagged with callbackId. POIs are listed only when the search result's query equals the latest
 * poiSearchQuery.
 */
package com.library.android.maplocation.listener;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.library.android.maplocation.browser.bridge.LocationBridge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * ClassName: ZennotecLocationListener <br/>
 * 
 * 地图组件的定位监听器
 */
public class ZennotecLocationListener implements AMapLocationListener {

	/**
	 * POI检索的范围半径单位米
	 */
	private static final int POI_SEARCH_RADIUS = 500;

	/**
	 * POI检索的类型
	 */
	private static final String POI_SEARCH_TYPE = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";

	/**
	 * 检索POI的关键字
	 */
	private PoiSearch.Query poiSearchQuery = null;

	/**
	 * 定位返回结果
	 */
	JSONObject returnData = new JSONObject();

	/**
	 * js桥接对象
	 */
	protected LocationBridge locationBridge;

	/**
	 * 每次定位的唯一id
	 */
	private String callbackId;

	/**
	 * 构造方法
	 */
	public ZennotecLocationListener(LocationBridge locationBridge,
			String callbackId) {
		// Every report goes to this bridge, which also supplies the activity used as the POI
		// search context; callbackId is written into each report's "callback" key.
		this.locationBridge = locationBridge;
		this.callbackId = callbackId;
	}

	/**
	 * 监听函数，
	 * 
	 * @param amapLocation
	 *            定位函数获取到的内容
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A null location sends nothing to the bridge, so the JS side gets no reply for it.
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
				amapLocation.getLocationType();// 获取当前定位结果来源，如网络定位结果，详见定位类型表
				amapLocation.getLatitude();// 获取纬度
				amapLocation.getLongitude();// 获取经度
				amapLocation.getAccuracy();// 获取精度信息
				amapLocation.getAddress();// 地址，如果option中设置isNeedAddress为false，则没有此结果
				amapLocation.getCountry();// 国家信息
				amapLocation.getProvince();// 省信息
				amapLocation.getCity();// 城市信息
				amapLocation.getDistrict();// 城区信息
				amapLocation.getStreet();// 街道信息
				amapLocation.getStreetNum();// 街道门牌号信息
				amapLocation.getCityCode();// 城市编码
				amapLocation.getAdCode();// 地区编码
				amapLocation.getAoiName();// 获取当前定位点的AOI信息
				amapLocation.getBuildingId();// 获取当前室内定位的建筑物Id
				amapLocation.getFloor();// 获取当前室内定位的楼层
				// 调用poi 搜索结果
				doSearchQuery(amapLocation);
			} else {
				// 定位失败,记录日志
				Log.e("AmapError", "location Error, ErrCode:"
						+ amapLocation.getErrorCode() + ", errInfo:"
						+ amapLocation.getErrorInfo());
				// 回调app定位异常
				returnData.clear();
				// The failure payload is {"callback": id, "params": text}, where params is the
				// serialized JSON string of {"success": false, "msg": ...}, not a nested object.
				returnData.put("callback", callbackId);
				Map<String, Object> result = new HashMap<String, Object>();
				// A null, empty or whitespace-only errorInfo falls back to the fixed retry
				// message; otherwise the SDK's own text is passed through.
				if (StringUtils.isBlank(amapLocation.getErrorInfo())) {
					result.put("success", false);
					result.put("msg", "定位失败，请重试！");
				} else {
					result.put("success", false);
					result.put("msg", amapLocation.getErrorInfo());
				}
				returnData.put("params", JSONObject.toJSONString(result));
				locationBridge.error(returnData);
			}
		}
	}

	/**
	 * 检索Poi内容
	 */
	private void doSearchQuery(AMapLocation amapLocation) {
		// poiSearchQuery is replaced on every successful fix, and onPoiSearched compares results
		// against this field, so a reply to an older search that arrives after a newer fix counts
		// as stale.
		poiSearchQuery = null;
		// An empty keyword with the category list searches by type only, scoped to the fix's city.
		poiSearchQuery = new PoiSearch.Query("", POI_SEARCH_TYPE,
				amapLocation.getCity());
		// Only the first page of at most 9 POIs is requested, so a reply holds at most 10 entries:
		// the fix plus nine POIs.
		poiSearchQuery.setPageSize(9);
		poiSearchQuery.setPageNum(1);
		PoiSearch poiSearch = new PoiSearch(locationBridge.getContainer()
				.getCurrentActivity(), poiSearchQuery);
		poiSearch.setOnPoiSearchListener(new ThunisofPoiSearchListener(
				amapLocation));
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(amapLocation
				.getLatitude(), amapLocation.getLongitude()),
				POI_SEARCH_RADIUS, true));
		// Returns at once; the outcome arrives later in ThunisofPoiSearchListener.onPoiSearched.
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	/**
	 * ClassName: ThunisofPoiSearchListener <br/>
	 * 
	 * Poi搜索监听函数定义
	 */
	private class ThunisofPoiSearchListener implements PoiSearch.OnPoiSearchListener {

		/**
		 * This is the fix that started this search, so the reply's first entry describes it even
		 * if the outer listener has since received newer fixes.
		 */
		private AMapLocation amapLocation;

		public ThunisofPoiSearchListener(AMapLocation amapLocation) {
			this.amapLocation = amapLocation;
		}

		/**
		 * 返回poi搜索到的item回调函数，暂时不用
		 */
		@Override
		public void onPoiItemSearched(PoiItem poiItem, int value) {

		}

		/**
		 * Poi检索的结果函数定义
		 */
		@Override
		public void onPoiSearched(PoiResult result, int value) {

			// 返回结果集合
			returnData.clear();
			returnData.put("callback", callbackId);
			Map<String, Object> callBackResult = new HashMap<String, Object>();
			JSONArray locationArray = new JSONArray();

			// 当前位置用高德定位结果
			JSONObject centerLocation = new JSONObject();
			// The first entry always comes from the fix itself, with the district as title and the
			// full address as address.
			String centerAddress = amapLocation.getAddress();
			String centerTitle = amapLocation.getDistrict();
			centerLocation.put("title", centerTitle);
			centerLocation.put("address", centerAddress);
			locationArray.add(centerLocation);

			/**
			 * 状态码 1000 代表请求成功
			 */
			// A non-1000 code, a null result or a stale query still reports success true, with
			// only the located position.
			if (value != AMapException.CODE_AMAP_SUCCESS) {
				// 给前端返回结果
				callBackResult.put("success", true);
				callBackResult.put("locations", locationArray);
				returnData.put("params", JSONObject.toJSONString(callBackResult));
				locationBridge.success(returnData);
				return;
			}
			if (result == null || result.getQuery() == null) {
				// 给前端返回结果
				callBackResult.put("success", true);
				callBackResult.put("locations", locationArray);
				returnData.put("params", JSONObject.toJSONString(callBackResult));
				locationBridge.success(returnData);
				return;
			}
			// Compares with the outer field, which a newer fix may already have replaced.
			if (!result.getQuery().equals(poiSearchQuery)) {
				// 给前端返回结果
				callBackResult.put("success", true);
				callBackResult.put("locations", locationArray);
				returnData.put("params", JSONObject.toJSONString(callBackResult));
				locationBridge.success(returnData);
				return;
			}
			// POI信息列表
			List<PoiItem> poiItems = result.getPois();
			// A null or empty POI list leaves only the center entry, still sent with success true.
			if (poiItems != null && poiItems.size() > 0) {
				// 过滤掉与当前定位地址相同的位置
				for (int i = 0; i < poiItems.size(); i++) {
					// 遍历同级的位置选项
					PoiItem poiItem = poiItems.get(i);
					// The parts are joined with no separators, e.g. province "P", city "C",
					// district "D", snippet "S" and title "T" give "PCDST".
					StringBuffer address = new StringBuffer();
					address.append(poiItem.getProvinceName());// 省份名称
					address.append(poiItem.getCityName());// 城市名称
					address.append(poiItem.getAdName());// 区域名称
					address.append(poiItem.getSnippet());// 地址摘要
					address.append(poiItem.getTitle());
					// A POI is dropped only when this joined string exactly equals the fix's
					// address; StringUtils.equals also handles a null address.
					if (!StringUtils.equals(centerAddress, address.toString())) {
						// 跳过与定位地址重复的POI
						String title = poiItem.getTitle();
						JSONObject locationJSON = new JSONObject();
						locationJSON.put("address", address.toString());
						locationJSON.put("title", title);
						locationArray.add(locationJSON);
					}
				}
			}
			// 给前端返回结果
			callBackResult.put("success", true);
			callBackResult.put("locations", locationArray);
			returnData.put("params", JSONObject.toJSONString(callBackResult));
			locationBridge.success(returnData);
		}

	}

}
