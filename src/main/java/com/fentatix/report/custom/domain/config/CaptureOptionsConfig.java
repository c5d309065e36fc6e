/*
 * Carries three independent flags: whether answers start expanded, whether sync as draft is
 * disabled, and whether copy-from is allowed. It has no entity base class, so equality and hashing
 * depend on the three flags alone.
 */
package com.fentatix.report.custom.domain.config;

public class CaptureOptionsConfig {
    /**
     * One shared instance with every flag false. Its setters are public, so calling one on DEFAULT
     * changes it for everything that holds this reference.
     */
    public static final CaptureOptionsConfig DEFAULT = new CaptureOptionsConfig(false, false, false);

    private boolean startWithAnswersExpanded;
    private boolean disableSyncAsDraft;
    private boolean allowCopyFrom;

    public CaptureOptionsConfig(
            final boolean startWithAnswersExpanded,
            final boolean disableSyncAsDraft,
            final boolean allowCopyFrom
    ) {
        this.startWithAnswersExpanded = startWithAnswersExpanded;
        this.disableSyncAsDraft = disableSyncAsDraft;
        this.allowCopyFrom = allowCopyFrom;
    }

    public boolean isStartWithAnswersExpanded() {
        return startWithAnswersExpanded;
    }

    public void setStartWithAnswersExpanded(final boolean startWithAnswersExpanded) {
        this.startWithAnswersExpanded = startWithAnswersExpanded;
    }

    public boolean isDisableSyncAsDraft() {
        return disableSyncAsDraft;
    }

    public void setDisableSyncAsDraft(final boolean disableSyncAsDraft) {
        this.disableSyncAsDraft = disableSyncAsDraft;
    }

    public boolean isAllowCopyFrom() {
        return allowCopyFrom;
    }

    public void setAllowCopyFrom(final boolean allowCopyFrom) {
        this.allowCopyFrom = allowCopyFrom;
    }

    @Override
    public String toString() {
        return "CaptureOptionsConfig{" +
                "startWithAnswersExpanded=" + startWithAnswersExpanded +
                ", disableSyncAsDraft=" + disableSyncAsDraft +
                ", allowCopyFrom=" + allowCopyFrom +
                '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;

        // Uses a getClass comparison, so a subclass with the same flags is not equal.
        if (o == null || getClass() != o.getClass())
            return false;

        final CaptureOptionsConfig that = (CaptureOptionsConfig) o;

        if (startWithAnswersExpanded != that.startWithAnswersExpanded)
            return false;

        if (disableSyncAsDraft != that.disableSyncAsDraft)
            return false;

        return allowCopyFrom == that.allowCopyFrom;
    }

    @Override
    public int hashCode() {
        // Each flag adds 1 or 0 in a base-31 sum; for true, false, true the steps give 1, then 31,
        // then 962.
        int result = (startWithAnswersExpanded ? 1 : 0);
        result = 31 * result + (disableSyncAsDraft ? 1 : 0);
        result = 31 * result + (allowCopyFrom ? 1 : 0);
        return result;
    }


}
