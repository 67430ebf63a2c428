package com.brinerex.menuitem;

/**
 * Callers copy this inlined value at build time and see edits only after rebuilding.
 */
public final class R$id {
    public static final int action_refresh = 2131296298;
}
