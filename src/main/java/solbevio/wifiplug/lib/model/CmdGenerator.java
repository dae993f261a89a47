package solbevio.wifiplug.lib.model;

//将各继电器的控制命令合成为CmdReturn，格式为：[port(bit n-1:继电器n), cmd(bit n-1: 1开,0关)]
public class CmdGenerator {
    private byte port;
    private byte cmd;

    /**
     * port is the relay number, counted from 1. addCmd((byte) 1, ControlCmdEnum.Open) sets bit 0
     * of both masks; a later command for the same relay replaces the earlier one.
     */
    public void addCmd(byte port, ControlCmdEnum cmdEnum) {
        int bit = 1 << (port - 1);
        this.port |= bit;
        if (cmdEnum == ControlCmdEnum.Open)
            this.cmd |= bit;
        else
            this.cmd &= ~bit;
    }

    public CmdReturn generate() {
        CmdReturn cmdReturn = new CmdReturn();
        cmdReturn.port = port;
        cmdReturn.cmd = cmd;
        return cmdReturn;
    }
}
