package com.brinerex.menuitem;

/**
 * Compile-time constants are inlined into callers, so changing values requires recompiling every
 * user.
 */
public final class R$drawable {
    public static final int ic_action_refresh = 2131230960;
    public static final int ic_action_refresh_holo_dark = 2131230961;
    public static final int ic_action_refresh_holo_light = 2131230962;
}
