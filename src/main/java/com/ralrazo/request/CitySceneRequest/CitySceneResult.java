/*
 * Holds the parsed scene list that CitySceneRequest.loadResponse fills from the wrapped array
 * body. Response.items gets one Items per array element. Each Items groups the scene's photos,
 * location, comment, favour and view counts, creator, cover and recommendation as small nested
 * objects whose field names follow the JSON keys.
 */
package com.ralrazo.request.CitySceneRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class CitySceneResult extends RequestResult{
	public Response response;

	public static class Response {
		public ArrayList<Items> items;
		public static class Items{
			public Photos photos;
			public Location location;
			public Comments comments;
			public String adflag;
			public String hotscore;
			public String id;
			public Creator creator;
			public String c_comment_on;
			public String weather_stat;
			public Recommend recommend;
			public int approve_stat;
			public Favors favors;
			public int create_time;
			public Cover cover;
			public See see;
			public String desc;
			public static class Comments{
				public String num;
			};
			public static class Cover{
				public String id;
			};
			public static class Creator{
				public int id;
			};
			public static class Favors{
				public String num;
			};
			public static class Location{
				public String address;
				public String address_short;
				public String city;
			};
			public static class Photos{
				public int num;
			};
			public static class Recommend{
				public int score;
			};
			public static class See{
				public String num;
			};
		};
	};
}
