/*
 * Checks the two running-status decoders on hand-built payloads. Live status is a run of five-byte
 * records, each starting with its own port. History is one port byte shared by nine-byte records:
 * five date bytes, then the same four status bytes. Both helpers assert every decoded field, so
 * one pair of fixtures serves both formats.
 */
package solbevio.wifiplug.lib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.GregorianCalendar;
import java.util.List;

public class RunningStatusParserTest {

    /** Relay 1: status 0x30, current low 0x10 (784), fault, power 5. Relay 2: 0x81/0x2C (300). */
    private static final byte[] RELAY_1 = {1, 0x30, (byte) 0xDC, 0x10, (byte) 0x85};
    private static final byte[] RELAY_2 = {2, (byte) 0x81, 0x2C, 0x05, 0x0A};

    @Test
    public void runningStatusReadsFiveBytesARelay() {
        List<RunningStatus> list = RunningStatusParser.parse(concat(RELAY_1, RELAY_2));
        assertEquals(2, list.size());
        assertRelay1(list.get(0), 1);
        assertRelay2(list.get(1), 2);
        // Four bytes are short of one five-byte record, so nothing is decoded.
        assertTrue(RunningStatusParser.parse(new byte[]{1, 0, 0, 0}).isEmpty());
    }

    @Test
    public void historySharesThePortAndReadsNineBytesARecord() {
        // One port byte, then two 9-byte records: year within the century, month, day, hour and
        // minute, then the 4 status bytes that sub takes from a fixture.
        byte[] payload = concat(new byte[]{2, 24, 3, 15, 8, 30}, sub(RELAY_2),
                new byte[]{24, 12, 31, 23, 59}, sub(RELAY_1));
        List<RunningStatus> list = RunningStatusHistoryParser.parse(payload);
        assertEquals(2, list.size());
        assertRelay2(list.get(0), 2);
        // GregorianCalendar counts months from 0, so the record's month 3 is expected as 2, and
        // year 24 as 2024.
        assertEquals(new GregorianCalendar(2024, 2, 15, 8, 30).getTimeInMillis(), list.get(0).reportTime);
        // This record is also expected on port 2: the history's first byte applies to every
        // record, not the fixture's own port.
        assertRelay1(list.get(1), 2);
        assertEquals(new GregorianCalendar(2024, 11, 31, 23, 59).getTimeInMillis(), list.get(1).reportTime);
        // Nine bytes hold the port and only eight record bytes, one short of a record.
        assertTrue(RunningStatusHistoryParser.parse(new byte[9]).isEmpty());
    }

    private static void assertRelay1(RunningStatus s, int port) {
        assertEquals(port, s.port);
        assertFalse(s.currentState);
        assertEquals(220, s.voltage);
        assertEquals(784, s.electricCurrent);
        assertTrue(s.hasFault);
        assertEquals(5, s.powerConsumption);
    }

    private static void assertRelay2(RunningStatus s, int port) {
        assertEquals(port, s.port);
        assertTrue(s.currentState);
        assertEquals(300, s.voltage);
        assertEquals(5, s.electricCurrent);
        assertFalse(s.hasFault);
        assertEquals(10, s.powerConsumption);
    }

    /** The 4 bytes after the port, as a history record ends. */
    private static byte[] sub(byte[] relay) {
        return new byte[]{relay[1], relay[2], relay[3], relay[4]};
    }

    private static byte[] concat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }
}
