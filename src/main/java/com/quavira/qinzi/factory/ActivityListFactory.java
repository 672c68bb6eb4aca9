package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 * 获取活动列表所需的参数
 */
public class ActivityListFactory extends BaseFactory{
	
	/**
	 * @param activity_type 活动类别
	 */
	public void setType(int activity_type) {
		// Each setter adds one key; filters never set are simply absent from the request.
		mRequestParams.put("activity_type", activity_type); 
	}

	/**
	 * @param user_latitude 用户的纬度
	 */
	public void setLatitude(String user_latitude) {
		// Coordinates are sent as the strings given, without parsing.
		mRequestParams.put("user_latitude", user_latitude); 
	}

	/**
	 * @param user_longitude 用户的经度
	 */
	public void setLongitude(String user_longitude) {
		mRequestParams.put("user_longitude", user_longitude);
	}

	/**
	 * @param proportion 价格范围
	 */
	public void setProportion(String proportion) {
		mRequestParams.put("proportion", proportion);
	}
	
	/**
	 * @param price 价格
	 */
	public void setPrice(String price) {
		mRequestParams.put("price", price);
	}


	/**
	 * @param age_type_id 年龄子分类 
	 */
	public void setAgeTypeId(int age_type_id) {
		mRequestParams.put("age_type_id", age_type_id); 
	}
	
	/**
	 * @param type_id 活动类型的id
	 */
	public void setTypeId(int type_id) {
		mRequestParams.put("type_id", type_id); 
	}
	
	/**
	 * @param is_wonderful 是否精彩
	 */
	public void setIsWonderFul(int is_wonderful) {
		mRequestParams.put("is_wonderful", is_wonderful);
	}
	
	/**
	 * @param order 排序规则
	 */
	public void setOrder(String order){
		// The key is orders, plural, though the setter is named setOrder.
		mRequestParams.put("orders", order);
	}
	
	/**
	 * @param is_time_limit 是否限时
	 */
	public void setIsLimitTime(int is_time_limit){
		mRequestParams.put("is_time_limit", is_time_limit);
	}
	
	/**
	 * @param is_week_recommend 本周推荐
	 */
	public void setIsWeekRecommend(int is_week_recommend){
		mRequestParams.put("is_week_recommend", is_week_recommend);
	}
	
	/**
	 * @param title 搜索条件
	 */
	public void setSearchTitle(String title){
		mRequestParams.put("title", title);
	}
	/**
	 * Returns the same object each time, so keys persist across calls and reuse.
	 */
	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
