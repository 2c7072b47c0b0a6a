package com.talmelio.mobile.run.google;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int talmelio_button=0x7f020001;
        public static final int talmelio_toolbar_background=0x7f020002;
        public static final int talmelio_toolbar_button_background=0x7f020003;
        public static final int talmelio_toolbar_close_button_x=0x7f020004;
        public static final int talmelio_toolbar_logo=0x7f020005;
        public static final int talmelio_webview_background=0x7f020006;
        public static final int ouya_icon=0x7f020007;
    }
    public static final class id {
        public static final int talmelio_logo=0x7f060001;
        public static final int talmelio_progress_spinner=0x7f060003;
        public static final int talmelio_toolbar=0x7f060000;
        public static final int talmelio_toolbar_close_button=0x7f060002;
        public static final int talmelio_webview=0x7f060004;
    }
    public static final class layout {
        public static final int talmelio_browser=0x7f030000;
    }
    public static final class raw {
        public static final int error=0x7f040000;
    }
    public static final class style {
        public static final int TalmelioDialogTheme=0x7f050000;
    }
}
