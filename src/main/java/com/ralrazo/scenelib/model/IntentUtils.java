/*
 * Moves model objects and lists in and out of Android Intent extras under a key made of a class
 * name plus "_object_" or "_list_". Each call uses native Parcelable or Serializable extras when
 * the type allows it. It uses a Gson JSON string otherwise, and also whenever AppConfig's
 * VERSION_FOR_91DESK or the static forceJson is true. A put and its get must run under the same
 * flag values and name the same class, or the get reads a missing key or the wrong kind of extra.
 */
package com.ralrazo.scenelib.model;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralrazo.UI.AppConfig;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;

public class IntentUtils {
	/**
	 * Global switch shared by all four methods; changing it between a put and its get makes the
	 * get look for a different kind of extra.
	 */
	public static boolean forceJson = false;
	 public static <T>  T  getObject(Intent intent, Class<T> clazz)
	 {
		 // In the native path Parcelable is tested before Serializable, as in putObject, so a type
		 // with both is read as a parcel. The key uses clazz, so it must be the exact runtime
		 // class that was put: an Uploading stored by putObject is not found under
		 // SceneInfo.class.
		 if (!AppConfig.GetInstance().VERSION_FOR_91DESK&&!forceJson&&(Parcelable.class.isAssignableFrom(clazz)||Serializable.class.isAssignableFrom(clazz)))
		 {
			 if (Parcelable.class.isAssignableFrom(clazz))
			 {
				 return intent.getParcelableExtra(clazz.getName()+ "_object_");
			 }
			 else if (Serializable.class.isAssignableFrom(clazz))
			 {
				 return (T) intent.getSerializableExtra(clazz.getName()+ "_object_");
			 }
		 }
		 else
		 {
			 String strJson=intent.getStringExtra(clazz.getName()+ "_object_");
			 if (!TextUtils.isEmpty(strJson))
				{
					Gson gson=new Gson();
					return gson.fromJson(strJson,clazz);
				}

		 }
		return null;
	 
	 }
	
	public static <T> ArrayList<T> getObjectList(Intent intent,  Class<T> clazz) {
		if (!AppConfig.GetInstance().VERSION_FOR_91DESK&&!forceJson&&(Parcelable.class.isAssignableFrom(clazz)||Serializable.class.isAssignableFrom(clazz)))
		 {
			ArrayList list=null;
			 if (Parcelable.class.isAssignableFrom(clazz))
			 {
				 list=intent.getParcelableArrayListExtra(clazz.getName()+ "_list_");
			 }
			 else if (Serializable.class.isAssignableFrom(clazz))
			 {
				 list=(ArrayList<T>) intent.getSerializableExtra(clazz.getName()+ "_list_");
			 }
			 if (list!=null)
			 {
				 return list;
			 }
		}
		else
		{
			
			// Never returns null: a missing native extra falls through to a new empty list, and a
			// missing JSON extra gives an empty list here.
			String strJson=intent.getStringExtra(clazz.getName()+ "_list_");
			ArrayList<T> list = new ArrayList<T>();
			// A null extra or malformed JSON throws inside this block and is swallowed, so the
			// caller gets the elements parsed before the failure, or an empty list.
			try {
				JsonParser parser = new JsonParser();  //创建JSON解析器
	            JsonArray array = parser.parse(strJson).getAsJsonArray();  //创建JsonArray数组，并将json字符串的内容赋值给JsonArray数组
	            //因为数组里面的对象是json格式，创建json数组时会自动转化
	            for(JsonElement object:array){      //遍历集合
	                Gson gson = new Gson();  //创建gson对象
	                T entity1 = gson.fromJson(object, clazz); //将集合遍历的结果解析为类的对象
	                list.add(entity1);  //将得到的值赋给创建的集合
	            }
			} catch (Exception e) {
			}
			 return list;
		}
		return new ArrayList<T>();
	}
	/**
	 *
	 * @param intent
	 * @param list
	 * @param <T> 继承Serializable或Parcelable接口
	 */
	public static <T> void putObjectList(Intent intent, ArrayList<T> list)
	{
		if (list!=null&&list.size()>0)
		{
			// The key comes from the first element's runtime class, so getObjectList must be
			// called with that class; a null or empty list adds no extra at all.
			T obj=list.get(0);
			 if (!AppConfig.GetInstance().VERSION_FOR_91DESK&&!forceJson&&(obj instanceof Parcelable||obj instanceof Serializable))
			 {
				 
				 intent.putExtra(obj.getClass().getName()+ "_list_", list);
			 }
			 else
			 {
				 Gson gson=new Gson();
				 intent.putExtra(obj.getClass().getName()+ "_list_",gson.toJson(list));

			 }
		}
	}
	/**
	 * 
	 * @param intent
	 * @param t
	 * @param <T> 继承Serializable或Parcelable接口
	 */
	public static <T> void putObject(Intent intent, T t)
	{
		 if (!AppConfig.GetInstance().VERSION_FOR_91DESK&&!forceJson&&(t instanceof Parcelable||t instanceof Serializable))
		 {
			 if (t instanceof Parcelable)
			 {
				 intent.putExtra(t.getClass().getName()+ "_object_", (Parcelable) t);
			 }
			 else if ( t instanceof Serializable )
			 {
				 intent.putExtra(t.getClass().getName()+ "_object_", (Serializable) t);
			 }
		 }
		 else
		 {
			Gson gson=new Gson();
			intent.putExtra(t.getClass().getName()+ "_object_",gson.toJson(t));

		 }
	}
}
