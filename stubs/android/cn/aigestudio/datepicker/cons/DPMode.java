package cn.aigestudio.datepicker.cons;

/** Stand-in for the DatePicker fork's pick mode: SINGLE hands back one tapped day. */
public enum DPMode {
    SINGLE
}
