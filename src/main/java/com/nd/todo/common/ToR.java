/*
 * Resolves string resource ids by name at runtime through Resources.getIdentifier, and stores them
 * in the static int fields of the nested string class. Code outside the generated R class can then
 * read ids as ToR.string.<field>. initStringIds must run with a Context before any field is read,
 * because until then every field is 0. The initialized flag lets a call return before any lookup.
 */
package com.nd.todo.common;

import android.content.Context;
import android.content.res.Resources;

/**
 * string资源Id静态类
 *
 */
public final class ToR {
	public static void initStringIds(Context p_context) {
		// Returns before any lookup while string.initialized is true.
		if (string.initialized)
			return;

		// The package name picks the package whose string table getIdentifier searches; a name not
		// found there yields id 0.
		Resources res = p_context.getResources();
		String packageName = p_context.getPackageName();

		// Each nd_ field gets the id of the nd_-prefixed string named after it. Renaming a
		// resource breaks its lookup silently, leaving 0.
		string.connectServerError = res.getIdentifier("nd_connect_server_error", "string",packageName);
		string.connectTimeoutError = res.getIdentifier("nd_connect_timeout_error", "string",packageName);
		string.execSqlError = res.getIdentifier("nd_exec_sql_error", "string",packageName);
		string.getUserProfileError = res.getIdentifier("nd_get_user_profile_error", "string",packageName);
		string.getWlsidError = res.getIdentifier("nd_get_wlsid_error", "string",packageName);
		string.httpError = res.getIdentifier("nd_http_error", "string",packageName);
		string.jsonError = res.getIdentifier("nd_json_error", "string",packageName);
		string.loginProcessError = res.getIdentifier("nd_login_process_error", "string",packageName);
		string.noBlankError = res.getIdentifier("nd_no_blank_error", "string",packageName);
		string.oapLoginError = res.getIdentifier("nd_oap_login_error", "string",packageName);
		string.openDbError = res.getIdentifier("nd_open_db_error", "string",packageName);
		string.setUserInfoError = res.getIdentifier("nd_set_user_info_error", "string",packageName);
		string.socketError = res.getIdentifier("nd_socket_error", "string",packageName);
		string.socketTimeoutError = res.getIdentifier("nd_socket_timeout_error", "string",packageName);
		string.uapLoginError = res.getIdentifier("nd_uap_login_error", "string",packageName);
		// unknownError is looked up under the name nd_unknow_error, spelled as shown, so the
		// resource must keep that exact name.
		string.unknownError = res.getIdentifier("nd_unknow_error", "string",packageName);
		string.unknownHostError = res.getIdentifier("nd_unknown_host_error", "string",packageName);
		
		string.todoConnectServerError = res.getIdentifier("todo_connect_server_error", "string",packageName);
		string.todoConnectTimeoutError = res.getIdentifier("todo_connect_timeout_error", "string",packageName);
		string.todoExecSqlError = res.getIdentifier("todo_exec_sql_error", "string",packageName);
		string.todoGetObjError = res.getIdentifier("todo_get_obj_error", "string",packageName);
		string.todoHttpError = res.getIdentifier("todo_http_error", "string",packageName);
		string.todoJsonError = res.getIdentifier("todo_json_error", "string",packageName);
		string.todoOpenCfgDbError = res.getIdentifier("todo_open_cfg_db_error", "string",packageName);
		string.todoOpenDbError = res.getIdentifier("todo_open_db_error", "string",packageName);
		string.todoOpenMainDbError = res.getIdentifier("todo_open_main_db_error", "string",packageName);
		string.todoSocketError = res.getIdentifier("todo_socket_error", "string",packageName);
		string.todoSocketTimeoutError = res.getIdentifier("todo_socket_timeout_error", "string",packageName);
		string.todoUnknownHostError = res.getIdentifier("todo_unknown_host_error", "string",packageName);
	}
	
	public final static class string
	{
		/**
		 * Public and non-final, so any caller can set or clear it; while it is true, initStringIds
		 * does nothing.
		 */
		public static boolean initialized = false;

		/**
		 * Each field holds a resource id for use with Context.getString, and stays 0 until
		 * initStringIds resolves it or when the name is absent.
		 */
		public static int connectServerError;
		public static int connectTimeoutError;
		public static int execSqlError;
		public static int getUserProfileError;
		public static int getWlsidError;
		public static int httpError;
		public static int jsonError;
		public static int loginProcessError;
		public static int noBlankError;
		public static int oapLoginError;
		public static int openDbError;
		public static int setUserInfoError;
		public static int socketError;
		public static int socketTimeoutError;
		public static int uapLoginError;
		public static int unknownError;
		public static int unknownHostError;
		public static int todoConnectServerError;
		public static int todoConnectTimeoutError;
		public static int todoExecSqlError;
		public static int todoGetObjError;
		public static int todoHttpError;
		public static int todoJsonError;
		public static int todoOpenCfgDbError;
		public static int todoOpenDbError;
		public static int todoOpenMainDbError;
		public static int todoSocketError;
		public static int todoSocketTimeoutError;
		public static int todoUnknownHostError;

	}
		
	
}
