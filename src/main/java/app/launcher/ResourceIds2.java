/*
 * Holds Android-style styleable tables. Each int[] lists attribute resource ids for one custom
 * view, preference or theme, and each int constant named after it is a position in that array, so
 * a value read at that position belongs to the named attribute. In every group the positions run
 * from 0 to the array length minus one, each used once, and each array's ids are in ascending
 * order, as Android's attribute lookup expects. Changing an array means renumbering its positions.
 */
package app.launcher;

public final class ResourceIds2
{
    /**
     * Nested only for naming; it holds static constants and no state.
     */
    public static final class Styleable
    {
        /**
         * For example, CheckBoxPreference_summaryOn is 1, so that attribute's id is the second
         * entry, 2130772014.
         */
        public static final int[] CheckBoxPreference = new int[] { 2130772013, 2130772014, 2130772015 };
        public static final int CheckBoxPreference_disableDependentsState = 2;
        public static final int CheckBoxPreference_summaryOff = 0;
        public static final int CheckBoxPreference_summaryOn = 1;
        /**
         * Six ids; positiveButtonText at 3 picks the fourth entry, 2130772019.
         */
        public static final int[] DialogPreference = new int[] { 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021 };
        public static final int DialogPreference_dialogIcon = 2;
        public static final int DialogPreference_dialogLayout = 5;
        public static final int DialogPreference_dialogMessage = 1;
        public static final int DialogPreference_dialogTitle = 0;
        public static final int DialogPreference_negativeButtonText = 4;
        public static final int DialogPreference_positiveButtonText = 3;
        /**
         * Ten ids; progressIndeterminate takes slot 0 and linearProgress slot 9, the last one.
         */
        public static final int[] ProgressWheel = new int[] { 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984 };
        public static final int ProgressWheel_barColor = 1;
        public static final int ProgressWheel_barSpinCycleTime = 5;
        public static final int ProgressWheel_barWidth = 8;
        public static final int ProgressWheel_circleRadius = 6;
        public static final int ProgressWheel_fillRadius = 7;
        public static final int ProgressWheel_linearProgress = 9;
        public static final int ProgressWheel_progressIndeterminate = 0;
        public static final int ProgressWheel_rimColor = 2;
        public static final int ProgressWheel_rimWidth = 3;
        public static final int ProgressWheel_spinSpeed = 4;
        /**
         * Ten ids for the rv_ attributes; rv_alpha is slot 0 and rv_zoomScale is slot 9.
         */
        public static final int[] RippleView = new int[] { 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999 };
        public static final int RippleView_rv_alpha = 0;
        public static final int RippleView_rv_centered = 5;
        public static final int RippleView_rv_color = 4;
        public static final int RippleView_rv_framerate = 1;
        public static final int RippleView_rv_rippleDuration = 2;
        public static final int RippleView_rv_ripplePadding = 7;
        public static final int RippleView_rv_type = 6;
        public static final int RippleView_rv_zoom = 8;
        public static final int RippleView_rv_zoomDuration = 3;
        public static final int RippleView_rv_zoomScale = 9;
        /**
         * Five ids, with rollType at slot 0 and pivotY at slot 4.
         */
        public static final int[] Rotate3dAnimation = new int[] { 2130771985, 2130771986, 2130771987, 2130771988, 2130771989 };
        public static final int Rotate3dAnimation_fromDeg = 1;
        public static final int Rotate3dAnimation_pivotX = 3;
        public static final int Rotate3dAnimation_pivotY = 4;
        public static final int Rotate3dAnimation_rollType = 0;
        public static final int Rotate3dAnimation_toDeg = 2;
        /**
         * A single id, so its only index, waveViewStyle, is 0.
         */
        public static final int[] Themes = new int[] { 2130771974 };
        public static final int Themes_waveViewStyle = 0;
        /**
         * Six ids; wave_length is 3, which selects the fourth entry, 2130771971.
         */
        public static final int[] WaveView = new int[] { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973 };
        public static final int WaveView_above_wave_color = 0;
        public static final int WaveView_blow_wave_color = 1;
        public static final int WaveView_wave_height = 4;
        public static final int WaveView_wave_hz = 5;
        public static final int WaveView_wave_length = 3;
        public static final int WaveView_wave_progress = 2;
        /**
         * Two ids; icon is slot 0 and entryIcons is slot 1.
         */
        public static final int[] com_evvavo_launcher_preference_IconListPreference = new int[] { 2130772000, 2130772001 };
        public static final int com_evvavo_launcher_preference_IconListPreference_entryIcons = 1;
        public static final int com_evvavo_launcher_preference_IconListPreference_icon = 0;
        /**
         * Two ids, with image first and then summary.
         */
        public static final int[] com_evvavo_launcher_preference_IconPreference = new int[] { 2130772002, 2130772003 };
        public static final int com_evvavo_launcher_preference_IconPreference_image = 0;
        public static final int com_evvavo_launcher_preference_IconPreference_summary = 1;
        /**
         * Four ids; original_icon is 0 and sizebar_maxValue is the last, 3.
         */
        public static final int[] com_evvavo_launcher_preference_IconSizeBarPreference = new int[] { 2130772009, 2130772010, 2130772011, 2130772012 };
        public static final int com_evvavo_launcher_preference_IconSizeBarPreference_original_icon = 0;
        public static final int com_evvavo_launcher_preference_IconSizeBarPreference_sizebar_maxValue = 3;
        public static final int com_evvavo_launcher_preference_IconSizeBarPreference_sizebar_minValue = 2;
        public static final int com_evvavo_launcher_preference_IconSizeBarPreference_sizebar_title = 1;
        /**
         * Two ids, with minValue before maxValue.
         */
        public static final int[] com_evvavo_launcher_preference_NumberPickerPreference = new int[] { 2130772007, 2130772008 };
        public static final int com_evvavo_launcher_preference_NumberPickerPreference_maxValue = 1;
        public static final int com_evvavo_launcher_preference_NumberPickerPreference_minValue = 0;
        /**
         * Three ids; seekbar_title comes first at 0, then max_value at 1 and min_value at 2.
         */
        public static final int[] com_evvavo_launcher_preference_SeekBarPreference = new int[] { 2130772004, 2130772005, 2130772006 };
        public static final int com_evvavo_launcher_preference_SeekBarPreference_max_value = 1;
        public static final int com_evvavo_launcher_preference_SeekBarPreference_min_value = 2;
        public static final int com_evvavo_launcher_preference_SeekBarPreference_seekbar_title = 0;
    }
}
