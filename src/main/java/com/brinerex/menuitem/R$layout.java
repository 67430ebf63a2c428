package com.brinerex.menuitem;

/**
 * This number must match the packaged resource table, or layout inflation by ID fails.
 */
public final class R$layout {
    public static final int menu_item_action_refresh = 2131427485;
}
