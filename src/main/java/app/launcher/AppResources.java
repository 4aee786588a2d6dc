/*
 * Groups fixed int identifiers into public nested classes by kind (layouts, drawables, strings,
 * view ids and colors), so other code can refer to each one by name instead of by raw number.
 * Every field is a static final int compile-time constant, so the Java compiler copies its value
 * into each class that reads it. After a value here changes, every class that uses it must be
 * recompiled, or it keeps the old number.
 */
package app.launcher;

/**
 * Resource Ids.
 */
public final class AppResources {

	/**
	 * The values are plain literals, and nothing in this class checks them against anything else,
	 * so they must be kept in step by hand.
	 */
	public static final class Layouts {
		public static final int dialog = 2130968582;
		public static final int common_dialog = 2130968581;
	}

	/**
	 * The declaration order within a group is free and need not follow the values. Callers should
	 * use the field name and never copy the literal.
	 */
	public static final class Drawables {
		public static final int ic_launcher = 2130837534;
		public static final int common_dialog_shape_white = 2130837512;
		public static final int common_dialog_shape_black = 2130837511;
	}

	/**
	 * These are declared out of numeric order, in loose topical blocks separated by blank lines.
	 * The order has no effect, so a new entry can go in any block, as long as its value does not
	 * repeat one already used here.
	 */
	public static final class Strings {
		public static final int network_invalid = 2131427359;
		public static final int connect_retry = 2131427350;
		public static final int notify_ticker_download = 2131427371;
		public static final int notify_ticker_newversion = 2131427372;
		public static final int pay_desc = 2131427383;
		public static final int system_network_setting = 2131427360;

		public static final int network_unavailable = 2131427358;

		public static final int error_invalid_url = 2131427384;
		public static final int notify_ticker_push = 2131427370;

		public static final int download_start = 2131427363;
		public static final int download_downloading = 2131427361;
		public static final int download_click = 2131427362;
		public static final int download_schedule = 2131427364;
		public static final int download_verification = 2131427368;
		public static final int download_nospace = 2131427367;
		public static final int download_nosdcard = 2131427366;

		public static final int dialog_note = 2131427349;
		public static final int pay_waitting = 2131427382;
		public static final int update_newversion = 2131427373;
		public static final int update_latest = 2131427374;
		public static final int update_download_now = 2131427375;
		public static final int update_download_later = 2131427376;
		public static final int update_version = 2131427377;
		public static final int update_size = 2131427378;
		public static final int update_notes = 2131427379;
		public static final int shortcut_store = 2131427380;
		public static final int shortcut_folder = 2131427381;

		public static final int content_last = 2131427369;
		public static final int download_error = 2131427365;
	}

	/**
	 * Only two entries, and their values are adjacent: apptype is one below topapp.
	 */
	public static final class AppIds {
		public static final int topapp = 2131165185;
		public static final int apptype = 2131165184;
	}

	/**
	 * These are identifiers for parts of the dialog, from the outer layout and header down to the
	 * body, text slots, edit field, web area and bottom bar.
	 */
	public static final class DialogIds {
		public static final int comm_dialog_layout = 2131820574;
		public static final int comm_dialog_header = 2131820575;
		public static final int comm_dialog_title = 2131820576;
		public static final int comm_dialog_header_line = 2131820577;
		public static final int comm_dialog_body = 2131820578;
		public static final int comm_dialog_text_layout = 2131820579;
		public static final int comm_dialog_text1 = 2131820580;
		public static final int comm_dialog_text2 = 2131820581;
		public static final int comm_dialog_text3 = 2131820582;
		public static final int comm_dialog_text4 = 2131820583;
		public static final int comm_dialog_edit = 2131820584;
		public static final int comm_dialog_web_layout = 2131820585;
		public static final int comm_dialog_web = 2131820586;
		public static final int comm_dialog_bottom = 2131820587;
		public static final int comm_dialog_bottom_line = 2131820588;

		/**
		 * Each numbered button owns four consecutive values in the order button, press, line,
		 * text. For example, button1 is 2131820589, press1 is 590, line1 is 591 and text1 is 592,
		 * then button2 starts again at 593. The four groups below list the same blocks sorted by
		 * role, not by value.
		 */
		public static final int comm_dialog_button1 = 2131820589;
		public static final int comm_dialog_button2 = 2131820593;
		public static final int comm_dialog_button3 = 2131820597;
		public static final int comm_dialog_button4 = 2131820601;

		public static final int comm_dialog_button_line1 = 2131820591;
		public static final int comm_dialog_button_line2 = 2131820595;
		public static final int comm_dialog_button_line3 = 2131820599;
		public static final int comm_dialog_button_line4 = 2131820603;

		public static final int comm_dialog_button_press1 = 2131820590;
		public static final int comm_dialog_button_press2 = 2131820594;
		public static final int comm_dialog_button_press3 = 2131820598;
		public static final int comm_dialog_button_press4 = 2131820602;

		public static final int comm_dialog_button_text1 = 2131820592;
		public static final int comm_dialog_button_text2 = 2131820596;
		public static final int comm_dialog_button_text3 = 2131820600;
		public static final int comm_dialog_button_text4 = 2131820604;

		/**
		 * These come straight after text4 (2131820604), so the value that would follow the last
		 * button block is already taken by content.
		 */
		public static final int content = 2131820605;
		public static final int cancel = 2131820606;
		public static final int download = 2131820607;
	}

	/**
	 * Theme, press and highlight colors, plus a transparent entry. This class also holds the two
	 * settings colors below.
	 */
	public static final class DialogColors {
		public static final int dialog_theme_white = 2131230745;
		public static final int dialog_theme_black = 2131230746;
		public static final int dialog_theme_grayblack = 2131230744;
		public static final int dialog_theme_graywhite = 2131230743;
		public static final int dialog_theme_skyblue = 2131230742;
		public static final int dialog_button_press = 2131230747;
		public static final int dialog_button_red = 2131230748;
		public static final int transparent = 2131230741;

		/**
		 * These sit in the same group as the dialog colors, even though their names refer to
		 * settings.
		 */
		public static final int settings_title_color = 2131230772;
		public static final int settings_summary_color = 2131230771;

	}

}
