/*
 * Holds one immutable flag; two instances are equal exactly when their flags match, so any
 * instance built with false equals DEFAULT.
 */
package com.fentatix.report.custom.domain.config;

/**
 * Whether a report made from a template starts with a title page.
 */
public class ReportTitlePage {

    public static final ReportTitlePage DEFAULT = new ReportTitlePage(false);

    private final boolean active;

    public ReportTitlePage(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        return "ReportTitlePage{active=" + active + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return active == ((ReportTitlePage) o).active;
    }

    @Override
    public int hashCode() {
        // The hash agrees with equals: false gives 0 and true gives 1.
        return active ? 1 : 0;
    }
}
