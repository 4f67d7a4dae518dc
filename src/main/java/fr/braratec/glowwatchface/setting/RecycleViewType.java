package fr.braratec.glowwatchface.setting;

/**
 * View type codes of the settings list's cells, given to each row by SettingViews.
 */
public interface RecycleViewType {
    int TYPE_HEADER         = 0;
    int TYPE_CELL_SLIDER    = 1;
    int TYPE_CELL_CHECKBOX  = 2;
    int TYPE_CELL_SPINNER   = 3;
}
