/*
 * Carries the body of a publish request: postByJson is set, and getPostParams returns
 * jsonPostParams with channel, text, situs, location and the file and tag id lists.
 */
package com.ralrazo.request.PostPublishRequest;

import com.ralrazo.request.CommunityBaseRequestParams;

import java.util.ArrayList;

public class PostPublishRequestParams extends CommunityBaseRequestParams {
	public PostPublishRequestParams() {
		postByJson = true;

		jsonPostParams = new JsonPostParams();
	}

	public JsonPostParams jsonPostParams;

	@Override
	public Object getPostParams() {
		return jsonPostParams;
	}

	public static class JsonPostParams {
		public int channelId;
		public String content;
		public String situs;
		/**
		 * location, fileIds and tagIds start null, since the constructor creates only
		 * jsonPostParams itself.
		 */
		public Location location;
		public ArrayList<String> fileIds;
		public ArrayList<String> tagIds;

		public static class Location {
			public String latitude;
			public String longitude;
			public String province;
			public String area;
			public String country;
			public String city;
			public String address;
		}
	}
}
