/*
 * Gives each dimension name a fixed int id as a public static final field, with no methods, no
 * mutable state and no call order to respect. Every value starts with 0x7f07, and the values rise
 * strictly from the top of the class to the bottom, so no two fields share an id. Each field is a
 * constant variable, so the Java compiler copies its number into every class that reads it. A
 * changed value here reaches those readers only once they are recompiled.
 */
package app.res.ids;

/**
 * Dimension resource ids.
 */
public final class DimenIds {
    /**
     * The first run is dense: 0x7f070011 is followed by 0x7f070012, and each later field is one
     * higher, through 0x7f07005e on abc_text_size_title_material_toolbar.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f070011;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f070012;
    public static final int abc_action_bar_default_height_material = 0x7f070013;
    public static final int abc_action_bar_default_padding_end_material = 0x7f070014;
    public static final int abc_action_bar_default_padding_start_material = 0x7f070015;
    public static final int abc_action_bar_elevation_material = 0x7f070016;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f070017;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f070018;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f070019;
    /**
     * Name order and value order agree throughout the class, so an entry placed out of name order
     * will also break the ascending run of values.
     */
    public static final int abc_action_bar_stacked_max_height = 0x7f07001a;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f07001b;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f07001c;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f07001d;
    public static final int abc_action_button_min_height_material = 0x7f07001e;
    public static final int abc_action_button_min_width_material = 0x7f07001f;
    public static final int abc_action_button_min_width_overflow_material = 0x7f070020;
    public static final int abc_alert_dialog_button_bar_height = 0x7f070021;
    public static final int abc_alert_dialog_button_dimen = 0x7f070022;
    public static final int abc_button_inset_horizontal_material = 0x7f070023;
    public static final int abc_button_inset_vertical_material = 0x7f070024;
    public static final int abc_button_padding_horizontal_material = 0x7f070025;
    public static final int abc_button_padding_vertical_material = 0x7f070026;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f070027;
    /**
     * The mixed-case name is used as it stands; Java field names are case-sensitive, so callers
     * must spell it exactly this way.
     */
    public static final int abc_config_prefDialogWidth = 0x7f070028;
    public static final int abc_control_corner_material = 0x7f070029;
    public static final int abc_control_inset_material = 0x7f07002a;
    public static final int abc_control_padding_material = 0x7f07002b;
    public static final int abc_dialog_corner_radius_material = 0x7f07002c;
    /**
     * The dialog sizes come in major and minor pairs with adjacent ids, such as 0x7f07002d and
     * 0x7f07002e for the two fixed heights.
     */
    public static final int abc_dialog_fixed_height_major = 0x7f07002d;
    public static final int abc_dialog_fixed_height_minor = 0x7f07002e;
    public static final int abc_dialog_fixed_width_major = 0x7f07002f;
    public static final int abc_dialog_fixed_width_minor = 0x7f070030;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f070031;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f070032;
    public static final int abc_dialog_min_width_major = 0x7f070033;
    public static final int abc_dialog_min_width_minor = 0x7f070034;
    public static final int abc_dialog_padding_material = 0x7f070035;
    public static final int abc_dialog_padding_top_material = 0x7f070036;
    public static final int abc_dialog_title_divider_material = 0x7f070037;
    /**
     * These alpha entries are separate from disabled_alpha_material_dark and
     * disabled_alpha_material_light further down. They hold 0x7f070038 here against 0x7f07009f
     * there, so the two families are not interchangeable.
     */
    public static final int abc_disabled_alpha_material_dark = 0x7f070038;
    public static final int abc_disabled_alpha_material_light = 0x7f070039;
    public static final int abc_dropdownitem_icon_width = 0x7f07003a;
    public static final int abc_dropdownitem_text_padding_left = 0x7f07003b;
    public static final int abc_dropdownitem_text_padding_right = 0x7f07003c;
    public static final int abc_edit_text_inset_bottom_material = 0x7f07003d;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f07003e;
    public static final int abc_edit_text_inset_top_material = 0x7f07003f;
    public static final int abc_floating_window_z = 0x7f070040;
    public static final int abc_list_item_height_large_material = 0x7f070041;
    public static final int abc_list_item_height_material = 0x7f070042;
    public static final int abc_list_item_height_small_material = 0x7f070043;
    public static final int abc_list_item_padding_horizontal_material = 0x7f070044;
    public static final int abc_panel_menu_list_width = 0x7f070045;
    public static final int abc_progress_bar_height_material = 0x7f070046;
    public static final int abc_search_view_preferred_height = 0x7f070047;
    public static final int abc_search_view_preferred_width = 0x7f070048;
    public static final int abc_seekbar_track_background_height_material = 0x7f070049;
    public static final int abc_seekbar_track_progress_height_material = 0x7f07004a;
    public static final int abc_select_dialog_padding_start_material = 0x7f07004b;
    public static final int abc_switch_padding = 0x7f07004c;
    /**
     * The text-size group runs from 0x7f07004d to 0x7f07005e, eighteen consecutive ids with no
     * gap.
     */
    public static final int abc_text_size_body_1_material = 0x7f07004d;
    public static final int abc_text_size_body_2_material = 0x7f07004e;
    public static final int abc_text_size_button_material = 0x7f07004f;
    public static final int abc_text_size_caption_material = 0x7f070050;
    public static final int abc_text_size_display_1_material = 0x7f070051;
    public static final int abc_text_size_display_2_material = 0x7f070052;
    public static final int abc_text_size_display_3_material = 0x7f070053;
    public static final int abc_text_size_display_4_material = 0x7f070054;
    public static final int abc_text_size_headline_material = 0x7f070055;
    public static final int abc_text_size_large_material = 0x7f070056;
    public static final int abc_text_size_medium_material = 0x7f070057;
    public static final int abc_text_size_menu_header_material = 0x7f070058;
    public static final int abc_text_size_menu_material = 0x7f070059;
    public static final int abc_text_size_small_material = 0x7f07005a;
    public static final int abc_text_size_subhead_material = 0x7f07005b;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f07005c;
    public static final int abc_text_size_title_material = 0x7f07005d;
    public static final int abc_text_size_title_material_toolbar = 0x7f07005e;
    /**
     * A gap opens here: the previous field is 0x7f07005e and this one is 0x7f070069. The ten
     * values 0x7f07005f to 0x7f070068 belong to no field in this class, so an id cannot be reached
     * by adding one to its neighbour.
     */
    public static final int compat_button_inset_horizontal_material = 0x7f070069;
    public static final int compat_button_inset_vertical_material = 0x7f07006a;
    public static final int compat_button_padding_horizontal_material = 0x7f07006b;
    public static final int compat_button_padding_vertical_material = 0x7f07006c;
    public static final int compat_control_corner_material = 0x7f07006d;
    public static final int compat_notification_large_icon_max_height = 0x7f07006e;
    public static final int compat_notification_large_icon_max_width = 0x7f07006f;
    /**
     * Another gap: 0x7f07006f jumps to 0x7f07009f, leaving 47 values unassigned in this class.
     */
    public static final int disabled_alpha_material_dark = 0x7f07009f;
    public static final int disabled_alpha_material_light = 0x7f0700a0;
    /**
     * Three values are skipped between 0x7f0700a0 and 0x7f0700a4, and the hint entries that follow
     * are dense again up to 0x7f0700aa.
     */
    public static final int highlight_alpha_material_colored = 0x7f0700a4;
    public static final int highlight_alpha_material_dark = 0x7f0700a5;
    public static final int highlight_alpha_material_light = 0x7f0700a6;
    public static final int hint_alpha_material_dark = 0x7f0700a7;
    public static final int hint_alpha_material_light = 0x7f0700a8;
    /**
     * Each _dark and _light pair sits on consecutive ids with the dark one first, for example
     * 0x7f0700a9 and 0x7f0700aa here.
     */
    public static final int hint_pressed_alpha_material_dark = 0x7f0700a9;
    public static final int hint_pressed_alpha_material_light = 0x7f0700aa;
    /**
     * The largest jump in this class, from 0x7f0700aa to 0x7f070157, skips 172 values. The
     * notification entries then run one apart through 0x7f070165.
     */
    public static final int notification_action_icon_size = 0x7f070157;
    public static final int notification_action_text_size = 0x7f070158;
    public static final int notification_big_circle_margin = 0x7f070159;
    public static final int notification_content_margin_start = 0x7f07015a;
    public static final int notification_large_icon_height = 0x7f07015b;
    public static final int notification_large_icon_width = 0x7f07015c;
    public static final int notification_main_column_padding_top = 0x7f07015d;
    public static final int notification_media_narrow_margin = 0x7f07015e;
    public static final int notification_right_icon_size = 0x7f07015f;
    public static final int notification_right_side_padding_top = 0x7f070160;
    public static final int notification_small_icon_background_padding = 0x7f070161;
    public static final int notification_small_icon_size_as_large = 0x7f070162;
    public static final int notification_subtext_size = 0x7f070163;
    public static final int notification_top_pad = 0x7f070164;
    public static final int notification_top_pad_large_text = 0x7f070165;
    /**
     * The tooltip group starts after a four-value gap, 0x7f070166 to 0x7f070169, and runs one
     * apart to 0x7f070171.
     */
    public static final int tooltip_corner_radius = 0x7f07016a;
    public static final int tooltip_horizontal_padding = 0x7f07016b;
    public static final int tooltip_margin = 0x7f07016c;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f07016d;
    public static final int tooltip_precise_anchor_threshold = 0x7f07016e;
    public static final int tooltip_vertical_padding = 0x7f07016f;
    public static final int tooltip_y_offset_non_touch = 0x7f070170;
    /**
     * Values are plain int, so the type system cannot tell a dimension id from any other int. The
     * shared 0x7f07 prefix is what separates these ids from the 0x7f08 drawable ids in
     * DrawableIds.
     */
    public static final int tooltip_y_offset_touch = 0x7f070171;
}
