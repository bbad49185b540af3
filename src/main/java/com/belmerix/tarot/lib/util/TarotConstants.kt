/*
 * Shared string keys for this module: one intent action, three analytics event names, and four
 * attribute names, all marked internal.
 */
package com.belmerix.tarot.lib.util

internal const val ACTION_ENTICE_USER_TAROT = "com.belmerix.launcher3.action.ENTICE_USER_TAROT"


internal const val ATTR_TODAYS_TAROT = "todays_tarot"

internal const val ATTR_ADV_SPREADS = "adv_spreads"

internal const val ATTR_EARN = "earn"

internal const val ATTR_EXPLORE = "explore"


internal const val EVENT_TAROT_OPEN = "tarot_open"

internal const val EVENT_TODAYS_TAROT_GENERATED = "todays_tarot_generated"

internal const val EVENT_TAROT_MENU_CLICKED = "tarot_menu_clicked"
