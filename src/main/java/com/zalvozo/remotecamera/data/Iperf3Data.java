/*
 * Holds one nested result record as plain mutable data: an Iperf3Data wraps an EndData, which
 * wraps a SumData carrying a time span, byte count, bit rate, jitter and packet-loss figures.
 * Nothing is computed or checked; each getter returns the stored value and each setter replaces
 * it. toString chains through the nesting, so printing the outer object prints all three levels.
 */
package com.zalvozo.remotecamera.data;

public class Iperf3Data {

    /**
     * May be null, because neither the constructor nor setEnd checks it; toString then prints
     * end=null.
     */
    private EndData end;

    public Iperf3Data(EndData end) {
        this.end = end;
    }

    public EndData getEnd() {
        return end;
    }

    public void setEnd(EndData end) {
        this.end = end;
    }

    @Override
    public String toString() {
        return "Iperf3Data{" +
                "end=" + end +
                '}';
    }

    /**
     * A non-static inner class, so code outside Iperf3Data needs an existing instance to build
     * one, as in data.new EndData(sum); the same holds for SumData.
     */
    public class EndData {
        private SumData sum;

        public EndData(SumData sum) {
            this.sum = sum;
        }

        public SumData getSum() {
            return sum;
        }

        public void setSum(SumData sum) {
            this.sum = sum;
        }

        @Override
        public String toString() {
            return "EndData{" +
                    "sum=" + sum +
                    '}';
        }
    }

    /**
     * Field names keep their snake_case spelling and the accessors mirror it, so a rename must
     * touch the field, its accessors and its toString label together. No relation between fields
     * is enforced: lost_percent is stored as given, not derived from lost_packets and packets, and
     * start, end and seconds are not checked against each other.
     */
    public class SumData {
        private int start;
        private float end;
        private float seconds;
        private long bytes;
        private double bits_per_second;
        private float jitter_ms;
        private int lost_packets;
        private int packets;
        private float lost_percent;

        /**
         * Arguments are taken by position in declaration order; start is an int while end and
         * seconds are floats, so a caller holding a fractional start must convert it first.
         */
        public SumData(int start, float end, float seconds, long bytes, double bits_per_second, float jitter_ms, int lost_packets, int packets, float lost_percent) {
            this.start = start;
            this.end = end;
            this.seconds = seconds;
            this.bytes = bytes;
            this.bits_per_second = bits_per_second;
            this.jitter_ms = jitter_ms;
            this.lost_packets = lost_packets;
            this.packets = packets;
            this.lost_percent = lost_percent;
        }

        public double getBits_per_second() {
            return bits_per_second;
        }

        public long getBytes() {
            return bytes;
        }

        public float getEnd() {
            return end;
        }

        public float getJitter_ms() {
            return jitter_ms;
        }

        public int getLost_packets() {
            return lost_packets;
        }

        public float getLost_percent() {
            return lost_percent;
        }

        public int getPackets() {
            return packets;
        }

        public float getSeconds() {
            return seconds;
        }

        public int getStart() {
            return start;
        }

        public void setBits_per_second(double bits_per_second) {
            this.bits_per_second = bits_per_second;
        }

        public void setBytes(long bytes) {
            this.bytes = bytes;
        }

        public void setEnd(float end) {
            this.end = end;
        }

        public void setJitter_ms(float jitter_ms) {
            this.jitter_ms = jitter_ms;
        }

        public void setLost_packets(int lost_packets) {
            this.lost_packets = lost_packets;
        }

        public void setLost_percent(float lost_percent) {
            this.lost_percent = lost_percent;
        }

        public void setPackets(int packets) {
            this.packets = packets;
        }

        public void setSeconds(float seconds) {
            this.seconds = seconds;
        }

        public void setStart(int start) {
            this.start = start;
        }

        @Override
        public String toString() {
            return "SumData{" +
                    "start=" + start +
                    ", end=" + end +
                    ", seconds=" + seconds +
                    ", bytes=" + bytes +
                    ", bits_per_second=" + bits_per_second +
                    ", jitter_ms=" + jitter_ms +
                    ", lost_packets=" + lost_packets +
                    ", packets=" + packets +
                    ", lost_percent=" + lost_percent +
                    '}';
        }
    }
}
