package solbevio.wifiplug.lib.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//定时器数据与TimerSetting之间的转换
//每组10字节，格式为：[indexId,是否启用(1/0),年(后2位),月,日,时,分,loopSetting(bit 0:是否循环, bit 1~bit 7:周一~周日),port,cmd,...]
public class TimerSettingParser {

    /**
     * Reads a CmdReturn back into relay number -> command, for each bit set in port. Port 5 with
     * cmd 1 gives {1: Open, 3: Close}.
     */
    public static HashMap<Byte, ControlCmdEnum> cmdReturn2Map(CmdReturn cmdReturn) {
        HashMap<Byte, ControlCmdEnum> dicRet = new HashMap<>();
        for (int i = 0; i < 8; i++) {
            if ((cmdReturn.port & (1 << i)) != 0)
                dicRet.put((byte) (i + 1), (cmdReturn.cmd & (1 << i)) != 0 ? ControlCmdEnum.Open : ControlCmdEnum.Close);
        }
        return dicRet;
    }

    /**
     * Builds the 10-byte record. year is the full year (2024 is written as 24), and loopSetting is
     * computed from isLoop and the day flags, not taken from the field: every day gives -1, Monday
     * to Friday 63, Saturday and Sunday -63.
     */
    public static byte[] generate(TimerSetting setting) {
        int loop = 0;
        if (setting.isLoop) loop |= 1;//是否循环
        if (setting.isMon) loop |= 1 << 1;
        if (setting.isTue) loop |= 1 << 2;
        if (setting.isWed) loop |= 1 << 3;
        if (setting.isThurs) loop |= 1 << 4;
        if (setting.isFri) loop |= 1 << 5;
        if (setting.isSat) loop |= 1 << 6;
        if (setting.isSun) loop |= 1 << 7;
        return new byte[]{setting.indexId, (byte) (setting.isOpen ? 1 : 0), (byte) (setting.year - 2000),
                setting.month, setting.day, setting.hour, setting.minute, (byte) loop,
                setting.cmdReturn.port, setting.cmdReturn.cmd};
    }

    /**
     * Reads the records one after another; bytes after the last whole record are left out. year
     * keeps the plug's two digits (24 for 2024), and loopSetting is kept as well as read into
     * isLoop and the day flags.
     */
    public static List<TimerSetting> parse(byte[] payload) {
        List<TimerSetting> lstRet = new ArrayList<>();
        for (int i = 0; i + 10 <= payload.length; i += 10) {
            TimerSetting setting = new TimerSetting();
            setting.indexId = payload[i];
            setting.isOpen = payload[i + 1] != 0;
            setting.year = payload[i + 2];
            setting.month = payload[i + 3];
            setting.day = payload[i + 4];
            setting.hour = payload[i + 5];
            setting.minute = payload[i + 6];
            byte loop = payload[i + 7];
            setting.loopSetting = loop;
            setting.isLoop = (loop & 1) != 0;
            setting.isMon = (loop & (1 << 1)) != 0;
            setting.isTue = (loop & (1 << 2)) != 0;
            setting.isWed = (loop & (1 << 3)) != 0;
            setting.isThurs = (loop & (1 << 4)) != 0;
            setting.isFri = (loop & (1 << 5)) != 0;
            setting.isSat = (loop & (1 << 6)) != 0;
            setting.isSun = (loop & (1 << 7)) != 0;
            setting.cmdReturn = new CmdReturn();
            setting.cmdReturn.port = payload[i + 8];
            setting.cmdReturn.cmd = payload[i + 9];
            lstRet.add(setting);
        }
        return lstRet;
    }
}
