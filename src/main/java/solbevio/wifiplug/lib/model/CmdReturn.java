package solbevio.wifiplug.lib.model;

import java.io.Serializable;

/**
 * A relay command as the plug takes it: bit n-1 of port selects relay n, and the same bit of cmd
 * is 1 to open that relay and 0 to close it.
 */
public class CmdReturn implements Serializable {
    public byte port;
    public byte cmd;
}
