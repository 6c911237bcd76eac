package com.sohu.news.steamer.core;

public final class R {
	private R() {};
	public static final class attr {
		private attr() {};
		public static final int islayout = 0x7f040148;
		public static final int plugin = 0x7f040237;
		public static final int view = 0x7f040378;
	}
	public static final class string {
		private string() {};
		public static final int app_name = 0x7f0f0061;
	}

	public static final class styleable {
		private styleable() {};

		public static final int[] PluginViewStub = {
			0x7f040148, 0x7f040237, 0x7f040378
		};
		public static final int PluginViewStub_islayout = 0;
		public static final int PluginViewStub_plugin = 1;
		public static final int PluginViewStub_view = 2;
	}

}
