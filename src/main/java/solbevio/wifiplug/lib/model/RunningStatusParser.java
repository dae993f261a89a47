/*
 * Decodes a live status report made of 5-byte groups into RunningStatus records. Each record is
 * stamped with the current time, since the report carries none. A payload of 4 bytes or fewer
 * yields an empty list, and the bit unpacking matches the history parser.
 */
package solbevio.wifiplug.lib.model;

import solbevio.wifiplug.lib.util.BytesUtil;

import java.util.ArrayList;
import java.util.List;

//解析设备上报的运行状态数据，将数据封装到RunningStatus类
//每组5字节，格式为：[继电器位,Current Status(bit 7)+Electric current高3位(bit 6~bit 4)+Voltage高4位(bit 3~bit 0),Voltage低8位,Electric current低8位,是否故障电路（bit 7:true）+Power consumption（bit 6~bit 0）,...]
public class RunningStatusParser {

    public static List<RunningStatus> parse(byte[] payload) {
        List<RunningStatus> lstRet = new ArrayList<>();
        if (payload.length > 4) {
            // Each group carries its own port byte, unlike the history format with its single
            // leading port.
            for (int i = 0; i < payload.length; i += 5) {
                RunningStatus runningStatus = new RunningStatus();
                runningStatus.port = payload[i];
                runningStatus.reportTime = System.currentTimeMillis();
                if ((payload[i + 1] & 0x80) == 0x80)
                    runningStatus.currentState = true;
                String sTmp = BytesUtil.byteToBit(payload[i + 1]);
                String sEleCurrent = sTmp.substring(1, 4);//电流
                String sVoltage = sTmp.substring(4, 8);//电压
                // The 12-bit voltage puts the status byte's low nibble above the next full byte,
                // so 0x03 followed by 0xE8 gives 1000.
                runningStatus.voltage = Integer.parseInt(sVoltage + BytesUtil.byteToBit(payload[i + 2]), 2);
                runningStatus.electricCurrent = Integer.parseInt(sEleCurrent + BytesUtil.byteToBit(payload[i + 3]), 2);
                runningStatus.hasFault = false;
                if ((payload[i + 4] & 0x80) == 0x80)
                    runningStatus.hasFault = true;//故障位
                runningStatus.powerConsumption = payload[i + 4] & 0x7F;//功率
                lstRet.add(runningStatus);
            }
        }
        return lstRet;
    }
}
