/*
 * Byte helpers that produce an 8-character bit string, an unsigned value and a hex listing.
 */
package solbevio.wifiplug.lib.util;

public class BytesUtil {

    /**
     * 将byte转成2进制数字字符串
     */
    public static String byteToBit(byte b) {
        // Most significant bit comes first, so 5 gives "00000101" and -1 gives "11111111"; the
        // parsers slice these strings to split packed fields.
        return ""
                + ((b >> 7) & 0x1) + ((b >> 6) & 0x1)
                + ((b >> 5) & 0x1) + ((b >> 4) & 0x1)
                + ((b >> 3) & 0x1) + ((b >> 2) & 0x1)
                + ((b >> 1) & 0x1) + ((b >> 0) & 0x1);
    }

    public static int byte2int(byte b) {
        // Masking drops sign extension, so -1 becomes 255.
        return b & 0xFF;
    }

    public static String bytesToPrintString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null; {1, -1} gives "0x01,0xff," with a trailing comma.
        if (src == null || src.length <= 0) {
            return null;
        }

        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                hv = "0" + hv;
            }

            stringBuilder.append("0x" + hv);
            stringBuilder.append(",");
        }

        return stringBuilder.toString();
    }
}
