package com.brinerex.menuitem;

public final class R {
    /**
     * Compile-time constants are inlined into callers, so changing values requires recompiling every
     * user.
     */
    public static final class drawable {
        public static final int ic_action_refresh = 2131230960;
        public static final int ic_action_refresh_holo_dark = 2131230961;
        public static final int ic_action_refresh_holo_light = 2131230962;
    }

    /**
     * Callers copy this inlined value at build time and see edits only after rebuilding.
     */
    public static final class id {
        public static final int action_refresh = 2131296298;
    }

    /**
     * This number must match the packaged resource table, or layout inflation by ID fails.
     */
    public static final class layout {
        public static final int menu_item_action_refresh = 2131427485;
    }
}
