package com.zenlenix.inapp;

public final class R {
	public static final class drawable {
		public static final int buy_gas = 0x7f02009c;
		public static final int drive = 0x7f0200f5;
		public static final int free = 0x7f020118;
		public static final int gas0 = 0x7f02012f;
		public static final int gas1 = 0x7f020130;
		public static final int gas2 = 0x7f020131;
		public static final int gas3 = 0x7f020132;
		public static final int gas4 = 0x7f020133;
		public static final int gas_inf = 0x7f020134;
		public static final int ic_action_search = 0x7f020155;
		public static final int ic_launcher = 0x7f020156;
		public static final int infinite_gas = 0x7f02015f;
		public static final int premium = 0x7f0201d4;
		public static final int title = 0x7f02023e;
		public static final int upgrade_app = 0x7f02025c;
		public static final int wait = 0x7f020266;
	}
	public static final class id {
		public static final int free_or_premium = 0x7f09001a;
		public static final int gas_gauge = 0x7f09001b;
		public static final int infinite_gas_button = 0x7f09001d;
		public static final int menu_settings = 0x7f09076d;
		public static final int screen_main = 0x7f090019;
		public static final int screen_wait = 0x7f090018;
		public static final int upgrade_button = 0x7f09001c;
	}
	public static final class layout {
		public static final int activity_main = 0x7f030000;
	}
	public static final class menu {
		public static final int activity_main = 0x7f0c0000;
	}
	public static final class string {
		public static final int app_name = 0x7f060000;
		public static final int hello_world = 0x7f060001;
		public static final int menu_settings = 0x7f060002;
		public static final int title_activity_main = 0x7f060003;
	}
	public static final class style {
		public static final int AppTheme = 0x7f070000;
	}
}
