/*
 * Builds a channel list request. The constructor registers version, situs and indexId in
 * needParamsList, and the chainable setters store those values in requestParamsMap. getPostParams
 * returns jsonPostParams as the JSON body.
 */
package com.ralrazo.request.PostListRequest;

import com.ralrazo.request.CommunityBaseRequestParams;

public class PostListRequestParams extends CommunityBaseRequestParams {
	public PostListRequestParams() {
		needParamsList.add("version");
		needParamsList.add("situs");
		needParamsList.add("indexId");

		postByJson = true;

		jsonPostParams = new JsonPostParams();
	}

	public PostListRequestParams setVersion(String version) {
		requestParamsMap.put("version", version);
		return this;
	}

	public PostListRequestParams setSitus(String situs) {
		requestParamsMap.put("situs", situs);
		return this;
	}

	public PostListRequestParams setIndexId(String indexId) {
		requestParamsMap.put("indexId", indexId);
		return this;
	}

	public JsonPostParams jsonPostParams;

	@Override
	public Object getPostParams() {
		return jsonPostParams;
	}

	public static class JsonPostParams {
		/**
		 * Left null by the constructor, so callers set it to send city, province, country and
		 * area.
		 */
		public Location location;

		public static class Location {
			public String city;
			public String province;
			public String country;
			public String area;
		}
	}
}
