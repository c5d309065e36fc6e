/*
 * Counts how many times each report id uses an item, held as a list of ReportUse entries. add
 * raises an id's count or creates its entry at 1, and add keeps at most one entry per id. remove
 * lowers the count and drops the entry when it reaches 0. isUsed is true while any entry remains.
 * The list travels through a Parcel with writeList and readList.
 */
package com.fentatix.common.domain.photo.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UsedInReports implements Parcelable {
    public static final Creator<UsedInReports> CREATOR = new Creator<UsedInReports>() {
        @Override
        public UsedInReports createFromParcel(Parcel in) {
            return new UsedInReports(in);
        }

        @Override
        public UsedInReports[] newArray(int size) {
            return new UsedInReports[size];
        }
    };
    private List<ReportUse> reportUses;

    public UsedInReports() {
        reportUses = new ArrayList<>();
    }

    /**
     * The given list itself is stored, so add and remove change the caller's list too.
     */
    public UsedInReports(List<ReportUse> reportUses) {
        this.reportUses = reportUses;
    }

    /**
     * Reads entries into a fresh list using ReportUse's class loader, matching writeList in
     * writeToParcel.
     */
    protected UsedInReports(Parcel in) {
        reportUses = new ArrayList<>();
        in.readList(reportUses, ReportUse.class.getClassLoader());
    }

    /**
     * Calling add(7) twice leaves one entry for 7 with a count of 2.
     */
    public void add(long reportId) {
        boolean reportFound = false;
        for (ReportUse use : reportUses) {
            if (use.reportId == reportId) {
                use.numberOfUses += 1;
                reportFound = true;
                break;
            }
        }

        if (!reportFound) {
            ReportUse newReport = new ReportUse();
            newReport.reportId = reportId;
            newReport.numberOfUses = 1;
            reportUses.add(newReport);
        }
    }

    /**
     * From a count of 2, remove(7) leaves 1, and a second call deletes the entry. An unknown id
     * does nothing. The entry is deleted after the loop because changing the list during the
     * for-each would throw ConcurrentModificationException.
     */
    public void remove(long reportId) {
        ReportUse foundedReportUse = null;
        for (ReportUse use : reportUses) {
            if (use.reportId == reportId) {
                use.numberOfUses -= 1;
                if (use.numberOfUses == 0)
                    foundedReportUse = use;
                break;
            }
        }
        if (foundedReportUse != null)
            reportUses.remove(foundedReportUse);
    }

    public boolean isUsed() {
        return !reportUses.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(reportUses);
    }

    /**
     * The new list holds the same ReportUse objects, so a count change on a shared entry shows in
     * both, while adding or deleting entries does not.
     */
    public UsedInReports copy() {
        return new UsedInReports(new ArrayList<>(reportUses));
    }
}
