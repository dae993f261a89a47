/*
 * Plain holder for one port's reading, filled by RunningStatusParser and
 * RunningStatusHistoryParser. reportTime is in epoch milliseconds; voltage has up to 12 bits,
 * current up to 11 and power up to 7, alongside the state and fault flags.
 */
package solbevio.wifiplug.lib.model;

public class RunningStatus {
    public byte port;
    public long reportTime;
    public int voltage;
    public int electricCurrent;
    public int powerConsumption;
    public boolean currentState;
    public boolean hasFault;

    @Override
    public String toString() {
        return "RunningStatus{" +
                "port=" + port +
                ", reportTime=" + reportTime +
                ", voltage=" + voltage +
                ", electricCurrent=" + electricCurrent +
                ", powerConsumption=" + powerConsumption +
                ", currentState=" + currentState +
                ", hasFault=" + hasFault +
                '}';
    }
}
