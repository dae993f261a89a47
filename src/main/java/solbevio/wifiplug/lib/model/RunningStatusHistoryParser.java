/*
 * Turns a history report into RunningStatus records: one leading port byte shared by all records,
 * then 9-byte groups. Each group carries a minute-precision timestamp and the same packed status
 * bits that RunningStatusParser reads. Groups whose date fails to parse are skipped, and a payload
 * of 9 bytes or fewer yields an empty list.
 */
package solbevio.wifiplug.lib.model;

import solbevio.wifiplug.lib.util.BytesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 将设备上报的历史数据解析为RunningStatus对象的集合，格式为 [继电器位, 每组9字节: 年(后2位),月,日,时,分,Current Status(bit 7)+Electric current高3位(bit 6~bit 4)+Voltage高4位(bit 3~bit 0),Voltage低8位,Electric current低8位,是否故障(bit 7:true)+Power consumption（bit 6~bit 0）,...]
 */
public class RunningStatusHistoryParser {

    public static List<RunningStatus> parse(byte[] payload) {

        List<RunningStatus> lstRet = new ArrayList<>();
        if (payload.length > 9) {
            byte bPort = payload[0];
            for (int i = 1; i < payload.length; i += 9) {
                RunningStatus runningStatus = new RunningStatus();
                runningStatus.port = bPort;//继电器位
                // The year byte is a signed offset from 2000. Month through minute are formatted
                // unpadded, which SimpleDateFormat's default lenient parsing still accepts, in the
                // default time zone.
                int iYear = payload[i] + 2000;
                String sDate = String.format("%s-%s-%s %s:%s:00", iYear, payload[i + 1], payload[i + 2], payload[i + 3], payload[i + 4]);

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = null;
                try {
                    date = dateFormat.parse(sDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    continue;
                }
                runningStatus.reportTime = date.getTime();//汇报时间
                if ((payload[i + 5] & 0x80) == 0x80)//当前电路状态
                    runningStatus.currentState = true;
                // Status byte 0xA3 gives bits 10100011, so currentState is true, the current's
                // high bits are 010 and the voltage's high bits are 0011. With a voltage byte of
                // 0x20 the voltage is 0x320 = 800, and with a current byte of 0x05 the current is
                // 0x205 = 517.
                String sTmp = BytesUtil.byteToBit(payload[i + 5]);
                String sEleCurrent = sTmp.substring(1, 4);
                String sVoltage = sTmp.substring(4, 8);
                runningStatus.voltage = Integer.parseInt(sVoltage + BytesUtil.byteToBit(payload[i + 6]), 2);//电压
                runningStatus.electricCurrent = Integer.parseInt(sEleCurrent + BytesUtil.byteToBit(payload[i + 7]), 2);//当前电流
                runningStatus.hasFault = false;
                if ((payload[i + 8] & 0x80) == 0x80)//当前故障状态
                    runningStatus.hasFault = true;
                // A byte of 0x85 sets hasFault and leaves a power of 5.
                runningStatus.powerConsumption = payload[i + 8] & 0x7F;//功率
                lstRet.add(runningStatus);
            }
        }
        return lstRet;
    }
}
