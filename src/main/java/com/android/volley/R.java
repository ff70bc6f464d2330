package com.android.volley;

public final class R {

	private R() {
	}
	
	public static final class color {
	
		public static final int solid_black=2131034277;
	
		public static final int photo_crop_dim_color = 2131034261;
		public static final int photo_crop_highlight_color = 2131034262;
		private color() {
			
		}
	}

	public static final class dimen {
	
		public static final int photo_preview_size=2131099881;
	
		public static final int photo_crop_stroke_width = 2131099879;
		public static final int photo_crop_width = 2131099880;
		private dimen() {
		}
	}
	
	public static final class string {
	
		public static final int auth_failed=2131689508;
	
		public static final int generic_error=2131689568;
	
		public static final int generic_server_down=2131689569;
	
		public static final int generic_server_timeout=2131689570;
	
		public static final int no_internet=2131689578;
	
		public static final int no_network_connection=2131689579;
	
		public static final int parsing_failed=2131689580;
		private string() {
		}
	}
	
		
}
