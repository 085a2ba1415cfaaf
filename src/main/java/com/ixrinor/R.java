package com.ixrinor;

public final class R {

	private R() {}

	public static final class dimen {
		public static final int close_view_corner_radius = 2131165299;

		private dimen() {}
	}

	public static final class drawable {
		public static final int back = 2131230880;
		public static final int close = 2131231057;
		public static final int ic_launcher_background = 2131231277;
		public static final int ic_launcher_foreground = 2131231278;

		private drawable() {}
	}

	public static final class id {
		public static final int back_btn = 2131361946;
		public static final int close_view = 2131362089;
		public static final int close_view_btn = 2131362090;
		public static final int webview = 2131363392;

		private id() {}
	}

	public static final class layout {
		public static final int activity_webview = 2131558430;

		private layout() {}
	}

	public static final class mipmap {
		public static final int ic_launcher = 2131689475;
		public static final int ic_launcher_round = 2131689478;

		private mipmap() {}
	}
}
