/*
 * Parses the getvipdata.do reply into VipDataBean entries that are appended to response.lvdb in
 * server order. parseMsg fills the common fields first. The list is filled only when returnecode
 * is "0" and "result" is a non-empty array. Every field of an item is optional and is read as a
 * string; Android's getString converts numbers, so a price of 12.5 becomes "12.5".
 */
package com.tortalia.shafamovie.networkapi.comfort.parser;

import com.tortalia.shafamovie.networkapi.comfort.response.VipDataBean;
import com.tortalia.shafamovie.networkapi.comfort.response.VipDataResponse;
import com.request.base.api.json.BaseParser;
import com.request.base.api.json.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP数据解析
 */
public class VipDataParser extends BaseParser<VipDataResponse>{

	@Override
	public BaseResponse parse(String jsonString) {
		VipDataResponse response = new VipDataResponse();
		try {
			JSONObject json = new JSONObject(jsonString);
			parseMsg(json,response);
			if("0".equals(response.returnecode)){
				JSONArray jsonArray = json.getJSONArray("result");
				// With an empty array, lvdb keeps whatever the response was created with.
				if(jsonArray!=null&&jsonArray.length()>0){
					for(int i = 0;i<jsonArray.length();i++){
						VipDataBean vdb = new VipDataBean();
						JSONObject itemJson = jsonArray.getJSONObject(i);
						// Absent keys are skipped, so a missing field leaves that bean property
						// unset instead of failing the whole parse.
						if(itemJson.has("id")){
							vdb.setId(itemJson.getString("id"));
						}
						if(itemJson.has("desc")){
							vdb.setDesc(itemJson.getString("desc"));
						}
						if(itemJson.has("discountprice")){
							vdb.setDiscountprice(itemJson.getString("discountprice"));
						}
						if(itemJson.has("formnum")){
							vdb.setFormnum(itemJson.getString("formnum"));
						}
						if(itemJson.has("name")){
							vdb.setName(itemJson.getString("name"));
						}
						if(itemJson.has("price")){
							vdb.setPrice(itemJson.getString("price"));
						}
						if(itemJson.has("putawayetime")){
							vdb.setPutawayetime(itemJson.getString("putawayetime"));
						}
						if(itemJson.has("putawaystime")){
							vdb.setPutawaystime(itemJson.getString("putawaystime"));
						}
						if(itemJson.has("sort")){
							vdb.setSort(itemJson.getString("sort"));
						}
						if(itemJson.has("status")){
							vdb.setStatus(itemJson.getString("status"));
						}
						// A bean is added even when none of its keys were present.
						response.lvdb.add(vdb);
					}
				}
			}
		} catch (JSONException e) {
			// A malformed item stops the parse here, but the beans already added stay in lvdb and
			// the response is still returned.
			e.printStackTrace();
		}
		return response;
	}

}
