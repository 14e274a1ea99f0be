/*
 * Holds arrays of attribute ids for several custom view styles. After each array come int
 * constants that give the index of one attribute inside that array. A constant named Array_attr
 * indexes its matching array, so AdsAttrs[AdsAttrs_adUnitId] reads index 2, the third entry. The
 * ids go up by one from entry to entry across the arrays, in declaration order.
 */
package com.fast.clean.memory.booster.master;

public final class StyleableIds {

	/**
	 * Each index constant below must match a position in this array. Reordering the entries
	 * without updating the constants would read the wrong attribute.
	 */
	public static final int[] AdsAttrs = new int[]{
			2130771968,
			2130771969,
			2130771970
	};

	public static final int AdsAttrs_adSize = 0;
	public static final int AdsAttrs_adSizes = 1;
	public static final int AdsAttrs_adUnitId = 2;

	public static final int[] LoadingImageView = new int[]{
			2130771971,
			2130771972,
			2130771973
	};

	public static final int LoadingImageView_imageAspectRatioAdjust = 0;
	public static final int LoadingImageView_imageAspectRatio = 1;
	public static final int LoadingImageView_circleCrop = 2;

	public static final int[] SignInButton = new int[]{
			2130771974,
			2130771975,
			2130771976
	};

	public static final int SignInButton_buttonSize = 0;
	public static final int SignInButton_colorScheme = 1;
	public static final int SignInButton_scopeUris = 2;

	/**
	 * This array has six entries, indexed 0 to 5 by the constants that follow it.
	 */
	public static final int[] com_facebook_like_view = new int[]{
			2130771977,
			2130771978,
			2130771979,
			2130771980,
			2130771981,
			2130771982
	};

	public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
	public static final int com_facebook_like_view_com_facebook_object_id = 1;
	public static final int com_facebook_like_view_com_facebook_object_type = 2;
	public static final int com_facebook_like_view_com_facebook_style = 3;
	public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
	public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;

	/**
	 * This array has four entries, indexed 0 to 3 by the four constants below.
	 */
	public static final int[] com_facebook_login_view = new int[]{
			2130771983,
			2130771984,
			2130771985,
			2130771986
	};

	public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
	public static final int com_facebook_login_view_com_facebook_login_text = 1;
	public static final int com_facebook_login_view_com_facebook_logout_text = 2;
	public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;

	public static final int[] com_facebook_profile_picture_view = new int[]{
			2130771987,
			2130771988
	};

	public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
	public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;

	/**
	 * This array has a single entry, so its only valid index is 0, given by
	 * customImageView_highZoom.
	 */
	public static final int[] customImageView = new int[]{
			2130771989
	};
	public static final int customImageView_highZoom = 0;

}
