package chart;

/**
 * One row of the skin-test history list: a label, a score and the record id. A value of 0 or
 * below marks a month header row, which has no record (id 0).
 */
public final class ChartEntry {
    public final String label;
    public final int value;
    public final int id;

    public ChartEntry(String label, int value, int id) {
        this.label = label;
        this.value = value;
        this.id = id;
    }
}
