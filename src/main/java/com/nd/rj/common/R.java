package com.nd.rj.common;

public final class R {
	private R() {
	}

	public static final class string {
		public static final int app_name=2131689569;
		public static final int hello = 2131689787;
		// region 通用错误
		public static final int nd_exec_sql_error = 2131690040; // 执行SQL语句错误
		public static final int nd_open_db_error = 2131690048; // 打开数据库错误

		public static final int nd_connect_timeout_error = 2131690039; // 连接超时
		public static final int nd_connect_server_error = 2131690038; // 连接服务器失败
		public static final int nd_json_error = 2131690044; // 解析数据错误
		public static final int nd_socket_error = 2131690050; // 网络通信错误
		public static final int nd_socket_timeout_error = 2131690051; // 通信超时
		public static final int nd_unknown_host_error = 2131690054;

		// 用户信息设置错误
		public static final int nd_no_blank_error = 2131690046; // 用户或者密码为空
		public static final int nd_oap_login_error = 2131690047; // oap账号登录时错误
		public static final int nd_uap_login_error = 2131690052; // uap账号登录时错误
		public static final int nd_set_user_info_error = 2131690049; // 用户信息初始化错误
		public static final int nd_login_process_error = 2131690045; // 登录处理错误
		public static final int nd_get_user_profile_error = 2131690041;// 获取用户信息错误
		public static final int nd_get_wlsid_error = 2131690042; // 获取wlsid错误
		public static final int nd_unknow_error = 2131690053; // 未知错误
		public static final int nd_http_error = 2131690043;// HTTP错误
		
		public static final int todo_open_cfg_db_error = 2131690578;
		public static final int todo_open_main_db_error = 2131690580;
		public static final int todo_exec_sql_error = 2131690574; // 执行SQL语句错误
		public static final int todo_open_db_error = 2131690579; // 打开数据库错误
		public static final int todo_socket_timeout_error = 2131690582; // 通信超时
		public static final int todo_socket_error = 2131690581; // 网络通信错误
		public static final int todo_connect_timeout_error = 2131690573;
		public static final int todo_connect_server_error = 2131690572;
		public static final int todo_json_error = 2131690577; // 解析数据错误
		public static final int todo_http_error = 2131690576;// HTTP错误
		public static final int todo_unknown_host_error=2131690583;
		public static final int todo_get_obj_error=2131690575;
		// endregion

		private string() {
		}
	}
}
