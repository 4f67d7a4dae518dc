package fr.braratec.glowwatchface.setting;

/**
 * View type codes; SettingViews stores these as raw ints rather than referencing the constants.
 */
public interface RecycleViewType {
    int TYPE_HEADER         = 0;
    int TYPE_CELL_SLIDER    = 1;
    int TYPE_CELL_CHECKBOX  = 2;
    int TYPE_CELL_SPINNER   = 3;
}
