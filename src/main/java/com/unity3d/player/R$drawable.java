/*
 * Holds compile-time int constants that name drawable resources of the Android application, one
 * public static final field per resource, so code can pass a drawable by ID instead of by name.
 * The 186 values share the upper half 0x7f06, and their lower half climbs by exactly one per
 * field, from 0x000a to 0x00c3, in the same order as the field names sort. Because each
 * initializer is a constant expression, javac copies the number into every class that reads it, so
 * a changed value only reaches callers that are compiled again. The class keeps no other state and
 * needs no call order.
 */
package com.unity3d.player;

/**
 * Declared final and given only a private constructor, so it can be neither subclassed nor
 * created; it exists only as a namespace for the fields below.
 */
public final class R$drawable {
    /**
     * The numbering starts at a low half of 0x000a, not zero. To find a field from a value,
     * subtract 0x7f06000a and count that many fields down: 0x7f06008c minus 0x7f06000a is 0x82, or
     * 130, which lands on bg_green_playstore.
     */
    public static final int admob_close_button_black_circle_white_cross = 0x7f06000a;
    public static final int admob_close_button_white_circle_black_cross = 0x7f06000b;
    /**
     * Fourteen al_exo_controls_ entries take 0x7f06000c through 0x7f060019; their suffixes are
     * ordered by letter, so fastforward precedes fullscreen, and repeat_all, repeat_off and
     * repeat_one stay adjacent.
     */
    public static final int al_exo_controls_fastforward = 0x7f06000c;
    public static final int al_exo_controls_fullscreen_enter = 0x7f06000d;
    public static final int al_exo_controls_fullscreen_exit = 0x7f06000e;
    public static final int al_exo_controls_next = 0x7f06000f;
    public static final int al_exo_controls_pause = 0x7f060010;
    public static final int al_exo_controls_play = 0x7f060011;
    public static final int al_exo_controls_previous = 0x7f060012;
    public static final int al_exo_controls_repeat_all = 0x7f060013;
    public static final int al_exo_controls_repeat_off = 0x7f060014;
    public static final int al_exo_controls_repeat_one = 0x7f060015;
    public static final int al_exo_controls_rewind = 0x7f060016;
    public static final int al_exo_controls_shuffle_off = 0x7f060017;
    public static final int al_exo_controls_shuffle_on = 0x7f060018;
    public static final int al_exo_controls_vr = 0x7f060019;
    /**
     * The al_exo_notification_ entries continue straight on at 0x7f06001a, eight values up to
     * 0x7f060021, with no gap after the controls group.
     */
    public static final int al_exo_notification_fastforward = 0x7f06001a;
    public static final int al_exo_notification_next = 0x7f06001b;
    public static final int al_exo_notification_pause = 0x7f06001c;
    public static final int al_exo_notification_play = 0x7f06001d;
    public static final int al_exo_notification_previous = 0x7f06001e;
    public static final int al_exo_notification_rewind = 0x7f06001f;
    public static final int al_exo_notification_small_icon = 0x7f060020;
    public static final int al_exo_notification_stop = 0x7f060021;
    /**
     * Twenty-two al_exo_styled_controls_ entries run from 0x7f060022 to 0x7f060037; overflow_hide
     * and overflow_show, and subtitle_off and subtitle_on, each form consecutive pairs.
     */
    public static final int al_exo_styled_controls_audiotrack = 0x7f060022;
    public static final int al_exo_styled_controls_check = 0x7f060023;
    public static final int al_exo_styled_controls_fastforward = 0x7f060024;
    public static final int al_exo_styled_controls_fullscreen_enter = 0x7f060025;
    public static final int al_exo_styled_controls_fullscreen_exit = 0x7f060026;
    public static final int al_exo_styled_controls_next = 0x7f060027;
    public static final int al_exo_styled_controls_overflow_hide = 0x7f060028;
    public static final int al_exo_styled_controls_overflow_show = 0x7f060029;
    public static final int al_exo_styled_controls_pause = 0x7f06002a;
    public static final int al_exo_styled_controls_play = 0x7f06002b;
    public static final int al_exo_styled_controls_previous = 0x7f06002c;
    public static final int al_exo_styled_controls_repeat_all = 0x7f06002d;
    public static final int al_exo_styled_controls_repeat_off = 0x7f06002e;
    public static final int al_exo_styled_controls_repeat_one = 0x7f06002f;
    public static final int al_exo_styled_controls_rewind = 0x7f060030;
    public static final int al_exo_styled_controls_settings = 0x7f060031;
    public static final int al_exo_styled_controls_shuffle_off = 0x7f060032;
    public static final int al_exo_styled_controls_shuffle_on = 0x7f060033;
    public static final int al_exo_styled_controls_speed = 0x7f060034;
    public static final int al_exo_styled_controls_subtitle_off = 0x7f060035;
    public static final int al_exo_styled_controls_subtitle_on = 0x7f060036;
    public static final int al_exo_styled_controls_vr = 0x7f060037;
    /**
     * The applovin_exo_ prefix opens at 0x7f060038 and covers three sorted subgroups, ic_, icon_
     * and rounded_rectangle, ending at 0x7f06005a; ic_ sorts before icon_ because the underscore
     * sorts below the letter o.
     */
    public static final int applovin_exo_edit_mode_logo = 0x7f060038;
    public static final int applovin_exo_ic_audiotrack = 0x7f060039;
    public static final int applovin_exo_ic_check = 0x7f06003a;
    public static final int applovin_exo_ic_chevron_left = 0x7f06003b;
    public static final int applovin_exo_ic_chevron_right = 0x7f06003c;
    public static final int applovin_exo_ic_default_album_image = 0x7f06003d;
    public static final int applovin_exo_ic_forward = 0x7f06003e;
    public static final int applovin_exo_ic_fullscreen_enter = 0x7f06003f;
    public static final int applovin_exo_ic_fullscreen_exit = 0x7f060040;
    public static final int applovin_exo_ic_pause_circle_filled = 0x7f060041;
    public static final int applovin_exo_ic_play_circle_filled = 0x7f060042;
    public static final int applovin_exo_ic_rewind = 0x7f060043;
    public static final int applovin_exo_ic_settings = 0x7f060044;
    public static final int applovin_exo_ic_skip_next = 0x7f060045;
    public static final int applovin_exo_ic_skip_previous = 0x7f060046;
    public static final int applovin_exo_ic_speed = 0x7f060047;
    public static final int applovin_exo_ic_subtitle_off = 0x7f060048;
    public static final int applovin_exo_ic_subtitle_on = 0x7f060049;
    /**
     * Within icon_, circular_play sorts first, which is why it sits ahead of fastforward at
     * 0x7f06004a.
     */
    public static final int applovin_exo_icon_circular_play = 0x7f06004a;
    public static final int applovin_exo_icon_fastforward = 0x7f06004b;
    public static final int applovin_exo_icon_fullscreen_enter = 0x7f06004c;
    public static final int applovin_exo_icon_fullscreen_exit = 0x7f06004d;
    public static final int applovin_exo_icon_next = 0x7f06004e;
    public static final int applovin_exo_icon_pause = 0x7f06004f;
    public static final int applovin_exo_icon_play = 0x7f060050;
    public static final int applovin_exo_icon_previous = 0x7f060051;
    public static final int applovin_exo_icon_repeat_all = 0x7f060052;
    public static final int applovin_exo_icon_repeat_off = 0x7f060053;
    public static final int applovin_exo_icon_repeat_one = 0x7f060054;
    public static final int applovin_exo_icon_rewind = 0x7f060055;
    public static final int applovin_exo_icon_shuffle_off = 0x7f060056;
    public static final int applovin_exo_icon_shuffle_on = 0x7f060057;
    public static final int applovin_exo_icon_stop = 0x7f060058;
    public static final int applovin_exo_icon_vr = 0x7f060059;
    public static final int applovin_exo_rounded_rectangle = 0x7f06005a;
    /**
     * The applovin_ic_ entries start at 0x7f06005b, with the check mark and disclosure arrow
     * images placed before the mediation group.
     */
    public static final int applovin_ic_check_mark_bordered = 0x7f06005b;
    public static final int applovin_ic_check_mark_borderless = 0x7f06005c;
    public static final int applovin_ic_disclosure_arrow = 0x7f06005d;
    /**
     * Thirty-three applovin_ic_mediation_ entries fill 0x7f06005e through 0x7f06007e, one per
     * network suffix. The placeholder entry is filed by spelling between its neighbours, not at
     * either end, so code that walks this range by value meets it at 0x7f060075.
     */
    public static final int applovin_ic_mediation_adcolony = 0x7f06005e;
    public static final int applovin_ic_mediation_admob = 0x7f06005f;
    public static final int applovin_ic_mediation_amazon_marketplace = 0x7f060060;
    public static final int applovin_ic_mediation_amazon_tam = 0x7f060061;
    public static final int applovin_ic_mediation_applovin = 0x7f060062;
    public static final int applovin_ic_mediation_bidmachine = 0x7f060063;
    public static final int applovin_ic_mediation_chartboost = 0x7f060064;
    public static final int applovin_ic_mediation_criteo = 0x7f060065;
    public static final int applovin_ic_mediation_facebook = 0x7f060066;
    public static final int applovin_ic_mediation_fyber = 0x7f060067;
    public static final int applovin_ic_mediation_google_ad_manager = 0x7f060068;
    public static final int applovin_ic_mediation_hyprmx = 0x7f060069;
    public static final int applovin_ic_mediation_inmobi = 0x7f06006a;
    public static final int applovin_ic_mediation_ironsource = 0x7f06006b;
    public static final int applovin_ic_mediation_line = 0x7f06006c;
    public static final int applovin_ic_mediation_maio = 0x7f06006d;
    public static final int applovin_ic_mediation_mintegral = 0x7f06006e;
    public static final int applovin_ic_mediation_mobilefuse = 0x7f06006f;
    public static final int applovin_ic_mediation_mopub = 0x7f060070;
    public static final int applovin_ic_mediation_mytarget = 0x7f060071;
    public static final int applovin_ic_mediation_nend = 0x7f060072;
    public static final int applovin_ic_mediation_ogury_presage = 0x7f060073;
    public static final int applovin_ic_mediation_pangle = 0x7f060074;
    public static final int applovin_ic_mediation_placeholder = 0x7f060075;
    public static final int applovin_ic_mediation_smaato = 0x7f060076;
    public static final int applovin_ic_mediation_snap = 0x7f060077;
    public static final int applovin_ic_mediation_tapjoy = 0x7f060078;
    public static final int applovin_ic_mediation_tiktok = 0x7f060079;
    public static final int applovin_ic_mediation_unity = 0x7f06007a;
    public static final int applovin_ic_mediation_verizon = 0x7f06007b;
    public static final int applovin_ic_mediation_verve = 0x7f06007c;
    public static final int applovin_ic_mediation_vungle = 0x7f06007d;
    public static final int applovin_ic_mediation_yandex = 0x7f06007e;
    /**
     * The mute and unmute, privacy, share, warning and mark images follow from 0x7f06007f onward;
     * privacy_icon and privacy_icon_layered_list are separate resources with adjacent values.
     */
    public static final int applovin_ic_mute_to_unmute = 0x7f06007f;
    public static final int applovin_ic_privacy_icon = 0x7f060080;
    public static final int applovin_ic_privacy_icon_layered_list = 0x7f060081;
    public static final int applovin_ic_share = 0x7f060082;
    public static final int applovin_ic_unmute_to_mute = 0x7f060083;
    public static final int applovin_ic_warning = 0x7f060084;
    public static final int applovin_ic_white_small = 0x7f060085;
    public static final int applovin_ic_x_mark = 0x7f060086;
    /**
     * Two applovin_rounded_ entries close the applovin block at 0x7f060087 and 0x7f060088.
     */
    public static final int applovin_rounded_button = 0x7f060087;
    public static final int applovin_rounded_text_view_border = 0x7f060088;
    /**
     * Five bg_ entries run from 0x7f060089 to 0x7f06008d; bg_green, bg_green_medium and
     * bg_green_playstore are consecutive because the bare name sorts before its longer variants.
     */
    public static final int bg_circle_overlay = 0x7f060089;
    public static final int bg_green = 0x7f06008a;
    public static final int bg_green_medium = 0x7f06008b;
    public static final int bg_green_playstore = 0x7f06008c;
    public static final int bg_text_overlay = 0x7f06008d;
    /**
     * The common_ block spans 0x7f06008e to 0x7f0600a0. After full_open_on_phone come sign-in
     * button images, split first by icon or text, then by dark, disabled or light, then by state.
     */
    public static final int common_full_open_on_phone = 0x7f06008e;
    /**
     * Each dark or light group has four entries: a base name, then focused, normal and
     * normal_background. Disabled has just one entry, giving 2 × (4 + 4 + 1) = 18 sign-in values,
     * plus full_open_on_phone for 19 in all.
     */
    public static final int common_google_signin_btn_icon_dark = 0x7f06008f;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f060090;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f060091;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f060092;
    public static final int common_google_signin_btn_icon_disabled = 0x7f060093;
    public static final int common_google_signin_btn_icon_light = 0x7f060094;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f060095;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f060096;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f060097;
    public static final int common_google_signin_btn_text_dark = 0x7f060098;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f060099;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f06009a;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f06009b;
    public static final int common_google_signin_btn_text_disabled = 0x7f06009c;
    public static final int common_google_signin_btn_text_light = 0x7f06009d;
    public static final int common_google_signin_btn_text_light_focused = 0x7f06009e;
    public static final int common_google_signin_btn_text_light_normal = 0x7f06009f;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f0600a0;
    /**
     * The two googleg_ entries sit between the common_ and ia_ blocks at 0x7f0600a1 and
     * 0x7f0600a2.
     */
    public static final int googleg_disabled_color_18 = 0x7f0600a1;
    public static final int googleg_standard_color_18 = 0x7f0600a2;
    /**
     * Eighteen ia_ entries take 0x7f0600a3 to 0x7f0600b4; the ia_ib_ subgroup of seven sits in the
     * middle because ia_ib sorts after ia_expand and before ia_mute.
     */
    public static final int ia_close = 0x7f0600a3;
    public static final int ia_collapse = 0x7f0600a4;
    public static final int ia_expand = 0x7f0600a5;
    public static final int ia_ib_background = 0x7f0600a6;
    public static final int ia_ib_close = 0x7f0600a7;
    public static final int ia_ib_left_arrow = 0x7f0600a8;
    public static final int ia_ib_refresh = 0x7f0600a9;
    public static final int ia_ib_right_arrow = 0x7f0600aa;
    public static final int ia_ib_unleft_arrow = 0x7f0600ab;
    public static final int ia_ib_unright_arrow = 0x7f0600ac;
    public static final int ia_mute = 0x7f0600ad;
    public static final int ia_play = 0x7f0600ae;
    public static final int ia_progress_bar_drawable = 0x7f0600af;
    public static final int ia_round_overlay_bg = 0x7f0600b0;
    public static final int ia_round_overlay_bg_with_close = 0x7f0600b1;
    public static final int ia_sel_expand_collapse = 0x7f0600b2;
    public static final int ia_sel_mute = 0x7f0600b3;
    /**
     * ia_unmute comes last in the group, after the ia_sel_ pair, since values follow spelling and
     * not any mute and unmute pairing.
     */
    public static final int ia_unmute = 0x7f0600b4;
    /**
     * Thirteen notification_ entries and one notify_ entry run from 0x7f0600b5 to 0x7f0600c2;
     * notify_ follows all notification_ names because y sorts above i.
     */
    public static final int notification_action_background = 0x7f0600b5;
    public static final int notification_bg = 0x7f0600b6;
    public static final int notification_bg_low = 0x7f0600b7;
    public static final int notification_bg_low_normal = 0x7f0600b8;
    public static final int notification_bg_low_pressed = 0x7f0600b9;
    public static final int notification_bg_normal = 0x7f0600ba;
    public static final int notification_bg_normal_pressed = 0x7f0600bb;
    public static final int notification_icon_background = 0x7f0600bc;
    public static final int notification_icon_large = 0x7f0600bd;
    public static final int notification_icon_small = 0x7f0600be;
    public static final int notification_template_icon_bg = 0x7f0600bf;
    public static final int notification_template_icon_low_bg = 0x7f0600c0;
    public static final int notification_tile_bg = 0x7f0600c1;
    public static final int notify_panel_notification_icon_bg = 0x7f0600c2;
    /**
     * This is the last and highest value, 0x7f0600c3. With 186 fields and a step of one,
     * 0x7f06000a plus 185 gives this number, a quick check that no value was skipped.
     */
    public static final int white_hand = 0x7f0600c3;

    /**
     * Private and empty so the class cannot be instantiated; callers read the static fields
     * directly.
     */
    private R$drawable() {
    }
}
