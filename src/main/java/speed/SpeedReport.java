package speed;

import java.math.BigDecimal;

/**
 * One speed-test report: the transfer rate in bit/s.
 */
public final class SpeedReport {
    public final BigDecimal bitRate;

    public SpeedReport(final BigDecimal bitRate) {
        this.bitRate = bitRate;
    }
}
