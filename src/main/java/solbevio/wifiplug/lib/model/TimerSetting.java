package solbevio.wifiplug.lib.model;

import java.io.Serializable;

/**
 * One plug timer, as TimerSettingParser reads and writes it. year holds the full year when the
 * screens set it and the last two digits (year-2000) when it is read from the plug.
 */
public class TimerSetting implements Serializable {
    public byte indexId;
    public boolean isOpen;
    public int year;
    public byte month;
    public byte day;
    public byte hour;
    public byte minute;
    public boolean isLoop;
    public byte loopSetting;
    public boolean isMon;
    public boolean isTue;
    public boolean isWed;
    public boolean isThurs;
    public boolean isFri;
    public boolean isSat;
    public boolean isSun;
    public CmdReturn cmdReturn;
}
