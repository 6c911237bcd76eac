package com.sohu.newsclient.lite.channel.api;

public final class R {
	private R() {};
	public static final class anim {
		private anim() {};
		public static final int sohu_activity_close_enter = 0x7f010043;
		public static final int sohu_activity_close_exit = 0x7f010044;
		public static final int sohu_activity_open_enter = 0x7f010045;
		public static final int sohu_activity_open_exit = 0x7f010046;
		public static final int sohu_anim_activity_alpha_in = 0x7f010047;
		public static final int sohu_anim_activity_alpha_out = 0x7f010048;
		public static final int sohu_bottom_in = 0x7f010049;
		public static final int sohu_bottom_out = 0x7f01004a;
		public static final int sohu_dialog_enter = 0x7f01004b;
		public static final int sohu_dialog_exit = 0x7f01004c;
		public static final int sohu_pic_channel_drop_down_hot_area = 0x7f01004d;
		public static final int sohu_pic_channel_drop_up_hot_area = 0x7f01004e;
		public static final int sohu_top_in = 0x7f01004f;
	}
	public static final class color {
		private color() {};
		public static final int color_6e6e6e = 0x7f060074;
		public static final int text1 = 0x7f0601fb;
	}
	public static final class dimen {
		private dimen() {};
		public static final int splash_logo_height = 0x7f07010e;
		public static final int splash_logo_margin_bottom = 0x7f07010f;
		public static final int splash_logo_margin_left = 0x7f070110;
		public static final int splash_logo_width = 0x7f070111;
	}
	public static final class drawable {
		private drawable() {};
		public static final int pc_background_drawable = 0x7f0805c8;
		public static final int sohu_advice_default = 0x7f080695;
		public static final int sohu_app_icon_notification_gray = 0x7f080696;
		public static final int sohu_back_default = 0x7f080697;
		public static final int sohu_back_press = 0x7f080698;
		public static final int sohu_icohome_videosmall_v5 = 0x7f080699;
		public static final int sohu_icoloading_logo_v5 = 0x7f08069a;
		public static final int sohu_newloading_logo = 0x7f08069b;
		public static final int sohu_newssdk_launcher = 0x7f08069c;
		public static final int sohu_placeholder_logo = 0x7f08069d;
		public static final int sohu_push_notify_setting = 0x7f08069e;
		public static final int sohu_push_notify_setting_normal = 0x7f08069f;
		public static final int sohu_push_notify_setting_pressed = 0x7f0806a0;
	}
	public static final class id {
		private id() {};
		public static final int btn_setting = 0x7f090109;
		public static final int icon_time_layout = 0x7f090325;
		public static final int loading_container = 0x7f0907b5;
		public static final int loading_layout = 0x7f0907b8;
		public static final int logo = 0x7f0907c7;
		public static final int notiTime = 0x7f09094d;
		public static final int push_content = 0x7f0909c9;
		public static final int push_item = 0x7f0909ca;
		public static final int push_item_content = 0x7f0909cb;
		public static final int push_item_pic = 0x7f0909cc;
		public static final int push_item_pic_small = 0x7f0909cd;
		public static final int push_item_title = 0x7f0909ce;
		public static final int push_item_video_icon = 0x7f0909cf;
		public static final int push_item_when = 0x7f0909d0;
		public static final int sohuLogo = 0x7f090b07;
		public static final int sohu_message_label = 0x7f090b08;
		public static final int sohu_placeholder_logo = 0x7f090b09;
		public static final int sohu_process_info = 0x7f090b0a;
		public static final int txtNotifyTitle = 0x7f090d7d;
		public static final int txtPaperContent = 0x7f090d7e;
	}
	public static final class layout {
		private layout() {};
		public static final int sohu_newssdk_loading_layout = 0x7f0b02bf;
		public static final int sohu_plugin_default_loading = 0x7f0b02c0;
		public static final int sohu_push_item_text = 0x7f0b02c1;
		public static final int sohu_push_item_text_boss = 0x7f0b02c2;
		public static final int sohu_push_item_text_pic = 0x7f0b02c3;
		public static final int sohu_push_item_text_pic_big = 0x7f0b02c4;
		public static final int sohu_push_item_text_pic_miui = 0x7f0b02c5;
	}
	public static final class string {
		private string() {};
		public static final int newssdk_client = 0x7f0f024c;
		public static final int newssdk_loading_text = 0x7f0f024d;
		public static final int newssdk_name = 0x7f0f024e;
	}
	public static final class style {
		private style() {};
		public static final int ActivityAnimation = 0x7f100000;
		public static final int ActivityAnimation1 = 0x7f100001;
		public static final int BottonInTopOutAnimation = 0x7f1000ab;
		public static final int ChannelColumnsActivityAnimation = 0x7f1000b1;
		public static final int NewsSDKProxyTheme = 0x7f1000ce;
		public static final int dialog_anim = 0x7f1001f1;
	}
}
