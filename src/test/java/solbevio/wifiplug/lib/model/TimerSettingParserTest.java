/*
 * Round-trips timer settings through CmdGenerator and TimerSettingParser. It covers relay commands
 * packed into a port mask and a command mask, and a ten-byte timer record written and read back
 * field by field. It also covers the loop-and-weekday byte in both directions.
 */
package solbevio.wifiplug.lib.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TimerSettingParserTest {

    @Test
    public void commandMasksSelectRelaysAndReadBack() {
        CmdGenerator generator = new CmdGenerator();
        generator.addCmd((byte) 1, ControlCmdEnum.Open);
        generator.addCmd((byte) 3, ControlCmdEnum.Close);
        generator.addCmd((byte) 8, ControlCmdEnum.Open);
        CmdReturn ret = generator.generate();
        // Relay n is bit n-1: relays 1, 3 and 8 give 0x85 in the port mask. Only the opened
        // relays, 1 and 8, set bits in the command mask, giving 0x81.
        assertEquals((byte) 0x85, ret.port);
        assertEquals((byte) 0x81, ret.cmd);
        HashMap<Byte, ControlCmdEnum> map = TimerSettingParser.cmdReturn2Map(ret);
        assertEquals(3, map.size());
        assertEquals(ControlCmdEnum.Open, map.get((byte) 1));
        assertEquals(ControlCmdEnum.Close, map.get((byte) 3));
        assertEquals(ControlCmdEnum.Open, map.get((byte) 8));
    }

    @Test
    public void recordIsWrittenAndReadOneAfterAnother() {
        TimerSetting s = new TimerSetting();
        s.indexId = 3;
        s.isOpen = true;
        s.year = 2024;
        s.month = 3; s.day = 15; s.hour = 7; s.minute = 45;
        CmdGenerator generator = new CmdGenerator();
        generator.addCmd((byte) 1, ControlCmdEnum.Close);
        s.cmdReturn = generator.generate();
        byte[] record = TimerSettingParser.generate(s);
        // Fields in order: index 3, open 1, year 24, March 15, 07:45, loop byte 0, port mask 1
        // (relay 1), and command mask 0 because relay 1 is closed.
        assertArrayEquals(new byte[]{3, 1, 24, 3, 15, 7, 45, 0, 1, 0}, record);

        byte[] countDown = {25, 0, 24, 12, 31, 23, 59, 0, 1, 1};
        // Two records back to back in 20 bytes; the parser is expected to return them in that
        // order.
        byte[] payload = Arrays.copyOf(record, 20);
        System.arraycopy(countDown, 0, payload, 10, 10);
        List<TimerSetting> list = TimerSettingParser.parse(payload);
        assertEquals(2, list.size());
        assertArrayEquals(record, fields(list.get(0)));
        assertArrayEquals(countDown, fields(list.get(1)));
    }

    @Test
    public void loopSettingHoldsLoopAndWeekDaysBothWays() {
        // Monday..Sunday: every day, work days, rest days, and once with days left set.
        boolean t = true, f = false;
        boolean[][] days = {{t, t, t, t, t, t, t}, {t, t, t, t, t, f, f}, {f, f, f, f, f, t, t},
                {t, f, t, f, t, f, t}};
        boolean[] loops = {t, t, t, f};
        // Bit 0 is the loop flag and bits 1 to 7 are Monday to Sunday. Every day plus loop is 0xFF
        // (-1), work days plus loop is 0x3F (63), the weekend plus loop is 0xC1 (-63), and Monday,
        // Wednesday, Friday and Sunday without loop is 0xAA (-86).
        byte[] expected = {-1, 63, -63, -86};
        for (int k = 0; k < expected.length; k++) {
            TimerSetting s = new TimerSetting();
            s.year = 2024;
            s.cmdReturn = new CmdReturn();
            s.isLoop = loops[k];
            boolean[] d = days[k];
            s.isMon = d[0]; s.isTue = d[1]; s.isWed = d[2]; s.isThurs = d[3];
            s.isFri = d[4]; s.isSat = d[5]; s.isSun = d[6];
            byte[] record = TimerSettingParser.generate(s);
            // Byte 7 of the record is the loop byte, the same place fields() puts loopSetting.
            assertEquals(expected[k], record[7]);
            TimerSetting back = TimerSettingParser.parse(record).get(0);
            assertEquals(expected[k], back.loopSetting);
            assertEquals(loops[k], back.isLoop);
            assertArrayEquals(days[k], new boolean[]{back.isMon, back.isTue, back.isWed, back.isThurs,
                    back.isFri, back.isSat, back.isSun});
        }
    }

    /** A parsed setting's fields in record order (year as read: the plug's two digits). */
    private static byte[] fields(TimerSetting s) {
        return new byte[]{s.indexId, (byte) (s.isOpen ? 1 : 0), (byte) s.year, s.month, s.day, s.hour,
                s.minute, s.loopSetting, s.cmdReturn.port, s.cmdReturn.cmd};
    }
}
