/*
 * CmdGenerator writes Open as a 1 bit and Close as a 0 bit in its cmd mask.
 */
package solbevio.wifiplug.lib.model;

//继电器的控制命令
public enum ControlCmdEnum {
    Open,
    Close
}
